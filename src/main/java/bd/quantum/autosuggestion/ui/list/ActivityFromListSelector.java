/*
 * Shows check boxes over every id the caller passes and returns the ids that end up checked. The
 * caller supplies two int arrays in the intent extras: all ids, and those already selected. A
 * background task turns them into an id-to-checked map, and the task's onPostExecute builds the
 * adapter on the UI thread. finish() always sets RESULT_OK with the selected ids, whether the user
 * leaves by the back button or the system back key.
 */
package bd.quantum.autosuggestion.ui.list;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import bd.quantum.autosuggestion.R;

import java.util.HashMap;

public class ActivityFromListSelector extends AppCompatActivity {

    public static final String KEY_INT_ID_ARRAY = "_key_int_array";
    public static final String KEY_INT_ID_ARRAY_SELECTION = "_key_int_array_selection";

    private ListView listViewMain;
    private ImageButton imageButtonBack;
    private EditText editTextSearch;
    /**
     * All ids to list, in display order; read from the KEY_INT_ID_ARRAY extra, which must be
     * present.
     */
    private int[] data;
    /**
     * Ids checked on entry; also the fallback result if finish() runs before the adapter exists.
     */
    private int[] selections;
    private AdapterListItemSelector adapterListSelector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_from_list_selector);

        bindActivity();

        data = getIntent().getExtras().getIntArray(KEY_INT_ID_ARRAY);
        selections = getIntent().getExtras().getIntArray(KEY_INT_ID_ARRAY_SELECTION);

        new ClassInitExecutor().execute();

        bindListeners();
    }


    private void bindListeners() {
        imageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void bindActivity() {
        listViewMain = findViewById(R.id.fromList_listView_main);
        imageButtonBack = findViewById(R.id.fromList_imageButton_back);
        editTextSearch = findViewById(R.id.fromList_editText_search);
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        // The adapter is assigned only in onPostExecute; closed before that, the selection came
        // in is handed back unchanged.
        intent.putExtra(KEY_INT_ID_ARRAY_SELECTION, adapterListSelector != null ? adapterListSelector.getSelectionIdArray() : selections);
        setResult(RESULT_OK, intent);
        super.finish();
    }


    /**
     * Runs the map building off the UI thread and hands the finished map to the adapter, which
     * then owns and mutates it.
     */
    class ClassInitExecutor extends AsyncTask<Void, Void, Void> {

        HashMap<Integer, Boolean> selectionMap;

        @Override
        protected Void doInBackground(Void... voids) {
            selectionMap = new HashMap<Integer, Boolean>();
            // keyed by item id, as the adapter looks entries up by id
            for (int i = 0; i < data.length; i++) {
                selectionMap.put(data[i], false);
            }
            // This loop must come after the first so that true overwrites false. Example: data
            // {1,2,3} and selections {2} give {1=false, 2=true, 3=false}. A selected id absent
            // from data still becomes a key set to true, so it is returned again even though no
            // row shows it.
            for (int i = 0; i < selections.length; i++) {
                selectionMap.put(selections[i], true);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            adapterListSelector = new AdapterListItemSelector(ActivityFromListSelector.this, data, selectionMap);
            listViewMain.setAdapter(adapterListSelector);
        }
    }

}
