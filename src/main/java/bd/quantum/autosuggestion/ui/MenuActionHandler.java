/*
 * Turns the main options menu into app actions: inflateMenu fills the menu and wires its search
 * view to the system search service, and OnItemAction maps a chosen item id to one action, mostly
 * starting a screen through the stored context. Other branches flip the UI language and restart
 * the process, open a store listing with a web fallback, or compose a feedback mail. The context
 * is expected to be an AppCompatActivity, because the search setup casts it to one to read its
 * component name.
 */
package bd.quantum.autosuggestion.ui;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import bd.org.qm.xnotification.ActivityNotificationTime;
import bd.quantum.autosuggestion.R;
import bd.quantum.autosuggestion.library.MailHelper;
import bd.quantum.autosuggestion.tools.Globals;
import bd.quantum.autosuggestion.ui.activities.ActivityAboutAutosuggestion;
import bd.quantum.autosuggestion.ui.activities.ActivityAboutUs;
import bd.quantum.autosuggestion.ui.activities.ActivityAudio;
import bd.quantum.autosuggestion.ui.activities.FavouriteActivity;
import bd.quantum.autosuggestion.ui.activities.HomepageActivity;
import bd.quantum.autosuggestion.ui.activities.ListAllAutosuggestionActivity;
import bd.quantum.autosuggestion.ui.activities.TagsActivity;
import bd.quantum.autosuggestion.widget.ZWidgetSettingsActivity;

import com.jakewharton.processphoenix.ProcessPhoenix;

public class MenuActionHandler {

    private static final String TAG = MenuActionHandler.class.getSimpleName();
    /**
     * Serves both to start activities and, in inflateMenu, as the activity whose component name
     * selects the searchable configuration.
     */
    private Context context;

    public MenuActionHandler(Context context) {
        this.context = context;
    }

    public void inflateMenu(MenuInflater inflater, Menu menu) {
        inflater.inflate(R.menu.action_main_menu, menu);

        // Any exception in the search wiring, such as a missing search item or a context that is
        // not an AppCompatActivity, is printed and swallowed, so the menu still shows without
        // working search.
        try {
            SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
            MenuItem searchItem = menu.findItem(R.id.action_menu_search);
            // getActionView gives null when the item has no action view, which is logged below
            // instead of throwing.
            SearchView searchView = (SearchView) searchItem.getActionView();
            if (searchView != null)
                searchView.setSearchableInfo(searchManager.getSearchableInfo(((AppCompatActivity) context).getComponentName()));
            else
                Log.e(TAG, "searchView not found");
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * Flips between two codes only: "en" becomes "bn", and any other stored value, "bn" included,
     * becomes "en". The new value is saved before triggerRebirth because that call restarts the
     * app process at HomepageActivity, which reloads the screens in the new language.
     */
    private static void toggleLanguage(Context context) {
        String language = Globals.getLanguage(context);
        String new_language = language.equals("en") ? "bn" : "en";
        Globals.setLanguage(context, new_language);

        ProcessPhoenix.triggerRebirth(context, new Intent(context, HomepageActivity.class));
    }

    /**
     * Each branch handles one menu id; an id with no branch only writes a debug log. Nothing is
     * returned, so the caller decides whether the item counts as handled.
     */
    public void OnItemAction(int itemID) {
        if (itemID == R.id.action_menu_favorite) {
            Intent intent = new Intent(context, FavouriteActivity.class);
            context.startActivity(intent);
        } else if (itemID == R.id.action_menu_tags) {
            Intent intent = new Intent(context, TagsActivity.class);
            context.startActivity(intent);
        } else if (itemID == R.id.action_menu_list) {
            Intent intent = new Intent(context, ListAllAutosuggestionActivity.class);
            context.startActivity(intent);
        } else if (itemID == R.id.action_menu_audio) {
            Intent intent = new Intent(context, ActivityAudio.class);
            context.startActivity(intent);
        } else if (itemID == R.id.action_menu_notification) {
            Intent intent = new Intent(context, ActivityNotificationTime.class);
            context.startActivity(intent);
        } else if (itemID == R.id.action_menu_widget) {
            Intent intent = new Intent(context, ZWidgetSettingsActivity.class);
            context.startActivity(intent);
        } else if (itemID == R.id.action_menu_language_toggle) {
            toggleLanguage(context);
        } else if (itemID == R.id.action_menu_more_apps) {
            // publisher name, already URL-encoded
            final String devname = "Sample+Publisher";
            // The market: scheme is tried first so an installed store app opens. If no activity
            // can handle it, the ActivityNotFoundException leads to the same query on the store
            // website. The fallback call is not guarded.
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://search?q=pub:" + devname)));
            } catch (ActivityNotFoundException anfe) {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/developer?id="
                                + devname)));
            }
        } else if (itemID == R.id.action_menu_rate_us) {
            // The app's own package name makes the listing opened this app's page, in both the
            // store app and the web fallback.
            final String packageName = context.getPackageName();
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException anfe) {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id="
                                + packageName)));
            }
        } else if (itemID == R.id.action_menu_feedback) {
            // The empty last argument gives the mail a blank body.
            MailHelper.sendEmail(context, "Sample Foundation", "feedback@mail.example", "Feedback About Autosuggestion Android App", "");
        } else if (itemID == R.id.action_menu_why) {
            Intent intent = new Intent(context, ActivityAboutAutosuggestion.class);
            context.startActivity(intent);
        } else if (itemID == R.id.action_menu_about) {
            Intent intent = new Intent(context, ActivityAboutUs.class);
            context.startActivity(intent);
        } else {
            Log.d("TAG", "OnItemAction: Noting");
        }
    }
}
