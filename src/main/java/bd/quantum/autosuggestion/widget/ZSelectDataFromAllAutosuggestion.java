/*
 * Shows every suggestion in a ListView through ZWidgetAdapter and has no save step of its own; Up
 * simply finishes.
 */
package bd.quantum.autosuggestion.widget;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import bd.quantum.autosuggestion.R;
import bd.quantum.autosuggestion.db.AutosuggestionFactory;

/**
 * Every suggestion with a check box; ZWidgetAdapter writes each tick to widget_showing at once.
 */
public class ZSelectDataFromAllAutosuggestion extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the tag list layout, so the list view is looked up by that layout's id,
        // listOfListFragment.
        setContentView(R.layout.activity_all_autosuggestion_in_tag);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ListView listView = findViewById(R.id.listOfListFragment);
        // The list is read once here and not on resume, so it reflects the database as it was at
        // creation.
        listView.setAdapter(new ZWidgetAdapter(this, new AutosuggestionFactory(this).getAllAutosuggestion()));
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
