/*
 * Shows the saved lists in a grid, each with its item count. A click on a list returns that list's
 * name to the caller, the edit action opens ActivityListEditor, and delete asks for confirmation
 * first. refreshList reloads names and counts on a background thread and builds a new
 * AdapterListPicker on the UI thread. The grid is refreshed after creating or deleting a list and
 * in every onResume, so changes made in the editor appear on return.
 */
package bd.quantum.autosuggestion.ui.list;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import bd.quantum.autosuggestion.R;
import bd.quantum.autosuggestion.db.ListFactory;
import bd.quantum.autosuggestion.ui.DialogNewList;

import com.daimajia.swipe.SwipeLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class ActivityListPicker extends AppCompatActivity {

    public static final String KEY_LIST_NAME = "_key_list_name";
    private GridView listViewMain;
    private FloatingActionButton fab;
    private ImageButton imageButtonBack;
    /**
     * Null until a list is clicked; finish() returns whatever value it holds.
     */
    private String chosenListName = null;
    private ListFactory listFactory;
    private AdapterListPicker adapterListPicker;

    // flow

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_selector);

        bindActivity();
        onConstruct();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so this runs at start as well as each time the user
        // comes back from the editor.
        refreshList();
    }

    /**
     * The result is always RESULT_OK. chosenListName stays null if the user leaves without choosing a
     * list.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra(KEY_LIST_NAME, chosenListName);
        setResult(RESULT_OK, intent);
        super.finish();
    }


    private void refreshList() {
        // Raw AsyncTask: the fields below are written in doInBackground and read in onPostExecute,
        // which runs afterwards on the UI thread.
        new AsyncTask() {
            boolean hasErrorOnProcess = false;
            List<String> nameList;
            HashMap<String, Integer> listCountHashMap;

            @Override
            protected Object doInBackground(Object[] params) {
                nameList = listFactory.getListNames();
                // A null name list closes the activity with a null chosen name, and
                // hasErrorOnProcess makes onPostExecute skip building the adapter.
                if (nameList == null) {
                    hasErrorOnProcess = true;
                    finish();
                    return null;
                }
                listCountHashMap = new HashMap<>();
                for (String s : nameList) {
                    // Each list's ids are loaded only to count them; for example, names {"a","b"}
                    // with 3 and 0 ids give {a=3, b=0}.
                    int size = listFactory.getIdList(s).size();
                    listCountHashMap.put(s, size);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                if (hasErrorOnProcess)
                    return;
                // A new adapter is built on every refresh rather than updating the old one.
                adapterListPicker = new AdapterListPicker(ActivityListPicker.this, nameList, listCountHashMap) {
                    @Override
                    public void onClickItem(String listName) {
                        // Stores the chosen name before finish(), because finish() puts chosenListName
                        // into the result.
                        chosenListName = listName;
                        finish();
                    }

                    @Override
                    public void onClickEdit(String name) {
                        editList(name);
                    }

                    @Override
                    public void onClickDelete(String name) {
                        deleteList(name);
                    }
                };
                listViewMain.setAdapter(adapterListPicker);
            }
        }.execute();
    }

    // funcs

    private void deleteList(final String name) {

        // Only the positive button deletes; the list is then reloaded so the deleted name
        // disappears. The negative button just closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle("Delete List")
                .setMessage("Are you sure you want to delete this list?\n" + name)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        listFactory.delete(name);
                        refreshList();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();

    }

    private void onConstruct() {
        // listFactory must exist before refreshList, since the background task reads it.
        listFactory = new ListFactory(this);
        refreshList();

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initNewList();
            }
        });
        imageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The delay lets the grid lay out its children before animateItem reads the visible
        // positions.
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
        if (last <= 0) {
            return;
        }
        // Chooses an index in [0, last), for example 0..2 when last is 3. A single visible item
        // (last 0) or an empty grid (last -1) returns early.
        int index = random.nextInt(last);

        try {
            final SwipeLayout swipeLayout = listViewMain.getChildAt(index).findViewById(R.id.swipeLayout);
            swipeLayout.toggle(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A second toggle after 500 ms closes the swipe that the first one opened; failures are
        // only printed.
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

    private void initNewList() {
        new DialogNewList(ActivityListPicker.this) {
            @Override
            public void onListCreated(String name) {
                // createList returns false when the name already exists; in that case a toast is
                // shown and the grid is left as it is.
                if (!listFactory.createList(name)) {
                    Toast.makeText(ActivityListPicker.this, "List Name Exists!", Toast.LENGTH_SHORT).show();
                } else {
                    refreshList();
                }
            }
        }.show();
    }

    private void editList(String name) {
        // Started without a request code; changes reach this screen through the onResume refresh,
        // not through a result.
        Intent intent = new Intent(this, ActivityListEditor.class);
        intent.putExtra(ActivityListEditor.KEY_LIST_NAME, name);
        startActivity(intent);
    }


    // activity bind

    private void bindActivity() {
        listViewMain = findViewById(R.id.listSelector_listView_main);
        fab = findViewById(R.id.listSelector_fab_add);
        imageButtonBack = findViewById(R.id.imageButton_back);

    }
}
