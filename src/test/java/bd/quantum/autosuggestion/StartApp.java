/*
 * A walkthrough run rather than a check: it starts the launcher on a fresh install and follows
 * each started intent into the next activity. It draws every screen into a PNG and prints what
 * home shows. It then makes a second start from a new launcher to see which screen it opens.
 * Native graphics and a fixed screen size give the views a real size to draw.
 */
package bd.quantum.autosuggestion;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import bd.quantum.autosuggestion.ui.activities.LauncherActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app the way a launcher does, on a fresh install: splash, intro (English, Start),
 * home; then a second start. Saves a PNG of each screen under target/screens and prints what home
 * shows. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * Relative to the working directory, so the files land under the build's target folder.
     */
    private final File screens = new File("target/screens");

    @Test
    public void start() throws Exception {
        // AsyncTasks run inline, so the copying and loading are done before each picture is taken.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        screens.mkdirs();

        Activity splash = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        save(splash, "1-splash");
        Activity intro = open(splash);
        save(intro, "2-intro-language");
        intro.findViewById(R.id.init_language_textView_en).performClick();
        idle();
        save(intro, "3-intro-language-english");
        ViewPager pager = intro.findViewById(R.id.init_appSettings_viewPager);
        // Switching pages without animation shows the page at once, so the next picture is not
        // caught mid-scroll.
        pager.setCurrentItem(1, false);
        idle();
        save(intro, "4-intro-banner");
        pager.setCurrentItem(2, false);
        idle();
        save(intro, "5-intro-why-and-how");
        intro.findViewById(R.id.init_why_n_how_button_start).performClick();
        Activity home = open(intro);
        save(home, "6-home");
        System.out.println("Home shows: " + ((TextView) home.findViewById(R.id.home_autosuggestion_textView)).getText());

        // The intro has finished by now, so this start shows where a configured install goes; the
        // printout names the activity.
        Activity second = open(Robolectric.buildActivity(LauncherActivity.class).setup().get());
        save(second, "7-second-start-home");
        System.out.println("Second start opens: " + second.getClass().getSimpleName());
        System.out.println("Screens saved in " + screens.getAbsolutePath());
    }

    private static void idle() {
        // Runs everything queued on the main looper, such as posted starts and view updates.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity open(Activity from) {
        idle();
        // Takes the intent the previous activity started, so that activity must already have
        // started one.
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // Building with the started intent hands its extras to the new activity.
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            // Rethrown unchecked so that the callers need no extra throws clause.
            throw new IllegalStateException(e);
        }
    }

    private void save(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        // Needs a laid-out decor view; a width or height of zero would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(screens, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
