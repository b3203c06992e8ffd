/*
 * A RecyclerView holder that keeps only its row view and binds nothing itself.
 */
package bd.quantum.autosuggestion.ui.views;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class NotificationTimeView extends RecyclerView.ViewHolder {

    public NotificationTimeView(View itemView) {
        super(itemView);
    }
}
