/*
 * Shows the stored notification times in a RecyclerView, one item view per time, from a list read
 * out of NotificationTimeCache. The adapter is registered with the default EventBus only between
 * attach and detach. Each add or update event replaces the whole list from the cache and redraws
 * every row on the main thread.
 */
package bd.org.qm.xnotification.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bd.org.qm.xnotification.NotificationTime;
import bd.org.qm.xnotification.NotificationTimeCache;
import bd.org.qm.xnotification.events.EventNewNotificationTimeAdded;
import bd.org.qm.xnotification.events.EventNotificationTimeUpdated;
import bd.quantum.xnotification.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The stored notification times. The list is read again whenever a time is added, changed or
 * deleted, while the adapter is attached to a RecyclerView.
 */
public class NotificationTimeAdapter extends RecyclerView.Adapter<NotificationItemView> {
    private final NotificationTimeCache cache;
    private List<NotificationTime> data;

    public NotificationTimeAdapter(Context context) {
        cache = new NotificationTimeCache(context);
        // The first read happens in the constructor, so the list is filled before any attach. A
        // change made while detached is seen only when the next event arrives after reattaching.
        data = cache.getNotificationTimeList();
    }

    @NonNull
    @Override
    public NotificationItemView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ntf_list_item_notification, parent, false);
        return new NotificationItemView(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationItemView holder, int position) {
        holder.updateView(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // EventBus rejects a second registration of the same object, so this adapter must be
        // attached to one RecyclerView at a time.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimeAdded(EventNewNotificationTimeAdded event) {
        reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimeUpdated(EventNotificationTimeUpdated event) {
        reload();
    }

    private void reload() {
        // notifyDataSetChanged is used because the new list may differ at any position, not only
        // by one inserted item.
        data = cache.getNotificationTimeList();
        notifyDataSetChanged();
    }
}
