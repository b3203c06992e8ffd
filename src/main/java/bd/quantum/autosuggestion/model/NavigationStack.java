/*
 * Lazily created singleton that keeps a growing list of screen names and can close an activity or
 * open the home or list screen. finishStack logs the given name and finishes the activity it is
 * handed. The private helpers map a finishing screen to the one before it (detail to list,
 * anything else to launcher) and start the matching activity. Any exception from starting it is
 * printed and dropped.
 */
package bd.quantum.autosuggestion.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import bd.quantum.autosuggestion.ui.activities.HomepageActivity;
import bd.quantum.autosuggestion.ui.activities.ListAllAutosuggestionActivity;

import java.util.ArrayList;
import java.util.List;

public class NavigationStack {



    public static final String LAUNCHER_ACTIVITY = "_launcher_activity";
    public static final String LIST_ACTIVITY = "_list_activity";
    public static final String DETAIL_ACTIVITY = "_detail_activity";
    public static final String SETTINGS_ACTIVITY = "_settings_activity";

    private static final String TAG = "NavigationStack";

    private static NavigationStack instance;

    private List <String> stack = new ArrayList<>();


    /**
     * Creates the instance on the first call and returns that same object on every later call, for
     * the life of the process.
     */
    public static NavigationStack getInstance() {
        if (instance == null) {
            instance = new NavigationStack();
        }
        return instance;
    }

    private NavigationStack() {

    }

    /**
     * Appends without any duplicate check, so the same name can appear several times, in call
     * order.
     */
    public void putInStack(String stackName) {
        stack.add(stackName);
    }

    /**
     * finishingStack is only written to the log; the activity is finished whatever name is passed.
     */
    public void finishStack(Activity activity, String finishingStack) {

        Log.d(TAG, "Finishing Stack : " + finishingStack);
        activity.finish();
    }

    /**
     * Example: DETAIL_ACTIVITY returns LIST_ACTIVITY, while LIST_ACTIVITY, SETTINGS_ACTIVITY or
     * any other string returns LAUNCHER_ACTIVITY. A null argument throws NullPointerException from
     * the string switch.
     */
    private String getPreviousStack(String finishingStack) {
        String nextStack;
        switch (finishingStack) {
            case DETAIL_ACTIVITY:
                nextStack = LIST_ACTIVITY;
                break;
            default:
                nextStack = LAUNCHER_ACTIVITY;
        }
        return nextStack;
    }

    /**
     * DETAIL_ACTIVITY opens the list screen, and LIST_ACTIVITY or SETTINGS_ACTIVITY open home.
     * LAUNCHER_ACTIVITY or an unknown name starts nothing. A null name throws inside the try, so
     * it is printed and ignored.
     */
    private void launchPreviousStack(Context context, String nextStack) {
        try {
            switch (nextStack) {
                case DETAIL_ACTIVITY:
                    launchList(context);
                    break;


                case LIST_ACTIVITY:
                case SETTINGS_ACTIVITY:
                    launchHome(context);
                    break;


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void launchHome(Context context) {
        context.startActivity(new Intent(context, HomepageActivity.class));
    }

    private void launchList(Context context) {
        context.startActivity(new Intent(context, ListAllAutosuggestionActivity.class));
    }





}
