/*
 * Persists notification times in the SQLite table main_table, where each row has an
 * auto-incremented nid and a date stored as epoch milliseconds. Each public method opens the
 * database, does its work and closes it again. A newly created database is seeded with two entries
 * at 09:00 and 21:00 local time.
 */
package bd.org.qm.xnotification;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Notification Time Cache, stored in SQLite.
 */

public class NotificationTimeCache extends SQLiteOpenHelper {
    private static final int VERSION = 1;

    public NotificationTimeCache(Context context) {
        super(context, "notification-time-cache.db", null, VERSION);
    }

    public List<NotificationTime> getNotificationTimeList() {
        List<NotificationTime> notificationTimes = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("select * from main_table", null);
        // moveToNext positions the cursor on the first row; on an empty table the cursor is
        // already after the last row, so the loop is skipped and an empty list is returned.
        c.moveToNext();
        while (!c.isAfterLast()) {
            String date = c.getString(c.getColumnIndex("date"));
            String nid = c.getString(c.getColumnIndex("nid"));
            // The integer column is read back as text and parsed as epoch milliseconds.
            Date d = new Date(Long.parseLong(date));
            NotificationTime t = new NotificationTime();
            t.setDate(d);
            t.setID(nid);
            notificationTimes.add(t);
            c.moveToNext();
        }
        c.close();
        db.close();
        return notificationTimes;
    }

    public void delete(NotificationTime t) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("DELETE FROM main_table WHERE nid=?", new String[]{t.getDbID()});
        db.close();
    }

    public void add(Date d) {
        SQLiteDatabase db = getWritableDatabase();
        // This overload owns its connection and closes it. The two-argument form leaves closing to
        // the caller, so onCreate can use it on the helper-managed database, which it must not
        // close.
        add(db, d);
        db.close();
    }

    public void add(SQLiteDatabase db, Date d) {
        ContentValues cv = new ContentValues();
        cv.put("date", d.getTime());
        // insertOrThrow raises an SQLException on failure instead of returning -1.
        db.insertOrThrow("main_table", null, cv);
    }

    public void update(NotificationTime t) {
        ContentValues cv = new ContentValues();
        cv.put("date", t.getDate().getTime());
        SQLiteDatabase db = getWritableDatabase();
        db.update("main_table", cv, "nid =?", new String[]{t.getDbID()});
        db.close();
    }

    private Date getDate(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // A string that does not match the pattern falls back to the current time.
            return sdf.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Date();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "create table if not exists main_table (nid INTEGER primary key AUTOINCREMENT, date integer)";
        db.execSQL(sql);
        add(db, getDate("2016-12-29 09:00:00"));
        add(db, getDate("2016-12-29 21:00:00"));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
