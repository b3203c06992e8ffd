/*
 * Adapter for the item picker's check-box rows, one per id in data. Each row shows the id and the
 * cached text, both in Bengali digits and Bn text unless the language is "en". Clicks update
 * selectionMap, which the picker activity reads back through getSelectionIdArray when it finishes.
 */
package bd.quantum.autosuggestion.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import bd.quantum.autosuggestion.R;
import bd.quantum.autosuggestion.db.AutosuggestionCache;
import bd.quantum.autosuggestion.db.GlobalCache;
import bd.quantum.autosuggestion.library.Common;
import bd.quantum.autosuggestion.model.Autosuggestion;
import bd.quantum.autosuggestion.tools.Globals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Check-box list over all ids. Checked state is stored in selectionMap by id, not in the row views,
 * so it survives row recycling.
 */
public class AdapterListItemSelector extends BaseAdapter {

    private final static String TAG = "AdapterListItemSelector";

    private Context context;

    private int[] data;
    /**
     * Must hold a key for every id in data, because getView unboxes the value directly; a missing
     * key throws a NullPointerException.
     */
    private HashMap<Integer, Boolean> selectionMap;

    private LayoutInflater layoutInflater;
    private AutosuggestionCache autosuggestionCache;
    private boolean isLanguageEn;


    public AdapterListItemSelector(Context context, int[] data, HashMap<Integer, Boolean> selectionMap) {
        this.context = context;
        this.data = data;
        this.selectionMap = selectionMap;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        autosuggestionCache = AutosuggestionCache.getInstance(context);
        isLanguageEn = Globals.getLanguage(context).equals("en");
    }

    /**
     * Copies the selected ids into an int array for the result intent; for example, {1=false,
     * 2=true, 5=true} yields a two-element array holding 2 and 5.
     */
    public int[] getSelectionIdArray() {
        List<Integer> list = getSelectionIdList();
        int[] temp = new int[list.size()];
        int count = 0;
        for (int a : list) {
            temp[count++] = a;
        }
        return temp;
    }

    public List<Integer> getSelectionIdList() {
        List<Integer> list = new ArrayList<Integer>();
        // The order of the result follows the HashMap's iteration order, not the order of data.
        Iterator it = selectionMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Boolean> pairs = (Map.Entry) it.next();
            int id = pairs.getKey();
            boolean select = pairs.getValue();
            if (select)
                list.add(id);
        }
        return list;
    }

    private void addToList(int ID) {
        // Selection is recorded as a true or false value rather than by removing the key, so the
        // key stays present for getView.
        selectionMap.put(ID, true);
    }

    private void removeFromList(int ID) {
        selectionMap.put(ID, false);
    }

    @Override
    public int getCount() {
        return data.length;
    }

    @Override
    public Autosuggestion getItem(int position) {
        int id = data[position];
        return autosuggestionCache.get(id);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids; data is never changed after construction, so positions stay
        // stable.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Reuses a recycled row if one is given, so every field and the listener below must be set
        // again on each call.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.autosuggestion_item_selector, null);
        }

        Autosuggestion autosuggestionItem = getItem(position);

        final CheckBox checkBox = convertView.findViewById(R.id.autosuggestion_itemSelector_checkBox_detail);
        // The label uses the item's own id; in non-"en" mode the digits are converted with
        // Common.get_bangla_number, for example "12. " followed by the Bn text.
        String idString = isLanguageEn ? String.valueOf(autosuggestionItem.getId()) : Common.get_bangla_number(String.valueOf(autosuggestionItem.getId()));
        checkBox.setText(idString + ". " + (isLanguageEn ? autosuggestionItem.getEnAtsgsn() : autosuggestionItem.getBnAtsgsn()));

        final int id = data[position];
        // The checked state is taken from the map on each bind, so a recycled row never keeps the
        // previous row's tick.
        boolean checked = selectionMap.get(id);
        if (checked) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

        // The Bn typeface from GlobalCache is applied in both languages.
        checkBox.setTypeface(GlobalCache.getInstance().getTypefaceBn(context));


        // An OnClickListener is used instead of a change listener: setChecked above does not
        // trigger it, and by the time onClick runs the CheckBox has already toggled, so
        // isChecked() gives the new state.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int idFromData = data[position];
                if (((CheckBox) v).isChecked()) {
                    addToList(idFromData);
                } else {
                    removeFromList(idFromData);
                }
            }
        });

        return convertView;
    }

}
