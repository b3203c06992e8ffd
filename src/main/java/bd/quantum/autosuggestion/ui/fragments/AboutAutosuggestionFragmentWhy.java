/*
 * Inflates the first about layout and gives its one text view the font file found at
 * Globals.FONT_ASSET_ABSOLUTE_PATH.
 */
package bd.quantum.autosuggestion.ui.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import bd.quantum.autosuggestion.R;
import bd.quantum.autosuggestion.tools.Globals;

/**
 * The Why page of ActivityAboutAutosuggestion; like the How page, it only sets the typeface.
 */
public class AboutAutosuggestionFragmentWhy extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.about_autosuggestion_fragment_1, container, false);
        // A new Typeface is loaded from assets each time the view is created. getActivity must be
        // non-null, which holds while onCreateView runs.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), Globals.FONT_ASSET_ABSOLUTE_PATH);
        TextView textView = view.findViewById(R.id.frag_one);
        textView.setTypeface(typeface);
        return view;
    }
}
