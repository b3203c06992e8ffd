/*
 * Walks the start path a user takes from the launcher. A first start goes to the intro and
 * installs the database. A later start, once setup is marked done, goes to home and keeps the
 * user's changes. The intro saves the chosen language and marks the app configured only at Start,
 * and home shows the suggestion whose id it is given. The static launch helpers are also used by
 * the other test classes.
 */
package bd.quantum.autosuggestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import bd.quantum.autosuggestion.db.DatabaseHandler;
import bd.quantum.autosuggestion.tools.Globals;
import bd.quantum.autosuggestion.ui.activities.AppIntroActivity;
import bd.quantum.autosuggestion.ui.activities.HomepageActivity;
import bd.quantum.autosuggestion.ui.activities.LauncherActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Start, intro and home, as a user walks them from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void runTasksInline() {
        // Runs AsyncTasks inline, so the database work at start is finished when launch returns.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    /**
     * Creates and resumes the activity, idles the main looper so any posted start runs, then
     * returns the intent that activity started.
     */
    static Intent launch(Class<? extends Activity> type, Intent intent) {
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    static Intent launch(Class<? extends Activity> type) {
        // A null intent builds the activity with a default launch intent.
        return launch(type, null);
    }

    @Test
    public void firstStartCopiesDatabaseAndLaterStartsKeepIt() {
        Intent next = launch(LauncherActivity.class);
        assertEquals(AppIntroActivity.class.getName(), next.getComponent().getClassName());
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // Tag rows are present right after the first start, so the database is ready without any
        // other step.
        assertTrue(db.getReadableDatabase().rawQuery("select id from auto_tag", null).getCount() > 0);
        // This mark lets the next start show whether the database was kept: if the database were
        // copied again, the fav mark would be lost.
        db.updateFav(1);

        // Without this flag the launcher would go to the intro again.
        Globals.setConfCompleted(RuntimeEnvironment.getApplication());
        next = launch(LauncherActivity.class);
        assertEquals(HomepageActivity.class.getName(), next.getComponent().getClassName());
        SQLiteDatabase sqLiteDatabase = db.getReadableDatabase();
        assertEquals(1, sqLiteDatabase.rawQuery("select id from autosuggestion where fav = 1", null).getCount());
    }

    @Test
    public void introSavesLanguageAndStartMarksConfigured() {
        // Run first so that the database and settings exist before the intro is built on its own.
        launch(LauncherActivity.class);
        AppIntroActivity intro = Robolectric.buildActivity(AppIntroActivity.class).setup().get();
        intro.findViewById(R.id.init_language_textView_en).performClick();
        assertEquals("en", Globals.getLanguage(intro));
        // Choosing a language alone does not finish setup.
        assertFalse(Globals.isAppConfigured(intro));

        ((ViewPager) intro.findViewById(R.id.init_appSettings_viewPager)).setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        intro.findViewById(R.id.init_why_n_how_button_start).performClick();
        assertTrue(Globals.isAppConfigured(intro));
        assertEquals(HomepageActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeShowsTheGivenSuggestionInTheSavedLanguage() {
        launch(LauncherActivity.class);
        Globals.setLanguage(RuntimeEnvironment.getApplication(), "en");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomepageActivity.class);
        // The id is passed as a string extra.
        intent.putExtra(HomepageActivity.KEY_AUTO_ID, "9");
        HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = home.findViewById(R.id.home_autosuggestion_textView);
        assertEquals("My mind is quiet like a river at dawn.", text.getText().toString());
    }
}
