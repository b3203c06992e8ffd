/*
 * Settings screen for which autosuggestions the widget shows. It displays how many are selected
 * and offers four ways to change that: marking every id of a saved list picked in
 * ActivityListPicker, choosing tags in ZSelectedTagsForWidget, editing items in
 * ZSelectDataFromAllAutosuggestion, or clearing all marks after a confirmation. Ids returned as
 * activity results are marked on a worker thread, and then the count is re-read on the UI thread.
 * The count is also re-read on every resume, which covers screens started without a result.
 */
package bd.quantum.autosuggestion.widget;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import bd.quantum.autosuggestion.R;
import bd.quantum.autosuggestion.db.AutosuggestionFactory;
import bd.quantum.autosuggestion.db.DatabaseHandler;
import bd.quantum.autosuggestion.db.ListFactory;
import bd.quantum.autosuggestion.model.NavigationStack;
import bd.quantum.autosuggestion.ui.list.ActivityFromListSelector;
import bd.quantum.autosuggestion.ui.list.ActivityListPicker;

import java.util.List;

public class ZWidgetSettingsActivity extends AppCompatActivity {

    /**
     * The two request codes tell onActivityResult which screen returned; the edit code goes with
     * an int-array selection, the add code with a list name.
     */
    private static final int REQUEST_CODE_EDIT_LIST = 20;

    private static final int REQUEST_CODE_ADD_FROM_LIST = 10;
    private Button buttonAddFromTags, buttonAddList;
    private TextView textViewAutosuggestionCount;
    private ImageButton imageButtonEditList, imageButtonClearAll;
    private DatabaseHandler db_handler;

    private AutosuggestionFactory autosuggestionFactory;
    private ListFactory listFactory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zsettings_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The views are looked up first because onConstruct attaches listeners to them and writes
        // the count into the text view.
        bindActivity();
        onConstruct();

        // Records this screen in NavigationStack so that Up can later close the stack back to the
        // launcher.
        NavigationStack.getInstance().putInStack(NavigationStack.SETTINGS_ACTIVITY);
    }

    private void bindActivity() {
        buttonAddFromTags = findViewById(R.id.ButtonAddFromTags);
        buttonAddList = findViewById(R.id.ButtonAddList);
        textViewAutosuggestionCount = findViewById(R.id.textView_autosuggestion_count);
        imageButtonEditList = findViewById(R.id.imageButtonEdit);
        imageButtonClearAll = findViewById(R.id.imageButtonDelete);
    }

    private void onConstruct() {
        db_handler = new DatabaseHandler(getApplicationContext());
        autosuggestionFactory = new AutosuggestionFactory(getApplicationContext());
        // ListFactory gets the activity itself, while the other two helpers get the application
        // context.
        listFactory = new ListFactory(this);

        updateAutosuggestionCount();

        buttonAddList.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                addFromList();
            }
        });

        buttonAddFromTags.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Started without a result; selections made there reach the count through
                // onResume.
                startActivity(new Intent(getApplication(), ZSelectedTagsForWidget.class));
            }
        });

        imageButtonEditList.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplication(), ZSelectDataFromAllAutosuggestion.class));
            }
        });

        imageButtonClearAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearList();
            }
        });
    }

    private void clearList() {
        new AlertDialog.Builder(this)
                .setTitle("Clear List")
                .setMessage("Are you sure you want to clear list?")

                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Continue with delete
                        db_handler.resetWidgetMarks();
                        // The count is re-read after the reset, so the text shows the cleared
                        // total immediately.
                        updateAutosuggestionCount();
                    }
                })

                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    // Empty on purpose: the dialog closes and nothing in the database changes.
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Sends all ids plus the current selection. The result comes back under
     * "_key_int_array_selection" with REQUEST_CODE_EDIT_LIST.
     */
    private void editList() {
        int[] ids = autosuggestionFactory.getAllId();
        int[] selection = autosuggestionFactory.getWidgetSelectionArray();

        Intent intent = new Intent(this, ActivityFromListSelector.class);
        intent.putExtra(ActivityFromListSelector.KEY_INT_ID_ARRAY, ids);
        intent.putExtra(ActivityFromListSelector.KEY_INT_ID_ARRAY_SELECTION, selection);
        startActivityForResult(intent, REQUEST_CODE_EDIT_LIST);
    }


    private void addFromList() {
        startActivityForResult(new Intent(getApplication(), ActivityListPicker.class), REQUEST_CODE_ADD_FROM_LIST);
    }

    private void updateAutosuggestionCount() {
        // The count is read from the database on each call; the HTML puts it in large text above a
        // small caption.
        Spanned text = Html.fromHtml("<big>" + autosuggestionFactory.getWidgetSelectionCount() + "</big><br/><small> Autosuggestion(s) Selected");
        textViewAutosuggestionCount.setText(text);
    }

    private void addItems(final List<Integer> idList) {
        // The marks are written off the UI thread, and the count is then refreshed through
        // runOnUiThread, since only the UI thread may touch the TextView.
        new Thread(() -> {
            try {
                // An exception stops the loop, so later ids stay unmarked, yet the count is still
                // refreshed with whatever was written.
                for (int i : idList) {
                    db_handler.markWidgetFlag(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            runOnUiThread(this::updateAutosuggestionCount);
        }).start();
    }

    /**
     * Same as the List overload, for the int array returned by the edit screen; a null array
     * throws inside the try and only the refresh runs.
     */
    private void addItems(final int[] idList) {
        new Thread(() -> {
            try {
                for (int i : idList) {
                    db_handler.markWidgetFlag(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            runOnUiThread(this::updateAutosuggestionCount);
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_ADD_FROM_LIST) {
            if (resultCode == RESULT_OK) {
                String listName = data.getExtras().getString(ActivityListPicker.KEY_LIST_NAME);

                // A result without a list name changes nothing.
                if (listName != null) {
                    addItems(listFactory.getIdList(listName));
                }
            }
        } else if (requestCode == REQUEST_CODE_EDIT_LIST) {
            if (resultCode == RESULT_OK) {
                // Every id in the returned selection is marked, and ids that are left out are not
                // unmarked.
                addItems(data.getExtras().getIntArray(ActivityFromListSelector.KEY_INT_ID_ARRAY_SELECTION));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs after returns from every screen opened here, so the count also covers changes made
        // there.
        updateAutosuggestionCount();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Up closes the navigation stack back to the launcher screen instead of simply
                // finishing this activity.
                NavigationStack.getInstance().finishStack(this, NavigationStack.LAUNCHER_ACTIVITY);
                break;
        }
        // Every menu item is reported as handled, including ones the switch ignores.
        return true;
    }
}
