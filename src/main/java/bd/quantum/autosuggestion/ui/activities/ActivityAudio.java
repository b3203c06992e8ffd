/*
 * Shows a list of downloaded audio items and drives PlayService by sending it one explicit intent
 * per command; PlayEvent messages arriving over EventBus then update the button icons and the
 * highlighted row. onCreate applies the saved language, registers for events and starts a
 * background task. That task moves audio from legacy folders, records mp3 files as downloaded and
 * builds the playlist from the saved playlist name, or from all downloaded items when none is
 * saved. Views are bound and listeners attached only after that task finishes. Playlists are
 * synced by asking the service for its list, comparing item IDs and resending only when they
 * differ.
 */
package bd.quantum.autosuggestion.ui.activities;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import bd.quantum.autosuggestion.R;
import bd.quantum.autosuggestion.db.AutosuggestionCache;
import bd.quantum.autosuggestion.db.AutosuggestionFactory;
import bd.quantum.autosuggestion.db.ListFactory;
import bd.quantum.autosuggestion.library.AppSettings;
import bd.quantum.autosuggestion.library.Common;
import bd.quantum.autosuggestion.model.Autosuggestion;
import bd.quantum.autosuggestion.play.ModeRepeat;
import bd.quantum.autosuggestion.play.PlayEvent;
import bd.quantum.autosuggestion.play.PlayService;
import bd.quantum.autosuggestion.tools.Globals;
import bd.quantum.autosuggestion.ui.adapter.AudioPlayerAdapter;
import bd.quantum.autosuggestion.ui.list.ActivityListPicker;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityAudio extends AppCompatActivity {
    private static final String TAG = "ActivityAudio";

    // Request codes
    private static final int REQUEST_CODE = 99;

    // Shared preferences keys
    private static final String PREFERENCE_PLAYLIST_FILE = "_audio_playlistf";
    /**
     * The file and key together hold the name of the chosen playlist; an empty string means the
     * list of all downloaded audio.
     */
    private static final String PREFERENCE_KEY = "_audio_playlist_pref";

    // UI Components
    private ImageButton imageButtonRepeat, imageButtonShuffle, imageButtonPlay, imageButtonNext, imageButtonPrevious, imageButtonBack;
    private ListView listView;
    private TextView textViewPlaylist;

    // Adapters and data handlers
    private AudioPlayerAdapter audioPlayerAdapter;
    private AutosuggestionFactory autosuggestionFactory;
    private AutosuggestionCache autosuggestionCache;
    private ListFactory listFactory;
    /**
     * The current playlist, whose order defines the positions shown in the list and sent to the
     * service; it stays null until AppInitTask has built it.
     */
    private ArrayList<Autosuggestion> autosuggestionArrayList;
    /**
     * Language code from settings: "en" selects getAllDownloadedAutosuggestion at init, and any
     * other value selects getAllBnDownloadedAutosuggestion.
     */
    public String languageToLoad;


    // Playback states
    private boolean shuffleEnabled = false;
    /**
     * Local mirror of the service's play state, set from PLAYING/PAUSED events and flipped ahead
     * of time by the play button.
     */
    private boolean isPlaying = false;
    /**
     * Null until bindOnClickListeners sets ModeAll or a repeat-mode event arrives.
     */
    private ModeRepeat modeRepeat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio);
        Log.d(TAG, "onCreate: Activity Audio Launch");
        AppSettings appSettings = new AppSettings(this);
        // The third entry of the default settings list is read as the language code and trimmed
        // before building the Locale.
        languageToLoad = appSettings.getDefaultSettings().get(2).toString().trim();
        languageToLoad = languageToLoad.trim();
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // Pushes the locale into the base context's resources, so strings and layouts loaded
        // afterwards use the chosen language.
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

        // Registration happens before the init task, so events that arrive while files are being
        // migrated are still delivered; onPause and onResume pair up unregistering and
        // re-registering.
        registerEventBus();
        listView = findViewById(R.id.downloade_audio_list_item);
        autosuggestionFactory = new AutosuggestionFactory(this);
        autosuggestionCache = AutosuggestionCache.getInstance(this);
        listFactory = new ListFactory(this);
        AppSettings settings = new AppSettings(getApplicationContext());
        settings.noDownloadField(getApplicationContext());

        // File migration and database queries run off the main thread, and all view binding waits
        // for onPostExecute.
        new AppInitTask().execute();
    }

    private void registerEventBus() {
        var bus = EventBus.getDefault();

        if (!bus.isRegistered(this))
            bus.register(this);
    }

    private void unregisterEventBus() {
        var bus = EventBus.getDefault();

        if (bus.isRegistered(this))
            bus.unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the playlist picker uses this code; a cancelled result leaves the current playlist
        // untouched.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                String key = bundle.getString(ActivityListPicker.KEY_LIST_NAME);

                if(key != null) handleNewPlaylist(key);
            }
        }
    }

    /**
     * Saves the picked key, rebuilds the list from that playlist's IDs via the cache (skipping IDs
     * the cache does not return), swaps the adapter and then refreshes the label.
     */
    private void handleNewPlaylist(String key) {
        SharedPreferences sharedPreferences = getSharedPreferences(PREFERENCE_PLAYLIST_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PREFERENCE_KEY, key);
        editor.apply();

        List<Integer> data = listFactory.getIdList(key);

        autosuggestionArrayList = new ArrayList<>();

        for (int id : data) {
            Autosuggestion a = autosuggestionCache.get(id);
            if(a != null)
                autosuggestionArrayList.add(a);
        }

        loadPlayListAdapter();

        // The new list is not sent directly: the service's BUNDLE_PLAYLIST reply reaches
        // onReceivePlaylist, which resends only if the IDs differ.
        requestServiceToBroadcastPlaylist();

        handlePlayListNameChangeUI();
    }

    /**
     * Clears the saved key so later launches also start with all downloaded audio; here the list
     * always comes from getAllDownloadedAutosuggestion, whatever the language.
     */
    private void resetPlayList(){
        SharedPreferences sharedPreferences = getSharedPreferences(PREFERENCE_PLAYLIST_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PREFERENCE_KEY, "");
        editor.apply();

        autosuggestionArrayList = autosuggestionFactory.getAllDownloadedAutosuggestion();

        loadPlayListAdapter();

        requestServiceToBroadcastPlaylist();

        handlePlayListNameChangeUI();
    }

    @Override
    protected void onStop() {
        // Only the local icon is reset to "play"; nothing is sent to the service, so playback
        // itself is not stopped here.
        super.onStop();
        Log.d("ActivityPlay", "onStop()");
        try{
            isPlaying = false;
            updatePlayButton();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The activity stops receiving PlayEvents while it is not in the foreground; onResume
        // registers it again.
        unregisterEventBus();
    }

    @Override
    protected void onResume() {
        super.onResume();

        registerEventBus();

        // Status is requested only when the service is already running, so returning to the screen
        // does not start the service just to query it.
        if (isPlayServiceRunning()) requestServiceToBroadcastStatus();
    }

    private boolean isPlayServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Scans at most 10 running services, matching by class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(10)) {
            if (PlayService.class.getName().equals(service.service.getClassName())) return true;
        }
        return false;
    }

    /**
     * Delivered on the main thread so the handler can change views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivePlayEvents(PlayEvent event) {
        switch (event.eventType) {
            case PlayEvent.EVENT_REPEAT_MODE_CHANGED -> {
                Log.d(TAG, "UI Repeat Update");
                int data = (int) event.data;
                // The event carries the enum ordinal; for example 0 maps to the first ModeRepeat
                // constant.
                modeRepeat = ModeRepeat.values()[data];
                updateRepeatButton();
            }
            case PlayEvent.EVENT_SHUFFLE_STATE_CHANGED -> {
                Log.d(TAG, "UI Shuffle Update");
                shuffleEnabled = (boolean) event.data;
                updateShuffleButton();
            }
            case PlayEvent.EVENT_PLAYING, PlayEvent.EVENT_PAUSED -> {
                // Both events carry the current row index in data; isPlaying becomes true only for
                // EVENT_PLAYING.
                isPlaying = event.eventType.equals(PlayEvent.EVENT_PLAYING);
                int position = (int) event.data;
                // Before the init task finishes there is no adapter, so neither the row highlight
                // nor the play icon is updated.
                if (audioPlayerAdapter != null) {
                    audioPlayerAdapter.setCurrentPosition(position);
                    updatePlayButton();
                }
                Log.d(TAG, "UI Event Received from service: isPlaying = " + isPlaying + ", position = " + position);

                try{
                 // Any exception from scrolling is printed and then ignored, so event handling
                 // continues.
                 listView.smoothScrollToPosition(position);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
            case PlayEvent.BUNDLE_PLAYLIST -> {
                Log.d(TAG, "Playlist received from service");
                // The payload is an array of item IDs as strings, the same shape that
                // getPlaylistForService produces.
                String[] playlist = (String[]) event.data;
                onReceivePlaylist(playlist);
            }
            default -> {
            }
        }
    }

    private void loadPlayListAdapter() {
        // A new adapter is built on every playlist change; row taps send that row's index in the
        // current list to the service.
        audioPlayerAdapter = new AudioPlayerAdapter(this, R.layout.audio_adapter_text, autosuggestionArrayList) {
            @Override
            public void onViewClick(int position) {
                playToService(position);
            }
        };
        listView.setAdapter(audioPlayerAdapter);
    }

    private void onReceivePlaylist(String[] playlist) {
        // Arrays.equals checks both order and content, so service ["4","7"] against local
        // ["7","4"] causes a resend; an exact match only asks for status, which refreshes the
        // buttons and the row.
        if (!Arrays.equals(playlist, getPlaylistForService(autosuggestionArrayList))) {
            sendPlayListToService();
        } else {
            requestServiceToBroadcastStatus();
        }
    }

    /**
     * From Android O onward, commands are sent with startForegroundService; each command is
     * delivered to the service as a start request.
     */
    private void startPlayService(Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) startForegroundService(intent);
        else startService(intent);
    }

    private void launchService() {
        Intent intent = getServiceIntent();
        startPlayService(intent);
        Log.d(TAG, "launchService()");
    }

    private void sendPlayListToService() {
        Intent intent = getServiceIntent();
        intent.setAction(PlayService.INTENT_ACTION_SET_PLAYLIST);
        intent.putExtra(PlayService.KEY_DATA, getPlaylistForService(autosuggestionArrayList));
        startPlayService(intent);
        Log.d(TAG, "sendPlayListToService()");
    }

    private void requestServiceToBroadcastStatus() {
        Intent intent = getServiceIntent();
        intent.setAction(PlayService.BROADCAST_STATUS);
        startPlayService(intent);
    }

    private void requestServiceToBroadcastPlaylist() {
        Intent intent = getServiceIntent();
        intent.setAction(PlayService.BROADCAST_PLAYLIST);
        startPlayService(intent);
        Log.d(TAG, "requestServiceToBroadcastPlaylist");
    }

    private void requestServiceToPlayNext() {
        Intent intent = getServiceIntent();
        intent.setAction(PlayService.INTENT_ACTION_PLAY_NEXT);
        startPlayService(intent);
    }

    private void requestServiceToPlayPrevious() {
        Intent intent = getServiceIntent();
        intent.setAction(PlayService.INTENT_ACTION_PLAY_PREVIOUS);
        startPlayService(intent);
    }

    private void requestToggleRepeatModeToService() {
        Intent intent = getServiceIntent();
        intent.setAction(PlayService.INTENT_ACTION_TOGGLE_REPEAT_MODE);
        startPlayService(intent);
    }

    private void setShuffleStateToService(boolean state) {
        Intent intent = getServiceIntent();
        intent.setAction(PlayService.INTENT_ACTION_SET_SHUFFLE_STATE);
        intent.putExtra(PlayService.KEY_DATA, state);
        startPlayService(intent);
    }

    private void playToService(int position) {
        Intent intent = getServiceIntent();
        intent.setAction(PlayService.INTENT_ACTION_PLAY);
        intent.putExtra(PlayService.KEY_DATA, position);
        startPlayService(intent);
        Log.d(TAG, "playToService()");
    }

    private void passPlayStateToService(boolean state) {
        Intent intent = getServiceIntent();
        intent.setAction(PlayService.INTENT_ACTION_SET_PLAY_STATE);
        intent.putExtra(PlayService.KEY_DATA, state);
        startPlayService(intent);
        Log.d(TAG, "passPlayStateToService() => " + state);
    }

    /**
     * Every command uses this explicit intent; the action string and the KEY_DATA extra tell the
     * commands apart.
     */
    private Intent getServiceIntent() {
        return new Intent(this, PlayService.class);
    }

    /**
     * Converts items to ID strings in list order; for example items with IDs 3 and 9 give
     * ["3","9"], and an empty list gives an empty array.
     */
    private String[] getPlaylistForService(ArrayList<Autosuggestion> playlist) {
        String[] playListString = new String[playlist.size()];

        int i = 0;

        for (Autosuggestion item : playlist) {
            playListString[i] = String.valueOf(item.getId());
            i++;
        }

        return playListString;
    }

    /**
     * Called once, from onPostExecute after bindActivity; it starts the service and asks for its
     * playlist before wiring the buttons.
     */
    private void bindOnClickListeners() {
        launchService();
        requestServiceToBroadcastPlaylist();

        // ModeAll is only a local default until the service reports its actual repeat mode.
        modeRepeat = ModeRepeat.ModeAll;

        updateRepeatButton();

        // Set click listener for the repeat button
        imageButtonRepeat.setOnClickListener(v -> {
            // The local mode advances at once, but the service is only told to toggle; the icon
            // changes when EVENT_REPEAT_MODE_CHANGED arrives.
            modeRepeat = modeRepeat.next();
            requestToggleRepeatModeToService();
        });

        updateShuffleButton();

        // Set click listener for the shuffle button
        imageButtonShuffle.setOnClickListener(v -> {
            // Shuffle is sent as an explicit state rather than a toggle; the icon waits for
            // EVENT_SHUFFLE_STATE_CHANGED.
            shuffleEnabled = !shuffleEnabled;
            setShuffleStateToService(shuffleEnabled);
        });

        updatePlayButton();

        // Set click listener for the play button
        imageButtonPlay.setOnClickListener(v -> {
            // Starting playback with no current row sends ACTION_NEXT first and then
            // ACTION_SET_PLAY_STATE true. Resuming the current row and pausing send only the play
            // state.
            if (!isPlaying && audioPlayerAdapter.getCurrentPosition() == -1){ try{ requestServiceToPlayNext();} catch (Exception e) { e.printStackTrace();}}
            // The flag is flipped before telling the service; the icon follows the next
            // PLAYING/PAUSED event, or onStop.
            isPlaying = !isPlaying;
            handlePlayState(isPlaying);
        });

        // Set click listener for the next button
        imageButtonNext.setOnClickListener(v -> {
            // Next and previous do nothing while the local state is paused.
            if(isPlaying) requestServiceToPlayNext();
        });

        // Set click listener for the previous button
        imageButtonPrevious.setOnClickListener(v -> {
            if(isPlaying) requestServiceToPlayPrevious();
        });

        imageButtonBack.setOnClickListener(v -> finish());

        bindPlayListAction();
    }

    /**
     * Shows the saved playlist name, or "Choose Playlist" when the key is empty.
     */
    private void handlePlayListNameChangeUI(){
        SharedPreferences sharedPreferences = getSharedPreferences(PREFERENCE_PLAYLIST_FILE, Context.MODE_PRIVATE);
        String playListName = sharedPreferences.getString(PREFERENCE_KEY, "");
        if(playListName.equals(""))
            playListName = "Choose Playlist";
        textViewPlaylist.setText(playListName);
    }

    private void bindPlayListAction(){
        handlePlayListNameChangeUI();
        textViewPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is anchored to the label; one item restores all offline audio and the
                // other opens the picker.
                final PopupMenu popup = new PopupMenu(ActivityAudio.this,
                        textViewPlaylist);
                popup.getMenuInflater().inflate(R.menu.playlist_select,
                        popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.
                        OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        if(item.getItemId() == R.id.all_offline_audio)
                            resetPlayList();
                        else if(item.getItemId() == R.id.pick_playlist)
                            openPlayListPicker();

                        // Returning true marks the click as handled for any item, including ones
                        // matched by neither branch.
                        return true;
                    }
                });
                popup.show();
            }
        });
    }

    private void openPlayListPicker(){
        Intent i = new Intent(this, ActivityListPicker.class);
        startActivityForResult(i, REQUEST_CODE);
    }

    /**
     * Forwards the new state to the service without changing any view.
     */
    private void handlePlayState(boolean isPlaying) {
        passPlayStateToService(isPlaying);
    }

    private void updatePlayButton() {
        // While playing the button shows the pause icon, otherwise the play icon; events that
        // arrive before bindActivity only log an error.
        final Drawable drawable = ContextCompat.getDrawable(ActivityAudio.this, isPlaying ? R.drawable.vector_pause : R.drawable.vector_play);

        if (imageButtonPlay != null) imageButtonPlay.setImageDrawable(drawable);
        else Log.e(TAG, "imageButtonPlay is null");
    }

    private void updateRepeatButton() {
        if (imageButtonRepeat != null) {
            // Starts from the repeat-all icon, and the switch replaces it for each known mode.
            int resImg = R.drawable.vector_repeat_all;
            switch (modeRepeat) {
                case ModeAll -> resImg = R.drawable.vector_repeat_all;
                case ModeNone -> resImg = R.drawable.vector_repeat_off;
                case ModeSingle -> resImg = R.drawable.vector_repeat_one;
            }
            Drawable drawable = ContextCompat.getDrawable(ActivityAudio.this, resImg);
            if (drawable != null) imageButtonRepeat.setImageDrawable(drawable);
            else Log.e(TAG, "Drawable is null");
        } else Log.e(TAG, "ImageButton is null");
    }

    private void updateShuffleButton() {
        if (imageButtonShuffle != null) {
            Drawable drawable = ContextCompat.getDrawable(ActivityAudio.this, shuffleEnabled ? R.drawable.vector_shuffle_enabled : R.drawable.vector_shuffle_off);
            if (drawable != null) imageButtonShuffle.setImageDrawable(drawable);
            else Log.e(TAG, "Drawable is null");
        } else Log.e(TAG, "ImageButton is null");
    }

    /**
     * Must run before bindOnClickListeners, because the buttons and label stay null until these
     * lookups.
     */
    private void bindActivity() {
        // Binding UI components
        imageButtonRepeat = findViewById(R.id.audio_imageButton_repeat);
        imageButtonShuffle = findViewById(R.id.audio_imageButton_shuffle);
        imageButtonPlay = findViewById(R.id.audio_imageButton_play);
        imageButtonNext = findViewById(R.id.audio_imageButton_next);
        imageButtonPrevious = findViewById(R.id.audio_imageButton_previous);
        imageButtonBack = findViewById(R.id.imageButton_back);
        textViewPlaylist = findViewById(R.id.textView_playlist);
    }

    // init task
    @SuppressLint("StaticFieldLeak")
    private class AppInitTask extends AsyncTask<Void, Void, Void> {
        /**
         * Runs on a worker thread; every legacy step has its own try block, so a missing folder
         * (listFiles returns null) only skips that step.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            // Create the audio folder and migrate files from legacy locations into it
            File audioFolder = Globals.getAudioFolder();
            // The result of mkdirs is not checked.
            if (!audioFolder.exists()) audioFolder.mkdirs();
            try {
                // The first legacy folder: each entry is moved into the audio folder and the
                // folder is then deleted, which succeeds only if it ended up empty.
                File file1 = new File("/sdcard/Autosuggestion/");
                File file[] = file1.listFiles();
                for (File x : file) {
                    Common.moveFile("/sdcard/Autosuggestion/", x.getName(), Globals.getAudioFolder().getAbsolutePath() + File.separator);
                }
                file1.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The second legacy folder: plain files are moved, a ".list" directory is renamed
                // to the list directory, and any other directories are left in place.
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Quantum/Autosuggestion/";
                File file = new File(path);
                File[] files = file.listFiles();
                for (File f : files) {
                    if (f.isFile()) {
                        String filename = f.getName();
                        Common.moveFile(path, filename, Globals.getAudioFolder().getAbsolutePath() + File.separator);
                    } else {
                        if (f.isDirectory() && f.getName().equals(".list")) {
                            if (f.renameTo(Globals.getListDirectory())) {
                                Log.d(TAG, "DELETE OLD LIST : STATUS " + new File(path, ".list").delete());
                            } else Log.d(TAG, "Move List Failed");
                        }
                    }
                }
                file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Records each mp3 file name in the audio folder as downloaded through AppSettings,
            // creating a new settings object for each file.
            if (audioFolder.listFiles(new Mp3Filter()) != null) {
                File[] audioFiles = audioFolder.listFiles(new Mp3Filter());
                for (File audioFile : audioFiles) {
                    String audioFilename = audioFile.getName();
                    AppSettings settings = new AppSettings(getApplicationContext());
                    settings.updateDownloadField(getApplicationContext(), audioFilename);
                }
            }

            try {
                Thread.sleep(200);
            } catch (Exception e) {
                e.printStackTrace();
            }

            initPlaylist();
            return null;
        }

        /**
         * Runs on the worker thread and assigns the playlist field that onPostExecute then reads
         * on the main thread.
         */
        private void initPlaylist(){
            SharedPreferences sharedPreferences = getSharedPreferences(PREFERENCE_PLAYLIST_FILE, Context.MODE_PRIVATE);
            String defaultPlaylist = sharedPreferences.getString(PREFERENCE_KEY, "");

            if (!defaultPlaylist.equals("")) {
                List<Integer> data = listFactory.getIdList(defaultPlaylist);
                autosuggestionArrayList = new ArrayList<>();

                for (int id : data) {
                    Autosuggestion a = autosuggestionCache.get(id);
                    if(a != null)
                        autosuggestionArrayList.add(a);
                }
            } else {
                // load all downloaded audio into the playlist
                if(languageToLoad.equals("en"))
                    autosuggestionArrayList = autosuggestionFactory.getAllDownloadedAutosuggestion();
                else
                    autosuggestionArrayList = autosuggestionFactory.getAllBnDownloadedAutosuggestion();
            }
        }

        /**
         * Order matters: the adapter needs the listView set in onCreate, buttons must be bound
         * before listeners use them, and the progress bar is hidden last.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            loadPlayListAdapter();
            bindActivity();
            bindOnClickListeners();
            findViewById(R.id.audio_progressBar).setVisibility(ProgressBar.GONE);
        }
    }

    /**
     * The suffix check is case-sensitive, so "track.MP3" is rejected.
     */
    private class Mp3Filter implements FilenameFilter {
        @Override
        public boolean accept(File dir, String name) {
            return (name.endsWith(".mp3"));
        }
    }


    /**
     * The home button finishes the activity, and the call still falls through to the superclass
     * handler.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

}
