/*
 * Draws text in a typeface loaded from the app's assets. The one- and three-argument constructors
 * load the typeface from Globals.FONT_ASSET_ABSOLUTE_PATH each time and keep it in a field.
 */
package bd.quantum.autosuggestion.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import bd.quantum.autosuggestion.db.GlobalCache;
import bd.quantum.autosuggestion.tools.Globals;

public class BanglaTextView extends AppCompatTextView {

    private Typeface typeface;

    public BanglaTextView(Context context) {
        super(context);
        typeface = Typeface.createFromAsset(context.getAssets(), Globals.FONT_ASSET_ABSOLUTE_PATH);
        setTypeface(typeface);

    }

    public BanglaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This constructor, which layout inflation uses, takes the typeface from GlobalCache
        // instead, so the typeface field stays null here.
        setTypeface(GlobalCache.getInstance().getTypefaceBn(context));

    }

    public BanglaTextView(Context context, AttributeSet attrs, int defstyle) {
        super(context, attrs, defstyle);
        typeface = Typeface.createFromAsset(context.getAssets(), Globals.FONT_ASSET_ABSOLUTE_PATH);
        setTypeface(typeface);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
