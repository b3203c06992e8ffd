/*
 * Gives every RecyclerView item the same gap of mSpace pixels on all four sides; because each
 * neighbour adds its own gap, two adjacent items end up 2 × mSpace apart, while items at the
 * list's outer edge get a single mSpace.
 */
package bd.org.qm.xnotification.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class XItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;
    private final int columns;

    public XItemDecoration(int space, int columns) {
        this.mSpace = space;
        this.columns = columns;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {

        outRect.left = mSpace;
        outRect.bottom = mSpace;
        outRect.top = mSpace;
        outRect.right = mSpace;
    }
}
