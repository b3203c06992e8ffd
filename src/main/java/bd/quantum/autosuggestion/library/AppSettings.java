/*
 * Reads and writes the settings row with id 1 in the user_settings table, and the download flags
 * in the autosuggestion table. Each method takes a database from one DatabaseHandler, runs a
 * single query or update on it, and closes it before returning. Every method is synchronized on
 * the instance, so calls made through one AppSettings never overlap. getSettings gives typed
 * Settings objects, while getDefaultSettings gives a flat list of values and substitutes fixed
 * values when reading fails.
 */
package bd.quantum.autosuggestion.library;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import bd.quantum.autosuggestion.db.DatabaseHandler;
import bd.quantum.autosuggestion.model.Settings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AppSettings {
    //table name
    public static final String TABLE_SETTINGS = "user_settings";

    //column names
    public static final String ID_FIELD = "id";
    public static final String ATSGSN_ID = "atsgsn_id";
    public static final String LANG = "lang";
    public static final String CRNT_DATE = "crnt_date";
    public static final String Download_Item = "download_item";
    public static final String FILE_NAME = "file_name";

    private static final String TAG = "AppSettings";
    /**
     * Created once per instance; each method opens a fresh readable or writable database from it.
     */
    private DatabaseHandler databaseHandler;

    public AppSettings(Context context) {
        databaseHandler = new DatabaseHandler(context);
    }

    /**
     * Adds one Settings for each row the query returns, so a missing row gives an empty list; an
     * exception is logged and ends the loop, keeping any rows already added.
     */
    public synchronized ArrayList<Settings> getSettings() {
        ArrayList<Settings> settings = new ArrayList<Settings>();
        SQLiteDatabase db = databaseHandler.getReadableDatabase();
        String SELECT_QUERY = "select * from user_settings where id = 1";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(SELECT_QUERY, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // getColumnIndex returns -1 for an absent column, and reading index -1 throws,
                    // which lands in the catch.
                    int atsgsnIdIndex = cursor.getColumnIndex(ATSGSN_ID);
                    int langIndex = cursor.getColumnIndex(LANG);
                    int atsgsnId = cursor.getInt(atsgsnIdIndex);
                    String langcode = cursor.getString(langIndex);
                    settings.add((new Settings(atsgsnId, langcode)));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "getSettings: ", e);
        } finally {
            if (cursor != null)
                cursor.close();
            db.close();
        }
        return settings;
    }

    /**
     * For each row, appends id, atsgsn id, language and date in that order, skipping any column
     * the table lacks; for example, without crnt_date a row contributes three entries.
     */
    public synchronized ArrayList<Object> getDefaultSettings() {
        ArrayList<Object> settings = new ArrayList<Object>();
        try {
            SQLiteDatabase db = databaseHandler.getReadableDatabase();
            String SELECT_QUERY = "select * from user_settings where id =1";
            Cursor cursor = null;
            cursor = db.rawQuery(SELECT_QUERY, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Runs once per row that the cursor reports.
                for (int i = 0; i < cursor.getCount(); i++) {
                    int idcol = cursor.getColumnIndex(ID_FIELD);
                    int atsgsnidcol = cursor.getColumnIndex(ATSGSN_ID);
                    int langcol = cursor.getColumnIndex(LANG);
                    int crntdatecol = cursor.getColumnIndex(CRNT_DATE);

                    if (idcol >= 0) {
                        settings.add(cursor.getInt(idcol));
                    }
                    if (atsgsnidcol >= 0) {
                        settings.add(cursor.getInt(atsgsnidcol));
                    }
                    if (langcol >= 0) {
                        settings.add(cursor.getString(langcol));
                    }
                    if (crntdatecol >= 0) {
                        settings.add(cursor.getString(crntdatecol));
                    }

                    cursor.moveToNext();


                }

            }
            cursor.close();
            db.close();

        } catch (Exception e) {
            Log.d(TAG, "getDefaultSettings: ", e);
            // On any failure, appends four fixed values in the same order as a normal row: id,
            // atsgsn id, language code and date.
            settings.add(1);
            settings.add(2);
            settings.add("en");
            settings.add("2014-11-12");

        }
        return settings;
    }

    /**
     * Changes only the language of row 1; when that row does not exist, no row is updated and
     * nothing is inserted.
     */
    public synchronized void updateLanguage(String lang) {

        SQLiteDatabase db = databaseHandler.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(LANG, lang);
        db.update(TABLE_SETTINGS, contentValues, ID_FIELD + " = ?", new String[]{"1"});
        db.close();

    }

    /**
     * Stores today's date, formatted as a four-digit year, two-digit month and two-digit day in
     * the default time zone, and returns the number of rows updated (0 when row 1 is missing).
     */
    public synchronized int updateDateSettings() {

        SQLiteDatabase db = databaseHandler.getWritableDatabase();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date today = new Date();
        String output = formatter.format(today);
        ContentValues contentValues = new ContentValues();
        contentValues.put(CRNT_DATE, output);
        int r = db.update(TABLE_SETTINGS, contentValues, ID_FIELD + " = ?", new String[]{"1"});
        db.close();
        return r;
    }

    /**
     * Sets download_item to 1 on every autosuggestion row whose file_name equals fileName and
     * returns how many rows changed.
     */
    public synchronized int updateDownloadField(Context context, String fileName) {

        SQLiteDatabase db = databaseHandler.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(Download_Item, 1);
        int i = db.update("autosuggestion", contentValues, FILE_NAME + " = ?", new String[]{fileName});
        db.close();

        return i;
    }

    /**
     * The null where clause clears download_item to 0 on all autosuggestion rows; the return value
     * is the number of rows changed.
     */
    public synchronized int noDownloadField(Context context) {

        SQLiteDatabase db = databaseHandler.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(Download_Item, 0);
        int i = db.update("autosuggestion", contentValues, null, null);
        db.close();

        return i;
    }


}
