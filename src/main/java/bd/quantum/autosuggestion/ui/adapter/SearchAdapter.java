/*
 * Lists search results, highlights the current query inside each result, opens the detail screen
 * when the text is tapped, and lets the user toggle each result's favourite state. Every bind
 * inflates a new row, reads the item's favourite flag through AutosuggestionFactory and wires the
 * toggle to DatabaseHandler. The query field is set from outside and takes effect on the next
 * redraw.
 */
package bd.quantum.autosuggestion.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import bd.quantum.autosuggestion.R;
import bd.quantum.autosuggestion.db.AutosuggestionFactory;
import bd.quantum.autosuggestion.db.DatabaseHandler;
import bd.quantum.autosuggestion.model.Autosuggestion;
import bd.quantum.autosuggestion.tools.Globals;
import bd.quantum.autosuggestion.ui.activities.AutosuggestionDetailActivity;

import java.util.ArrayList;

public class SearchAdapter extends ArrayAdapter<Autosuggestion> {

    /**
     * While this is null, enhanceText returns the text unchanged.
     */
    public String query = null;
    Context context;
    ArrayList<Autosuggestion> items;

    public SearchAdapter(Context context, int textViewResourceId, ArrayList<Autosuggestion> items) {
        super(context, textViewResourceId, items);
        this.context = context;
        this.items = items;
    }

    private String enhanceText(String s) {
        // String.replace matches the literal query case-sensitively and wraps every occurrence, so
        // with query "calm" the text "calm mind, calm day" gets two highlighted spans. The query
        // goes into the markup as given, before Html.fromHtml parses it.
        if (query != null) s = s.replace(query, "<b><font color='#0097ee'>" + query + "</font></b>");
        return s;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        Autosuggestion autosuggestion = getItem(pos);
        // Because a new row is inflated on every bind, no toggle state carries over from a
        // recycled row.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.search_list, parent, false);

        TextView slipText = v.findViewById(R.id.s_text);
        slipText.setTypeface(Typeface.createFromAsset(getContext().getAssets(), Globals.FONT_ASSET_ABSOLUTE_PATH));
        // LANGUAGE_MODE_ENGLISH on Autosuggestion decides which text field is highlighted and
        // shown.
        if (autosuggestion.LANGUAGE_MODE_ENGLISH) {
            slipText.setText(Html.fromHtml(enhanceText(autosuggestion.getEnAtsgsn())));
        } else {
            slipText.setText(Html.fromHtml(enhanceText(autosuggestion.getBnAtsgsn())));
        }

        slipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String auto_id = Integer.toString(items.get(pos).getId());
                Intent intent = new Intent(arg0.getContext(), AutosuggestionDetailActivity.class);
                intent.putExtra("auto_id", auto_id);
                // NEW_TASK lets the start succeed when the row's context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                arg0.getContext().startActivity(intent);
            }
        });

        // The favourite state is re-read from the database for every bind rather than taken from
        // the list item.
        int id = items.get(pos).getId();
        AutosuggestionFactory atf = new AutosuggestionFactory(getContext());
        Autosuggestion as = atf.getAutosuggestion(id);
        int fav = as.getFav();

        // The toggle starts checked when fav is 1. A tap stores what the toggle now shows, so each
        // tap undoes the one before. Only the database changes; the row is not redrawn. Any fav
        // value other than 0 or 1 gets no listener.
        ToggleButton toggleFav = v.findViewById(R.id.s_fav);
        // Nothing unchecks the toggle for fav 0; the newly inflated layout's initial state stands.
        if (fav == 1) toggleFav.setChecked(true);
        if (fav == 0 || fav == 1) {
            toggleFav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    DatabaseHandler db = new DatabaseHandler(context);
                    int id2 = items.get(pos).getId();
                    if (toggleFav.isChecked()) db.updateFav(id2);
                    else db.removeFav(id2);
                }
            });
        }
        return v;
    }
}
