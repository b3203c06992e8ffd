/*
 * Exercises the notification time screen, the permission view, the daily alarm receiver, the push
 * message service and the closest-time rules. Each timing test first fixes the local time of day
 * with clock(), which swaps in a default time zone; the @After method puts the real zone back.
 * at() turns a day offset and clock time into an instant in that zone, so expected alarms follow
 * whatever clock() set. nextAlarm() also asserts that exactly one alarm is scheduled, so each
 * reschedule must replace the earlier alarm rather than add one.
 */
package bd.quantum.autosuggestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.RecyclerView;

import bd.org.qm.xnotification.ActivityNotificationTime;
import bd.org.qm.xnotification.NotificationFactory;
import bd.org.qm.xnotification.NotificationTime;
import bd.org.qm.xnotification.XNotificationScheduler;
import bd.quantum.autosuggestion.db.DatabaseHandler;
import bd.quantum.autosuggestion.tools.FMS;
import bd.quantum.autosuggestion.tools.Globals;
import bd.quantum.autosuggestion.ui.activities.HomepageActivity;
import bd.quantum.autosuggestion.ui.activities.LauncherActivity;

import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Notification times, the daily notification, the push message, and the timing rules under them.
 * Robolectric's clock does not move Calendar or System.currentTimeMillis(), so the local clock is
 * set through the default time zone.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured when the instance is built, before any test changes the default zone, so
     * restoreZone can put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    @After
    public void restoreZone() {
        // Without this, the zone a test picked would leak into later tests in the same JVM.
        TimeZone.setDefault(zone);
    }

    /** Makes the local clock read h:m:s.ms now; stored times keep their instant, so later calls only move forward. */
    private static void clock(int h, int m, int s, int ms) {
        long day = 86_400_000L;
        // The target time of day minus now, taken modulo one day, gives a zone offset in [0, day).
        // For example, at UTC 10:00 with a target of 06:00, this is (6h - 10h) mod 24h = 20h.
        long offset = Math.floorMod(((h * 60L + m) * 60 + s) * 1000 + ms - System.currentTimeMillis(), day);
        // Offsets of half a day or more are made negative, so 20h becomes -4h, and UTC 10:00 at
        // -4h reads 06:00.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset >= day / 2 ? offset - day : offset), "test"));
    }

    private static long at(int days, int h, int m) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, h);
        c.set(Calendar.MINUTE, m);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // The day is added after the time fields are set, so at(1, 8, 0) means 08:00 tomorrow in
        // the current default zone.
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTimeInMillis();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class));
    }

    private long nextAlarm() {
        // Exactly one alarm may be pending; a second one would mean the scheduler added an alarm
        // instead of replacing it.
        assertEquals(1, alarms().getScheduledAlarms().size());
        return alarms().peekNextScheduledAlarm().triggerAtTime;
    }

    private static void pickTime(int h, int m) {
        // The time picker is taken to be the latest dialog, opened by the click just before this
        // call.
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(h, m);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that confirming the picker posts to the main thread, so the list and alarm
        // are updated before they are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> rows(RecyclerView rv) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Uses laid-out view holders, so every row has to be on screen.
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            rows.add(((TextView) row.findViewById(bd.quantum.xnotification.R.id.list_item_notification_textView_clock)).getText()
                    + " " + ((TextView) row.findViewById(bd.quantum.xnotification.R.id.list_item_notification_textView_time_dif)).getText());
        }
        return rows;
    }

    @Test
    public void notificationTimesAreAddedEditedAndDeleted() {
        // At 06:00 the two default times, 09:00 and 21:00, are 3h and 15h away.
        clock(6, 0, 0, 0);
        // With the permission granted the list is shown; without it, the permission view is shown,
        // as the next test checks.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ActivityNotificationTime activity = Robolectric.buildActivity(ActivityNotificationTime.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = activity.findViewById(bd.quantum.xnotification.R.id.activity_notification_time_recyclerView_main);
        assertEquals(Arrays.asList("09:00 in 3h 00m", "21:00 in 15h 00m"), rows(rv));
        assertEquals(at(0, 9, 0), nextAlarm());

        activity.findViewById(bd.quantum.xnotification.R.id.activity_notification_time_fab).performClick();
        // The new 07:15 is appended after the defaults rather than sorted in, yet it becomes the
        // next alarm because it is the earliest time.
        pickTime(7, 15);
        assertEquals(Arrays.asList("09:00 in 3h 00m", "21:00 in 15h 00m", "07:15 in 1h 15m"), rows(rv));
        assertEquals(at(0, 7, 15), nextAlarm());

        // Position 2 is the row just added, so click and long click act on 07:15.
        View row = rv.findViewHolderForAdapterPosition(2).itemView.findViewById(bd.quantum.xnotification.R.id.list_item_notification_linearLayout_holder);
        row.performClick();
        pickTime(8, 30);
        assertEquals("08:30 in 2h 30m", rows(rv).get(2));
        assertEquals(at(0, 8, 30), nextAlarm());

        // A long click asks to delete the row, and the positive button confirms it.
        row.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("09:00 in 3h 00m", "21:00 in 15h 00m"), rows(rv));
        // With 07:15 gone, 09:00 is again the earliest time.
        assertEquals(at(0, 9, 0), nextAlarm());
    }

    @Test
    public void blockedNotificationsShowThePermissionViewThatAsksForIt() {
        // No permission is granted here, so the screen starts blocked.
        ActivityNotificationTime activity = Robolectric.buildActivity(ActivityNotificationTime.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(bd.quantum.xnotification.R.id.activity_notification_time_recyclerView_main).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(bd.quantum.xnotification.R.id.permView).getVisibility());
        activity.findViewById(bd.quantum.xnotification.R.id.ntf_enable).performClick();
        assertEquals(Arrays.asList(Manifest.permission.POST_NOTIFICATIONS),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void dailyAlarmPostsTodaysSuggestionThatOpensHomeAndSetsTheNextAlarm() {
        clock(9, 0, 0, 0);
        StartTest.launch(LauncherActivity.class);
        Globals.setLanguage(app, "en");
        // Schedules an alarm only to take its saved intent; the receiver is then called directly
        // with it, as if the alarm had fired.
        XNotificationScheduler.scheduleNext(app);
        Intent fired = shadowOf(alarms().getNextScheduledAlarm().operation).getSavedIntent();
        new XNotificationScheduler().onReceive(app, fired);

        DatabaseHandler db = new DatabaseHandler(app);
        Cursor c = db.getReadableDatabase().rawQuery("select crnt_date from user_settings where id = 1", null);
        assertTrue(c.moveToFirst());
        // The receiver stores today's date, formatted in the default zone, on the settings row.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), c.getString(0));
        c = db.getReadableDatabase().rawQuery("select en_atsgsn from autosuggestion where flag = 1", null);
        // Exactly one suggestion is flagged as today's, and its text must match the notification
        // and the home screen.
        assertEquals(1, c.getCount());
        c.moveToFirst();
        String text = c.getString(0);
        // At 09:00:00 the 09:00 time counts as due now, so the next alarm is 21:00 today.
        assertEquals(at(0, 21, 0), nextAlarm());

        android.app.Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("daily_channel", n.getChannelId());
        assertEquals(text, n.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString());
        // Opening home with the notification's own intent shows that home is given today's
        // suggestion.
        HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(text, ((TextView) home.findViewById(R.id.home_autosuggestion_textView)).getText().toString());
    }

    @Test
    public void pushMessageNotificationOpensTheApp() {
        Robolectric.buildService(FMS.class).create().get().onMessageReceived(new RemoteMessage("sender", "Hello"));
        android.app.Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Hello", n.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString());
        assertEquals(LauncherActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // The notification's channel has to be registered with the manager.
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(n.getChannelId()));
    }

    private static NotificationTime time(int h, int m) {
        NotificationTime t = new NotificationTime();
        // Today's date with the given hour and minute, which is the form getClosestTime and
        // getNextClosestTime are given here.
        t.setDate(new Date());
        t.setHour(h);
        t.setMinute(m);
        return t;
    }

    private static long minute(Calendar c) {
        // Seconds and milliseconds are cleared so the result can be compared with at(), which
        // always has them at zero.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void closestTimesRollPastAndCurrentMinuteToTomorrow() {
        // 30 seconds into the 09:00 minute.
        clock(9, 0, 30, 0);
        List<NotificationTime> times = Arrays.asList(time(9, 0), time(21, 0), time(8, 0));
        // 09:00 is the current minute, so it is skipped and 21:00 is closest; the order of the
        // list does not matter.
        assertEquals(at(0, 21, 0), minute(NotificationFactory.getClosestTime(times)));
        // The time after 21:00 is 08:00, which has already passed today, so it falls on tomorrow.
        assertEquals(at(1, 8, 0), minute(NotificationFactory.getNextClosestTime(times)));
        // With 09:00 as the only time, the next one is 09:00 tomorrow.
        assertEquals(at(1, 9, 0), minute(NotificationFactory.getNextClosestTime(times.subList(0, 1))));
    }

    @Test
    public void alarmLessThanTwoSecondsAwayIsPushedOneMinute() {
        clock(8, 59, 50, 0);
        XNotificationScheduler.scheduleNext(app);
        // Ten seconds ahead is far enough, so the alarm stays at 09:00.
        assertEquals(at(0, 9, 0), nextAlarm());
        // Only one second before 09:00, which is under the two-second margin; the clock is moved
        // forward in line with the rule on clock().
        clock(8, 59, 59, 0);
        XNotificationScheduler.scheduleNext(app);
        // The alarm moves one minute later instead of firing almost at once.
        assertEquals(at(0, 9, 1), nextAlarm());
    }
}
