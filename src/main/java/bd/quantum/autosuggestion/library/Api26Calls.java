/*
 * Forwards two framework calls that need API level 26: starting a foreground service from the
 * audio activity and constructing a notification channel.
 */
package bd.quantum.autosuggestion.library;

import android.app.NotificationChannel;
import android.content.ComponentName;
import android.content.Intent;

import bd.quantum.autosuggestion.ui.activities.ActivityAudio;

public final class Api26Calls {
    public static ComponentName startForegroundService(ActivityAudio activityAudio, Intent intent) {
        // Returns the component name that the framework reports for the started service.
        return activityAudio.startForegroundService(intent);
    }

    public static NotificationChannel newNotificationChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
