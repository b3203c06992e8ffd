/*
 * Firebase Cloud Messaging service for the app. fireUpFMS subscribes the device to the "news"
 * topic. An incoming message with a notification payload is shown as a local notification that
 * opens LauncherActivity when tapped. A message without that payload only has its sender logged,
 * and a refreshed token is only logged.
 */
package bd.quantum.autosuggestion.tools;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import bd.quantum.autosuggestion.R;
import bd.quantum.autosuggestion.notification.AutosuggestionNotificationChannels;
import bd.quantum.autosuggestion.ui.activities.LauncherActivity;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FMS extends FirebaseMessagingService {

    private static final String TAG = "FCM Service";

    /**
     * Static and separate from the service lifecycle, so app code must call it; the subscription
     * runs asynchronously and its result is not checked here.
     */
    public static void fireUpFMS() {
        FirebaseMessaging.getInstance().subscribeToTopic("news");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Data-only messages have no notification part and are not displayed.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Notification Message Body: " + remoteMessage.getNotification().getBody());
            sendNotification(remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d(TAG, "Refreshed token: " + token);
    }

    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, LauncherActivity.class);
        // If LauncherActivity is already in the task, the activities above it are closed rather
        // than a new copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the pending intent fire only once, and FLAG_IMMUTABLE stops other
        // apps from changing the wrapped intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, AutosuggestionNotificationChannels.news_channel_id)
                .setSmallIcon(R.drawable.ic_comment_white_24dp)
                .setContentTitle("Autosuggestion")
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSound)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android 8 on, a notification without an existing channel is dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second one, so calling
            // this for every message is harmless.
            notificationManager.createNotificationChannel(new NotificationChannel(
                    AutosuggestionNotificationChannels.news_channel_id, getString(R.string.news), NotificationManager.IMPORTANCE_DEFAULT));
        }

        // The fixed id 0 makes each new message replace the previous notification instead of
        // adding another.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
