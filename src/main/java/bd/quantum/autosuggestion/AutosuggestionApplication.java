package bd.quantum.autosuggestion;

import android.app.Application;

import org.ornoma.commons.PrefBus;

/**
 * Begins PrefBus before any screen reads it through Globals.
 */
public class AutosuggestionApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PrefBus.beginInstance(this);
    }
}
