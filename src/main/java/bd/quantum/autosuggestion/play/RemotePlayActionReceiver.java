/*
 * Receives broadcasts whose action is one of PlayService's intent actions and starts PlayService
 * with the command in the KEY_ACTION extra rather than as the intent action. Play and pause both
 * become INTENT_ACTION_SET_PLAY_STATE, with a boolean under PlayService.KEY_DATA that tells them
 * apart. onReceive stores the context and intent in fields before interpretAction runs, and every
 * helper reads those fields. A null or unmatched action starts nothing.
 */
package bd.quantum.autosuggestion.play;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class RemotePlayActionReceiver extends BroadcastReceiver {

    public static final String KEY_ACTION = "_key_action";
    public static final int ACTION_PLAY = 0;
    public static final int ACTION_PAUSE = 1;
    private static final String TAG = "RPlayAR";

    /**
     * Overwritten on each onReceive, so they only hold meaning while that call is running.
     */
    private Intent intent;
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "BroadCast onReceive()");
        this.context=context;
        this.intent = intent;
        interpretAction();
    }

    private void interpretAction() {
        String action = intent.getAction();
        // Without an action nothing can be matched, so no service start is made.
        if (action == null) return;
        if (PlayService.INTENT_ACTION_PLAY.equals(action)) {
            passPlayStateToService(true);
        }
        else if (PlayService.INTENT_ACTION_PAUSE.equals(action)) {
            passPlayStateToService(false);
        }
        else if (PlayService.INTENT_ACTION_CLOSE.equals(action)) {
            requestServiceToStop();
        }
        else if (PlayService.INTENT_ACTION_PLAY_NEXT.equals(action)) {
            requestServiceToPlayNext();
        }
        else if (PlayService.INTENT_ACTION_PLAY_PREVIOUS.equals(action)) {
            requestServiceToPlayPrevious();
        }
    }

    private void requestServiceToStop() {
        Intent serviceIntent = getServiceIntent();
        // The service reads the command from the KEY_ACTION extra; MediaButtonIntentReceiver sends
        // its commands as the intent action instead.
        serviceIntent.putExtra(KEY_ACTION, PlayService.INTENT_ACTION_STOP);
        context.startService(serviceIntent);
        Log.d(TAG, "Stop From Notification");
    }

    private void requestServiceToPlayNext() {
        Intent serviceIntent = getServiceIntent();
        serviceIntent.putExtra(KEY_ACTION, PlayService.INTENT_ACTION_PLAY_NEXT);
        context.startService(serviceIntent);
        Log.d(TAG, "Next Action From Notification");
    }

    private void requestServiceToPlayPrevious() {
        Intent serviceIntent = getServiceIntent();
        serviceIntent.putExtra(KEY_ACTION, PlayService.INTENT_ACTION_PLAY_PREVIOUS);
        context.startService(serviceIntent);
        Log.d(TAG, "requestServiceToPlayPrevious: Previous Action From Notification");
    }

    /**
     * Builds the intent from the stored context, so it only works after onReceive has set that
     * field.
     */
    public Intent getServiceIntent() {
        return new Intent(context, PlayService.class);
    }

    /**
     * play is true for the play action and false for the pause action; the service tells them
     * apart by the KEY_DATA boolean.
     */
    private void passPlayStateToService(boolean play) {
        Intent serviceIntent = getServiceIntent();
        serviceIntent.putExtra(KEY_ACTION, PlayService.INTENT_ACTION_SET_PLAY_STATE);
        serviceIntent.putExtra(PlayService.KEY_DATA, play);
        context.startService(serviceIntent);
        Log.d(TAG, "passPlayStateToService() => "+play);
    }
}
