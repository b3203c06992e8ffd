/*
 * Shows the autosuggestions that belong to one tag, with the tag id and name taken from the
 * launching intent and the language from app settings. The first visible row is remembered per tag
 * in the "SCROLL" preferences, saved in onStop and restored in onCreate. Up simply finishes the
 * screen.
 */
package bd.quantum.autosuggestion.ui.activities;

import android.content.Intent;
import android.content.SharedPreferences;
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
import bd.quantum.autosuggestion.ui.adapter.AllAutosuggestionAdapter;

import java.util.ArrayList;

public class TagAutosuggestionListActivity extends AppCompatActivity {

    public String st_auto_id, st_date;
    public String languageToLoad;
    private ListView listView;
    private String tagId;
    private static final String KEY_TAG_BASE = "_key_tag_base";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_autosuggestion_in_tag);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listView = findViewById(R.id.listOfListFragment);
        Intent intent = getIntent();
        // The intent must carry "tag_id" as a decimal string, along with "tag_name_send". Without
        // extras this line throws, and a non-numeric tag_id makes the later parseInt throw.
        tagId = intent.getExtras().getString("tag_id");
        String tag_name = intent.getExtras().getString("tag_name_send");


        AppSettings setting = new AppSettings(this);
        languageToLoad = setting.getDefaultSettings().get(2).toString();

        int tag_id = Integer.parseInt(tagId);
        AutosuggestionFactory all_data = new AutosuggestionFactory(getApplicationContext());
        ArrayList<Autosuggestion> items = all_data.getAutoSuggestionFromTags(tag_id);

        AllAutosuggestionAdapter adapter = new AllAutosuggestionAdapter(this.getApplicationContext(), R.layout.single_autosuggestion, items, languageToLoad);
        listView.setAdapter(adapter);

        this.setTitle(tag_name);

        //Scroll position set

        SharedPreferences shared = getSharedPreferences("SCROLL", MODE_PRIVATE);
        // A tag not seen before gets 0, which keeps its list at the top.
        int pos = shared.getInt(getKeyForScroll(), 0);

        // Rows are not laid out yet during onCreate, so a missing first child gives an offset of
        // 0.
        View view = listView.getChildAt(0);
        int topOffset;
        if (view == null)
            topOffset = 0;
        else
            topOffset = view.getTop();

        listView.setSelectionFromTop(pos, topOffset);

    }

    private String getKeyForScroll() {
        // Each tag gets its own key so positions stay apart; for example, tag "7" is stored under
        // "_key_tag_base_7".
        return KEY_TAG_BASE + "_" + tagId;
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

    @Override
    protected void onStop() {
        super.onStop();
        SharedPreferences shared = getSharedPreferences("SCROLL", MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        // Saved under the same per-tag key that onCreate reads, so reopening the same tag restores
        // this row.
        int pos = listView.getFirstVisiblePosition();
        editor.putInt(getKeyForScroll(), pos);
        editor.apply();
    }
}
