/*
 * Splash screen that makes sure the local database has data and then moves on to the home screen
 * or the intro. AppLauncherTask copies the bundled database when the factory finds no ids and then
 * waits two seconds. On the main thread it calls the PostExecutor given by onCreate, which runs
 * onContinue only if the activity is still alive.
 */
package bd.quantum.autosuggestion.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import bd.quantum.autosuggestion.R;
import bd.quantum.autosuggestion.db.AutosuggestionFactory;
import bd.quantum.autosuggestion.db.DatabaseHandler;
import bd.quantum.autosuggestion.tools.Globals;

import java.lang.ref.WeakReference;

public class LauncherActivity extends AppCompatActivity {


    private static class AppLauncherTask extends AsyncTask<Void, Void, Void> {

        private static final String TAG = "AppLauncherTask";
        /**
         * Held weakly so a task that outlives the activity does not keep it in memory; both the
         * background step and the post step check it for null.
         */
        private WeakReference<LauncherActivity> activityReference;
        private PostExecutor executor;

        AppLauncherTask(LauncherActivity context, PostExecutor executor) {
            activityReference = new WeakReference<>(context);
            this.executor = executor;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Context context = activityReference.get();
            if (context != null) {
                try {
                    Log.d(TAG, "Initializing Database...");
                    AutosuggestionFactory autosuggestionFactory = new AutosuggestionFactory(context);
                    int[] allId = autosuggestionFactory.getAllId();
                    // Finding no ids is taken to mean there is no usable data, which triggers the
                    // copy. Any exception from the check or the copy is logged, and startup still
                    // goes on.
                    if (allId.length == 0) {
                        // Means table not exist and now generate
                        // and copy database to the local storage
                        DatabaseHandler databaseHandler = new DatabaseHandler(context);
                        databaseHandler.copyDatabase();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                // Runs whether or not a copy was needed, so the splash stays visible for about two
                // seconds at least.
                Thread.sleep(2000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            LauncherActivity launcherActivity = activityReference.get();
            // The callback is skipped if the activity is gone, finishing or destroyed (as by a
            // rotation, whose new activity runs its own task), so no screen is started from a
            // dead one.
            if (launcherActivity != null && !launcherActivity.isFinishing() && !launcherActivity.isDestroyed()) {
                executor.onAppTaskFinished();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        PostExecutor executor = new PostExecutor() {
            @Override
            public void onAppTaskFinished() {
                onContinue();
            }
        };

        new AppLauncherTask(this, executor).execute();
    }

    private void onContinue() {
        // Sends a configured app to HomepageActivity and any other to AppIntroActivity.
        if (Globals.isAppConfigured(this)) {
            Intent homeIntent = new Intent(this, HomepageActivity.class);
            startActivity(homeIntent);
        } else {
            Intent introIntent = new Intent(this, AppIntroActivity.class);
            startActivity(introIntent);
        }
        // Finishing removes the splash, so pressing back on the next screen does not return to it.
        finish();
    }


    /**
     * Lets the static task call back into the activity without holding a strong reference to it.
     */
    private interface PostExecutor {
        void onAppTaskFinished();
    }

}
