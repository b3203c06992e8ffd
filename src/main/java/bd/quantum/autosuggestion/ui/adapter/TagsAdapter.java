/*
 * Feeds a RecyclerView with tag items, one TagItemView per row. The font asset is loaded into a
 * single Typeface in the constructor, and that Typeface is passed with each AutoTags model to the
 * holder's update method on every bind.
 */
package bd.quantum.autosuggestion.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import bd.quantum.autosuggestion.R;
import bd.quantum.autosuggestion.model.AutoTags;
import bd.quantum.autosuggestion.tools.Globals;
import bd.quantum.autosuggestion.ui.views.TagItemView;

import java.util.List;

public class TagsAdapter extends RecyclerView.Adapter<TagItemView> {

    private List<AutoTags> data;
    private Typeface typeface;

    public TagsAdapter(Context context, List<AutoTags> data) {
        this.data = data;
        typeface = Typeface.createFromAsset(context.getAssets(),Globals.FONT_ASSET_ABSOLUTE_PATH);
    }

    @Override
    public TagItemView onCreateViewHolder(ViewGroup parentView, int i) {
        LayoutInflater vi = (LayoutInflater) parentView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root, the item's root layout_ attributes are not applied and RecyclerView
        // uses default layout params.
        View convertView = vi.inflate(R.layout.item_tags, null);
        return new TagItemView(convertView);
    }

    @Override
    public void onBindViewHolder(TagItemView holder, int i) {
        AutoTags model = data.get(i);
        // Drawing is left to TagItemView.update; the adapter only picks the model at index i.
        holder.update(model, typeface);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
