/*
 * Keeps one lazily created shared instance whose typeface is loaded from
 * Globals.FONT_ASSET_ABSOLUTE_PATH on first request and returned as the same object afterwards.
 */
package bd.quantum.autosuggestion.db;

import android.content.Context;
import android.graphics.Typeface;

import bd.quantum.autosuggestion.tools.Globals;

public class GlobalCache {

    private static GlobalCache instance;

    public static GlobalCache getInstance(){
        if(instance == null){
            instance = new GlobalCache();
        }
        return instance;
    }

    private Typeface typefaceBn;

    public Typeface getTypefaceBn(Context ctx) {
        if(typefaceBn == null){
            // Only the context passed on the first call supplies the assets; later contexts are
            // ignored.
            typefaceBn = Typeface.createFromAsset(ctx.getAssets(), Globals.FONT_ASSET_ABSOLUTE_PATH);
        }
        return typefaceBn;
    }

}
