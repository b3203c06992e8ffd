/*
 * Renders each autosuggestion as a numbered row in one of two languages and opens the detail
 * screen for the tapped row. The language string given at construction decides, on every bind,
 * which text getter and typeface field are used and whether the number goes through
 * Common.get_bangla_number. A recycled view is reused when one arrives, so every bind resets the
 * text, the typeface and the click listener.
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

import bd.quantum.autosuggestion.R;
import bd.quantum.autosuggestion.library.Common;
import bd.quantum.autosuggestion.model.Autosuggestion;
import bd.quantum.autosuggestion.tools.Globals;
import bd.quantum.autosuggestion.ui.activities.AutosuggestionDetailActivity;

import java.util.ArrayList;

public class AllAutosuggestionAdapter extends ArrayAdapter<Autosuggestion>{
	
	private Context context;
	private String language;
	private ArrayList<Autosuggestion> data;
	private Typeface typeface_en;
	private Typeface typeface_bn;
	
	
	public AllAutosuggestionAdapter(Context context, int textViewResourceId,ArrayList<Autosuggestion> data,String language_mode) {
		super(context, textViewResourceId, data);
		this.context = context;
		this.language = language_mode;
		this.data = data; 
		// Both typefaces are built once here from the same font asset, so binding rows does not
		// read the asset again.
		typeface_en = Typeface.createFromAsset(getContext().getAssets(),Globals.FONT_ASSET_ABSOLUTE_PATH);
		typeface_bn = Typeface.createFromAsset(getContext().getAssets(),Globals.FONT_ASSET_ABSOLUTE_PATH);
	  }

	  @Override
	  public View getView(final int position, View convertView, ViewGroup parent) {
		Autosuggestion autosuggestion = getItem(position);
		View v = convertView;
		if (convertView == null) {
		  LayoutInflater li = LayoutInflater.from(getContext());
		  v = li.inflate(R.layout.single_autosuggestion, parent, false);
		}
		TextView slipText = v.findViewById(R.id.lautoText);
		String auto_suggestion_text;
		// Only "bn" selects the Bangla text; any other value, including "en", uses the English
		// getter and typeface.
		if(language.equals("bn")){
			auto_suggestion_text = autosuggestion.getBnAtsgsn();
			slipText.setTypeface(typeface_bn);
		}else{
			auto_suggestion_text = autosuggestion.getEnAtsgsn();
			slipText.setTypeface(typeface_en);
		}
		// Only "en" keeps the id in plain digits, and every other value runs it through
		// Common.get_bangla_number. The <br/> puts the number on its own line, so id 7 renders as
		// "7." above the text.
		if(language.equals("en")) {
			slipText.setText(Html.fromHtml(autosuggestion.getId()+".<br/>"+auto_suggestion_text));
		}else{
				slipText.setText(Html.fromHtml(Common.get_bangla_number(autosuggestion.getId()+"")+".<br/>"+auto_suggestion_text));
		}
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String auto_id = Integer.toString(data.get(position).getId());
				Intent intent = new Intent(context.getApplicationContext(),AutosuggestionDetailActivity.class);
				// The intent targets the application context, and NEW_TASK lets startActivity
				// succeed when the adapter's context is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("auto_id",auto_id);
				context.startActivity(intent);
			}
		});
		return v;
	  }
	  

	
	
}
