/*
 * Lists the favourite suggestions with FavouriteAdapter in a plain ListView, reusing the layout of
 * the all-in-tag list. onCreate only finds the view; the adapter and its data are built in
 * onResume.
 */
package bd.quantum.autosuggestion.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import bd.quantum.autosuggestion.R;
import bd.quantum.autosuggestion.db.AutosuggestionFactory;
import bd.quantum.autosuggestion.ui.adapter.FavouriteAdapter;

/**
 * The favourite suggestions (fav = 1). The list is read again on every resume, so a change made
 * on the detail screen shows on return.
 */
public class FavouriteActivity extends AppCompatActivity {

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_autosuggestion_in_tag);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.favourite);
        // Kept in a field because onResume, not onCreate, sets its adapter.
        listView = findViewById(R.id.listOfListFragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Builds a new factory, query and adapter each time and replaces the previous adapter
        // whole.
        listView.setAdapter(new FavouriteAdapter(this, R.layout.favourite_list_item,
                new AutosuggestionFactory(this).getAllFavouriteAutosuggestion()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up just finishes, which returns to whichever screen opened this one.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
