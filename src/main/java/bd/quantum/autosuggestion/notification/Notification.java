/*
 * Broadcast receiver that refreshes the day's settings on each broadcast and picks a random
 * autosuggestion through AutosuggestionFactory. It posts that entry as a notification whose tap
 * opens HomepageActivity with the entry's id. After posting, it asks XNotificationScheduler to
 * schedule the next run, so each delivery sets up the following one. clearAll cancels every
 * notification the app has posted.
 */
package bd.quantum.autosuggestion.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import bd.org.qm.xnotification.XNotificationScheduler;
import bd.quantum.autosuggestion.R;
import bd.quantum.autosuggestion.db.AutosuggestionFactory;
import bd.quantum.autosuggestion.library.AppSettings;
import bd.quantum.autosuggestion.model.Autosuggestion;
import bd.quantum.autosuggestion.ui.activities.HomepageActivity;

public class Notification extends BroadcastReceiver {

    private static final String TAG = "Notification";
    /**
     * A fixed id, so each new notification replaces the previous one instead of stacking.
     */
    public static final int MY_NOTIFICATION_ID = 192167;
    private Intent mNotificationIntent;
    private PendingIntent mPendingIntent;

    private final String contentTitle = "An Autosuggestion For you";
    /**
     * The sound URI is built from the package name and the raw resource id of the notification
     * sound.
     */
    private Uri soundURI = Uri.parse("android.resource://bd.quantum.autosuggestion/" + R.raw.notification);

    /**
     * Vibration timings in milliseconds: wait 0, vibrate 200, pause 200, vibrate 300.
     */
    private long[] mVibratePattern = { 0, 200, 200, 300 };

    private static final long INITIAL_ALARM_DELAY = 0 ;
    protected static final long JITTER = 5000L;

    Typeface font;



    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d(TAG, "Notification Received!");
        AutosuggestionFactory autosuggestionFactory = new AutosuggestionFactory(context);



        AppSettings appSettings = new AppSettings(context);
        appSettings.updateDateSettings(); //check for new date and change current day

        // Flags are cleared and a random one is set before the lookup below, so that the lookup
        // reads the entry marked by this call.
        autosuggestionFactory.clearAutosuggestionFlags();
        autosuggestionFactory.setRandomFlagForHomepage();

        Autosuggestion autosuggestion =  autosuggestionFactory.getMarkedAutosuggestionForToday();

        String message =  autosuggestion.getEnAtsgsn();




        mNotificationIntent = new Intent(context, HomepageActivity.class);
        // The id is stored as a String under the key "auto_id", so the receiving activity must
        // read it with getStringExtra.
        mNotificationIntent.putExtra("auto_id", String.valueOf(autosuggestion.getId()));
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so a tap carries the latest id. FLAG_IMMUTABLE is required for apps targeting
        // Android 12 and later.
        mPendingIntent = PendingIntent.getActivity(context, 0, mNotificationIntent,  PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);



        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, AutosuggestionNotificationChannels.daily_channel_id);
        builder.setSmallIcon(R.drawable.ic_comment_white_24dp);
        builder.setContentTitle(contentTitle);
        builder.setContentText(message);
        builder.setTicker("An Autosuggestion For You");
        // setSound and setVibrate take effect only below API 26; on newer versions the channel's
        // own settings apply.
        builder.setSound(soundURI);
        builder.setVibrate(mVibratePattern);
        builder.setContentIntent(mPendingIntent);


        String layout = autosuggestion.getId()+ ". " + autosuggestion.getEnAtsgsn() + "<br/>" + autosuggestion.getBnAtsgsn() + "<br/>" +
                "<font color=\'#616161\'>View More @Autosuggestion</font>";


        RemoteViews rv = new RemoteViews(context.getPackageName(),R.layout.layout_notification_view);
        rv.setTextViewText(R.id.layout_notification_textView_content, Html.fromHtml(layout));

        String message_detail = autosuggestion.getEnAtsgsn() + "\n" + autosuggestion.getBnAtsgsn();
        // When expanded, the notification shows en_atsgsn and bn_atsgsn on two lines; when
        // collapsed it shows only message.
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message_detail));




        android.app.Notification notification = builder.build();



        // getSystemService can return null, which is why both uses below check for it.
        NotificationManager notificationManager =  (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Re-creating a channel that already exists leaves its importance and sound as they are,
        // so running this on every broadcast does not reset user changes.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // NotificationChannel exists only on API 26+
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(AutosuggestionNotificationChannels.daily_channel_id, context.getString(R.string.daily), importance);

            if(notificationManager != null){
                notificationManager.createNotificationChannel(channel);
            }
        }


        if(notificationManager != null){
            notificationManager.notify(MY_NOTIFICATION_ID, notification);
        }

        // Schedule the next notification
        XNotificationScheduler.scheduleNext(context);

    }

    /**
     * Cancels all of this app's notifications, not only the one posted with MY_NOTIFICATION_ID.
     */
    public static void clearAll(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }






}
