/*
 * Adapter behind the tag picker: each row shows a tag name in the asset font with a checkbox for
 * whether that tag feeds the widget. getView sets the box from the tag's tag_widget value and
 * makes a tap on the name act as a tap on the box. Toggling updates the tag object and the
 * database at once, so nothing has to be saved when the screen closes.
 */
package bd.quantum.autosuggestion.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bd.quantum.autosuggestion.R;
import bd.quantum.autosuggestion.db.DatabaseHandler;
import bd.quantum.autosuggestion.model.AutoTags;
import bd.quantum.autosuggestion.model.Autosuggestion;
import bd.quantum.autosuggestion.tools.Globals;

import java.util.List;

public class ZWidgetForTagsAdapter extends ArrayAdapter<AutoTags> {

    RelativeLayout relative_lay_all_id;
    Autosuggestion e;
    DatabaseHandler db_handler;
    /**
     * autoTxt, set_widget_settings and tagId are adapter-wide fields rewritten on each bind or
     * click; they hold only the latest row's values.
     */
    private String autoTxt, str_si;
    private int tagId;
    List<AutoTags> data;
    private int set_widget_settings;
    private int widget_check;
    Typeface font;

    public ZWidgetForTagsAdapter(Context context, int textViewResourceId, List<AutoTags> data) {
        super(context, textViewResourceId, data);
        this.data = data;
        // The font is loaded once here and reused for every row.
        font = Typeface.createFromAsset(getContext().getAssets(), Globals.FONT_ASSET_ABSOLUTE_PATH);
        db_handler = new DatabaseHandler(getContext());

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AutoTags tag = data.get(position);

        if (convertView == null) {
            // Inflating against the parent without attaching keeps the layout params the ListView
            // expects.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.zwidget_item_view, parent, false);
        }

        final TextView txt = convertView.findViewById(R.id.zwidget_autoText);
        txt.setTypeface(this.font);
        autoTxt = tag.getTags_name();
        txt.setText(autoTxt);
        set_widget_settings = tag.getTag_widget();

        final CheckBox widg_checkbox = convertView.findViewById(R.id.widget_checkBox);
        // A recycled row still carries its previous check state, so the box is cleared before the
        // tag's own flag is applied.
        widg_checkbox.setChecked(false);
        if (set_widget_settings == 1) {
            widg_checkbox.setChecked(true);
        }


        txt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // performClick toggles the box and then fires the listener below, so the name and
                // the box share one path.
                widg_checkbox.performClick();
            }
        });

        widg_checkbox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // v is the checkbox that was clicked, and findViewById on a view returns the view
                // itself when the id matches.
                CheckBox widg_checkbox = v.findViewById(R.id.widget_checkBox);
                tagId = tag.getId();

                // isChecked already reflects the new state. Each branch updates the tag's own flag
                // first, in the row's item and the database, then the marks made through it.
                if (widg_checkbox.isChecked()) {
                    tag.setTag_widget(1);
                    db_handler.markTagForWidget(tagId);
                    db_handler.markWidgetByTag(tagId);
                } else {
                    tag.setTag_widget(0);
                    db_handler.unMarkTagForWidget(tagId);
                    db_handler.unMarkWidgetByTag(tagId);
                }
            }
        });

        return convertView;
    }

}
