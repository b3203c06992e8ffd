/*
 * Handles a search intent. It takes the query text, looks it up through AutosuggestionFactory in
 * both Bangla and English, and shows the combined results, passing the query on to SearchAdapter.
 * Up closes the screen.
 */
package bd.quantum.autosuggestion.ui.activities;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import bd.quantum.autosuggestion.R;
import bd.quantum.autosuggestion.db.AutosuggestionFactory;
import bd.quantum.autosuggestion.library.AppSettings;
import bd.quantum.autosuggestion.model.Autosuggestion;
import bd.quantum.autosuggestion.ui.adapter.SearchAdapter;

import java.util.ArrayList;

public class SearchableActivity extends AppCompatActivity {

    public String languageToLoad;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_all_autosuggestion_in_tag);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final ArrayList<Object> defaultSettings = new AppSettings(this).getDefaultSettings();
        languageToLoad = defaultSettings.get(2).toString();

        // Without ACTION_SEARCH the query stays empty, and the empty string is what the title and
        // both lookups receive.
        String query = "";

        if (Intent.ACTION_SEARCH.equals(getIntent().getAction())) {
            query = getIntent().getStringExtra(SearchManager.QUERY);
        }

        setTitle(query);

        AutosuggestionFactory all_data = new AutosuggestionFactory(this);
        ListView listView = findViewById(R.id.listOfListFragment);

        ArrayList<Autosuggestion> bd_items = all_data.getBanglaForSearch(query);
        ArrayList<Autosuggestion> items = all_data.getEnglishForSearch(query);
        // English matches are flagged and appended after the Bangla ones, so all Bangla results
        // come first; for example, 3 Bangla and 2 English hits give 5 rows, with the two flagged
        // rows at the end.
        for (Autosuggestion item : items) item.LANGUAGE_MODE_ENGLISH = true;
        bd_items.addAll(items);

        SearchAdapter adapter = new SearchAdapter(this.getApplicationContext(), R.layout.search_list, bd_items);
        // The query is set on the adapter before it is attached to the list.
        adapter.query = query;
        listView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
