/*
 * Drives the widget settings screens: adding from a saved list, checking tags, editing in the full
 * list and clearing all. Each step is checked against the selection stored in the database. It
 * then covers the widget provider, its repeating alarm, and the update service that fills the
 * widget views. Before each test the launcher runs once, so the database is in place.
 */
package bd.quantum.autosuggestion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import bd.quantum.autosuggestion.db.AutosuggestionFactory;
import bd.quantum.autosuggestion.db.DatabaseHandler;
import bd.quantum.autosuggestion.db.ListFactory;
import bd.quantum.autosuggestion.tools.Globals;
import bd.quantum.autosuggestion.ui.activities.HomepageActivity;
import bd.quantum.autosuggestion.ui.activities.LauncherActivity;
import bd.quantum.autosuggestion.ui.list.ActivityListPicker;
import bd.quantum.autosuggestion.widget.ZSelectDataFromAllAutosuggestion;
import bd.quantum.autosuggestion.widget.ZSelectedTagsForWidget;
import bd.quantum.autosuggestion.widget.ZWidget;
import bd.quantum.autosuggestion.widget.ZWidgetSettingsActivity;
import bd.quantum.autosuggestion.widget.ZWidgetUpdateService;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The widget's settings screens, the widget, its update service and alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startApp() {
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // The launcher's first start installs the database that every screen here reads.
        StartTest.launch(LauncherActivity.class);
    }

    private static String count(Activity settings) {
        TextView text = settings.findViewById(R.id.textView_autosuggestion_count);
        // Runs of whitespace, including line breaks, collapse to single spaces so that the label
        // compares as one line.
        return text.getText().toString().replaceAll("\\s+", " ");
    }

    private static Activity open(Activity from, int buttonId, Class<? extends Activity> type) {
        from.findViewById(buttonId).performClick();
        // The new screen is built from the intent the button started, so it gets any extras the
        // settings screen passes.
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static CheckBox row(Activity screen, int listId, int position) {
        ListView list = screen.findViewById(listId);
        // Makes the ListView create its child rows without a layout pass, so getChildAt finds
        // them.
        shadowOf(list).populateItems();
        return list.getChildAt(position).findViewById(R.id.widget_checkBox);
    }

    private String started() {
        // Taps on the widget views are checked through the activity the application was asked to
        // start.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    private int[] selection() {
        // The ids currently selected for the widget, read back from the database.
        return new AutosuggestionFactory(app).getWidgetSelectionArray();
    }

    @Test
    public void settingsAddFromListAndTagsEditAndClear() throws Exception {
        ActivityController<ZWidgetSettingsActivity> controller = Robolectric.buildActivity(ZWidgetSettingsActivity.class).setup();
        Activity settings = controller.get();
        assertEquals("0 Autosuggestion(s) Selected", count(settings));

        Globals.getListDirectory().mkdirs();
        new ListFactory().save("Calm", Arrays.asList(5, 9, 10));
        settings.findViewById(R.id.ButtonAddList).performClick();
        // The picker's result is delivered by hand, naming the list just saved.
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra(ActivityListPicker.KEY_LIST_NAME, "Calm"));
        // The list's ids are applied after the result arrives, so this polls for up to five
        // seconds, idling the main looper, until the count shows 3.
        for (long end = System.currentTimeMillis() + 5000; !count(settings).startsWith("3") && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("3 Autosuggestion(s) Selected", count(settings));

        Activity tags = open(settings, R.id.ButtonAddFromTags, ZSelectedTagsForWidget.class);
        // Checking the first tag adds its ids 1 to 4 to the 5, 9 and 10 already selected.
        row(tags, R.id.widget_tags, 0).performClick();
        assertArrayEquals(new int[]{1, 2, 3, 4, 5, 9, 10}, selection());
        ListView tagList = tags.findViewById(R.id.widget_tags);
        // a row drawn again, as after scrolling, shows the new state
        assertTrue(((CheckBox) tagList.getAdapter().getView(0, null, tagList).findViewById(R.id.widget_checkBox)).isChecked());
        // A fresh tags screen must show the tag as checked; unchecking it removes 1 to 4 and
        // leaves 5, 9 and 10.
        CheckBox health = row(open(settings, R.id.ButtonAddFromTags, ZSelectedTagsForWidget.class), R.id.widget_tags, 0);
        assertTrue(health.isChecked());
        health.performClick();
        assertArrayEquals(new int[]{5, 9, 10}, selection());

        Activity edit = open(settings, R.id.imageButtonEdit, ZSelectDataFromAllAutosuggestion.class);
        row(edit, R.id.listOfListFragment, 0).performClick();
        // Row 0 adds id 1 and row 4 removes id 5, turning 5, 9, 10 into 1, 9, 10.
        row(edit, R.id.listOfListFragment, 4).performClick();
        assertArrayEquals(new int[]{1, 9, 10}, selection());

        // Pausing and resuming the settings screen, as when coming back from another screen,
        // before the clear.
        controller.pause().resume();
        // Delete asks for confirmation, and the positive button clears the selection.
        settings.findViewById(R.id.imageButtonDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0 Autosuggestion(s) Selected", count(settings));
    }

    @Test
    public void widgetsShowASelectedSuggestionWhileTheAlarmRuns() {
        Globals.setLanguage(app, "en");
        // Selects suggestion 9, whose English text the widgets are expected to show.
        new DatabaseHandler(app).markWidgetFlag(9);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        new ZWidget().onEnabled(app);
        new ZWidget().onDisabled(app);
        // Enabling and then disabling with no widgets leaves no alarm behind.
        assertNull(alarms.peekNextScheduledAlarm());

        // Creating two widgets schedules a two-minute repeating alarm and starts the update
        // service, and the alarm's intent targets that same service.
        int[] ids = shadowOf(widgets).createWidgets(ZWidget.class, R.layout.zautousuggestion_widget, 2);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(120000, alarm.interval);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(service.getComponent(), shadowOf(alarm.operation).getSavedIntent().getComponent());
        // The service is run directly with the started intent instead of waiting for the alarm.
        Robolectric.buildService(ZWidgetUpdateService.class, service).create().startCommand(0, 1);

        for (int id : ids) {
            View view = shadowOf(widgets).getViewFor(id);
            assertEquals("My mind is quiet like a river at dawn.",
                    ((TextView) view.findViewById(R.id.widget_textView_content)).getText().toString());
            view.findViewById(R.id.widget_textView_title).performClick();
            // The title opens home, and the settings button opens the widget settings, on each
            // widget.
            assertEquals(HomepageActivity.class.getName(), started());
            view.findViewById(R.id.settings_imgButton).performClick();
            assertEquals(ZWidgetSettingsActivity.class.getName(), started());
        }

        // After "clear all" the next update brings back the layout's text on the views the host already shows.
        new DatabaseHandler(app).resetWidgetMarks();
        // A new start id for the second update.
        Robolectric.buildService(ZWidgetUpdateService.class, service).create().startCommand(0, 2);
        for (int id : ids) {
            assertEquals(app.getString(R.string.widget_empty),
                    ((TextView) shadowOf(widgets).getViewFor(id).findViewById(R.id.widget_textView_content)).getText().toString());
        }

        new ZWidget().onDisabled(app);
        // Calling onDisabled while the two widgets still exist leaves the alarm as it was.
        assertEquals(alarm, alarms.peekNextScheduledAlarm());
    }
}
