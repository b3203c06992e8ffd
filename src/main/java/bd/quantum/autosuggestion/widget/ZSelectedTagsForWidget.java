/*
 * Screen listing the tags fetched for the "bn" code, each row carrying a checkbox through
 * ZWidgetForTagsAdapter so the user can choose which tags feed the widget. The adapter writes each
 * change to the database at once. This activity therefore only loads the list, supplies Up
 * navigation and fills the options menu.
 */
package bd.quantum.autosuggestion.widget;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ListView;

import bd.quantum.autosuggestion.R;
import bd.quantum.autosuggestion.db.AutosuggestionFactory;
import bd.quantum.autosuggestion.model.AutoTags;

import java.util.List;

public class ZSelectedTagsForWidget extends Activity {


    ListView widget_tags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is set, so this comes ahead of
        // setContentView.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.zselected_tags_for_widget);

        widget_tags = findViewById(R.id.widget_tags);

        AutosuggestionFactory autosuggestionFactory = new AutosuggestionFactory(this.getApplicationContext());

        List<AutoTags> data_widget = autosuggestionFactory.getAllTags("bn");


        // The application context is passed, so the adapter's inflation and database access do not
        // depend on this activity's lifetime.
        ZWidgetForTagsAdapter widget_adapter = new ZWidgetForTagsAdapter(this.getApplicationContext(),
                R.layout.item_tags, data_widget);
        widget_tags.setAdapter(widget_adapter);


        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // onPrepareOptionsMenu runs each time the menu is shown; clearing first keeps repeated
        // calls from stacking duplicate items.
        menu.clear();
        getMenuInflater().inflate(R.menu.widget_settings, menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        int menuId = item.getItemId();
        if (menuId == android.R.id.home) {
            finish();
        }

        // Every item is reported as handled, although only Up has an action, which is to close
        // this screen.
        return true;
    }

}
