/*
 * Lists autosuggestions in Bangla with Bangla-numbered prefixes and bolds the one row whose index
 * equals currentPosition. A tap first hands the index to the subclass through onViewClick, then
 * records it as current and redraws, so the bold mark follows the last tapped row. Callers can
 * also move the mark with setCurrentPosition.
 */
package bd.quantum.autosuggestion.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import bd.quantum.autosuggestion.R;
import bd.quantum.autosuggestion.library.Common;
import bd.quantum.autosuggestion.model.Autosuggestion;
import bd.quantum.autosuggestion.tools.Globals;

import java.util.ArrayList;

public abstract class AudioPlayerAdapter extends BaseAdapter {

    public String languageToLoad;
    public String media_file;
    private int imp;
    private Uri myUri1;
    private ArrayList<Autosuggestion> data;
    private Context context;
    private ToggleButton music_toggle;
    private MediaPlayer mPlayer;
    /**
     * -1 matches no row index, so nothing is bold until a row is tapped or setCurrentPosition is
     * called.
     */
    private int currentPosition = -1;

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
        // The redraw is needed because the bold markup is applied only in getView.
        notifyDataSetChanged();
    }

    public AudioPlayerAdapter(Context context, int textViewResourceId,ArrayList<Autosuggestion> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Autosuggestion getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the list index, so it changes for a row whenever items are inserted or removed
        // before it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Autosuggestion autosuggestion = getItem(position);
        View v = convertView;
        if (convertView == null) {
            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = li.inflate(R.layout.audio_adapter_text, null);
        }
        TextView slipText = v.findViewById(R.id.audio_auto_text);
        // A new Typeface is created from the asset on each bind.
        slipText.setTypeface(Typeface.createFromAsset(context.getAssets(), Globals.FONT_ASSET_ABSOLUTE_PATH));
        String auto_suggestion_text = autosuggestion.getBnAtsgsn();
        // The text is always the Bangla field; id 12 yields the Bangla-digit form of "12", then ".
        // " and the text on the same line.
        String display_text = Common.get_bangla_number(String.valueOf(autosuggestion.getId())) + ". " + auto_suggestion_text;
        if (position == currentPosition) {
            slipText.setText(Html.fromHtml("<b>" + display_text + "</b>"));
        } else {
            slipText.setText(Html.fromHtml(display_text));
        }
        slipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onViewClick runs before currentPosition is updated, so getCurrentPosition()
                // inside it still returns the previously selected row.
                onViewClick(position);
                currentPosition = position;
                notifyDataSetChanged();
            }
        });
        return v;
    }

    public abstract void onViewClick(int position);

    /**
     * Does nothing while mPlayer is null.
     */
    protected void stopMusic() {
        if (mPlayer != null) mPlayer.stop();
    }
}
