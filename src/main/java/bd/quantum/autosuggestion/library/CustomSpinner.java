/*
 * A spinner that also notifies its OnItemSelectedListener when setSelection picks the item that is
 * already selected. Both overloads record whether the position matches before calling super, then
 * invoke the listener themselves only in that case.
 */
package bd.quantum.autosuggestion.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatSpinner;

public class CustomSpinner extends AppCompatSpinner {
    public CustomSpinner(Context context) {
        super(context);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public CustomSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setSelection(int position, boolean animate) {
        // Compared before super, because after the call the two positions are always equal.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        if (sameSelected) {
            // Spinner does not call the OnItemSelectedListener if the same item is selected, so do it manually now
            try {
                // Without a listener the getter returns null, and the resulting exception is
                // caught and logged.
                getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
            } catch (Exception e) {
                Log.e("error", String.valueOf(e));
            }
        }
    }

    @Override
    public void setSelection(int position) {
        // Same check for the overload without animation; for a new position the base class
        // notifies the listener itself.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        if (sameSelected) {
            try {
                getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
            } catch (Exception e) {
                Log.e("error", String.valueOf(e));
            }
        }
    }
}
