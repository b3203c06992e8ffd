/*
 * Adapter for the list editor's swipe rows, one per id in idList. Each row shows the cached
 * autosuggestion text for the id, in En or Bn according to whether the language setting is "en". A
 * row's delete button removes that position from idList. The editor reads idList back through
 * getIdList when saving and through getIdArray when opening the picker, and replaces it through
 * reloadList.
 */
package bd.quantum.autosuggestion.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bd.quantum.autosuggestion.R;
import bd.quantum.autosuggestion.db.AutosuggestionCache;
import bd.quantum.autosuggestion.model.Autosuggestion;
import bd.quantum.autosuggestion.tools.Globals;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.util.List;

public class AdapterListEditor extends BaseSwipeAdapter {

    private LayoutInflater layoutInflater;
    /**
     * Held by reference, not copied: the list passed in is the one edited by deleteItem and
     * returned by getIdList.
     */
    private List<Integer> idList;
    private AutosuggestionCache autosuggestionCache;
    private boolean isLanguageEn;

    public AdapterListEditor(Context context, List<Integer> list) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        idList = list;
        autosuggestionCache = AutosuggestionCache.getInstance(context);
        // Read once in the constructor, so a language change takes effect only when a new adapter
        // is created.
        isLanguageEn = Globals.getLanguage(context).equals("en");
    }

    /**
     * Unboxes the ids into an int array so they can be passed as an intent extra.
     */
    public int[] getIdArray() {
        int[] temp = new int[idList.size()];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = idList.get(i);
        }
        return temp;
    }

    public List<Integer> getIdList() {
        return idList;
    }

    public void reloadList(List<Integer> ids) {
        idList = ids;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return idList.size();
    }

    @Override
    public Autosuggestion getItem(int position) {
        int id = idList.get(position);
        return autosuggestionCache.get(id);
    }

    @Override
    public long getItemId(int position) {
        // Rows are identified by position, since an id list could hold the same id twice.
        return position;
    }


    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipeLayout;
    }

    @Override
    public View generateView(final int position, final ViewGroup parent) {
        // Inflated without a parent; BaseSwipeAdapter calls this only for new rows and calls
        // fillValues for every bind.
        return layoutInflater.inflate(R.layout.autosuggestion_swipe_layout_for_editor, null);
    }

    @Override
    public void fillValues(final int position, final View convertView) {
        Autosuggestion a = getItem(position);

        SwipeLayout swipeLayout = convertView.findViewById(R.id.swipeLayout);
        swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        // The bottom_wrapper view is revealed by dragging from the left edge, lying under the row
        // in LayDown mode.
        swipeLayout.addDrag(SwipeLayout.DragEdge.Left, convertView.findViewById(R.id.bottom_wrapper));


        TextView textView = convertView.findViewById(R.id.swipeLayout_textView_detail);
        textView.setText(isLanguageEn ? a.getEnAtsgsn() : a.getBnAtsgsn());

        convertView.findViewById(R.id.imageButtonDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured when the row is bound; after notifyDataSetChanged the
                // rows are bound again, so later clicks use fresh positions.
                deleteItem(position);
            }
        });
    }

    private void deleteItem(int position) {
        // List.remove with an int argument removes by index, not by value, so this drops the row
        // at position rather than an id equal to it.
        idList.remove(position);
        notifyDataSetChanged();
    }

}
