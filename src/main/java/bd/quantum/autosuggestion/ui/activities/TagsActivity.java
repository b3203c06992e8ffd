/*
 * Builds a two-column grid of tags once, in onCreate. The language read from Globals picks which
 * tags AutosuggestionFactory returns, and TagsAdapter binds them. The list is not refreshed later,
 * so a language change shows only when the screen is recreated.
 */
package bd.quantum.autosuggestion.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bd.org.qm.xnotification.ui.XItemDecoration;
import bd.quantum.autosuggestion.R;
import bd.quantum.autosuggestion.db.AutosuggestionFactory;
import bd.quantum.autosuggestion.tools.Globals;
import bd.quantum.autosuggestion.ui.adapter.TagsAdapter;

/**
 * The tags in the saved language, two to a row. A tag opens its suggestions.
 */
public class TagsActivity extends AppCompatActivity {

    /**
     * Shared by the grid and the decoration, so both agree on the column count.
     */
    private static final int COLUMNS = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tags);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        RecyclerView recyclerView = findViewById(R.id.tags_recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, COLUMNS));
        // 8 is passed as a raw pixel count for all four sides of every item, giving 16 px between
        // neighbours. It is not scaled by screen density here.
        recyclerView.addItemDecoration(new XItemDecoration(8, COLUMNS));
        recyclerView.setAdapter(new TagsAdapter(this,
                new AutosuggestionFactory(this).getAllTags(Globals.getLanguage(this))));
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
