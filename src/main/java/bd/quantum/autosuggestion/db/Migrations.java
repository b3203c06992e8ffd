/*
 * Brings a version 22 database and the saved list files to version 23, called from the helper's
 * onUpgrade with the database already open. A fixed map moves some row ids to new values. The same
 * map is applied to every saved list first, so list entries keep pointing at the same rows, and
 * then the rows are renumbered after a uuid column is added. Finally a JSON asset is read: its
 * data_map entries update or insert rows by id, and its extras entries are appended after the
 * highest id.
 */
package bd.quantum.autosuggestion.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class Migrations {

    public static void migrate22to23(Context context, SQLiteDatabase db) {
        Map<Integer, Integer> deserveNewIdMap = new HashMap<>();
        // Old id to new id; both the list files and the table rows are rewritten from this one
        // map, so they stay consistent.
        deserveNewIdMap.put(1001, 2000);
        deserveNewIdMap.put(1002, 2001);
        deserveNewIdMap.put(1003, 2002);
        deserveNewIdMap.put(1004, 2003);
        deserveNewIdMap.put(1005, 2004);
        deserveNewIdMap.put(1006, 2006);

        List<Integer> needToChangeOldId = new ArrayList<>();
        for(Map.Entry<Integer, Integer> entry : deserveNewIdMap.entrySet())
            needToChangeOldId.add(entry.getKey());

        // Added before any row writes because the asset step below fills uuid in every row it
        // touches.
        db.execSQL("alter table autosuggestion add column uuid text");

        ListFactory listFactory = new ListFactory();
        for (String listName : listFactory.getListNames()) {
            // getIdList returns ids sorted, so each list is saved in old sorted order with mapped
            // ids in place, e.g. a file [1001, 7] is read as [7, 1001] and saved as [7, 2000].
            List<Integer> idList = listFactory.getIdList(listName);
            List<Integer> newIdList = new ArrayList<>();
            for (Integer oldId : idList) {
                if(needToChangeOldId.contains(oldId)){
                    newIdList.add(deserveNewIdMap.get(oldId));
                }else{
                    newIdList.add(oldId);
                }
            }
            listFactory.save(listName, newIdList);
        }



        for(Map.Entry<Integer, Integer> entry : deserveNewIdMap.entrySet()) {
            int oldId = entry.getKey();
            int newId = entry.getValue();
            // Locale.US keeps the %d digits ASCII whatever the device locale.
            db.execSQL(String.format(Locale.US, "update autosuggestion set id = %d where id = %d;", newId, oldId));
        }

        // Read after renumbering, so a data_map key equal to a new id such as 2000 counts as
        // existing and is updated, not inserted.
        Cursor cursor = db.rawQuery("select id from autosuggestion", null);
        List<Integer> existingIdList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                existingIdList.add(cursor.getInt(0));
            } while (cursor.moveToNext());
        }
        cursor.close();

        try {
            AssetManager assetManager = context.getAssets();
            JSONObject roots = new JSONObject(Migrations.readAssetTextFile(assetManager, "database-updates/update-22-to-23.json"));

            //region Loop on the data map
            JSONObject dataMap = roots.getJSONObject("data_map");
            Iterator<String> dataKeys = dataMap.keys();
            while (dataKeys.hasNext()) {
                String key = dataKeys.next();
                JSONObject root = dataMap.getJSONObject(key);
                // data_map keys are row ids written as strings; a non-numeric key throws and ends
                // the asset step through the catch below.
                int id = Integer.parseInt(key);

                if(existingIdList.contains(id)){
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("bn_atsgsn", root.getString("bn"));
                    contentValues.put("en_atsgsn", root.getString("en"));
                    contentValues.put("file_name", root.getString("a"));
                    contentValues.put("uuid", root.getString("i"));
                    // An existing row keeps its other columns such as fav, tag_id, counter and the
                    // flags; only the texts, file_name and uuid are replaced.
                    db.update("autosuggestion", contentValues, "id = ?", new String[]{String.valueOf(id)});
                }else{
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("bn_atsgsn", root.getString("bn"));
                    contentValues.put("en_atsgsn", root.getString("en"));
                    contentValues.put("file_name", root.getString("a"));
                    contentValues.put("uuid", root.getString("i"));
                    contentValues.put("id", id);
                    // Missing ids are inserted with their given id, and the max(id) read below
                    // comes after these inserts.
                    db.insert("autosuggestion", null, contentValues);
                }

            }
            //endregion

            //region Get last id from the db
            cursor = db.rawQuery("select max(id) from autosuggestion", null);
            // Taken after the data_map pass, so extras start above every id, e.g. a maximum of
            // 2500 gives 2501, 2502 and so on in key order.
            cursor.moveToFirst();
            int lastId = cursor.getInt(0);
            cursor.close();
            //endregion

            //region Add extras to the db
            JSONObject extras = roots.getJSONObject("extras");
            Iterator<String> extraKeys = extras.keys();
            while (extraKeys.hasNext()) {
                String key = extraKeys.next();
                JSONObject root = extras.getJSONObject(key);
                ContentValues contentValues = new ContentValues();
                contentValues.put("bn_atsgsn", root.getString("bn"));
                contentValues.put("en_atsgsn", root.getString("en"));
                contentValues.put("uuid", root.getString("i"));
                // Extras get no file_name, and their JSON keys are not used as ids; only the
                // running counter sets the id.
                contentValues.put("id", ++lastId);

                db.insert("autosuggestion", null, contentValues);
            }
            //endregion
        } catch (Exception e) {
            // Any failure in the asset step is only printed; onUpgrade still returns normally, so
            // the column, list and id changes made above are kept.
            e.printStackTrace();
        }

    }

    /**
     * Sizes the buffer from available(), fills it with a single read and decodes it as UTF-8; any
     * exception is printed and null is returned.
     */
    public static String readAssetTextFile(AssetManager assetManager, String path) {
        try {
            InputStream is = assetManager.open(path);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            return new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
