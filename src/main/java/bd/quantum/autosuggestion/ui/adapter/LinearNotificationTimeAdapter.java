/*
 * Displays each notification time as a single text row in hour:minute form using the app font.
 * Every bind builds a new row, reads the model at that index and writes the formatted text. The
 * hour, minute, model, string and view are stored in fields, so after a pass they hold the values
 * of the row bound last.
 */
package bd.quantum.autosuggestion.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import bd.quantum.autosuggestion.R;
import bd.quantum.autosuggestion.db.DatabaseHandler;
import bd.quantum.autosuggestion.library.Common;
import bd.quantum.autosuggestion.model.NotificationTimeModel;
import bd.quantum.autosuggestion.tools.Globals;

import java.util.ArrayList;

public class LinearNotificationTimeAdapter extends ArrayAdapter<NotificationTimeModel>{
	
	Context context;
	ArrayList<NotificationTimeModel> data;
	private NotificationTimeModel timeModel;
	DatabaseHandler db_handler;
	private AlertDialog.Builder dialogBuilder;
	private int init_hour;
	private int init_minute;
	private String hour_item_str;
	private ImageView image_button_time;
	private View v;
	
	public LinearNotificationTimeAdapter(Context context, int textViewResourceId,ArrayList<NotificationTimeModel> data) {
		
		super(context, textViewResourceId, data);
		this.data = data;
		this.context = context;
		
	  }
	
		
	  @Override
	  public View getView(final int position, View convertView, ViewGroup parent) {
		db_handler = new DatabaseHandler(getContext());
		v = convertView;
		// The model comes from the constructor's list, which is the same list handed to the
		// ArrayAdapter base.
		timeModel = data.get(position);
		
		// A fresh row is always inflated; the recycled view is not reused.
		LayoutInflater li1 = LayoutInflater.from(context);
		v = li1.inflate(R.layout.notification_time_listitem, parent, false);

		TextView slipText = v.findViewById(R.id.lautoText);
		image_button_time = v.findViewById(R.id.imageButton);
		slipText.setTypeface(Typeface.createFromAsset(context.getAssets(),Globals.FONT_ASSET_ABSOLUTE_PATH));		
		
		
		this.init_hour = timeModel.getHour();
		this.init_minute = timeModel.getMin();
		
		// Hour and minute each go through Common.getFullString with width 2 and fill "0", are
		// joined by a colon, and get one space on each side before display.
		String h_str = Common.getFullString(String.valueOf(this.init_hour), 2, "0");
		String m_str = Common.getFullString(String.valueOf(this.init_minute), 2, "0");
		
		hour_item_str = h_str+":"+m_str;
		slipText.setText(" "+hour_item_str+" ");

	    return v;
	  }

}
