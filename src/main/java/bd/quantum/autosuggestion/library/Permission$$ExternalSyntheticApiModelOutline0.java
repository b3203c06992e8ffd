package bd.quantum.autosuggestion.library;

import android.app.NotificationChannel;
import android.content.ComponentName;
import android.content.Intent;

import bd.quantum.autosuggestion.ui.activities.ActivityAudio;

/**
 * Static wrappers around API 26 calls (startForegroundService, NotificationChannel), so callers
 * can reach them from behind their own version checks.
 */
public final /* synthetic */ class Permission$$ExternalSyntheticApiModelOutline0 {
    public static /* synthetic */ ComponentName m(ActivityAudio activityAudio, Intent intent) {
        return activityAudio.startForegroundService(intent);
    }

    public static /* synthetic */ NotificationChannel m(String str, CharSequence charSequence, int i) {
        return new NotificationChannel(str, charSequence, i);
    }

    public static /* synthetic */ void m() {}
}
