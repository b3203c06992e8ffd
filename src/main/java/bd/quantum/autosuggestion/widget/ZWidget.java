/*
 * Home-screen widget provider. Each update redraws every instance's RemoteViews, with tap targets
 * for the main screen and the widget settings, then starts ZWidgetUpdateService. A repeating alarm
 * also starts that service every two minutes. It is set when the first instance is enabled and
 * cancelled once no instance remains. updateAppWidget is package-visible and takes an optional
 * content string, so other code in the package can push new text into an instance.
 */
package bd.quantum.autosuggestion.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.widget.RemoteViews;

import bd.quantum.autosuggestion.R;
import bd.quantum.autosuggestion.ui.activities.HomepageActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class ZWidget extends AppWidgetProvider {

    private static final String TAG = "ZWidget";
    /**
     * 2 × 60 = 120 seconds, multiplied by 1000 below to give the alarm's 120000 ms interval.
     */
    private static final long UPDATE_INTERVAL_IN_SEC = 2 * 60;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.d(TAG, "onUpdate()");

        // Refresh every widget instance, then start the update service.
        final int N = appWidgetIds.length;
        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];

            // Null content redraws only the click targets here; the text itself arrives later
            // through the update service.
            updateAppWidget(context, appWidgetManager, appWidgetId, null);
        }

        Intent updateIntent = new Intent(context, ZWidgetUpdateService.class);
        try {
            // startService can throw, for example when the app may not start a service from the
            // background; the error is logged and sent to Crashlytics, so the broadcast still
            // completes.
            context.startService(updateIntent);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onEnabled(Context context) {
        // Runs when the first instance of this widget is placed, which starts the periodic alarm.
        enableWidgetUpdateService(context);
    }

    @Override
    public void onDisabled(Context context) {
        // Stop the periodic updates once no widget instance is left.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());

        // Instances are counted again, and the alarm is cancelled only when none of this
        // provider's instances is left.
        if (appWidgetManager.getAppWidgetIds(new ComponentName(context, ZWidget.class)).length == 0) {
            disableWidgetUpdateService(context);
        }

    }


    public static void enableWidgetUpdateService(Context context) {
        Log.d(TAG, "Update Service Enabled");

        // The request code 0 and the intent match the ones in disableWidgetUpdateService, so both
        // methods resolve to the same PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getService(context,
                0,
                new Intent(context, ZWidgetUpdateService.class),
                PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancelling first means a second enable replaces the alarm instead of adding another.
        alarmManager.cancel(pendingIntent);
        // ELAPSED_REALTIME does not wake the device, and starting at the current elapsed time
        // makes the first run immediate.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime(),
                UPDATE_INTERVAL_IN_SEC * 1000,
                pendingIntent);
    }

    public static void disableWidgetUpdateService(Context context) {
        Log.d(TAG, "Update Service Disabled");

        PendingIntent pendingIntent = PendingIntent.getService(context,
                0,
                new Intent(context, ZWidgetUpdateService.class),
                PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }


    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId, String content) {

        Log.d(TAG, "updateAppWidget()");

        // Construct the RemoteViews object
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.zautousuggestion_widget);

        Intent mainIntent = new Intent(context, HomepageActivity.class);
        Intent configIntent = new Intent(context, ZWidgetSettingsActivity.class);

        PendingIntent pendingIntentMain = PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_IMMUTABLE);
        // Both PendingIntents use request code 0 but point at different activities, so their
        // intents differ and they stay separate.
        PendingIntent pendingIntentConfig = PendingIntent.getActivity(context, 0, configIntent, PendingIntent.FLAG_IMMUTABLE);

        remoteView.setOnClickPendingIntent(R.id.settings_imgButton, pendingIntentConfig);
        remoteView.setOnClickPendingIntent(R.id.widget_textView_title, pendingIntentMain);
        // Without content the layout's own text stays.
        if (content != null) {
            remoteView.setTextViewText(R.id.widget_textView_content, content);
        }

        // Tell the AppWidgetManager to perform an update on the current app widget
        appWidgetManager.updateAppWidget(appWidgetId, remoteView);
    }


}
