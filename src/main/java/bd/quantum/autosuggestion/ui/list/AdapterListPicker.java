/*
 * Backs a swipeable list of list names. BaseSwipeAdapter calls generateView to inflate a row and
 * fillValues to bind it, which shows the name with its item count from listCountHashMap and wires
 * the row's three tap targets. Subclasses receive the chosen name through onClickItem, onClickEdit
 * and onClickDelete. The name is looked up again from listNameList with the bound position at the
 * moment of the click.
 */
package bd.quantum.autosuggestion.ui.list;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import bd.quantum.autosuggestion.R;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.util.HashMap;
import java.util.List;

public abstract class AdapterListPicker extends BaseSwipeAdapter {

    /**
     * Called with the tapped row's name when the name text itself is tapped.
     */
    public abstract void onClickItem(String listName);

    /**
     * Called with the row's name from the edit button in the swiped-open layer.
     */
    public abstract void onClickEdit(String listName);

    /**
     * Called with the row's name from the delete button in the swiped-open layer.
     */
    public abstract void onClickDelete(String listName);


    private static final String TAG = "ListSelector";
    private LayoutInflater layoutInflater;
    private List<String> listNameList;
    /**
     * Maps each list name to its item count for the subtitle line; it is read at bind time, so
     * counts reflect the map's contents when the row is filled.
     */
    private HashMap<String, Integer> listCountHashMap;

    public AdapterListPicker(Context context, List<String> listNameList, HashMap<String, Integer> listCountHashMap) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listCountHashMap = listCountHashMap;
        this.listNameList = listNameList;
    }

    @Override
    public int getCount() {
        return listNameList.size();
    }

    @Override
    public String getItem(int position) {
        return listNameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are only stable while listNameList is not
        // reordered.
        return position;
    }


    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipeLayout;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        // Inflated without a parent, so the root's layout params from the XML are not applied.
        return layoutInflater.inflate(R.layout.layout_list_name, null);
    }

    @Override
    public void fillValues(final int position, View v) {

        final TextView textViewName = v.findViewById(R.id.listName_textView_name);
        final String name = getItem(position);

        // The count comes from listCountHashMap by name; a name missing from the map renders
        // through String.valueOf as "null Items".
        textViewName.setText(Html.fromHtml("<big>" + name + "</big><br/><small>" +
                "<font color='#626262'>" + String.valueOf(listCountHashMap.get(name)) + " Items" + "</font></small>"));

        SwipeLayout swipeLayoutContainer = v.findViewById(R.id.swipeLayout);
        swipeLayoutContainer.setShowMode(SwipeLayout.ShowMode.LayDown);
        // The bottom_wrapper layer is revealed by dragging from the left edge and lies still
        // beneath the row as it slides.
        swipeLayoutContainer.addDrag(SwipeLayout.DragEdge.Left, v.findViewById(R.id.bottom_wrapper));

        final ImageButton imageButtonEdit = v.findViewById(R.id.imageButtonEdit);
        final ImageButton imageButtonDelete = v.findViewById(R.id.imageButtonDelete);

        // Listeners are set again on every bind, so a recycled row always reports the position it
        // is currently showing.
        imageButtonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEdit(getItem(position));
            }
        });

        imageButtonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickDelete(getItem(position));
            }
        });

        textViewName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickItem(getItem(position));
            }
        });
    }


}
