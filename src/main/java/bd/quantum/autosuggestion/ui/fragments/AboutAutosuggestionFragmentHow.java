/*
 * Inflates the about_autosuggestion_fragment_2 layout and sets the font loaded from the asset path
 * in Globals on its frag_two text view before returning the view.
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

public class AboutAutosuggestionFragmentHow extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.about_autosuggestion_fragment_2, container, false);
        // A new Typeface is read from the asset each time the view is created; getActivity() is
        // used for the assets because the fragment is attached while onCreateView runs.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), Globals.FONT_ASSET_ABSOLUTE_PATH);
        TextView textView = view.findViewById(R.id.frag_two);
        textView.setTypeface(typeface);
        return view;
    }
}
