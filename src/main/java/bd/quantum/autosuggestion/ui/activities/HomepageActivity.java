/*
 * Shows the home screen: a navigation drawer, four title buttons and a card with one
 * autosuggestion. The card holds either the autosuggestion whose id comes in the launching intent
 * or a random one. onCreate wires up the drawer, the database factory, the Bengali typeface and
 * the event bus, then starts LauncherTask. Its onPreExecute reads the language code into
 * languageToLoad, and its onPostExecute builds the buttons and the card, so both init methods run
 * only after the language is known. Action-bar and drawer selections are all passed by item id to
 * MenuActionHandler, and language-change events are only logged.
 */
package bd.quantum.autosuggestion.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import bd.org.qm.xnotification.XNotificationScheduler;
import bd.quantum.autosuggestion.R;
import bd.quantum.autosuggestion.db.AutosuggestionFactory;
import bd.quantum.autosuggestion.library.AppSettings;
import bd.quantum.autosuggestion.model.Autosuggestion;
import bd.quantum.autosuggestion.model.EventLanguageChange;
import bd.quantum.autosuggestion.model.NavigationStack;
import bd.quantum.autosuggestion.notification.Notification;
import bd.quantum.autosuggestion.tools.AppInitTask;
import bd.quantum.autosuggestion.tools.FMS;
import bd.quantum.autosuggestion.tools.Globals;
import bd.quantum.autosuggestion.ui.MenuActionHandler;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomepageActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private static final String TAG = "HomepageActivity";
    /**
     * Intent extra key holding an autosuggestion id as a decimal string; initContents reads it and
     * openAutosuggestion writes it into the detail screen's intent.
     */
    public static final String KEY_AUTO_ID = "auto_id";
    public static final String KEY_AUTO_MODE_OPEN = "_mode_open";
    /**
     * Intent extra key whose value, when equal to KEY_AUTO_MODE_OPEN, makes initContents open the
     * detail screen right after the card is filled.
     */
    public static final String KEY_MODE = "_key_mode";
    /**
     * Loaded once in onCreate and reused for the drawer header, the "more" button and the card
     * text.
     */
    private Typeface typefaceBn;
    private AutosuggestionFactory autosuggestionFactory;
    private Toolbar toolbar;
    private DrawerLayout drawer;
    private MenuActionHandler menuActionHandler;
    private NavigationView navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);

        Log.d(TAG, "onCreate: Launcher App");

        // For Notification
        XNotificationScheduler.scheduleNext(this);
        Notification.clearAll(this);
        // ---------------------

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        drawer = findViewById(R.id.drawer_layout);

        autosuggestionFactory = new AutosuggestionFactory(this);
        menuActionHandler = new MenuActionHandler(this);

        typefaceBn = Typeface.createFromAsset(getAssets(), Globals.FONT_ASSET_ABSOLUTE_PATH);


        TextView textView = navigationView.getHeaderView(0).findViewById(R.id.nav_header_main_textView_app_name);
        textView.setTypeface(typefaceBn);

        // Calling this here and again in onResume does no harm, because registerEventBus checks
        // isRegistered first.
        registerEventBus();
        setTitle("");

        // The task's callbacks build the title buttons and the card, so nothing that reads
        // languageToLoad may run before its onPreExecute has set it.
        new LauncherTask(HomepageActivity.this).execute();
        FMS.fireUpFMS();


        // Navigation through different activity

        NavigationStack.getInstance().putInStack(NavigationStack.LAUNCHER_ACTIVITY);
        // ---------------------
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering while paused means language-change events posted while another screen is
        // in front are not delivered here.
        unregisterEventBus();
    }

    //-------------- For changing language -----------

    @Override
    protected void onResume() {
        super.onResume();
        registerEventBus();
    }

    private void registerEventBus() {
        // EventBus rejects a second registration of the same subscriber, so this guard lets both
        // onCreate and onResume call the method.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread; only STATUS_LANGUAGE_CHANGED is recognised, and it is just
     * logged, while any other event name falls through silently.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void listenLanguageChangeEvent(EventLanguageChange eventLanguageChange) {
        String eventName = eventLanguageChange.eventName;
        switch (eventName) {
            case EventLanguageChange.STATUS_LANGUAGE_CHANGED:
                Log.d("LA", "Event Received");
                break;
        }
    }

    private void updateLanguageUI(String lang) {
        switch (lang) {
            case "bn":
                break;

            case "en":
                break;
        }
    }

    private String languageToLoad;

    /**
     * The third entry of the default settings list is taken as the language code, the same index
     * that LauncherTask reads.
     */
    private String getLanguage() {
        final ArrayList<Object> defaultSettings = new AppSettings(this).getDefaultSettings();
        return defaultSettings.get(2).toString();
    }

    //------------------------------------------------

    private void initTitleButtons() {
        ImageButton btnFavorite = findViewById(R.id.launcher_imageButton_favorite);
        ImageButton btnTags = findViewById(R.id.launcher_imageButton_tags);
        ImageButton btnPlay = findViewById(R.id.launcher_imageButton_play);
        ImageButton btnMenu = findViewById(R.id.launcher_imageButton_menu);

        String lang = languageToLoad.equals("bn") ? "en" : "bn";
        updateLanguageUI(lang);

        // Each title button opens its screen with a plain intent, except the menu button, which
        // opens the drawer from the start edge instead.
        btnFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: Title Action Favorite");
                Intent intent = new Intent(HomepageActivity.this, FavouriteActivity.class);
                startActivity(intent);
            }
        });

        btnTags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: Title Action Tag");
                Intent intent = new Intent(HomepageActivity.this, TagsActivity.class);
                startActivity(intent);
            }
        });

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: Title Action Audio");
                Intent intent = new Intent(HomepageActivity.this, ActivityAudio.class);
                startActivity(intent);
            }
        });

        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: Title Action Menu");
                drawer.openDrawer(GravityCompat.START);
            }
        });
    }

    private void initContents() {
        // The label depends on the language: "en" gives the English string and any other code
        // gives the Bengali one, while the Bengali typeface is applied in both cases.
        Button btnAutosuggestion = findViewById(R.id.launcher_textView_moreAutosuggestion);
        btnAutosuggestion.setTypeface(typefaceBn);
        btnAutosuggestion.setText(languageToLoad.equals("en") ?
                R.string.string_autosuggestion_en : R.string.string_autosuggestion_bn);
        btnAutosuggestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: All Autosuggestion");
                // getActivity() is needed because inside the anonymous listener `this` refers to
                // the listener, not the activity.
                Intent intent = new Intent(getActivity(), ListAllAutosuggestionActivity.class);
                startActivity(intent);
            }
        });

        // -1 means no usable id. It stays -1 when the extras are missing (the null bundle throws
        // and the exception is caught), when the key is absent, or when the string is not a
        // number; an explicit "-1" also leads to the random pick.
        int auto_id = -1;

        try {
            Bundle bundle = getIntent().getExtras();
            String autoId = bundle.getString(KEY_AUTO_ID);
            if (autoId != null) {
                auto_id = Integer.parseInt(autoId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Autosuggestion autosuggestion;

        // Example: extras with auto_id "12" load autosuggestion 12, and an intent with no extras
        // shows a random one.
        if (auto_id != -1) {
            autosuggestion = autosuggestionFactory.getAutosuggestion(auto_id);
        } else {
            autosuggestion = autosuggestionFactory.getRandomAutosuggestion();
        }

        String autoTxt = languageToLoad.equals("en") ?
                autosuggestion.getEnAtsgsn() : autosuggestion.getBnAtsgsn();
        // The id comes from the loaded record rather than the intent, so tapping the card also
        // works for the random pick.
        final String autoId = String.valueOf(autosuggestion.getId());

        TextView textView = findViewById(R.id.home_autosuggestion_textView);
        textView.setText(autoTxt);
        textView.setTypeface(typefaceBn);
        CardView cardView = findViewById(R.id.home_cardView);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAutosuggestion(autoId);
            }
        });

        // A missing bundle or mode key skips auto-opening. With KEY_MODE equal to "_mode_open",
        // the detail screen for the displayed id is started at once, on top of this screen.
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle.containsKey(KEY_MODE)) {
                String mode = bundle.getString(KEY_MODE);
                if (mode.equals(KEY_AUTO_MODE_OPEN)) {
                    openAutosuggestion(autoId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openAutosuggestion(String autoId) {
        Intent intent = new Intent(HomepageActivity.this, AutosuggestionDetailActivity.class);
        // The detail activity receives the id as a string under the same KEY_AUTO_ID key that
        // initContents reads.
        intent.putExtra(KEY_AUTO_ID, autoId);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and consumes the press; only when the drawer is closed
        // does the activity go back and finish.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuActionHandler.inflateMenu(getMenuInflater(), menu);
        return true;
    }

    private void tintMenu(Menu menu) {
    }

    private void tintMenuItem(MenuItem item) {
        Drawable drawable = item.getIcon();
        if (drawable != null) {
            // Mutate so the tint does not affect other users of the same icon
            drawable.mutate();
            // SRC_ATOP paints blue only where the icon is opaque, so the icon keeps its shape.
            drawable.setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every action-bar item goes to MenuActionHandler by id and is always reported as handled.
        menuActionHandler.OnItemAction(item.getItemId());
        return true;
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returning false leaves the tapped drawer item unmarked as selected, while its action
        // still runs.
        menuActionHandler.OnItemAction(item.getItemId());
        return false;
    }

    private Activity getActivity() {
        return this;
    }

    /**
     * onPreExecute runs on the main thread before AppInitTask's work, so languageToLoad is set
     * before onPostExecute builds the UI, also on the main thread.
     */
    private class LauncherTask extends AppInitTask {
        public LauncherTask(Context context) {
            super(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            final ArrayList<Object> defaultSettings = new AppSettings(HomepageActivity.this).getDefaultSettings();
            languageToLoad = defaultSettings.get(2).toString();
            if (languageToLoad == null) languageToLoad = "en";
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Must run after onPreExecute, because both init methods dereference languageToLoad.
            initTitleButtons();
            initContents();
        }
    }
}
