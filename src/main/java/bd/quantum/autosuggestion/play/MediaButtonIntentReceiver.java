/*
 * Turns media-button broadcasts into start requests for PlayService, with the command set as the
 * intent action. Stop, next, previous, play and pause keys are sent at once on the first key-down.
 * Play-pause and headset-hook presses are counted instead: one, two or three quick presses become
 * toggle, next or previous, sent by a delayed handler message. The counter, last press time, wake
 * lock and handler are static, so every receiver instance shares them. handleIntent returns true
 * only when it used a first key-down, and onReceive then aborts an ordered broadcast.
 */
package bd.quantum.autosuggestion.play;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;

// Broadcast receiver class for Headset Button
public class MediaButtonIntentReceiver extends BroadcastReceiver {

    private static final String TAG = MediaButtonIntentReceiver.class.getSimpleName();
    private static final boolean DEBUG = false;
    private static final int MSG_HEADSET_DOUBLE_CLICK_TIMEOUT = 2;
    /**
     * Milliseconds allowed between presses of one sequence, and also the wait before one or two
     * presses are sent.
     */
    private static final int DOUBLE_CLICK = 400;

    /**
     * Created on first use, then released and set back to null once no timeout message is still
     * queued.
     */
    private static PowerManager.WakeLock mWakeLock = null;
    private static int mClickCounter = 0;
    private static long mLastClickTime = 0;

    /**
     * Fires once the click window has closed; arg1 carries the press count and obj the Context
     * used to start the service.
     */
    private static Handler mHandler= new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_HEADSET_DOUBLE_CLICK_TIMEOUT:
                    String command = null;
                    // Counts map 1 to toggle, 2 to next and 3 to previous; any other count leaves
                    // command null and nothing is sent.
                    switch (msg.arg1)
                    {
                        case 1:
                            command = PlayService.ACTION_TOGGLE_PLAY_STATE;
                            break;

                        case 2:
                            command = PlayService.INTENT_ACTION_PLAY_NEXT;
                            break;

                        case 3:
                            command = PlayService.INTENT_ACTION_PLAY_PREVIOUS;
                            break;
                    }
                    if (command != null)
                    {
                        processCommand((Context) msg.obj, command);
                    }
                    break;
            }
            // Runs after every message, so the wake lock is dropped as soon as no further timeout
            // is queued.
            releaseWakeLockIfHandlerIdle();
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        // Aborting stops lower-priority receivers of the same ordered broadcast from also acting
        // on this button press.
        if (handleIntent(context, intent) && isOrderedBroadcast()) {
            abortBroadcast();
        }
    }


    public static boolean handleIntent(Context context, Intent intent)
    {
        String intentAction = intent.getAction();
        if (Intent.ACTION_MEDIA_BUTTON.equals(intentAction))
        {
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (event == null)
            {
                return false;
            }

            int keycode = event.getKeyCode();
            int action = event.getAction();
            // An event time of 0 falls back to the wall clock, so the gap between presses can
            // still be measured.
            long eventtime = event.getEventTime() != 0 ? event.getEventTime() : System.currentTimeMillis();

            String command = null;
            // Keys not listed here leave command null, and the method returns false.
            switch (keycode)
            {
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    command = PlayService.INTENT_ACTION_STOP;
                    break;

                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    command = PlayService.INTENT_ACTION_PAUSE;
                    break;

                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    command = PlayService.INTENT_ACTION_PLAY_NEXT;
                    break;

                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    command = PlayService.INTENT_ACTION_PLAY_PREVIOUS;
                    break;

                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    command = PlayService.INTENT_ACTION_PLAY;
                    break;

                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    command = PlayService.INTENT_ACTION_PAUSE;
                    break;
            }
            if (command != null)
            {
                // Key-up events and auto-repeats fall through to return false, so each physical
                // press counts once.
                if (action == KeyEvent.ACTION_DOWN)
                {
                    if (event.getRepeatCount() == 0)
                    {
                        // only consider the first event in a sequence, not the repeat events

                        if (keycode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keycode == KeyEvent.KEYCODE_HEADSETHOOK)
                        {
                            // Example: presses at 1000 and 1250 are 250 apart, which is under 400,
                            // so the counter reaches 2; a press at 1700 is 450 later, so the
                            // counter resets and then counts 1.
                            if (eventtime - mLastClickTime >= DOUBLE_CLICK)
                            {
                                mClickCounter = 0;
                            }

                            mClickCounter++;
                            // Dropping the queued message means only the message from the latest
                            // press fires, and it carries the final count.
                            mHandler.removeMessages(MSG_HEADSET_DOUBLE_CLICK_TIMEOUT);

                            Message msg = mHandler.obtainMessage(MSG_HEADSET_DOUBLE_CLICK_TIMEOUT, mClickCounter, 0, context);

                            // A third press is sent with no delay, and the counter is reset so a
                            // fourth press starts a new sequence.
                            long delay = mClickCounter < 3 ? DOUBLE_CLICK : 0;
                            if (mClickCounter >= 3)
                            {
                                mClickCounter = 0;
                            }

                            mLastClickTime = eventtime;
                            acquireWakeLockAndSendMessage(context, msg, delay);
                        }
                        else
                        {
                            // Keys that are not counted skip the handler and the wake lock and
                            // start the service right away.
                            processCommand(context, command);
                        }
                        return true;
                    }
                }

            }
        }
        return false;
    }


    /**
     * On Android 8 and later the service is started as a foreground service, which the platform
     * requires to call startForeground soon after it starts.
     */
    private static void processCommand(Context context, String command) {
        Log.d(TAG, "Handling Command : "+command+", in processCommand(Context, String) Method");
        Intent intent = new Intent(context, PlayService.class);
        intent.setAction(command);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    private static void acquireWakeLockAndSendMessage(Context context, Message msg, long delay)
    {
        // The lock is not reference-counted, so repeated acquire calls don't stack and one release
        // frees it.
        if (mWakeLock == null)
        {
            Context appContext = context.getApplicationContext();
            PowerManager pm = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MusicHeadset:button");
            mWakeLock.setReferenceCounted(false);
        }
        // The 10-second timeout lets the lock expire even if release is never reached.
        mWakeLock.acquire(10000);
        mHandler.sendMessageDelayed(msg, delay);
    }

    private static void releaseWakeLockIfHandlerIdle()
    {
        // The lock is kept while a press sequence is still waiting to be sent.
        if (mHandler.hasMessages(MSG_HEADSET_DOUBLE_CLICK_TIMEOUT))
        {
            return;
        }

        if (mWakeLock != null)
        {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

}
