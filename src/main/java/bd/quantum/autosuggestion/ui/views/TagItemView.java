/*
 * Binds one tag to a RecyclerView row: the constructor looks up the text view once, and update
 * shows the tag name in the given typeface and makes a tap on the whole row open
 * TagAutosuggestionListActivity for that tag.
 */
package bd.quantum.autosuggestion.ui.views;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bd.quantum.autosuggestion.R;
import bd.quantum.autosuggestion.model.AutoTags;
import bd.quantum.autosuggestion.ui.activities.TagAutosuggestionListActivity;

public class TagItemView extends RecyclerView.ViewHolder {

    private TextView textView_main;

    public TagItemView(View itemView) {
        super(itemView);
        textView_main = itemView.findViewById(R.id.autotag_item_view_textView_main);
    }

    public void update(final AutoTags autoTags, Typeface fontBangla) {

        this.textView_main.setText(autoTags.getTags_name());
        this.textView_main.setTypeface(fontBangla);

        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is sent as a String extra, so the receiving screen has to read "tag_id"
                // as a string; reading it as an int would return the default.
                String tag_id = Integer.toString(autoTags.getId());
                String tag_name_send = autoTags.getTags_name();

                // The row view's own context is used to launch, so no activity reference is held
                // by the holder.
                Intent intent = new Intent(itemView.getContext(), TagAutosuggestionListActivity.class);
                intent.putExtra("tag_id", tag_id);
                intent.putExtra("tag_name_send", tag_name_send);
                itemView.getContext().startActivity(intent);
            }
        });
    }

}
