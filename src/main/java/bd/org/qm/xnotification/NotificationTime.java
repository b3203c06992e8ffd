package bd.org.qm.xnotification;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A time of day for the daily notification, kept as a Date whose hour and minute count. The ID is
 * the row id in NotificationTimeCache, as a String.
 */
public class NotificationTime {
    private Date date;
    private String id;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getDbID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public int getHour() {
        return getCalendar().get(Calendar.HOUR_OF_DAY);
    }

    public void setHour(int hour) {
        Calendar c = getCalendar();
        c.set(Calendar.HOUR_OF_DAY, hour);
        date = c.getTime();
    }

    public int getMinute() {
        return getCalendar().get(Calendar.MINUTE);
    }

    public void setMinute(int minute) {
        Calendar c = getCalendar();
        c.set(Calendar.MINUTE, minute);
        date = c.getTime();
    }

    /**
     * 24-hour clock text, e.g. "07:05".
     */
    public String getClock() {
        return String.format(Locale.US, "%02d:%02d", getHour(), getMinute());
    }

    /**
     * How long until this time next comes, e.g. "in 2h 05m". A time already past today counts
     * from tomorrow.
     */
    public String getDifString() {
        Calendar now = Calendar.getInstance();
        int minutes = getHour() * 60 + getMinute() - (now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE));
        if (minutes <= 0) minutes += 24 * 60;
        return String.format(Locale.US, "in %dh %02dm", minutes / 60, minutes % 60);
    }

    private Calendar getCalendar() {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }
}
