/*
 * Binds one stored notification time to a list row. The row shows the clock text and the
 * difference text. A long press asks to delete the time, and a tap opens a 24-hour time picker to
 * edit it. Both actions run in the same order: change the stored times through
 * NotificationTimeCache, post EventNotificationTimeUpdated on the default EventBus, then call
 * XNotificationScheduler.scheduleNext so the next alarm is worked out from the changed list.
 */
package bd.org.qm.xnotification.ui;

import android.app.TimePickerDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import bd.org.qm.xnotification.NotificationTime;
import bd.org.qm.xnotification.NotificationTimeCache;
import bd.org.qm.xnotification.XNotificationScheduler;
import bd.org.qm.xnotification.events.EventNotificationTimeUpdated;
import bd.quantum.xnotification.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Row holder whose three child views are looked up once in the constructor and reused each time
 * updateView rebinds the row to another time.
 */
public class NotificationItemView extends RecyclerView.ViewHolder {
    private static final String TAG = "NotificationItemView";
    private final TextView textView_clock, textView_diff;
    private final LinearLayout linearLayout_holder;

    public NotificationItemView(View itemView) {
        super(itemView);
        textView_clock = itemView.findViewById(R.id.list_item_notification_textView_clock);
        textView_diff = itemView.findViewById(R.id.list_item_notification_textView_time_dif);
        linearLayout_holder = itemView.findViewById(R.id.list_item_notification_linearLayout_holder);
    }

    /**
     * Called on each bind. The listeners are set again every time, so each lambda captures the
     * NotificationTime now shown rather than one from an earlier bind of this recycled row.
     */
    public void updateView(NotificationTime time) {
        this.textView_clock.setText(time.getClock());
        this.textView_diff.setText(time.getDifString());

        this.linearLayout_holder.setLongClickable(true);

        // Returning true consumes the long press, so the plain click listener below does not also
        // fire and open the time picker.
        this.linearLayout_holder.setOnLongClickListener(v -> {
            final Context context = v.getContext();

            new AlertDialog.Builder(v.getContext())
                    .setTitle("Delete")
                    .setMessage("Are you sure you want to delete this time?")

                    .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                        // A new cache is built over the dialog's context for this single delete;
                        // the scheduler call comes after the delete so it no longer sees the
                        // removed time.
                        NotificationTimeCache cache = new NotificationTimeCache(context);
                        cache.delete(time);

                        Toast.makeText(context, "Successfully Deleted!", Toast.LENGTH_SHORT).show();

                        EventBus.getDefault().post(new EventNotificationTimeUpdated(time));
                        XNotificationScheduler.scheduleNext(context);
                    })
                    .setNegativeButton(android.R.string.no, (dialog, which) -> {
                        // do nothing when negative button pressed
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();

            return true;
        });

        this.linearLayout_holder.setOnClickListener(v -> {
            Log.d(TAG, "LayoutClicked.");

            // The picker starts at the time's current hour and minute, and the final true selects
            // the 24-hour view, so hourOfDay arrives in the range 0 to 23.
            TimePickerDialog timePickerDialog = new TimePickerDialog(itemView.getContext(), (view, hourOfDay, minute) -> {

                NotificationTimeCache cache = new NotificationTimeCache(itemView.getContext());

                // The same NotificationTime object bound to this row is changed in place before it
                // is written back, so the posted event carries the new hour and minute.
                time.setHour(hourOfDay);
                time.setMinute(minute);

                cache.update(time);

                EventBus.getDefault()
                        .post(new EventNotificationTimeUpdated(time));

                XNotificationScheduler.scheduleNext(itemView.getContext());

            }, time.getHour(), time.getMinute(), true);

            timePickerDialog.setTitle("Edit Time");
            timePickerDialog.show();
        });
    }
}
