/*
 * Shows one suggestion at a time and lets the user step through the others. The starting id comes
 * from the intent's String extra, parsed to an int. show loads that row through
 * AutosuggestionFactory, fills the title and text in English or Bangla, and sets the toggle. The
 * loaded suggestion stays in a field that the favourite toggle, the previous/next buttons and the
 * list-picker result all read.
 */
package bd.quantum.autosuggestion.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import bd.quantum.autosuggestion.R;
import bd.quantum.autosuggestion.db.AutosuggestionFactory;
import bd.quantum.autosuggestion.db.DatabaseHandler;
import bd.quantum.autosuggestion.db.GlobalCache;
import bd.quantum.autosuggestion.db.ListFactory;
import bd.quantum.autosuggestion.library.Common;
import bd.quantum.autosuggestion.model.Autosuggestion;
import bd.quantum.autosuggestion.model.NavigationStack;
import bd.quantum.autosuggestion.tools.Globals;
import bd.quantum.autosuggestion.ui.list.ActivityListPicker;

/**
 * One suggestion, picked by the String extra "auto_id": its number and text in the saved
 * language, a favourite toggle, previous/next by id, and "add to list".
 */
public class AutosuggestionDetailActivity extends AppCompatActivity {

    /**
     * Ties the list picker's result back to this screen in onActivityResult.
     */
    private static final int REQUEST_CODE_LIST = 30;

    private AutosuggestionFactory autosuggestionFactory;
    /**
     * Read once in onCreate, so a language change takes effect only when the screen is created
     * again.
     */
    private String languageToLoad;
    private Autosuggestion autosuggestion;
    private TextView textView;
    private ToggleButton toggleFav;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_autosuggestion_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        autosuggestionFactory = new AutosuggestionFactory(this);
        languageToLoad = Globals.getLanguage(this);

        textView = findViewById(R.id.detail_textView_text);
        textView.setTypeface(GlobalCache.getInstance().getTypefaceBn(this));
        toggleFav = findViewById(R.id.detail_toggleButton_fav);

        // The toggle has already flipped when the click arrives, so isChecked is the new state. A
        // fresh DatabaseHandler is made for each click.
        toggleFav.setOnClickListener(v -> {
            DatabaseHandler db = new DatabaseHandler(this);
            if (toggleFav.isChecked()) db.updateFav(autosuggestion.getId());
            else db.removeFav(autosuggestion.getId());
        });
        // getNearId with true gives the next larger id, with false the next smaller one; 0 means
        // there is none and the screen stays.
        findViewById(R.id.detail_imageButton_next).setOnClickListener(v -> showNear(true));
        findViewById(R.id.detail_imageButton_previous).setOnClickListener(v -> showNear(false));
        findViewById(R.id.detail_button_addToList).setOnClickListener(v ->
                startActivityForResult(new Intent(this, ActivityListPicker.class), REQUEST_CODE_LIST));

        // show must run before any button can be pressed, since every listener reads the
        // autosuggestion field. A missing or non-numeric extra makes parseInt throw here.
        show(Integer.parseInt(getIntent().getStringExtra(HomepageActivity.KEY_AUTO_ID)));

        NavigationStack.getInstance().putInStack(NavigationStack.DETAIL_ACTIVITY);
    }

    private void showNear(boolean larger) {
        int id = autosuggestionFactory.getNearId(autosuggestion.getId(), larger);
        if (id != 0) show(id);
    }

    private void show(int id) {
        autosuggestion = autosuggestionFactory.getAutosuggestion(id);
        // Any language other than "en" takes the Bangla text, and the title passes through
        // Common.get_bangla_number; in English, id 12 is titled "12".
        boolean english = languageToLoad.equals("en");
        setTitle(english ? String.valueOf(id) : Common.get_bangla_number(String.valueOf(id)));
        textView.setText(english ? autosuggestion.getEnAtsgsn() : autosuggestion.getBnAtsgsn());
        toggleFav.setChecked(autosuggestion.getFav() == 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns another result code and leaves the lists as they are; a null
        // list name also adds nothing.
        if (requestCode == REQUEST_CODE_LIST && resultCode == RESULT_OK) {
            String listName = data.getStringExtra(ActivityListPicker.KEY_LIST_NAME);
            if (listName != null) new ListFactory(this).addToList(listName, autosuggestion.getId());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is handed to NavigationStack with the same tag pushed in onCreate, not to a plain
        // finish as on the other screens.
        if (item.getItemId() == android.R.id.home) {
            NavigationStack.getInstance().finishStack(this, NavigationStack.DETAIL_ACTIVITY);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
