/*
 * Plays audio as a started service. Components send intents whose action or KEY_ACTION extra
 * interpretCommand maps onto play, pause, skip, shuffle and repeat operations over a list of
 * record ids held as strings. Each entry becomes a file through AutosuggestionFactory and
 * Globals.getAudioFolder. A file not yet on disk is fetched by Downloader, which then sends this
 * service a play intent. State changes are posted as PlayEvent objects on the default EventBus and
 * shown in a media-style notification, which puts the service in the foreground on Android 8 and
 * later. Repeat and shuffle choices persist in SharedPreferences.
 */
package bd.quantum.autosuggestion.play;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import bd.quantum.autosuggestion.R;
import bd.quantum.autosuggestion.db.AutosuggestionFactory;
import bd.quantum.autosuggestion.library.AppSettings;
import bd.quantum.autosuggestion.library.Common;
import bd.quantum.autosuggestion.model.Autosuggestion;
import bd.quantum.autosuggestion.tools.Globals;
import bd.quantum.autosuggestion.ui.activities.ActivityAudio;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds one MediaPlayer until playAtPosition replaces it; both onCreate and playAtPosition set
 * this class as the completion listener, so the end of a track goes through onCompletion to
 * playNext.
 */
public class PlayService extends Service implements MediaPlayer.OnCompletionListener {
    private static final String TAG = "PlayService";

    /**
     * Preference file shared by loadPrefs, toggleRepeatMode, setShuffleState and the Downloader's
     * server address lookup.
     */
    public static final String PREF_NAME = "_db_play_pref";
    /**
     * Stores ModeRepeat.ordinal(); loadPrefs turns it back with ModeRepeat.values(), so reordering
     * the enum constants changes what a saved value means.
     */
    public static final String DB_KEY_REPEAT = "_db_key_repeat";
    public static final String DB_KEY_SHUFFLE = "_db_key_shuffle";
    // Where the recordings are fetched from; a run points it at its own file server.
    public static final String DB_KEY_AUDIO_URL = "_db_key_audio_url";

    /**
     * When present, this extra replaces the intent action as the command name in onStartCommand.
     */
    public static final String KEY_ACTION = "_key_action";
    /**
     * Payload extra whose type depends on the command: an int position for play, a boolean for
     * play or shuffle state, a String array for a new playlist.
     */
    public static final String KEY_DATA = "_key_data";

    /**
     * Also accepted as incoming commands; the service answers by posting the playlist, or the
     * repeat, shuffle and play state, on EventBus.
     */
    public static final String BROADCAST_PLAYLIST = "bd.quantum.autosuggestion.BROADCAST_PLAYLIST";
    public static final String BROADCAST_STATUS = "bd.quantum.autosuggestion.BROADCAST_STATUS";

    public static final String INTENT_ACTION_PLAY = "bd.quantum.autosuggestion.ACTION_PLAY";
    public static final String INTENT_ACTION_PAUSE = "bd.quantum.autosuggestion.ACTION_PAUSE";
    public static final String INTENT_ACTION_PLAY_NEXT = "bd.quantum.autosuggestion.ACTION_NEXT";
    public static final String INTENT_ACTION_PLAY_PREVIOUS = "bd.quantum.autosuggestion.ACTION_PREVIOUS";
    public static final String INTENT_ACTION_STOP = "bd.quantum.autosuggestion.ACTION_STOP";

    public static final String INTENT_ACTION_SET_PLAY_STATE = "bd.quantum.autosuggestion.ACTION_SET_PLAY_STATE";
    public static final String INTENT_ACTION_SET_PLAYLIST = "bd.quantum.autosuggestion.ACTION_SET_PLAYLIST";
    public static final String INTENT_ACTION_SET_SHUFFLE_STATE = "bd.quantum.autosuggestion.ACTION_SET_SHUFFLE_STATE";

    public static final String ACTION_TOGGLE_PLAY_STATE = "bd.quantum.autosuggestion.ACTION_TOGGLE_PLAY_STATE";
    /**
     * Used as the notification's delete broadcast; interpretCommand has no case for it, so sent to
     * the service it falls to the default branch.
     */
    public static final String INTENT_ACTION_CLOSE = "bd.quantum.autosuggestion.ACTION_CLOSE";
    public static final String INTENT_ACTION_TOGGLE_REPEAT_MODE = "bd.quantum.autosuggestion.ACTION_TOGGLE_REPEAT_MODE";

    private static final String WAKE_LOCK_TAG = "autosuggestion:player_lock";

    /**
     * One id for startForeground, notify and cancel, so each update replaces the previous
     * notification.
     */
    private static final int NOTIFICATION_ID = 9808;

    /**
     * Record ids as decimal strings, parsed with Integer.parseInt by getFile and
     * updateNotification. Empty from onCreate until a SET_PLAYLIST command arrives.
     */
    private String[] playList;
    /**
     * -1 means no position chosen yet; updateNotification then shows entry 0, and getNextPosition
     * keeps -1 in ModeNone.
     */
    private int currentPosition = -1;

    private ModeRepeat modeRepeat;
    private boolean shuffleEnabled = false;
    /**
     * isPlaying and isPaused are both false when idle or stopped; togglePlayState and
     * playAtPosition branch on which one is set.
     */
    private boolean isPlaying = false;
    private boolean isPaused = false;

    private MediaPlayer mediaPlayer;
    private MediaSessionCompat mediaSession;
    private boolean isEventBusEnabled = false;

    private AutosuggestionFactory autosuggestionFactory;

    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;

    /**
     * Registers only when isEventBusEnabled is true; the isRegistered check keeps a repeated call
     * from registering the same subscriber twice, which EventBus rejects with an exception.
     * Posting events does not depend on registration.
     */
    private void registerEventBus() {
        if (!isEventBusEnabled) return;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEventBus() {
        if (!isEventBusEnabled) return;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    //context.startService
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered; interaction goes through startService intents and EventBus posts.
        return null;
    }

    private void loadPrefs() {
        SharedPreferences pref = getSharedPreferences(PREF_NAME, MODE_PRIVATE);

        // The default 1 is an index into ModeRepeat.values(); a stored value outside that range
        // throws ArrayIndexOutOfBoundsException from onCreate.
        int repeatMode = pref.getInt(DB_KEY_REPEAT, 1);
        modeRepeat = ModeRepeat.values()[repeatMode];

        shuffleEnabled = pref.getBoolean(DB_KEY_SHUFFLE, false);

        Log.d(TAG, "Pref Loaded");
    }

    private void setupMediaSession() {
        ComponentName mediaButtonReceiver = new ComponentName(getApplicationContext(), MediaButtonIntentReceiver.class);
        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaButtonIntent.setComponent(mediaButtonReceiver);
        // Media buttons are routed as ACTION_MEDIA_BUTTON broadcasts to MediaButtonIntentReceiver;
        // Android 12 and later require the mutability flag on a PendingIntent to be declared.
        PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, mediaButtonIntent, PendingIntent.FLAG_IMMUTABLE);


        mediaSession = new MediaSessionCompat(this, getResources().getString(R.string.app_name), mediaButtonReceiver, mediaPendingIntent);
        // Only play and pause change playback here; the skip, stop and seek callbacks just log.
        // Raw button events go to MediaButtonIntentReceiver.handleIntent.
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                Log.d(TAG, "Handling onPlay() In MediaSession Callback");
                playMediaPlayer();
            }

            @Override
            public void onPause() {
                Log.d(TAG, "Handling onPause() In MediaSession Callback");
                pauseMediaPlayer();
            }

            @Override
            public void onSkipToNext() {
                Log.d(TAG, "Handling onSkipToNext() In MediaSession Callback");
            }

            @Override
            public void onSkipToPrevious() {
                Log.d(TAG, "Handling onSkipToPrevious() In MediaSession Callback");
            }

            @Override
            public void onStop() {
                Log.d(TAG, "Handling onStop() In MediaSession Callback");
            }

            @Override
            public void onSeekTo(long pos) {
                Log.d(TAG, "Handling onSeekTo() In MediaSession Callback");
            }

            @Override
            public boolean onMediaButtonEvent(@NonNull Intent mediaButtonEvent) {
                return MediaButtonIntentReceiver.handleIntent(PlayService.this, mediaButtonEvent);
            }
        });
        // These flags let the session receive media button and transport control calls, which
        // arrive in the callback above.
        int flags = MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS;

        mediaSession.setFlags(flags);
        mediaSession.setMediaButtonReceiver(mediaPendingIntent);
    }

    public MediaSessionCompat getMediaSession() {
        return mediaSession;
    }

    /**
     * Dispatches one command. Cases that read getExtras() throw a NullPointerException when the
     * intent carries no extras; onStartCommand catches it and the command is dropped.
     */
    private void interpretCommand(@NonNull String action, Intent intent) {

        switch (action) {
            case INTENT_ACTION_PAUSE:
                pauseMediaPlayer();
                break;

            case INTENT_ACTION_PLAY_NEXT:
                playNext();
                break;

            case INTENT_ACTION_PLAY_PREVIOUS:
                playPrevious();
                break;

            case INTENT_ACTION_PLAY:
                // With a position, playback starts afresh at that index; without one, the existing
                // player resumes where it paused.
                if (intent.hasExtra(KEY_DATA)) {
                    int position = intent.getExtras().getInt(KEY_DATA);
                    playAtPosition(position);
                } else resumeMediaPlayer();
                break;

            case INTENT_ACTION_STOP:
                stopPlayer();
                break;

            case INTENT_ACTION_SET_PLAY_STATE:
                boolean targetStateIsToPlay = intent.getExtras().getBoolean(KEY_DATA);
                handlePlayState(targetStateIsToPlay);
                break;

            case INTENT_ACTION_SET_PLAYLIST:
                // The array replaces the list as given; currentPosition and the player are left
                // untouched.
                initNewPlayList(intent.getExtras().getStringArray(KEY_DATA));
                break;

            case INTENT_ACTION_SET_SHUFFLE_STATE:
                boolean newShuffleState = intent.getExtras().getBoolean(KEY_DATA);
                setShuffleState(newShuffleState);
                broadcastShuffleState();
                break;

            case BROADCAST_PLAYLIST:
                broadcastPlaylist();
                break;

            case ACTION_TOGGLE_PLAY_STATE:
                togglePlayState();
                break;

            case INTENT_ACTION_TOGGLE_REPEAT_MODE:
                toggleRepeatMode();
                broadcastRepeatMode();
                break;

            // Full status refresh: repeat, shuffle and play state are posted and the notification
            // is rebuilt.
            case BROADCAST_STATUS:
                broadcastRepeatMode();
                broadcastShuffleState();
                updatePlayUI();
                break;

            default:
                break;
        }
    }

    /**
     * Decides by isPaused alone, so a player that is neither paused nor playing gets paused.
     * Exceptions, such as one from the notification update with an empty list, are logged and
     * swallowed.
     */
    private void togglePlayState() {
        try {
            if (isPaused) {
                resumeMediaPlayer();
            } else {
                pauseMediaPlayer();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("error", String.valueOf(e));
        }
    }

    /**
     * Moves to whatever ModeRepeat.next() returns and saves its ordinal with apply(), which writes
     * in the background.
     */
    private void toggleRepeatMode() {
        modeRepeat = modeRepeat.next();
        SharedPreferences.Editor editor = getSharedPreferences(PREF_NAME, MODE_PRIVATE).edit();
        editor.putInt(DB_KEY_REPEAT, modeRepeat.ordinal());
        editor.apply();
    }

    private void setShuffleState(boolean newShuffleState) {
        shuffleEnabled = newShuffleState;
        SharedPreferences.Editor editor = getSharedPreferences(PREF_NAME, MODE_PRIVATE).edit();
        editor.putBoolean(DB_KEY_SHUFFLE, newShuffleState);
        editor.apply();
    }

    private void initNewPlayList(String[] newPlayList) {
        this.playList = newPlayList;
        broadcastRepeatMode();
        broadcastShuffleState();
    }

    private void broadcastRepeatMode() {
        PlayEvent event = new PlayEvent(PlayEvent.EVENT_REPEAT_MODE_CHANGED, modeRepeat.ordinal());
        EventBus.getDefault().post(event);
    }

    private void broadcastShuffleState() {
        PlayEvent event = new PlayEvent(PlayEvent.EVENT_SHUFFLE_STATE_CHANGED, shuffleEnabled);
        EventBus.getDefault().post(event);
    }

    private void broadcastPlaylist() {
        // Posts the array itself, so a receiver sees the list the service holds rather than a copy
        // made here.
        PlayEvent event = new PlayEvent(PlayEvent.BUNDLE_PLAYLIST, playList);
        EventBus.getDefault().post(event);
    }

    /**
     * Posts EVENT_PLAYING or EVENT_PAUSED with the current position, then rebuilds the
     * notification, which needs a non-empty playlist.
     */
    private void updatePlayUI() {
        String key = isPlaying ? PlayEvent.EVENT_PLAYING : PlayEvent.EVENT_PAUSED;
        PlayEvent event = new PlayEvent(key, currentPosition);
        EventBus.getDefault().post(event);
        updateNotification();
    }

    /**
     * Returns 0 to bound inclusive, because nextInt excludes its argument and bound + 1 is passed.
     * Callers pass playList.length - 1: with 5 entries the result is 0 to 4, and an empty list
     * gives -1 and throws.
     */
    private int getRandInt(int bound) {
        if (bound < 0) {
            Log.d("Rand", "bound must be positive: " + bound);
            throw new IllegalArgumentException("bound must be positive");
        }

        Random random = new Random();
        int res = random.nextInt(bound + 1);
        Log.d("Rand", "" + res);
        return res;
    }

    private void pauseMediaPlayer() {
        mediaPlayer.pause();
        // Flags change before the UI update so the posted event and the notification show the
        // paused state.
        isPaused = true;
        isPlaying = false;
        updatePlayUI();
        updateNotification();
    }

    private void resumeMediaPlayer() {
        mediaPlayer.start();
        isPaused = false;
        isPlaying = true;
        updatePlayUI();
        updateNotification();
    }

    private void stopPlayer() {
        try {
            // The flags are cleared before pausing, so they end up in the stopped state even if
            // pause throws.
            isPlaying = false;
            isPaused = false;
            mediaPlayer.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        updatePlayUI();
        // updatePlayUI posted the notification through startForeground again; only leaving the
        // foreground takes it away. The next play brings both back.
        stopForeground(STOP_FOREGROUND_REMOVE);
        cancelNotification();
    }

    /**
     * A play request from a state that is not paused restarts the list at position 0 before
     * start(); from a paused state start() resumes. isPlaying follows the request even when an
     * exception was swallowed.
     */
    private void handlePlayState(boolean targetStateIsToPlay) {
        try {
            Log.d(TAG, "targetStateIsToPlay = " + targetStateIsToPlay);
            if (targetStateIsToPlay) {
                if (!isPaused) {
                    try {
                        playAtPosition(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mediaPlayer.start();
                isPaused = false;
            } else {
                mediaPlayer.pause();
                isPaused = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        isPlaying = targetStateIsToPlay;
        updatePlayUI();
    }

    /**
     * Parses the entry as an id, looks up its record and resolves the record's file name under the
     * audio folder. Any exception, such as a non-numeric entry, an out-of-range position or a
     * failed lookup, is logged and null is returned, which playAtPosition treats as nothing to
     * play.
     */
    private File getFile(int playPosition) {
        File file = null;
        try {
            int id = Integer.parseInt(playList[playPosition]);
            Autosuggestion a = autosuggestionFactory.getAutosuggestion(id);

            File parentFolder = Globals.getAudioFolder();
            String absPath = new File(parentFolder, a.getFile_name()).getAbsolutePath();
            Log.d("File", absPath);
            file = new File(absPath);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return file;
    }

    /**
     * Starts only when not already playing, and then from currentPosition; with currentPosition
     * still -1, getFile yields null and the state drops to idle.
     */
    private void playMediaPlayer() {
        try {
            if (!isPlaying) {
                playAtPosition(currentPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("error", String.valueOf(e));
        }
    }

    private void playAtPosition(int playPosition) {

        try {
            Log.d(TAG, "playAtPosition " + playPosition);

            // Set first, so the null-file and download paths also leave currentPosition at the
            // requested index.
            currentPosition = playPosition;

            final File file = getFile(playPosition);

            // Unresolvable entry: the state drops to idle and only the UI update follows.
            if (file == null) {
                isPlaying = false;
                isPaused = false;
            } else if (!file.exists()) {
                // This call ends without a UI update; Downloader.onPostExecute later sends a play
                // command for the position it ends with.
                download(playPosition);
                return;
            } else {
                // A playing or paused player is stopped, released and replaced, so the old track's
                // resources are freed before the new source is set.
                if (isPlaying) {
                    try {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    mediaPlayer = new MediaPlayer();
                    Log.d("Media", "Media Player Was Playing");
                } else if (isPaused) {
                    try {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    mediaPlayer = new MediaPlayer();
                    Log.d("Media", "Media Player Was Paused");
                }

                // A player stopped at the end of the list or by stopPlayer is neither playing nor
                // paused, yet not idle either: reset makes it take a new data source.
                mediaPlayer.reset();

                // Keeps the CPU awake while the player runs; this needs the WAKE_LOCK permission.
                mediaPlayer.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);

                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(this, Uri.fromFile(file));
                // prepare() is synchronous, so the file is loaded before the flags below are set.
                mediaPlayer.prepare();
                mediaPlayer.setOnPreparedListener(mediaPlayer -> mediaPlayer.start());

                mediaPlayer.setOnCompletionListener(this);

                isPlaying = true;
                isPaused = false;
            }

            updatePlayUI();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("error", String.valueOf(e));
        }
    }

    private void download(int playPos) {
        // Each call starts a new task; execute() runs AsyncTasks one after another on the default
        // serial executor.
        new Downloader(playPos).execute();
    }

    /**
     * getPreviousPosition can return -1, as in ModeNone at the start of the list; a playing track
     * is then stopped and the UI shows paused instead of jumping.
     */
    private void playPrevious() {
        currentPosition = getPreviousPosition(currentPosition);

        if (currentPosition == -1) {
            if (isPlaying) {
                mediaPlayer.stop();
                isPlaying = !isPlaying;
                updatePlayUI();
            }
        } else {
            playAtPosition(currentPosition);
        }
    }

    /**
     * Trace with 5 entries: ModeAll without shuffle goes 3 to 2 and 0 to 4; ModeNone goes 0 to -1;
     * ModeSingle keeps the position; shuffle picks any index 0 to 4 through getRandInt.
     */
    private int getPreviousPosition(int position) {
        switch (modeRepeat) {
            case ModeAll:
                if (shuffleEnabled) {
                    return getRandInt(playList.length - 1);
                } else {
                    return (position == 0) ? playList.length - 1 : position - 1;
                }

            case ModeSingle:
                return position;

            case ModeNone:
                if (position == -1) return position;
                if (shuffleEnabled) return getRandInt(playList.length - 1);
                else {
                    return (position != 0) ? position - 1 : -1;
                }

            default:
                return 0;
        }
    }

    /**
     * Reached from commands, the notification and onCompletion, so the end of a track follows the
     * repeat and shuffle rules. On -1 only isPlaying is cleared, leaving the stopped state that
     * playAtPosition resets from.
     */
    private void playNext() {
        currentPosition = getNextPosition(currentPosition);

        if (currentPosition == -1) {
            if (isPlaying) {
                mediaPlayer.stop();
                isPlaying = !isPlaying;
                updatePlayUI();
            }
        } else {
            playAtPosition(currentPosition);
        }
    }

    /**
     * Trace with 5 entries: ModeAll without shuffle goes 4 to 0 and -1 to 0; ModeNone goes 4 to
     * -1, ending playback in playNext; ModeSingle returns the same index, so a finished track
     * repeats.
     */
    private int getNextPosition(int position) {
        switch (modeRepeat) {
            case ModeAll:
                if (shuffleEnabled) {
                    return getRandInt(playList.length - 1);
                } else {
                    position++;
                    return (position < playList.length) ? position : 0;
                }

            case ModeSingle:
                return position;

            case ModeNone:
                if (position == -1) return position;
                if (shuffleEnabled) return getRandInt(playList.length - 1);
                else {
                    position++;
                    return (position < playList.length) ? position : -1;
                }

            default:
                return 0;
        }
    }

    /**
     * Rebuilds the whole notification: at position 2 of 5 the title reads 3/5 and the text adds
     * the record's getBnAtsgsn() value. It parses playList[position], so an empty list throws
     * here.
     */
    private void updateNotification() {
        NotificationManager notifManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        int position = (currentPosition == -1) ? 0 : currentPosition;
        int id = Integer.parseInt(playList[position]);

        Autosuggestion a = autosuggestionFactory.getAutosuggestion(id);

        String title = position + 1 + "/" + playList.length;
        String text = title + " " + a.getBnAtsgsn();

        Intent backIntent = new Intent(this, ActivityAudio.class);

        PendingIntent backPendingIntent = PendingIntent.getActivity(this, 0, backIntent, PendingIntent.FLAG_IMMUTABLE);

        @SuppressLint("InflateParams") RemoteViews collapsedView = new RemoteViews(getPackageName(), R.layout.layout_notification);

        //collapsed
        int resource = (isPlaying) ? R.drawable.vector_pause : R.drawable.vector_play;
        collapsedView.setImageViewResource(R.id.imageButton_playControl, resource);
        collapsedView.setTextViewText(R.id.textView_text, text);

        // The play/pause button sends the opposite of the current state: PLAY when stopped or
        // paused, PAUSE while playing, matching the icon chosen above.
        String action = (!isPlaying) ? INTENT_ACTION_PLAY : INTENT_ACTION_PAUSE;

        Intent closeIntent = new Intent(INTENT_ACTION_CLOSE);
        closeIntent.setAction(INTENT_ACTION_CLOSE);
        // Android 8 and later deliver only broadcasts aimed at the app to a manifest receiver.
        closeIntent.setPackage(getPackageName());
        PendingIntent pendingCloseIntent = PendingIntent.getBroadcast(this, 3, closeIntent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "player_channel");
        builder.setContent(collapsedView);
        builder.setContentIntent(backPendingIntent);
        builder.setDeleteIntent(pendingCloseIntent);
        builder.setSmallIcon(R.drawable.ic_comment_white_24dp);
        // Ongoing only while playing, so a paused or stopped notification can be swiped away,
        // which fires the close broadcast.
        builder.setOngoing(isPlaying);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_main));
        builder.setContentTitle(title);
        builder.setContentText(a.getBnAtsgsn());
        builder.setContentInfo("Autosuggestion");

        // Each button starts this service with its action, so a tap arrives in onStartCommand like
        // any other command.
        NotificationCompat.Action actionPlayPause = new NotificationCompat.Action(resource, "Play/Pause", getPlaybackAction(action));
        NotificationCompat.Action actionPrevious = new NotificationCompat.Action(R.drawable.vector_previous, "Previous", getPlaybackAction(INTENT_ACTION_PLAY_PREVIOUS));
        NotificationCompat.Action actionNext = new NotificationCompat.Action(R.drawable.vector_next, "Next", getPlaybackAction(INTENT_ACTION_PLAY_NEXT));

        //Build Action Buttons
        builder.addAction(actionPrevious);
        builder.addAction(actionPlayPause);
        builder.addAction(actionNext);

        // Empty metadata is set on the session before its token is attached to the MediaStyle.
        mediaSession.setMetadata(new MediaMetadataCompat.Builder()
                .build()
        );

        // Compact-view indexes 0, 1 and 2 follow the order the actions were added: previous,
        // play/pause, next.
        androidx.media.app.NotificationCompat.MediaStyle style = new androidx.media.app.NotificationCompat.MediaStyle()
                .setMediaSession(getMediaSession().getSessionToken())
                .setShowActionsInCompactView(0, 1, 2);

        builder.setStyle(style).setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
            builder.setColor(0);
        }

        Notification notification = builder.build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel must exist before posting on Android 8 and later; creating an existing
            // channel again leaves its importance unchanged.
            NotificationChannel channel = new NotificationChannel("player_channel", getString(R.string.player), NotificationManager.IMPORTANCE_LOW);

            if (notifManager != null) {
                notifManager.createNotificationChannel(channel);
            } else {
                Log.d(TAG, "NotificationManager is null @O");
            }
            Log.d(TAG, "Notification Channel Created");

            // Posting through startForeground means every update also puts the service in the
            // foreground, which is why stopPlayer has to leave it explicitly.
            startForeground(NOTIFICATION_ID, notification);

        } else if (notifManager != null) {
            notifManager.notify(NOTIFICATION_ID, notification);
        } else {
            Log.d(TAG, "NotificationManager is null");
        }

        Log.d(TAG, "updateNotification()");
    }

    /**
     * Every action uses request code 0; the differing intent actions keep the PendingIntents
     * distinct.
     */
    private PendingIntent getPlaybackAction(String action) {
        Intent intent = new Intent(action);
        intent.setComponent(new ComponentName(this, PlayService.class));
        return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    private void cancelNotification() {
        NotificationManager notifManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notifManager != null) {
            notifManager.cancel(NOTIFICATION_ID);
        }
        Log.d(TAG, "Notification Cancelled");
    }

    @Override
    public void onCreate() {
        // Order matters: the media session exists before a notification needs its token, the
        // factory before any record lookup, and loadPrefs runs after the ModeAll default so saved
        // values win. cancelNotification clears one left by an earlier instance.
        Log.d(TAG, "onCreate()");

        setupMediaSession();

        mediaPlayer = new MediaPlayer();
        playList = new String[0];
        mediaPlayer.setOnCompletionListener(this);
        registerEventBus();
        modeRepeat = ModeRepeat.ModeAll;
        autosuggestionFactory = new AutosuggestionFactory(this);

        cancelNotification();
        loadPrefs();

        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        acquireWakeLock();
    }

    private synchronized void acquireWakeLock() {
        // Created once per service instance; the 1,800,000 ms timeout means the system releases it
        // after 30 minutes even if releaseWakeLock never runs.
        if (wakeLock == null && powerManager != null) {
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_TAG);
            wakeLock.acquire(1800 * 1000);
        }
    }

    private synchronized void releaseWakeLock() {
        // Releases only while still held, so a lock that already timed out is not released a
        // second time.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Stays NoAction when no command is found; a sticky restart passes a null intent, whose
        // NullPointerException is caught below.
        String action = "NoAction";
        try {
            // RemotePlayActionReceiver sends its command in KEY_ACTION, the other senders as the
            // intent action.
            String command = intent.hasExtra(KEY_ACTION) ? intent.getStringExtra(KEY_ACTION) : intent.getAction();
            if (command != null) {
                action = command;
                interpretCommand(action, intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "onStartCommand() => " + action);
        // START_STICKY asks the system to recreate the service after it is killed, delivering a
        // null intent.
        return START_STICKY;
    }


    @Override
    public void onDestroy() {
        // Removes the notification, frees the player and session, and drops the wake lock; stop()
        // runs only while playing, while release() runs in any state.
        Log.d(TAG, "onDestroy()");

        cancelNotification();

        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.release();
        mediaSession.release();
        unregisterEventBus();

        releaseWakeLock();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playNext();
    }

    /**
     * Fetches the audio for one position off the main thread, then hands the position back to the
     * service through an intent.
     */
    private class Downloader extends AsyncTask<Void, Void, Void> {

        int position;
        boolean isDownloading = false;
        boolean failed = false;

        public Downloader(int position) {
            this.position = position;
        }

        private void Sleep(final long time) {
            try {
                Thread.sleep(time);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (isDownloading) {
                Sleep(3000);
                return null;
            }

            String filePath = null;
            InputStream input = null;
            OutputStream output = null;
            try {

                // Offline, nothing is fetched and the position moves on with getNextPosition, so
                // onPostExecute asks to play the following entry: with 5 entries in ModeAll, 2
                // becomes 3.
                if (!Common.isNetworkAvailable(PlayService.this)) {
                    Sleep(1000);
                    position = getNextPosition(position);
                    return null;
                }

                isDownloading = true;

                // playList is read from the worker thread; the id string is the base of both the
                // remote and the local file name.
                String id = playList[position];

                String fileName = Common.getFullString(id, 4, "0");
                String fileNamePlusExtension = fileName + ".mp3";
                // The server base comes from preferences with a built-in default; the file name is
                // appended directly, so a stored base needs its trailing slash.
                String address = getSharedPreferences(PREF_NAME, MODE_PRIVATE)
                        .getString(DB_KEY_AUDIO_URL, "https://files.example/media/audio/autosuggestion/") + fileNamePlusExtension;
                Log.d(TAG, "URL : " + address);
                URL url = new URL(address);
                URLConnection connection = url.openConnection();
                connection.connect();

                // download the file
                input = new BufferedInputStream(url.openStream(), 10 * 1024);

                // Written into the same audio folder that getFile looks in.
                filePath = new File(Globals.getAudioFolder(), fileName + ".mp3").getAbsolutePath();
                Log.d(TAG, "AbsPath: " + filePath);
                output = new FileOutputStream(filePath);

                byte[] data = new byte[1024];
                int count;

                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }

                output.flush();

                output.close();
                input.close();

                // Only after a complete copy is the file name handed to
                // AppSettings.updateDownloadField.
                new AppSettings(getApplicationContext()).updateDownloadField(getApplicationContext(), fileNamePlusExtension);

                isDownloading = false;

            } catch (Exception e) {
                // HttpURLConnection reports a missing remote file, such as a 404 answer, as
                // FileNotFoundException.
                if (e instanceof FileNotFoundException) {
                    // A missing remote file is logged after a pause.
                    Sleep(3000);
                    Log.e("error", String.valueOf(e));
                }
                e.printStackTrace();
                failed = true;
                try {
                    if (output != null) output.close();
                    if (input != null) input.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // A partly written file would later count as downloaded, so it goes.
                if (filePath != null) new File(filePath).delete();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The toast follows the network state at this moment, not the cause in doInBackground:
            // offline shows the No Internet text even though failed is false on that path, and the
            // play command is still sent.
            if (!Common.isNetworkAvailable(PlayService.this)) {
                Toast.makeText(PlayService.this, "Failed To Retrieve Audio. \nReason: No Internet.", Toast.LENGTH_SHORT).show();
            } else if (failed) {
                Toast.makeText(PlayService.this, "Failed To Retrieve Audio.", Toast.LENGTH_SHORT).show();
            }
            // A failed download is not tried again on its own: the user picks the item again.
            if (failed) return;

            // Runs on the main thread after a download or while offline. It hands the position
            // back to the service as a normal play command.
            Intent intent = new Intent(PlayService.this, PlayService.class);
            intent.setAction(INTENT_ACTION_PLAY);
            intent.putExtra(KEY_DATA, position);
            startService(intent);

            Log.d(TAG, "playToService()");
        }
    }
}
