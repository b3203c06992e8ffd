/*
 * Lists autosuggestions in a ListView, each row showing its Bengali text with a checkbox for
 * whether it appears on the widget. getView reuses or inflates a row, sets the checkbox from the
 * item's widget_showing value and wires both the text and the checkbox. A toggle writes the flag
 * to the database through DatabaseHandler and also mirrors it into the in-memory item, so rows
 * redrawn after scrolling show the new state.
 */
package bd.quantum.autosuggestion.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import bd.quantum.autosuggestion.R;
import bd.quantum.autosuggestion.db.DatabaseHandler;
import bd.quantum.autosuggestion.model.Autosuggestion;
import bd.quantum.autosuggestion.tools.Globals;

import java.util.ArrayList;
import java.util.List;

public class ZWidgetAdapter extends BaseAdapter {

    private static final String TAG = "SelectableAutoAdapter";


    private Context context;
    private List<Autosuggestion> autosuggestionList;
    private Typeface font;
    private DatabaseHandler db_handler;

    /**
     * Set inside each click just before the database call, and only read there.
     */
    private int autosuggestionId;

    public ZWidgetAdapter(Context context, ArrayList<Autosuggestion> data) {
        this.context = context;
        db_handler = new DatabaseHandler(this.context);
        // The typeface is loaded from assets once and shared by all rows.
        this.font = Typeface.createFromAsset(this.context.getAssets(), Globals.FONT_ASSET_ABSOLUTE_PATH);
        this.autosuggestionList = data;
    }

    @Override
    public int getCount() {
        return autosuggestionList.size();
    }

    @Override
    public Autosuggestion getItem(int position) {
        return autosuggestionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        String auto_widget;

        final Autosuggestion autosuggestion = getItem(position);

        // A recycled row is reused as is; only a missing one is inflated.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.zwidget_item_view, null);
        }


        final TextView textView = view.findViewById(R.id.zwidget_autoText);
        textView.setTypeface(this.font);
        textView.setText(autosuggestion.getBnAtsgsn());

        auto_widget = Integer.toString(autosuggestion.getWidget_showing());

        final CheckBox widg_checkbox = view.findViewById(R.id.widget_checkBox);
        // widget_showing is compared as text, so only the value 1 checks the box, and 0 or any
        // other value leaves it unchecked.
        if (auto_widget.equals("1")) {
            widg_checkbox.setChecked(true);
        } else {
            widg_checkbox.setChecked(false);
        }

        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // performClick toggles the checkbox and then runs its click listener, so tapping
                // the text behaves exactly like tapping the box.
                widg_checkbox.performClick();
            }
        });


        widg_checkbox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // v is the checkbox itself, and findViewById on a view returns that view when its
                // id matches, so this is the same box.
                CheckBox widg_checkbox = v.findViewById(R.id.widget_checkBox);

                Log.d(TAG, autosuggestion.getId() + " updated");

                autosuggestionId = autosuggestion.getId();

                // By the time the click listener runs, isChecked already holds the state after the
                // toggle.
                if (widg_checkbox.isChecked()) {
                    db_handler.markWidgetFlag(autosuggestionId);
                    autosuggestion.setWidget_showing(1);
                } else {
                    db_handler.removeWidgetFlag(autosuggestionId);
                    autosuggestion.setWidget_showing(0);
                }
            }
        });

        return view;
    }


}
