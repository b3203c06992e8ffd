/*
 * Walks the browsing screens under Robolectric by clicking real views and then starting each
 * activity the app asked for, as the framework would. open builds an activity from the class named
 * in an intent's component and idles the main looper. follow opens the intent the app started
 * last, so a click followed by follow moves from one screen to the next. The detail test points
 * the list directory at the temporary folder, so its list is written to a fresh folder.
 */
package bd.quantum.autosuggestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import bd.org.qm.xnotification.ActivityNotificationTime;
import bd.quantum.autosuggestion.db.AutosuggestionFactory;
import bd.quantum.autosuggestion.db.DatabaseHandler;
import bd.quantum.autosuggestion.db.ListFactory;
import bd.quantum.autosuggestion.model.Autosuggestion;
import bd.quantum.autosuggestion.tools.Globals;
import bd.quantum.autosuggestion.ui.activities.*;
import bd.quantum.autosuggestion.ui.fragments.AboutAutosuggestionFragmentHow;
import bd.quantum.autosuggestion.ui.list.ActivityListPicker;
import bd.quantum.autosuggestion.widget.ZWidgetSettingsActivity;

import com.google.android.material.navigation.NavigationView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.robolectric.util.ReflectionHelpers.callStaticMethod;

/**
 * The browsing screens, reached as a user taps through them from home.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /**
     * JUnit makes a new folder for each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Reads stored suggestions, so screen text can be compared with database rows and favourite
     * flags checked after taps.
     */
    private final AutosuggestionFactory factory = new AutosuggestionFactory(app);

    @Before
    public void startApp() {
        // AsyncTask work runs inline, so list screens have their rows as soon as open returns.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        StartTest.launch(LauncherActivity.class);
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Intent intent) throws Exception {
        // The class is loaded by the name in the intent's component. The unchecked cast lets
        // callers assign straight to the screen type, and a mismatch fails with a
        // ClassCastException at the assignment.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Starts what the app last asked for, as Android would. */
    private <T extends Activity> T follow() throws Exception {
        // If the app started no activity, next returns null and open fails on the missing
        // component.
        return open(next());
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    private HomepageActivity home() throws Exception {
        return open(new Intent(app, HomepageActivity.class));
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The assertions treat 1 as a favourite and 0 as not.
     */
    private int fav(int id) {
        return factory.getAutosuggestion(id).getFav();
    }

    @Test
    public void homeButtonsDrawerAndMenuOpenTheirScreens() throws Exception {
        HomepageActivity home = home(); // its favourites, tags and "more" buttons: in the tests of their screens
        home.findViewById(R.id.launcher_imageButton_play).performClick();
        assertEquals(ActivityAudio.class.getName(), next().getComponent().getClassName());
        home.findViewById(R.id.launcher_imageButton_menu).performClick();
        // Lets the drawer's posted work run while the clock moves forward a second, before the
        // draw that follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888))); // runs the slide
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));

        // Paired by index: each drawer item must start the screen class at the same position in
        // the second array.
        int[] items = {R.id.action_menu_list, R.id.action_menu_favorite, R.id.action_menu_tags, R.id.action_menu_audio,
                R.id.action_menu_notification, R.id.action_menu_widget, R.id.action_menu_why, R.id.action_menu_about};
        Class<?>[] screens = {ListAllAutosuggestionActivity.class, FavouriteActivity.class, TagsActivity.class, ActivityAudio.class,
                ActivityNotificationTime.class, ZWidgetSettingsActivity.class, ActivityAboutAutosuggestion.class, ActivityAboutUs.class};
        NavigationView drawer = home.findViewById(R.id.nav_view);
        for (int i = 0; i < items.length; i++) {
            // Calls the menu's item action as a tap would, so the drawer's selection listener
            // starts the screen.
            drawer.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), next().getComponent().getClassName());
        }
    }

    @Test
    public void outwardMenuActionsStartStoreAndMailIntents() throws Exception {
        HomepageActivity home = home();
        shadowOf(home).clickMenuItem(R.id.action_menu_more_apps);
        assertEquals("market://search?q=pub:Sample+Publisher", next().getDataString());
        shadowOf(home).clickMenuItem(R.id.action_menu_rate_us);
        assertEquals("market://details?id=bd.quantum.autosuggestion", next().getDataString());
        shadowOf(home).clickMenuItem(R.id.action_menu_feedback);
        // The test environment has no mail app, so the feedback action reports this with a toast
        // instead of starting an intent.
        assertEquals("Couldn't find an email app and account", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailShowsMovesFavouritesAndAddsToList() throws Exception {
        // English language, so the detail text is compared with the English column.
        Globals.setLanguage(app, "en");
        // The id travels as a string extra; from 9, next goes to 10 and two previous taps reach 8.
        AutosuggestionDetailActivity detail = open(new Intent(app, AutosuggestionDetailActivity.class).putExtra("auto_id", "9"));
        View screen = detail.findViewById(android.R.id.content);
        assertEquals("My mind is quiet like a river at dawn.", text(screen, R.id.detail_textView_text));
        detail.findViewById(R.id.detail_imageButton_next).performClick();
        assertEquals("10", detail.getTitle().toString());
        assertEquals(factory.getAutosuggestion(10).getEnAtsgsn(), text(screen, R.id.detail_textView_text));
        detail.findViewById(R.id.detail_imageButton_previous).performClick();
        detail.findViewById(R.id.detail_imageButton_previous).performClick();
        assertEquals("8", detail.getTitle().toString());

        // Each tap on the favourite toggle stores its new state at once: 1, then back to 0.
        detail.findViewById(R.id.detail_toggleButton_fav).performClick();
        assertEquals(1, fav(8));
        detail.findViewById(R.id.detail_toggleButton_fav).performClick();
        assertEquals(0, fav(8));

        // The list is created in the temporary folder, and adding to it goes through the picker's
        // result.
        Globals.setListDirectory(folder.getRoot());
        new ListFactory(app).createList("morning");
        detail.findViewById(R.id.detail_button_addToList).performClick();
        Intent pick = next();
        assertEquals(ActivityListPicker.class.getName(), pick.getComponent().getClassName());
        // The returned list name makes the detail screen add the item it is showing, 8, to
        // "morning".
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(ActivityListPicker.KEY_LIST_NAME, "morning"));
        assertEquals("[8]", new ListFactory(app).getIdList("morning").toString());
    }

    @Test
    public void allListNumbersRowsAndOpensDetail() throws Exception {
        home().findViewById(R.id.launcher_textView_moreAutosuggestion).performClick();
        ListView list = ((Activity) follow()).findViewById(R.id.listOfListFragment);
        View row = list.getAdapter().getView(8, null, list);
        // Position 8 holds item 9; with the starting language, the number is written in Bangla
        // digits, followed by a newline and the Bangla text.
        assertEquals("৯.\n" + factory.getAutosuggestion(9).getBnAtsgsn(), text(row, R.id.lautoText));
        row.performClick();
        // Tapping a row starts the detail screen with the item's id as a string extra.
        assertEquals("9", next().getStringExtra(HomepageActivity.KEY_AUTO_ID));

        Globals.setLanguage(app, "en");
        list = ((Activity) open(new Intent(app, ListAllAutosuggestionActivity.class))).findViewById(R.id.listOfListFragment);
        // After switching to English the same row is numbered "9." and shows the English text.
        assertTrue(text(list.getAdapter().getView(8, null, list), R.id.lautoText).startsWith("9.\nMy mind"));
    }

    @Test
    public void searchFromTheMenuFindsBanglaAndEnglishRows() throws Exception {
        Toolbar toolbar = ((Activity) open(new Intent(app, ListAllAutosuggestionActivity.class))).findViewById(R.id.toolbar);
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.action_menu_search).getActionView();
        // Robolectric's SearchManager has no searchables: give what Android reads from the manifest.
        ActivityInfo info = app.getPackageManager().getActivityInfo(new ComponentName(app, SearchableActivity.class), PackageManager.GET_META_DATA);
        // getActivityMetaData is a hidden framework method, so it is called by reflection, with
        // user id 0.
        searchView.setSearchableInfo(callStaticMethod(SearchableInfo.class, "getActivityMetaData", ClassParameter.from(Context.class, app),
                ClassParameter.from(ActivityInfo.class, info), ClassParameter.from(int.class, 0)));

        for (String query : new String[]{"নদী", "river"}) {
            // Submitting the query makes SearchView start an ACTION_SEARCH intent, which is then
            // opened like any other screen.
            searchView.setQuery(query, true);
            Intent search = next();
            assertEquals(Intent.ACTION_SEARCH, search.getAction());
            ListView list = ((Activity) open(search)).findViewById(R.id.listOfListFragment);
            // Only item 9 matches, for both the Bangla and the English query.
            assertEquals(1, list.getAdapter().getCount());
            View row = list.getAdapter().getView(0, null, list);
            Spanned shown = (Spanned) ((TextView) row.findViewById(R.id.s_text)).getText();
            Autosuggestion nine = factory.getAutosuggestion(9);
            assertEquals(query.equals("river") ? nine.getEnAtsgsn() : nine.getBnAtsgsn(), shown.toString());
            // The first bold span must cover exactly the query inside the row's text.
            StyleSpan bold = shown.getSpans(0, shown.length(), StyleSpan.class)[0];
            assertEquals(query, shown.subSequence(shown.getSpanStart(bold), shown.getSpanEnd(bold)).toString());
            // each tap stores what the toggle shows: "নদী" starts unchecked, "river" checked
            ToggleButton toggle = row.findViewById(R.id.s_fav);
            for (int tap = 0; tap < 3; tap++) {
                toggle.performClick();
                assertEquals(toggle.isChecked() ? 1 : 0, fav(9));
            }
            // Three taps end opposite to the start: "নদী" starts at 0 and ends at 1, which is why
            // "river", searched next, starts checked and ends at 0.
            assertEquals(query.equals("river") ? 0 : 1, fav(9));
        }

        // An empty query still yields rows; building row 0 must not fail.
        ListView all = ((Activity) open(new Intent(app, SearchableActivity.class).setAction(Intent.ACTION_SEARCH)
                .putExtra(SearchManager.QUERY, ""))).findViewById(R.id.listOfListFragment);
        assertNotNull(all.getAdapter().getView(0, null, all));
    }

    @Test
    public void favouritesListOpensAndRemoves() throws Exception {
        // Marks item 3 as a favourite, so the favourites screen is expected to show exactly one
        // row.
        new DatabaseHandler(app).updateFav(3);
        home().findViewById(R.id.launcher_imageButton_favorite).performClick();
        ListView list = ((Activity) follow()).findViewById(R.id.listOfListFragment);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("3. " + factory.getAutosuggestion(3).getBnAtsgsn(), text(row, R.id.fav_text));
        row.findViewById(R.id.fav_text).performClick();
        assertEquals("3", next().getStringExtra(HomepageActivity.KEY_AUTO_ID));
        // Removing the favourite clears the stored flag and empties the list in place.
        row.findViewById(R.id.defav_btn).performClick();
        assertEquals(0, fav(3));
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void tagsListNamesAndOpenTheirSuggestions() throws Exception {
        home().findViewById(R.id.launcher_imageButton_tags).performClick();
        RecyclerView tags = ((Activity) follow()).findViewById(R.id.tags_recyclerView);
        // Three tags; position 1 is "কাজ", and its screen lists four items, all with tag id 2.
        assertEquals(3, tags.getAdapter().getItemCount());
        View work = tags.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("কাজ", text(work, R.id.autotag_item_view_textView_main));
        work.performClick();
        TagAutosuggestionListActivity tag = follow();
        assertEquals("কাজ", tag.getTitle().toString());
        ListView list = tag.findViewById(R.id.listOfListFragment);
        assertEquals(4, list.getAdapter().getCount());
        for (int i = 0; i < 4; i++) assertEquals(2, ((Autosuggestion) list.getAdapter().getItem(i)).getTag_id());
    }

    @Test
    public void languageToggleSavesAndRestartsIntoHome() throws Exception {
        // The toggle saves English and starts the restart activity rather than a home screen
        // directly.
        shadowOf(home()).clickMenuItem(R.id.action_menu_language_toggle);
        assertEquals("en", Globals.getLanguage(app));
        Intent phoenix = next();
        // The restart activity must be declared in the manifest, or this lookup throws.
        assertNotNull(app.getPackageManager().getActivityInfo(phoenix.getComponent(), 0));
        // The restart intent carries the intents to start afterwards; the first of them must be
        // the home screen.
        Intent restart = phoenix.<Intent>getParcelableArrayListExtra("phoenix_restart_intents").get(0);
        assertEquals(HomepageActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void aboutScreensSwitchTabsAndStartContactIntents() throws Exception {
        HomepageActivity home = home();
        shadowOf(home).clickMenuItem(R.id.action_menu_why);
        ActivityAboutAutosuggestion why = follow();
        // Selecting tab 1 must leave the "how" fragment as the resumed one.
        why.getActionBar().selectTab(why.getActionBar().getTabAt(1));
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = why.getSupportFragmentManager().getFragments().stream().filter(Fragment::isResumed).findFirst().get();
        assertEquals(AboutAutosuggestionFragmentHow.class, shown.getClass());

        shadowOf(home).clickMenuItem(R.id.action_menu_about);
        ActivityAboutUs about = follow();
        // One entry per dialog item, 0 to 3, written as optional "CHOOSER ", then the action and
        // the scheme; for a chooser the wrapped intent is the one checked.
        String[] expected = {"DIAL tel", "CHOOSER SENDTO mailto", "VIEW sms", "CHOOSER SEND null"};
        // Both contact images offer the same four actions in the same order.
        for (int image : new int[]{R.id.contact_image_one, R.id.contact_image_two}) {
            for (int i = 0; i < 4; i++) {
                about.findViewById(image).performClick();
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
                Intent started = next();
                String seen = Intent.ACTION_CHOOSER.equals(started.getAction()) ? "CHOOSER " : "";
                if (!seen.isEmpty()) started = started.getParcelableExtra(Intent.EXTRA_INTENT);
                // substring(22) drops the 22-character "android.intent.action." prefix, so
                // "android.intent.action.DIAL" becomes "DIAL".
                assertEquals(expected[i], seen + started.getAction().substring(22) + " " + started.getScheme());
            }
        }
    }
}
