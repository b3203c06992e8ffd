/*
 * Drives the audio screen, saved lists and PlayService under Robolectric, delivering each started
 * service intent by hand to one PlayService instance so commands run in a fixed order on the main
 * looper. The helpers chain together: command builds an action intent, run starts it, and pump
 * drains the started-service queue, creating the service from the first intent. plays checks that
 * the shadow player captured in setUp is started on a given file in the audio folder. The tests
 * cover downloads from a local HTTP server, a broken download, files in the older folder, list
 * editing, repeat modes at the list ends, and headset press counting.
 */
package bd.quantum.autosuggestion;

import static bd.quantum.autosuggestion.play.PlayService.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import audiohost.AudioFileServer;
import bd.quantum.autosuggestion.db.AutosuggestionFactory;
import bd.quantum.autosuggestion.db.ListFactory;
import bd.quantum.autosuggestion.model.Autosuggestion;
import bd.quantum.autosuggestion.play.MediaButtonIntentReceiver;
import bd.quantum.autosuggestion.play.PlayService;
import bd.quantum.autosuggestion.tools.Globals;
import bd.quantum.autosuggestion.ui.activities.ActivityAudio;
import bd.quantum.autosuggestion.ui.activities.LauncherActivity;
import bd.quantum.autosuggestion.ui.list.ActivityFromListSelector;
import bd.quantum.autosuggestion.ui.list.ActivityListEditor;
import bd.quantum.autosuggestion.ui.list.ActivityListPicker;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The audio player and saved lists; PlayService's next/previous rules and the headset click count.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioTest {
    // Stands for uptime, which keeps rising across tests while the receiver's click state is static.
    private static long pressClock = 0;
    /**
     * The Robolectric application; started services, activities, toasts and notifications are all
     * read off its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null until pump sees the first started service intent; later intents go to the same
     * instance, so playlist, position and repeat mode carry from one command to the next within a
     * test.
     */
    private PlayService service;
    /**
     * Reassigned by the create listener whenever a MediaPlayer is made, so assertions read the
     * player the service created most recently.
     */
    private ShadowMediaPlayer player;

    @Before
    public void setUp() {
        // Runs AsyncTask work inline on the calling thread, so downloads and list loading finish
        // before the next assertion.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // Every data source reports a 600,000 ms duration with no preparation delay, so preparing
        // completes without real media, even for the empty files some tests write.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> {
            // Emulates what a real player does on a call made in the wrong state, instead of
            // ignoring the call or failing the test.
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            player = shadow;
        });
        StartTest.launch(LauncherActivity.class);
    }

    /**
     * Runs the tasks already due on the paused main looper without advancing its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands what the app started to one PlayService, as Android would, until all is quiet. */
    private void pump() {
        // Each round idles first, so work posted by the previous command can start more services,
        // and then takes one intent. The loop returns only once idling leaves the queue empty.
        for (Intent intent; ; ) {
            idle();
            if ((intent = shadowOf(app).getNextStartedService()) == null) return;
            // The first intent builds and creates the service; create does not deliver the intent,
            // so onStartCommand still runs for it on the next line.
            if (service == null) service = Robolectric.buildService(PlayService.class, intent).create().get();
            service.onStartCommand(intent, 0, 1);
        }
    }

    private Intent command(String action) {
        return new Intent(app, PlayService.class).setAction(action);
    }

    /**
     * startService only queues the intent on the shadow; nothing reaches the service until pump
     * hands it over.
     */
    private void run(Intent command) {
        app.startService(command);
        pump();
    }

    /**
     * Compares the player's data source with one built from the file's URI. A paused player, or
     * one started on another item, does not count as playing that file.
     */
    private boolean plays(String fileName) {
        Uri uri = Uri.fromFile(new File(Globals.getAudioFolder(), fileName));
        return player.getState() == ShadowMediaPlayer.State.STARTED
                && player.getDataSource().equals(DataSource.toDataSource(app, uri));
    }

    private List<Notification> notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /**
     * Reads the resource id the button's drawable was created from; this is how the play/pause,
     * repeat and shuffle states are checked.
     */
    private static int image(Activity activity, int buttonId) {
        return shadowOf(((ImageButton) activity.findViewById(buttonId)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Builds a fresh row view for the position, with no recycled view, and clicks a child inside
     * it; idle then runs whatever the click posted.
     */
    private static void click(AdapterView<?> list, int position, int viewId) {
        list.getAdapter().getView(position, null, list).findViewById(viewId).performClick();
        idle();
    }

    private static String rowText(AdapterView<?> list, int position, int viewId) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(viewId)).getText().toString();
    }

    /**
     * setup takes the activity through create, start and resume; pump then delivers the service
     * commands the screen sent while starting.
     */
    private ActivityAudio openAudio() {
        ActivityAudio audio = Robolectric.buildActivity(ActivityAudio.class).setup().get();
        pump();
        return audio;
    }

    /** Taps the playlist title, then an item of its menu (0 all downloaded, 1 pick); returns what it started. */
    private Intent playlistMenu(ActivityAudio audio, int item) {
        // Tapping the title opens a popup whose content is a ListView; the item click uses the
        // position as its id.
        audio.findViewById(R.id.textView_playlist).performClick();
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView()).performItemClick(null, item, item);
        // For item 1 this is the picker intent, which callers later pair with a result through
        // receiveResult.
        return shadowOf(audio).getNextStartedActivity();
    }

    /** Presses PLAY_PAUSE after each gap (ms), then waits out the double-click time. */
    private void press(int... gaps) {
        // Jumping 10,000 ms puts each burst far past the last press of the previous burst, so no
        // press in a new burst is counted with an older one.
        pressClock += 10_000;
        for (int gap : gaps) {
            // The looper moves forward by the gap before the press, so a timer posted for the
            // previous press can fire first. With gaps 0 and 400, the 400 ms wait lets the first
            // press resolve on its own.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(gap));
            pressClock += gap;
            // Down time and event time both take the running clock, so the receiver sees gaps
            // equal to the ones given.
            KeyEvent key = new KeyEvent(pressClock, pressClock, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 0);
            app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setClass(app, MediaButtonIntentReceiver.class)
                    .putExtra(Intent.EXTRA_KEY_EVENT, key));
            idle();
        }
        // The closing 500 ms lets a pending single or double press resolve into its command before
        // the caller reads commands().
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Drains the queue without delivering anything to the service, so the headset test checks only
     * which actions were sent.
     */
    private List<String> commands() {
        List<String> sent = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) sent.add(intent.getAction());
        return sent;
    }

    @Test
    public void audioDownloadsWhatIsMissingPlaysAndFollowsItsControls() throws Exception {
        // The real port is read back from the server's address to build the base URL below.
        HttpServer host = AudioFileServer.start(new File("src/test/resources/audio"), 0);
        try {
            // commit writes synchronously, so the service reads the local server's URL on its
            // first download.
            app.getSharedPreferences(PREF_NAME, 0).edit()
                    .putString(DB_KEY_AUDIO_URL, "http://127.0.0.1:" + host.getAddress().getPort() + "/").commit();
            ActivityAudio audio = openAudio();
            ListView rows = audio.findViewById(R.id.downloade_audio_list_item);
            // Nothing is downloaded and no list has been chosen yet, so the list shows no rows.
            assertEquals(0, rows.getAdapter().getCount());

            Globals.getListDirectory().mkdirs();
            // Ids 1 and 2 are saved as "Morning". Its two rows appear although neither file exists
            // locally yet.
            new ListFactory().save("Morning", Arrays.asList(1, 2));
            Intent result = new Intent().putExtra(ActivityListPicker.KEY_LIST_NAME, "Morning");
            // Returns the picker's result as if "Morning" were chosen; pump then lets the service
            // take the new playlist.
            shadowOf(audio).receiveResult(playlistMenu(audio, 1), Activity.RESULT_OK, result);
            pump();
            assertEquals(2, rows.getAdapter().getCount());

            AutosuggestionFactory factory = new AutosuggestionFactory(app);
            // 0001.mp3 is missing, so tapping row 0 must fetch it from the local server before it
            // plays; the factory then lists item 1 as downloaded.
            click(rows, 0, R.id.audio_auto_text);
            pump();
            assertTrue(plays("0001.mp3"));
            assertEquals(1, factory.getAllDownloadedAutosuggestion().get(0).getId());
            assertEquals(R.drawable.vector_pause, image(audio, R.id.audio_imageButton_play));
            // Inflates the notification's custom view to read its text: the position "1/2"
            // followed by item 1's Bangla text.
            TextView text = notifications().get(0).contentView.apply(app, null).findViewById(R.id.textView_text);
            assertEquals("1/2 " + factory.getAutosuggestion(1).getBnAtsgsn(), text.getText().toString());

            // Next fetches 0002.mp3 as well, which brings the downloaded count to 2.
            audio.findViewById(R.id.audio_imageButton_next).performClick();
            pump();
            assertTrue(plays("0002.mp3"));
            assertEquals(2, factory.getAllDownloadedAutosuggestion().size());
            // the play button pauses, then goes on with the same item
            audio.findViewById(R.id.audio_imageButton_play).performClick();
            pump();
            assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
            audio.findViewById(R.id.audio_imageButton_play).performClick();
            pump();
            assertTrue(plays("0002.mp3"));
            audio.findViewById(R.id.audio_imageButton_previous).performClick();
            pump();
            assertTrue(plays("0001.mp3"));

            // Repeat-all is the starting image; one tap turns it to repeat-one, so next stays on
            // 0001.mp3.
            assertEquals(R.drawable.vector_repeat_all, image(audio, R.id.audio_imageButton_repeat));
            audio.findViewById(R.id.audio_imageButton_repeat).performClick();
            pump();
            assertEquals(R.drawable.vector_repeat_one, image(audio, R.id.audio_imageButton_repeat));
            audio.findViewById(R.id.audio_imageButton_next).performClick();
            pump();
            assertTrue(plays("0001.mp3"));
            audio.findViewById(R.id.audio_imageButton_shuffle).performClick();
            pump();
            assertEquals(R.drawable.vector_shuffle_enabled, image(audio, R.id.audio_imageButton_shuffle));

            // A single headset press pauses, and the screen's play button switches to the play
            // image; a second single press resumes the same item.
            press(0);
            pump();
            assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
            assertEquals(R.drawable.vector_play, image(audio, R.id.audio_imageButton_play));
            press(0);
            pump();
            assertTrue(plays("0001.mp3"));

            // Sending the notification's delete intent stops playback, clears the notification and
            // takes the service out of the foreground.
            notifications().get(0).deleteIntent.send();
            pump();
            assertFalse(plays("0001.mp3"));
            assertTrue(notifications().isEmpty());
            assertTrue(shadowOf(service).isForegroundStopped());

            // Item 0 lists every downloaded item; both files were fetched above, so there are two
            // rows.
            playlistMenu(audio, 0);
            pump();
            assertEquals(2, rows.getAdapter().getCount());
        } finally {
            host.stop(0);
        }
    }

    @Test
    public void aDownloadBrokenOffLeavesNoFileAndIsNotTriedAgain() throws Exception {
        // The handler sends a 200 with length 0, meaning a chunked body, writes 4096 zero bytes
        // and then throws, so the connection ends before the body is complete.
        HttpServer host = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        host.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[4096]);
            exchange.getResponseBody().flush();
            throw new IOException("connection dropped");
        });
        host.start();
        try {
            app.getSharedPreferences(PREF_NAME, 0).edit()
                    .putString(DB_KEY_AUDIO_URL, "http://127.0.0.1:" + host.getAddress().getPort() + "/").commit();
            Globals.getAudioFolder().mkdirs();
            // Playlist ids travel as strings; this playlist holds only item 1.
            run(command(INTENT_ACTION_SET_PLAYLIST).putExtra(KEY_DATA, new String[]{"1"}));
            // Called on the service directly instead of through run, so anything it starts stays
            // queued and can be checked below.
            service.onStartCommand(command(INTENT_ACTION_PLAY).putExtra(KEY_DATA, 0), 0, 1);
            idle();
            // The partial download must not be left behind as a file.
            assertFalse(new File(Globals.getAudioFolder(), "0001.mp3").exists());
            // Nothing queued means the failure started no further command, such as a retry.
            assertNull(shadowOf(app).getNextStartedService());
            assertEquals("Failed To Retrieve Audio.", ShadowToast.getTextOfLatestToast());
        } finally {
            host.stop(0);
        }
    }

    @Test
    public void audioFromTheOldFolderMovesIntoTheAudioFolder() throws Exception {
        // A file put in the older folder before the audio screen opens is expected to be moved on
        // open, and its id, 3, comes from the file name.
        File old = new File(Environment.getExternalStorageDirectory(), "Quantum/Autosuggestion");
        old.mkdirs();
        new FileOutputStream(new File(old, "0003.mp3")).close();
        ListView rows = openAudio().findViewById(R.id.downloade_audio_list_item);
        assertTrue(new File(Globals.getAudioFolder(), "0003.mp3").exists());
        assertEquals(3, ((Autosuggestion) rows.getAdapter().getItem(0)).getId());
    }

    @Test
    public void listsAreMadeEditedPickedAndDeletedAfterAsking() {
        ActivityAudio audio = openAudio();
        // Item 1 of the playlist menu starts the picker; the same intent is reused later to return
        // the picker's result.
        Intent toPicker = playlistMenu(audio, 1);
        assertEquals(ActivityListPicker.class.getName(), toPicker.getComponent().getClassName());
        ActivityController<ActivityListPicker> controller = Robolectric.buildActivity(ActivityListPicker.class, toPicker).setup();
        ActivityListPicker picker = controller.get();
        AdapterView<?> names = picker.findViewById(R.id.listSelector_listView_main);

        picker.findViewById(R.id.listSelector_fab_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Create with an empty name leaves the dialog showing.
        dialog.findViewById(R.id.dialog_newList_button_create).performClick();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.dialog_newList_editText_listName)).setText("Morning");
        dialog.findViewById(R.id.dialog_newList_button_create).performClick();
        idle();
        // Each name row shows the name and its item count on two lines.
        assertEquals("Morning\n0 Items", rowText(names, 0, R.id.listName_textView_name));
        picker.findViewById(R.id.listSelector_fab_add).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_newList_editText_listName)).setText("Morning");
        dialog.findViewById(R.id.dialog_newList_button_create).performClick();
        // A second list with an existing name is refused with a toast.
        assertEquals("List Name Exists!", ShadowToast.getTextOfLatestToast());

        // The edit button starts the editor; its intent is taken from the picker's
        // started-activity queue.
        click(names, 0, R.id.imageButtonEdit);
        ActivityListEditor editor = Robolectric.buildActivity(ActivityListEditor.class,
                shadowOf(picker).getNextStartedActivity()).setup().get();
        editor.findViewById(R.id.listEditor_fab_add).performClick();
        Intent toSelector = shadowOf(editor).getNextStartedActivity();
        ActivityFromListSelector selector = Robolectric.buildActivity(ActivityFromListSelector.class, toSelector).setup().get();
        idle();
        ListView all = selector.findViewById(R.id.fromList_listView_main);
        // Checking rows 0 and 1 and pressing back hands the two selected items to the editor as
        // its result.
        click(all, 0, R.id.autosuggestion_itemSelector_checkBox_detail);
        click(all, 1, R.id.autosuggestion_itemSelector_checkBox_detail);
        selector.findViewById(R.id.fromList_imageButton_back).performClick();
        shadowOf(editor).receiveResult(toSelector, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        ListView items = editor.findViewById(R.id.listEditor_listView_main);
        assertEquals(2, items.getAdapter().getCount());
        // closed before its rows are built, the selector hands back the items it was given
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        editor.findViewById(R.id.listEditor_fab_add).performClick();
        toSelector = shadowOf(editor).getNextStartedActivity();
        selector = Robolectric.buildActivity(ActivityFromListSelector.class, toSelector).setup().get();
        selector.findViewById(R.id.fromList_imageButton_back).performClick();
        shadowOf(editor).receiveResult(toSelector, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        assertEquals(2, items.getAdapter().getCount());
        // The inline executor is put back so the deletes and reloads below run at once.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // Deleting row 0 leaves item 2. Renaming and pressing back saves the list, and the
        // picker's pause and resume reload the names.
        click(items, 0, R.id.imageButtonDelete);
        ((EditText) editor.findViewById(R.id.listEditor_editText_name)).setText("Evening");
        editor.findViewById(R.id.imageButton_back).performClick();
        controller.pause().resume();
        idle();
        assertEquals(1, names.getAdapter().getCount());
        assertEquals("Evening\n1 Items", rowText(names, 0, R.id.listName_textView_name));

        // Tapping a name picks that list; the picker's result code and intent are forwarded to the
        // audio screen.
        click(names, 0, R.id.listName_textView_name);
        shadowOf(audio).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        pump();
        // Both the screen that got the result and a newly opened one show "Evening", with item 2
        // first, so the choice is stored and not only kept in memory.
        for (ActivityAudio screen : new ActivityAudio[]{audio, openAudio()}) {
            assertEquals("Evening", ((TextView) screen.findViewById(R.id.textView_playlist)).getText().toString());
            ListView rows = screen.findViewById(R.id.downloade_audio_list_item);
            assertEquals(2, ((Autosuggestion) rows.getAdapter().getItem(0)).getId());
        }

        picker = Robolectric.buildActivity(ActivityListPicker.class).setup().get();
        names = picker.findViewById(R.id.listSelector_listView_main);
        // Delete asks first: the list still exists until the dialog's positive button is pressed.
        click(names, 0, R.id.imageButtonDelete);
        assertEquals(List.of("Evening"), new ListFactory().getListNames());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(new ListFactory().getListNames().isEmpty());
        assertEquals(0, names.getAdapter().getCount());
    }

    @Test
    public void nextAndPreviousFollowTheRepeatModeAtTheEndsOfTheList() throws Exception {
        // Empty files count as present, so no download is attempted; the media info provider gives
        // them a duration.
        Globals.getAudioFolder().mkdirs();
        for (String name : new String[]{"0001.mp3", "0002.mp3", "0003.mp3"}) {
            new FileOutputStream(new File(Globals.getAudioFolder(), name)).close();
        }
        run(command(INTENT_ACTION_SET_PLAYLIST).putExtra(KEY_DATA, new String[]{"1", "2", "3"}));
        // Index 2 is the last of three items, 0003.mp3, so the next step goes past the end.
        run(command(INTENT_ACTION_PLAY).putExtra(KEY_DATA, 2));
        // repeat all, the default: round from either end
        run(command(INTENT_ACTION_PLAY_NEXT));
        assertTrue(plays("0001.mp3"));
        run(command(INTENT_ACTION_PLAY_PREVIOUS));
        assertTrue(plays("0003.mp3"));
        // repeat one: the same item both ways
        run(command(INTENT_ACTION_TOGGLE_REPEAT_MODE));
        run(command(INTENT_ACTION_PLAY_NEXT));
        assertTrue(plays("0003.mp3"));
        run(command(INTENT_ACTION_PLAY_PREVIOUS));
        assertTrue(plays("0003.mp3"));
        // repeat off: past either end playback stops, and next does not start it again
        run(command(INTENT_ACTION_TOGGLE_REPEAT_MODE));
        // From the last item with repeat off, next stops the player instead of wrapping to
        // 0001.mp3.
        run(command(INTENT_ACTION_PLAY_NEXT));
        assertEquals(ShadowMediaPlayer.State.STOPPED, player.getState());
        run(command(INTENT_ACTION_PLAY_NEXT));
        assertEquals(ShadowMediaPlayer.State.STOPPED, player.getState());
        // a stopped player plays again when asked
        run(command(INTENT_ACTION_PLAY).putExtra(KEY_DATA, 0));
        assertTrue(plays("0001.mp3"));
        // Previous from index 0 with repeat off also stops, mirroring next at the other end.
        run(command(INTENT_ACTION_PLAY_PREVIOUS));
        assertEquals(ShadowMediaPlayer.State.STOPPED, player.getState());
    }

    @Test
    public void headsetPressesAreCountedIntoOneCommand() {
        // Two presses 100 ms apart become one PLAY_NEXT, sent only once the wait ends.
        press(0, 100);
        assertEquals(List.of(INTENT_ACTION_PLAY_NEXT), commands());
        // a third press goes at once and the count starts again
        press(0, 100, 100, 100);
        assertEquals(List.of(INTENT_ACTION_PLAY_PREVIOUS, ACTION_TOGGLE_PLAY_STATE), commands());
        // presses 400 ms apart are single presses
        press(0, 400);
        assertEquals(List.of(ACTION_TOGGLE_PLAY_STATE, ACTION_TOGGLE_PLAY_STATE), commands());
    }
}
