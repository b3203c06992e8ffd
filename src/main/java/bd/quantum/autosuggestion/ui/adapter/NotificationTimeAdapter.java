/*
 * Adapter for a RecyclerView of notification times that also carries a ListView-style getView,
 * which formats a time into a row. The constructor obtains the layout inflater and a
 * DatabaseHandler once for the adapter. onCreateViewHolder wraps a newly inflated
 * notification_time_listitem in a NotificationTimeView, and onBindViewHolder sets nothing on it,
 * so the hour:minute text is written only when getView is called directly.
 */
package bd.quantum.autosuggestion.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bd.quantum.autosuggestion.R;
import bd.quantum.autosuggestion.db.DatabaseHandler;
import bd.quantum.autosuggestion.library.Common;
import bd.quantum.autosuggestion.model.NotificationTimeModel;
import bd.quantum.autosuggestion.tools.Globals;
import bd.quantum.autosuggestion.ui.views.NotificationTimeView;

import java.util.ArrayList;

public class NotificationTimeAdapter extends RecyclerView.Adapter<NotificationTimeView> {

    private LayoutInflater layoutInflater;
    Context context;
    private ArrayList<NotificationTimeModel> data;
    private NotificationTimeModel timeModel;
    private DatabaseHandler db_handler;
    private int init_hour;
    private int init_minute;
    private String hour_item_str;
    private ImageView image_button_time;

    public NotificationTimeAdapter(Context context, ArrayList<NotificationTimeModel> data) {

        this.data = data;
        this.context = context;
        this.db_handler = new DatabaseHandler(context);
        this.layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * A recycled convertView is reused here and inflated only when none is given, after which the
     * text and typeface are overwritten for the row at position.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        timeModel = data.get(position);
        if (convertView == null) {
            LayoutInflater li = LayoutInflater.from(context);
            convertView = li.inflate(R.layout.notification_time_listitem, parent, false);
        }
        TextView slipText = convertView.findViewById(R.id.lautoText);
        image_button_time = convertView.findViewById(R.id.imageButton);
        slipText.setTypeface(Typeface.createFromAsset(context.getAssets(),Globals.FONT_ASSET_ABSOLUTE_PATH));
        init_hour = timeModel.getHour();
        init_minute = timeModel.getMin();
        // Each part goes through Common.getFullString with width 2 and fill "0" before being
        // joined as hour:minute.
        String h_str = Common.getFullString(String.valueOf(init_hour), 2, "0");
        String m_str = Common.getFullString(String.valueOf(init_minute), 2, "0");
        hour_item_str = h_str+":"+m_str;
        slipText.setText(" "+hour_item_str+" ");
        return convertView;
    }

    public int getItemCount() {
        return data.size();
    }
    public NotificationTimeView onCreateViewHolder(ViewGroup parentView, int i) {
        // Inflating with a null root drops the layout_ attributes on the item's root element, so
        // RecyclerView applies its default layout params.
        View convertView = layoutInflater.inflate(R.layout.notification_time_listitem, null);
        return new NotificationTimeView(convertView);
    }

    public void onBindViewHolder(NotificationTimeView holder, int i) {
    }
}
