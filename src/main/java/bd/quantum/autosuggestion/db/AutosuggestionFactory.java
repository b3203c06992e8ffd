/*
 * Reads and changes the app's SQLite data through one DatabaseHandler, covering the Autosuggestion
 * table, the auto_tag table and tb_notification_time. Each public method opens a database from the
 * handler and runs raw SQL or a query call. It turns the cursor into model objects, an id array, a
 * single id or a count. On the normal path it closes the cursor and database before returning, so
 * no connection is held between calls. All public methods except getAllId are synchronized on the
 * instance, so calls through one factory run one at a time.
 */
package bd.quantum.autosuggestion.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import bd.quantum.autosuggestion.model.AutoTags;
import bd.quantum.autosuggestion.model.Autosuggestion;
import bd.quantum.autosuggestion.model.NotificationTimeModel;

import java.util.ArrayList;
import java.util.List;

public class AutosuggestionFactory {
    public static final String autosuggestionTableName = "Autosuggestion";
    public static final String ID_FIELD = "id";
    public static final String FAV = "fav";
    public static final String Download_Item = "download_item";

    private static final String TAG = "AutosuggestionFactory";
    public static final String En_TagName = "tag_name_en";
    public static final String Bn_TagName = "tag_name_bn";
    public static final String COLUMN_FLAG = "flag";
    public static final String Counter = "counter";
    public static final String BN_ATSGSN = "bn_atsgsn";
    public static final String EN_ATSGSN = "en_atsgsn";
    public static final String Tag_Widget = "tags_widget";
    public static final String TagTable = "auto_tag";
    public static final String TAG_ID = "tag_id";
    public static final String WIDGET_SHOWING = "widget_showing";
    public static final String FILE_NAME = "file_name";
    public static final String HOUR = "hour";
    public static final String MIN = "min";
    /**
     * Source of every readable and writable database opened here. Each method opens its own
     * database and closes it before returning.
     */
    private final DatabaseHandler databaseHandler;

    public AutosuggestionFactory(Context context) {
        this.databaseHandler = new DatabaseHandler(context);
    }

    /**
     * Makes one Autosuggestion per row, each built from the cursor at its current position. It
     * does not close the cursor, which is left to the caller. A cursor with no rows yields an
     * empty list.
     */
    private ArrayList<Autosuggestion> getListFrom(final Cursor cursor) {
        final ArrayList<Autosuggestion> autosuggestionList = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                autosuggestionList.add(new Autosuggestion(cursor));
            } while (cursor.moveToNext());
        }

        return autosuggestionList;
    }

    /**
     * The array is sized from the row count before any read. If the id column is missing, the
     * exception is caught and logged, and an array of zeros of that length is returned. Example:
     * rows with ids 4, 7 and 9 give [4, 7, 9]. This overload closes the cursor itself.
     */
    private int[] getIdArrayFrom(Cursor cursor) {
        final int[] idArray = new int[cursor.getCount()];

        // Get the column index for ID_FIELD
        int idColumnIndex = cursor.getColumnIndex(ID_FIELD);

        try {
            // Check if the column exists
            if (idColumnIndex == -1) {
                throw new IllegalArgumentException("Column '" + ID_FIELD + "' not found in the cursor");
            }

            // Column exists, proceed with populating the array
            if (cursor.moveToFirst()) {
                int arrayIndex = 0;

                do {
                    idArray[arrayIndex] = cursor.getInt(idColumnIndex);
                    arrayIndex++;
                } while (cursor.moveToNext());
            }
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "getIdArrayFrom: ", e);
        } finally {
            // Always close the cursor to release the resources
            cursor.close();
        }

        return idArray;
    }

    /**
     * Runs the SQL on a fresh readable database and returns the id of each row.
     */
    private int[] getIdArrayFrom(final String sql, final String[] selectionArgs) {
        final SQLiteDatabase sqLiteDatabase = this.databaseHandler.getReadableDatabase();
        final Cursor cursor = sqLiteDatabase.rawQuery(sql, selectionArgs);

        final int[] idArray = getIdArrayFrom(cursor);

        cursor.close();
        sqLiteDatabase.close();

        return idArray;
    }

    /**
     * Runs the SQL on a fresh readable database and returns full Autosuggestion objects built from
     * every row.
     */
    private ArrayList<Autosuggestion> getListFrom(final String sql, final String[] selectionArgs) {
        final SQLiteDatabase sqLiteDatabase = this.databaseHandler.getReadableDatabase();
        final Cursor cursor = sqLiteDatabase.rawQuery(sql, selectionArgs);

        final ArrayList<Autosuggestion> autosuggestionList = getListFrom(cursor);

        cursor.close();
        sqLiteDatabase.close();

        return autosuggestionList;
    }

    public synchronized ArrayList<Autosuggestion> getAllAutosuggestion() {
        return getListFrom("select * from autosuggestion", null);
    }

    /**
     * Returns the id column of the first row only. A result with no rows or no id column gives 0,
     * which callers must read as no match.
     */
    private int getIdFrom(final String sql) {
        final SQLiteDatabase sqLiteDatabase = this.databaseHandler.getReadableDatabase();
        Cursor cursor = null;

        int id = 0;
        try {
            cursor = sqLiteDatabase.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(ID_FIELD);

                // Check if the column exists
                if (columnIndex != -1) {
                    // Column exists, retrieve the value
                    id = cursor.getInt(columnIndex);
                } else {
                    throw new IllegalArgumentException("Column '" + ID_FIELD + "' not found in the cursor");
                }
            }
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "getIdFrom: ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            sqLiteDatabase.close();
        }

        return id;
    }


    /**
     * With larger true, this returns the smallest id greater than id. With false, it returns the
     * largest id below it. It returns 0 if there is none. Example: with ids 3, 5 and 9 and id 5,
     * true gives 9 and false gives 3.
     */
    public synchronized int getNearId(int id, boolean larger) {
        // How the 0 comes about: for id 5 with larger true, the inner select is min(id) where id >
        // 5. With no such row it yields NULL, the equality with NULL matches nothing, and
        // getIdFrom falls back to 0.
        return getIdFrom("SELECT " + ID_FIELD + " FROM " + autosuggestionTableName + " " +
                "where " + ID_FIELD + " = (select " + (larger ? "min" : "max") + "(" + ID_FIELD + ") from " + autosuggestionTableName + " where " + ID_FIELD + "" + (larger ? ">" : "<") + id + ")");
    }


    /**
     * The result holds at most one row: the row with the largest id below id. It is empty when id
     * is at or below the smallest id.
     */
    public synchronized ArrayList<Autosuggestion> getPreviousAutosuggestion(int id, String criteria) {
        final ArrayList<Autosuggestion> autosuggestionList = new ArrayList<>();

        final SQLiteDatabase db = this.databaseHandler.getReadableDatabase();

        String query = "SELECT * FROM " + autosuggestionTableName + " where " + ID_FIELD + " = (select max(" + ID_FIELD + ") from " + autosuggestionTableName + " where " + ID_FIELD + "<" + id + ")";

        final Cursor cursor = db.rawQuery(query, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                autosuggestionList.add(new Autosuggestion(cursor));
                cursor.moveToNext();
            }
        }

        cursor.close();
        db.close();

        Log.d(TAG, "PrevAutosuggestion_Returned Total Items " + autosuggestionList.size());

        return autosuggestionList;
    }

    /**
     * Every id in the table, read through the array builder that checks for the id column.
     */
    public int[] getAllId() {
        return getIdArrayFrom("SELECT " + ID_FIELD + " FROM " + autosuggestionTableName, null);
    }

    public synchronized ArrayList<Autosuggestion> getAllFavouriteAutosuggestion() {
        return getListFrom("select * from autosuggestion where " + FAV + " = 1", null);
    }


    /**
     * The search text is bound as a parameter wrapped in % on both sides, so it matches anywhere
     * in the English text: "ab" matches "cabin". An empty string matches every row, and % or _
     * inside searchName act as wildcards.
     */
    public synchronized ArrayList<Autosuggestion> getEnglishForSearch(String searchName) {
        final SQLiteDatabase db = this.databaseHandler.getReadableDatabase();

        final Cursor cursor = db.query(
                autosuggestionTableName,
                null,
                EN_ATSGSN + " LIKE ?",
                new String[]{"%" + searchName + "%"},
                null,
                null,
                null);

        final ArrayList<Autosuggestion> autosuggestionList = getListFrom(cursor);

        cursor.close();
        db.close();
        return autosuggestionList;
    }


    /**
     * Same substring match as the English search, but against the Bangla column.
     */
    public synchronized ArrayList<Autosuggestion> getBanglaForSearch(String searchName) {
        final SQLiteDatabase db = this.databaseHandler.getReadableDatabase();

        final Cursor cursor = db.query(
                autosuggestionTableName,
                null,
                BN_ATSGSN + " LIKE ?",
                new String[]{"%" + searchName + "%"},
                null,
                null,
                null);

        final ArrayList<Autosuggestion> autosuggestionList = getListFrom(cursor);

        cursor.close();
        db.close();
        return autosuggestionList;
    }


    /**
     * Each flagged row overwrites the previous one in the loop, so with several rows flagged with
     * 1 the last one in the cursor is returned. With none flagged the result is null.
     */
    public synchronized Autosuggestion getMarkedAutosuggestionForToday() {
        Autosuggestion autosuggestion = null;

        final SQLiteDatabase db = this.databaseHandler.getReadableDatabase();

        final Cursor cursor = db.rawQuery("select * from " + autosuggestionTableName + " where " + COLUMN_FLAG + " = 1", null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                autosuggestion = new Autosuggestion(cursor);
                cursor.moveToNext();
            }
        }

        cursor.close();
        db.close();

        return autosuggestion;
    }

    /**
     * Sets flag to 1 on one randomly chosen row and leaves other flags unchanged. Calling
     * clearAutosuggestionFlags first makes this the only row that getMarkedAutosuggestionForToday
     * can return. The random read opens and closes its own database before the writable one is
     * opened here.
     */
    public synchronized void setRandomFlagForHomepage() {
        final Autosuggestion autosuggestion = getRandomAutosuggestion();

        final SQLiteDatabase sqLiteDatabase = this.databaseHandler.getWritableDatabase();

        final String whereClause = ID_FIELD + " = ?";
        final String[] whereArgs = {String.valueOf(autosuggestion.getId())};

        final ContentValues values = new ContentValues();
        values.put(COLUMN_FLAG, 1);

        sqLiteDatabase.update(autosuggestionTableName, values, whereClause, whereArgs);

        sqLiteDatabase.close();
    }


    /**
     * A null where clause makes the update reset flag to 0 on every row of the table.
     */
    public synchronized void clearAutosuggestionFlags() {
        final SQLiteDatabase sqLiteDatabase = this.databaseHandler.getWritableDatabase();

        final ContentValues values = new ContentValues();
        values.put(COLUMN_FLAG, 0);

        sqLiteDatabase.update(autosuggestionTableName, values, null, null);

        sqLiteDatabase.close();
    }


    /**
     * Returns the row whose id equals autosuggestionID, or null when none matches. If several rows
     * matched, the last one read would win.
     */
    public synchronized Autosuggestion getAutosuggestion(int autosuggestionID) {
        Autosuggestion autosuggestion = null;
        final SQLiteDatabase db = this.databaseHandler.getReadableDatabase();

        final Cursor cursor = db.rawQuery("select * from " + autosuggestionTableName + " where " + ID_FIELD + " =" + autosuggestionID, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                autosuggestion = new Autosuggestion(cursor);
                cursor.moveToNext();
            }
        }

        cursor.close();
        db.close();

        return autosuggestion;
    }


    public synchronized Autosuggestion getRandomAutosuggestion() {
        Autosuggestion autosuggestion = null;
        final SQLiteDatabase db = this.databaseHandler.getReadableDatabase();

        // Shuffles rows with SQLite's RANDOM() and keeps one, so an empty table leaves the result
        // null.
        final Cursor cursor = db.rawQuery("SELECT * FROM " + autosuggestionTableName + " ORDER BY RANDOM() LIMIT 1", null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                autosuggestion = new Autosuggestion(cursor);
                cursor.moveToNext();
            }
        }

        cursor.close();
        db.close();

        return autosuggestion;
    }

    public synchronized ArrayList<Autosuggestion> getAllDownloadedAutosuggestion() {
        return getListFrom("select * from " + autosuggestionTableName + " where download_item = 1", null);
    }

    /**
     * Builds light Autosuggestion objects holding only the id and Bangla text of downloaded rows,
     * rather than the full cursor constructor. Any exception is logged, and the rows read so far
     * are returned, possibly none.
     */
    public synchronized ArrayList<Autosuggestion> getAllBnDownloadedAutosuggestion() {
        ArrayList<Autosuggestion> autosuggestionList = new ArrayList<>();

        SQLiteDatabase db = this.databaseHandler.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from " + autosuggestionTableName + " where download_item = 1", null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int idColumnIndex = cursor.getColumnIndex(ID_FIELD);
                int dataColumnIndex = cursor.getColumnIndex(BN_ATSGSN);

                do {
                    int id = cursor.getInt(idColumnIndex);
                    String autosuggestion = cursor.getString(dataColumnIndex);

                    autosuggestionList.add(new Autosuggestion(id, autosuggestion));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(TAG, "getAllBnDownloadedAutosuggestion: ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }

        return autosuggestionList;
    }


    /**
     * Any language other than "en" selects the Bangla tag name; language must not be null because
     * equals is called on it. Each tag also carries its tags_widget value as an int.
     */
    public synchronized List<AutoTags> getAllTags(String language) {
        String name = Bn_TagName;
        if (language.equals("en")) {
            name = En_TagName;
        }
        List<AutoTags> tags = new ArrayList<>();

        SQLiteDatabase db = this.databaseHandler.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from " + TagTable, null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int idColumnIndex = cursor.getColumnIndex(ID_FIELD);
                int dataColumnIndex = cursor.getColumnIndex(name);
                int widgetColumnIndex = cursor.getColumnIndex(Tag_Widget);

                do {
                    int id = cursor.getInt(idColumnIndex);
                    String tagName = cursor.getString(dataColumnIndex);

                    tags.add(new AutoTags(id, tagName, cursor.getInt(widgetColumnIndex)));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(TAG, "getAllTags: ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }

        return tags;
    }


    /**
     * Suggestions whose tag_id column equals tagId, as full objects.
     */
    public synchronized ArrayList<Autosuggestion> getAutoSuggestionFromTags(int tagId) {
        return getListFrom("select * from " + autosuggestionTableName + " where tag_id =" + tagId, null);
    }


    /**
     * Rows are ordered by hour, highest first; times within the same hour come back in no set
     * order. Unlike the other readers, a failure is logged and then rethrown to the caller, while
     * the finally block still closes the cursor and database.
     */
    public synchronized ArrayList<NotificationTimeModel> getNotificationTime() throws Exception {
        ArrayList<NotificationTimeModel> times = new ArrayList<>();

        SQLiteDatabase db = this.databaseHandler.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from tb_notification_time ORDER BY " + HOUR + " DESC ", null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int idIndex = cursor.getColumnIndex(ID_FIELD);
                int hourIndex = cursor.getColumnIndex(HOUR);
                int minIndex = cursor.getColumnIndex(MIN);
                int autoidIndex = cursor.getColumnIndex("autoid");

                do {
                    int id = cursor.getInt(idIndex);
                    int hour = cursor.getInt(hourIndex);
                    int minute = cursor.getInt(minIndex);
                    int autoId = cursor.getInt(autoidIndex);

                    NotificationTimeModel model = new NotificationTimeModel(id, hour, minute);
                    model.setAutoId(autoId);

                    times.add(model);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(TAG, "getNotificationTime: ", e);
            throw e; // Rethrow the exception to propagate it to the calling function
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }

        return times;
    }


    /**
     * Although the query selects every column, only the id column is read, giving the ids of rows
     * whose widget_showing is 1.
     */
    public synchronized int[] getWidgetSelectionArray() {
        return getIdArrayFrom("select * from " + autosuggestionTableName + " where " + WIDGET_SHOWING + " = 1", null);
    }

    public synchronized ArrayList<Autosuggestion> getWidgetSelectionList() {
        return getListFrom("select * from " + autosuggestionTableName + " where " + WIDGET_SHOWING + " = 1", null);
    }

    /**
     * Reads the aliased count column from the single result row. A failure is logged and leaves
     * the count at 0.
     */
    public synchronized int getWidgetSelectionCount() {
        SQLiteDatabase db = this.databaseHandler.getReadableDatabase();
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = db.rawQuery("SELECT count(*) as count FROM " + autosuggestionTableName + " where " + WIDGET_SHOWING + "  = 1", null);

            if (cursor.moveToFirst()) {
                 count = cursor.getInt(cursor.getColumnIndex("count"));
            }
        } catch (Exception e) {
            Log.d(TAG, "getWidgetSelectionCount: ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }

        return count;
    }


}
