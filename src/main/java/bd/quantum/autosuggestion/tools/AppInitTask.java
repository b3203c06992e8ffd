/*
 * Background task whose constructor loads the font at Globals.FONT_ASSET_ABSOLUTE_PATH and reads
 * the configured flag, so both run on the thread that creates the task. The background step only
 * sleeps for 100 ms, and the pre and post hooks just call through to super.
 */
package bd.quantum.autosuggestion.tools;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;

public class AppInitTask extends AsyncTask<Void, Void, Void> {

    private static final String TAG = AppInitTask.class.getSimpleName();

    private Context context;
    private Dialog dialog;
    private boolean isConfigured;
    private Typeface typefaceBn;


    public AppInitTask(Context context) {
        this.context = context;
        typefaceBn = Typeface.createFromAsset(context.getAssets(),
                Globals.FONT_ASSET_ABSOLUTE_PATH);
        isConfigured = Globals.isAppConfigured(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... voids) {

        try {
            // If the sleep is interrupted, the stack trace is printed and the task still returns
            // null as usual.
            Thread.sleep(100);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }
}
