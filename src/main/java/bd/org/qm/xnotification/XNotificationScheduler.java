/*
 * Keeps one pending alarm set for the next stored notification time and, when the alarm fires,
 * hands the broadcast to another receiver. scheduleNext reads times from NotificationTimeCache,
 * takes the soonest via NotificationFactory.getClosestTime and sets an RTC_WAKEUP alarm whose
 * PendingIntent targets this class. onReceive looks up the delegate's class name in the
 * application's manifest meta-data, keyed by NotificationReceiver's class name. It then creates
 * that receiver reflectively and forwards the context and intent to it.
 */
package bd.org.qm.xnotification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Scheduler which decides when to show notification based on stored data.
 */

public class XNotificationScheduler extends BroadcastReceiver {
    private static final String TAG = "XNotificationScheduler";
    /**
     * A fixed request code with the same intent makes every scheduled PendingIntent match, so
     * FLAG_UPDATE_CURRENT and AlarmManager.set replace any earlier alarm instead of adding
     * another.
     */
    private static final int ALARM_REQUEST_CODE = 183;
    /**
     * Set by scheduleNextNotification and read by schedule, so schedule relies on that call having
     * run first.
     */
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive()");
        try {
            String className = getReceiverClassName(context);
            if (StringUtils.isNotEmpty(className)) {
                Class clazz = Class.forName(className);
                // newInstance needs a public no-argument constructor; any failure, including
                // missing meta-data, is only printed and the broadcast is dropped.
                BroadcastReceiver receiver = (BroadcastReceiver) clazz.newInstance();
                receiver.onReceive(context, intent);
            } else {
                Log.e(TAG, "No receiver registered");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getReceiverClassName(Context context) throws PackageManager.NameNotFoundException, NullPointerException {
        ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        Bundle aBundle = ai.metaData;
        // A missing meta-data bundle makes this throw NullPointerException, which onReceive
        // catches; a missing key returns null and leads to the empty-name branch.
        return aBundle.getString(NotificationReceiver.class.getName());
    }

    public static void scheduleNext(Context context) {
        XNotificationScheduler notificationScheduler = new XNotificationScheduler();
        notificationScheduler.scheduleNextNotification(context);
    }

    public Context getContext() {
        return context;
    }

    public void schedule(AlarmManager am, long timeInMilli) {
        Log.d(TAG, "Schedule(...): " + timeInMilli);
        Intent intent = new Intent(getContext(), XNotificationScheduler.class);
        am.set(AlarmManager.RTC_WAKEUP, timeInMilli,
                PendingIntent.getBroadcast(getContext(), ALARM_REQUEST_CODE, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public void scheduleNextNotification(Context context) {
        this.context = context;
        NotificationTimeCache db = new NotificationTimeCache(context);
        List<NotificationTime> times;
        try {
            times = db.getNotificationTimeList();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (times.isEmpty()) {
            Log.d(TAG, "Empty notification time list. Skipping Alarm.");
            return;
        }
        Calendar c = NotificationFactory.getClosestTime(times);
        // Zeroing seconds and milliseconds makes the alarm fire at the start of the chosen minute
        // instead of at the seconds carried over from the current time.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        long interval = c.getTimeInMillis() - System.currentTimeMillis();
        // A target less than 2 seconds away is pushed one minute. For example, at 08:59:58.5 a
        // 09:00 target is 1500 ms away, so the alarm is set for 09:01:00.
        if(interval < 1000*2) {
            c.add(Calendar.MINUTE, 1);
            Log.d(TAG, "Interval "+interval+", Notification Will Be Delayed For one Minute");
        }
        schedule((AlarmManager) context.getSystemService(Context.ALARM_SERVICE), c.getTimeInMillis());
        Log.d(TAG, "Seconds left " + (c.getTimeInMillis() - Calendar.getInstance().getTimeInMillis()) / 1000);
    }
}
