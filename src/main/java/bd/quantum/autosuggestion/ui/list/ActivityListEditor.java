/*
 * Edits one named list of autosuggestion ids, which ListFactory stores. onConstruct reads the list
 * name from the intent, loads its ids into an AdapterListEditor, and wires the add button to
 * ActivityFromListSelector. That picker's result replaces the adapter's ids in onActivityResult.
 * finish() writes the adapter's ids back under the name currently in the text field. One second
 * after start, a random visible row is swiped open and then closed as a hint that rows can be
 * swiped.
 */
package bd.quantum.autosuggestion.ui.list;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import bd.quantum.autosuggestion.R;
import bd.quantum.autosuggestion.db.AutosuggestionFactory;
import bd.quantum.autosuggestion.db.ListFactory;

import com.daimajia.swipe.SwipeLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ActivityListEditor extends AppCompatActivity {

    public static final String KEY_LIST_NAME = "_key_list_name";
    /**
     * Sent with startActivityForResult in openItemPicker and checked in onActivityResult, so only
     * the picker's result is handled there.
     */
    private final static int request_code = 10;
    private AdapterListEditor adapterListEditor;
    private ListView listViewMain;
    private ImageButton imageButtonBack;
    private FloatingActionButton fab;
    private EditText editTextName;
    private String listName;
    private ListFactory listFactory;
    private AutosuggestionFactory autosuggestionFactory;

    // flow

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_editor);

        bindActivity();
        onConstruct();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == request_code) {
            if (resultCode == RESULT_OK) {
                // The picker returns the checked ids from its id-to-checked map. reloadItems
                // replaces the whole list, so ids unchecked there are dropped, and the new order
                // is the order the picker returns.
                int[] temp = data.getExtras().getIntArray(ActivityFromListSelector.KEY_INT_ID_ARRAY_SELECTION);
                reloadItems(temp);
            }
        }
    }

    @Override
    public void finish() {
        // When the name was edited, the list under the old name is deleted before the save, so
        // editing the name acts as a rename. The save runs on every exit, including via the back
        // button.
        String name = editTextName.getText().toString();
        if (!name.equals(listName))
            listFactory.delete(listName);
        listFactory.save(name, adapterListEditor.getIdList());
        super.finish();
    }

    @Override
    public void onBackPressed() {
        try {
            // While the name field has focus, the first back press only clears the focus; a second
            // press leaves and saves. Any exception falls back to the normal back behaviour.
            if (editTextName.hasFocus()) {
                editTextName.clearFocus();
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            super.onBackPressed();
        }
    }

    // funcs

    private void reloadItems(int[] ids) {
        // Boxes the int array into a new List, which the adapter then holds and edits in place.
        List<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i < ids.length; i++) {
            list.add(ids[i]);
        }
        adapterListEditor.reloadList(list);
    }

    private void onConstruct() {
        // KEY_LIST_NAME must be in the extras; it names the stored list to load and is the old
        // name that finish() compares against.
        listName = getIntent().getExtras().getString(KEY_LIST_NAME);
        listFactory = new ListFactory(this);
        adapterListEditor = new AdapterListEditor(this, listFactory.getIdList(listName));
        listViewMain.setAdapter(adapterListEditor);
        autosuggestionFactory = new AutosuggestionFactory(this);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openItemPicker();
            }
        });
        imageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        editTextName.setText(listName);

        // The one-second delay gives the ListView time to lay out rows before animateItem reads
        // the visible positions.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animateItem();
            }
        }, 1000);
    }

    private void animateItem() {
        Random random = new Random();
        int last = listViewMain.getLastVisiblePosition();
        if (last < 1) {
            return;
        }
        // Picks a child index from 0 to last - 1; for example, last = 4 gives 0, 1, 2 or 3. With
        // fewer than two visible rows (last < 1) nothing animates.
        int index = random.nextInt(last);

        try {
            final SwipeLayout swipeLayout = listViewMain.getChildAt(index).findViewById(R.id.swipeLayout);
            swipeLayout.toggle(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After 500 ms the same row is toggled again, so it swipes open and then closes. A missing
        // child or swipe layout only prints a stack trace.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    ((SwipeLayout) listViewMain.getChildAt(index).findViewById(R.id.swipeLayout)).toggle(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);
    }

    private void openItemPicker() {
        // All known ids become the picker's rows, and the ids already in this list arrive
        // pre-checked.
        int[] ids = autosuggestionFactory.getAllId();

        Intent intent = new Intent(this, ActivityFromListSelector.class);
        intent.putExtra(ActivityFromListSelector.KEY_INT_ID_ARRAY, ids);
        intent.putExtra(ActivityFromListSelector.KEY_INT_ID_ARRAY_SELECTION, adapterListEditor.getIdArray());
        startActivityForResult(intent, request_code);
    }


    // activity bind

    private void bindActivity() {
        imageButtonBack = findViewById(R.id.imageButton_back);
        listViewMain = findViewById(R.id.listEditor_listView_main);
        fab = findViewById(R.id.listEditor_fab_add);
        editTextName = findViewById(R.id.listEditor_editText_name);
    }
}
