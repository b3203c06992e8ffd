/*
 * Builds a version 22 database by hand, with a saved list, and then starts the launcher. It checks
 * that startup upgrades the database to version 23: the launcher goes to home, the saved list's
 * ids are remapped, and the autosuggestion rows are renumbered, with new rows added among them.
 * Each row is flattened to one string, with "-" for nulls, so a single list comparison covers id,
 * fav, counter, the uuid prefix and text.
 */
package bd.quantum.autosuggestion;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import bd.quantum.autosuggestion.db.ListFactory;
import bd.quantum.autosuggestion.tools.Globals;
import bd.quantum.autosuggestion.ui.activities.HomepageActivity;
import bd.quantum.autosuggestion.ui.activities.LauncherActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * A user whose database is at version 22 starts the new app.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseUpgradeTest {

    @Test
    public void version22DatabaseIsUpgradedWhenTheAppStarts() {
        Application app = RuntimeEnvironment.getApplication();
        // The app must open this same file for the upgrade to run on it, so the name and location
        // have to match the app's own database.
        File file = app.getDatabasePath("db_autosuggestion.db");
        // In a fresh Robolectric environment the databases directory may not exist yet, and
        // openOrCreateDatabase needs it.
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The old schema has no uuid column, so the uuid read by the final query exists only if
        // the upgrade adds it.
        db.execSQL("CREATE TABLE autosuggestion (id integer PRIMARY KEY, bn_atsgsn text, en_atsgsn text, fav BOOLEAN, tag_id integer, counter INTEGER, file_name text, download_item integer, widget_showing INTEGER, flag INTEGER)");
        db.execSQL("CREATE TABLE user_settings (id integer PRIMARY KEY, atsgsn_id INTEGER, lang text, crnt_date text)");
        db.execSQL("INSERT INTO user_settings VALUES (?, ?, ?, ?)", new Object[]{1, 1, "en", "2024-01-01"});
        // Each row gets text "e"+id, fav id%2 and counter id%10; for example 1003 gets fav 1 and
        // counter 3, and turns up below as "2002 1 3 - e1003".
        for (int id : new int[]{7, 1001, 1002, 1003, 1004, 1005, 1006}) {
            db.execSQL("INSERT INTO autosuggestion (id, en_atsgsn, fav, tag_id, counter) VALUES (?, ?, ?, 1, ?)",
                    new Object[]{id, "e" + id, id % 2, id % 10});
        }
        // Setting the version to 22 marks this as the schema the app upgrades from; it must come
        // after the tables are filled and before the close.
        db.setVersion(22);
        db.close();
        Globals.getListDirectory().mkdirs();
        // The list holds 1002 and 7 in that order; after the upgrade it must read 7 and 2001, so
        // the list file is rewritten with new ids.
        new ListFactory().save("Morning", Arrays.asList(1002, 7));
        // Marks setup as done, so the launcher goes to home rather than the intro.
        Globals.setConfCompleted(app);

        // Runs AsyncTasks on the calling thread, so the startup work has finished before the
        // assertions read the database.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        assertEquals(HomepageActivity.class.getName(), StartTest.launch(LauncherActivity.class).getComponent().getClassName());

        assertEquals(Arrays.asList(7, 2001), new ListFactory().getIdList("Morning"));
        db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(23, db.getVersion());
        // ifnull turns missing values into "-", and substr keeps only the first 8 characters of
        // the uuid.
        Cursor cursor = db.rawQuery("SELECT id || ' ' || ifnull(fav, '-') || ' ' || ifnull(counter, '-') || ' '"
                + " || ifnull(substr(uuid, 1, 8), '-') || ' ' || en_atsgsn FROM autosuggestion ORDER BY id", null);
        List<String> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            rows.add(cursor.getString(0));
        }
        db.close();
        // Old rows keep their fav and counter under new ids, and 7 is kept as it was. Rows with
        // "-" for fav and counter are ones the upgrade inserted.
        assertEquals(Arrays.asList(
                "7 1 7 - e7",
                "2000 1 1 - e1001",
                "2001 0 2 10b155e9 I welcome good things into my life.",
                "2002 1 3 - e1003",
                "2003 0 4 - e1004",
                "2004 1 5 e5bd01b6 I speak to myself with kindness.",
                "2005 - - 8eefbf89 I trust my own choices.",
                "2006 0 6 - e1006",
                "2007 - - 5f033290 I smile and let worries go.",
                "2008 - - 9e0d2106 Today is a good day to begin."), rows);
    }
}
