/*
 * Shows the stored favourites as numbered rows, opens the detail screen when a row's text is
 * tapped, and deletes a favourite through its remove button. Removal updates both the database and
 * the list shared with the ArrayAdapter base, then redraws, so the row disappears without a
 * reload.
 */
package bd.quantum.autosuggestion.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import bd.quantum.autosuggestion.R;
import bd.quantum.autosuggestion.db.DatabaseHandler;
import bd.quantum.autosuggestion.model.Autosuggestion;
import bd.quantum.autosuggestion.tools.Globals;
import bd.quantum.autosuggestion.ui.activities.AutosuggestionDetailActivity;

import java.util.ArrayList;

public class FavouriteAdapter extends ArrayAdapter<Autosuggestion>{

	/**
	 * Holds this adapter so the anonymous click listeners can call notifyDataSetChanged on it.
	 */
	private FavouriteAdapter adapter;
	private String language;
	ArrayList<Autosuggestion> items;
	Context context;
	public FavouriteAdapter(Context context, int textViewResourceId,ArrayList<Autosuggestion> items) {
		super(context, textViewResourceId, items);
		this.context = context;
		this.items = items;
		adapter = this;
		// The language is read once here, so rows keep the language that was in effect when the
		// adapter was built.
		language = Globals.getLanguage(context);
	  }

	  @Override
	  public View getView(final int pos, View convertView, ViewGroup parent) {
		  Autosuggestion autosuggestion = getItem(pos);
			View v = convertView;
			
			if (convertView == null) {
			  LayoutInflater li = LayoutInflater.from(getContext());
			  v = li.inflate(R.layout.favourite_list_item, parent, false);
			}
			TextView slipText = v.findViewById(R.id.fav_text);
			slipText.setTypeface(Typeface.createFromAsset(getContext().getAssets(),Globals.FONT_ASSET_ABSOLUTE_PATH)); 

			// Only "en" gives English text and any other value shows Bangla, while the id prefix
			// stays in plain digits in both cases.
			String this_text = language.equals("en") ? autosuggestion.getEnAtsgsn() : autosuggestion.getBnAtsgsn();
			slipText.setText(autosuggestion.getId()+". "+this_text);

			slipText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String auto_id = Integer.toString(items.get(pos).getId());
					// The tapped view's own context starts the activity, with no extra task flag.
					Intent intent = new Intent(arg0.getContext(),AutosuggestionDetailActivity.class);
					intent.putExtra("auto_id", auto_id);
		        	arg0.getContext().startActivity(intent);
				}
			});

			ImageButton fav_btn = v.findViewById(R.id.defav_btn);
			fav_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					DatabaseHandler db = new DatabaseHandler(context);
					// pos was captured at bind time; after a removal, notifyDataSetChanged rebinds
					// the rows, so later taps use the shifted positions.
					Autosuggestion acc = items.get(pos);
					int id = acc.getId();
					db.removeFav(id);
					// items is the same list handed to super, so removing from it and notifying
					// drops the row from view.
					items.remove(acc);
					adapter.notifyDataSetChanged();
				}
			});

	    return v;
	  }
	
	
}
