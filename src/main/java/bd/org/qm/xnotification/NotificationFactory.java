/*
 * Turns stored notification times into concrete upcoming moments and picks from them.
 * getSortedDate places each entry's hour and minute within the next 24 hours and sorts the results
 * in ascending order. getClosestTime returns the first of them and getNextClosestTime the second.
 * Both read index 0, so they need a non-empty list; XNotificationScheduler checks for an empty
 * list before calling getClosestTime.
 */
package bd.org.qm.xnotification;

import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class NotificationFactory {
    private static final String TAG = "NotificationFactory";
    /**
     * Gates the verbose per-entry interval logging in getClosestTime and getSortedDate.
     */
    private static boolean deep_log_enabled = false;
    public static Calendar getClosestTime(List<NotificationTime> data) {
        List<Date> times = getSortedDate(data);
        Calendar candidateTime = Calendar.getInstance();
        // Index 0 of the ascending list is the soonest moment, so it is the result; the loop below
        // only logs each candidate when deep logging is on.
        candidateTime.setTime(times.get(0));
        long interval = candidateTime.getTimeInMillis() - System.currentTimeMillis();
        for (Date t : times) {
            Calendar c = Calendar.getInstance();
            c.setTime(t);
            long interval_test = c.getTimeInMillis() - System.currentTimeMillis();
            if(deep_log_enabled)
                Log.d(TAG, "Interval Test : " + interval_test + ", " + c.get(Calendar.HOUR) + ":" + c.get(Calendar.MINUTE) + ", " + c.getTimeInMillis() + ", " + System.currentTimeMillis());
        }
        Log.d(TAG, "Interval = " + interval);
        return candidateTime;
    }
    private static void test(List<NotificationTime> data){
        List<Integer> times = new ArrayList<>();
        int delta = 0;
        NotificationTime candidateTime = data.get(0);
        Calendar c = Calendar.getInstance();
        int mns = 60* c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE);
        Log.d(TAG, "now "+ c.get(Calendar.HOUR) + ":" + c.get(Calendar.MINUTE));
        for (NotificationTime t : data) {
            Integer time = (60* t.getHour()) + t.getMinute();
            int d = time - mns;
            Log.d(TAG, "time "+ time + ", now "+ mns + ", H:" + t.getHour()+ " M:"+ t.getMinute());

            if (d > 0 && d < delta) {
                candidateTime = t;
            }
            times.add(time);
            delta = d;
        }
        Log.d(TAG, "Closest Time "+ candidateTime.getHour() + ":" + candidateTime.getMinute());
    }

    /**
     * Each entry is placed on today's date at its hour and minute, keeping the current seconds. If
     * that moment has come or passed (so also the current minute) it moves to tomorrow, so every
     * result lies within the next 24 hours.
     * For example, at 21:30, entries 09:00 and 21:00 both become tomorrow.
     */
    private static List<Date> getSortedDate(List<NotificationTime> data){
        List<Date> candidateTimes = new ArrayList<>();
        for (NotificationTime t : data) {
            Calendar c = Calendar.getInstance();
            long n = c.getTimeInMillis();
            c.set(Calendar.HOUR_OF_DAY, t.getHour());
            c.set(Calendar.MINUTE, t.getMinute());
            Date time = c.getTime();
            long interval_test = c.getTimeInMillis() - System.currentTimeMillis();
            if(deep_log_enabled)
                Log.d(TAG, "Interval Test : " + interval_test + ", " + c.get(Calendar.HOUR) + ":" + c.get(Calendar.MINUTE) + ", " + c.getTimeInMillis()+ ", " + n);

            if (System.currentTimeMillis() >= c.getTimeInMillis()) {
                Log.d(TAG, "Adding one day");
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
            time = c.getTime();
            candidateTimes.add(time);
        }
        // Chronological ascending order puts the soonest moment at index 0, which both public
        // methods rely on.
        Collections.sort(candidateTimes, new Comparator<Date>() {
            public int compare(Date o1, Date o2) {
                return o1.compareTo(o2);
            }
        });

        return candidateTimes;
    }

    public static Calendar getNextClosestTime(List<NotificationTime> data) {
        List<Date> candidateTimes = getSortedDate(data);
        // With a single entry the lone moment is appended again, so index 1 exists and the same
        // moment is returned.
        if (candidateTimes.size() < 2) {
            Calendar c = Calendar.getInstance();
            c.setTime(candidateTimes.get(0));
            candidateTimes.add(c.getTime());
        }
        Calendar c = Calendar.getInstance();
        // Example: at 10:00 with entries 09:00 and 21:00, the sorted list is today 21:00 then
        // tomorrow 09:00, so tomorrow 09:00 is returned.
        c.setTime(candidateTimes.get(1));
        long interval = c.getTimeInMillis() - System.currentTimeMillis();
        Log.d(TAG, "Interval = " + interval);
        return c;
    }
}
