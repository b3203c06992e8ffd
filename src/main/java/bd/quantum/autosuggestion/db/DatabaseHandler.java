/*
 * Opens and maintains the app's SQLite database. The helper can create the file empty, or
 * copyDatabase can replace it with the same-named file from the app assets. After copying,
 * copyDatabase stamps the file's user_version so the helper treats it as current instead of
 * running onCreate or onUpgrade on it. Each public method after copyDatabase opens the writable
 * database, runs one statement on the autosuggestion, auto_tag or tb_notification_time table, and
 * closes it again, so no connection is held between calls.
 */
package bd.quantum.autosuggestion.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import bd.quantum.autosuggestion.model.NotificationTimeModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHandler extends SQLiteOpenHelper {

    private final static String DATABASE_NAME = "db_autosuggestion.db";
    /**
     * Stored as the SQLite user_version both by the helper and by setDatabaseVersion; raising it
     * makes the helper call onUpgrade with the previously stored value on the next open.
     */
    private final static int VERSION = 23;
    /**
     * Creates only the autosuggestion table, so the auto_tag and tb_notification_time methods
     * below need a database file that already holds those tables.
     */
    private final static String BLANK_AUTOSUGGESTION_TABLE_QUERY = "CREATE TABLE 'autosuggestion' (id integer PRIMARY KEY,bn_atsgsn text,en_atsgsn text,fav BOOLEAN,tag_id integer,counter INTEGER,file_name text,download_item integer,widget_showing INTEGER, flag INTEGER)";

    private Context mContext;

    private static final String TAG = "DatabaseHandler";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
        this.mContext = context;
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // A failure here is only printed; onCreate still returns normally, so the helper records
        // the database as created.
        try {
            db.execSQL(BLANK_AUTOSUGGESTION_TABLE_QUERY);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the exact 22 to 23 step is handled; from any other old version this returns without
        // touching the schema and the helper still records version 23.
        if(oldVersion == 22 && newVersion == 23)
            Migrations.migrate22to23(mContext, db);
    }

    public void copyDatabase() {
        AssetManager assetManager = mContext.getResources().getAssets();
        // The same path the helper opens, so the copy replaces the very database it will use.
        File lcl_dbFile = mContext.getDatabasePath(DATABASE_NAME);

        // Make sure if the file already exist, delete it.
        if(lcl_dbFile.exists())
            lcl_dbFile.delete();

        try {
            /* Open the local db as the input stream */
            InputStream lcl_istream = assetManager.open(DATABASE_NAME);
            /* Open the empty db as the output stream */
            OutputStream lcl_ostream = new FileOutputStream(lcl_dbFile);
            // Copies in 1 KB chunks; read returns how many bytes it filled, so the last short
            // chunk writes only length bytes.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = lcl_istream.read(buffer)) != -1)
            {
                lcl_ostream.write(buffer, 0, length);
            }
            lcl_istream.close();
            lcl_ostream.flush();
            lcl_ostream.close();
        }catch (IOException e){
            e.printStackTrace();
            // A partial copy is not stamped as current: it goes, and the next start copies again.
            lcl_dbFile.delete();
            return;
        }
        Log.d(TAG, "Setting Db Version");
        setDatabaseVersion();
        Log.d("Database", "Successfully Copied");
    }

    private void setDatabaseVersion() {
        // key for the user_version in SQLLite database
        final String PRAGMA_USER_VERSION_QUERY = "PRAGMA user_version = " + VERSION;

        File dbFile = mContext.getDatabasePath(DATABASE_NAME);

        SQLiteDatabase db = null;
        try {
            // Opened directly by path rather than through the helper, so no onCreate or onUpgrade
            // runs against a file whose version is not yet set.
            db = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);

            db.execSQL(PRAGMA_USER_VERSION_QUERY);
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }

    public boolean updateFav(int id) {
        SQLiteDatabase db = getWritableDatabase();
        // Returns true whatever the update matched; an id with no row changes nothing and still
        // reports success.
        db.execSQL("update autosuggestion set fav=1 where id =" + id);
        db.close();
        return true;
    }


    public boolean removeFav(int id) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("update autosuggestion set fav=0 where id =" + id);
        db.close();
        return true;
    }

    /**
     * The int result is always 0 and carries no status. The tag variants below set the same flag
     * on every row sharing a tag_id, while the auto_tag pair flags the tag row itself.
     */
    public int markWidgetFlag(int id){
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("update autosuggestion set widget_showing = 1 where id =" + id);
        db.close();
        return 0;
    }

    public int removeWidgetFlag(int id){
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("update autosuggestion set widget_showing = 0 where id =" + id);
        db.close();
        return 0;
    }

    public int markWidgetByTag(int tag_id){
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("update autosuggestion set widget_showing = 1 where tag_id =" + tag_id);
        db.close();
        return 0;
    }

    public int unMarkWidgetByTag(int tag_id){
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("update autosuggestion set widget_showing = 0 where tag_id =" + tag_id);
        db.close();
        return 0;
    }


    public int markTagForWidget(int tag_id){
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("update auto_tag set tags_widget = 1 where id =" + tag_id);
        db.close();
        return 0;
    }

    public int unMarkTagForWidget(int tag_id){
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("update auto_tag set tags_widget = 0 where id =" + tag_id);
        db.close();
        return 0;
    }


    public long insertNotificationTime(NotificationTimeModel notificationTimeModel) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("hour", notificationTimeModel.getHour());
        contentValues.put("min", notificationTimeModel.getMin());

        // Returns the new row id, or -1 when SQLiteDatabase.insert fails.
        long res = db.insert("tb_notification_time", null, contentValues);
        db.close();
        return res;
    }


    public int removeNotificationTime(int id){
        SQLiteDatabase db = getWritableDatabase();
        String query = "delete from tb_notification_time where id = '"+id+"'";
        Log.d(TAG, query);
        db.execSQL(query);
        db.close();
        return 0;
    }

    public int resetWidgetMarks() {
        SQLiteDatabase db = getWritableDatabase();
        // No WHERE clause: this clears the widget flag on every autosuggestion row at once.
        db.execSQL("UPDATE autosuggestion SET widget_showing = 0");
        db.close();
        return 0;
    }
}
