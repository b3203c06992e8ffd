/*
 * Lists every autosuggestion in the language from the app settings, applying that language to the
 * activity's resources before the list is built. The first visible row is saved to the "SCROLL"
 * preferences in onStop and restored in onCreate, so the list reopens where it was left. The up
 * button unwinds through NavigationStack, and other menu items go to MenuActionHandler.
 */
package bd.quantum.autosuggestion.ui.activities;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import bd.quantum.autosuggestion.R;
import bd.quantum.autosuggestion.db.AutosuggestionFactory;
import bd.quantum.autosuggestion.library.AppSettings;
import bd.quantum.autosuggestion.model.Autosuggestion;
import bd.quantum.autosuggestion.model.NavigationStack;
import bd.quantum.autosuggestion.ui.MenuActionHandler;
import bd.quantum.autosuggestion.ui.adapter.AllAutosuggestionAdapter;

import java.util.ArrayList;
import java.util.Locale;

public class ListAllAutosuggestionActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private ArrayList<Autosuggestion> items;
    private String languageToLoad;
    private ListView listView;
    private MenuActionHandler menuActionHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_all_autosuggestion_in_tag);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        listView = findViewById(R.id.listOfListFragment);

        final ArrayList<Object> defaultSettings = new AppSettings(this).getDefaultSettings();
        // The third settings entry is the language code; it is trimmed, and a blank value falls
        // back to "en", so " bn " becomes "bn".
        languageToLoad = defaultSettings.get(2).toString().trim();
        if (languageToLoad == null || languageToLoad.equals("")) languageToLoad = "en";
        languageToLoad = languageToLoad.trim();
        // Setting the default locale and updating the base context's configuration makes later
        // resource lookups resolve in the chosen language.
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        this.getBaseContext().getResources().updateConfiguration(config,
                this.getBaseContext().getResources().getDisplayMetrics());

        AutosuggestionFactory all_data = new AutosuggestionFactory(this);
        items = all_data.getAllAutosuggestion();

        // The adapter also receives the language code.
        AllAutosuggestionAdapter adapter = new AllAutosuggestionAdapter
                (this.getApplicationContext(), R.layout.single_autosuggestion, items, languageToLoad);
        listView.setAdapter(adapter);

        // Shares the "SCROLL" file with the tag list but uses its own yScrollValue key; the
        // default of 0 puts a first visit at the top.
        SharedPreferences shared = getSharedPreferences("SCROLL", MODE_PRIVATE);
        int savedPosition = shared.getInt("yScrollValue", 0);
        // Rows are not laid out yet during onCreate, so a missing first child gives an offset of 0
        // and the saved row lands at the top edge.
        View view = listView.getChildAt(0);
        int topOffset;
        if (view == null)
            topOffset = 0;
        else
            topOffset = view.getTop();
        listView.setSelectionFromTop(savedPosition, topOffset);


        // Navigation through different activity

        NavigationStack.getInstance().putInStack(NavigationStack.LIST_ACTIVITY);
        // ---------------------
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The handler is created here with the menu, and onOptionsItemSelected relies on it for
        // every item except home.
        menuActionHandler = new MenuActionHandler(this);
        menuActionHandler.inflateMenu(getMenuInflater(), menu);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up is handled by NavigationStack for LIST_ACTIVITY instead of the default parent
            // navigation, and the event is consumed.
            NavigationStack.getInstance().finishStack(this, NavigationStack.LIST_ACTIVITY);
            return true;
        } else {
            menuActionHandler.OnItemAction(item.getItemId());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SharedPreferences shared = getSharedPreferences("SCROLL", MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        int pos = listView.getScrollX();
        // Only the first visible position under yScrollValue is read back in onCreate; the
        // horizontal scroll stored as xScrollValue is not used there.
        editor.putInt("yScrollValue", listView.getFirstVisiblePosition());
        editor.putInt("xScrollValue", pos);
        editor.apply();
    }

}
