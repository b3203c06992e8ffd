package bd.org.qm.xnotification;

import android.content.BroadcastReceiver;

/**
 * The receiver the app hands the daily alarm to. XNotificationScheduler finds the app's class in
 * the application meta-data named after this class.
 */
public abstract class NotificationReceiver extends BroadcastReceiver {
}
