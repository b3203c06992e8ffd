// Stand-in for org.ornoma.commons.PrefBus, which no registry serves: a small key-value store
// over one SharedPreferences file, with the four static calls this project makes.
package org.ornoma.commons;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefBus {
    private static PrefBus instance;

    private final SharedPreferences preferences;

    private PrefBus(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("pref_bus", Context.MODE_PRIVATE);
    }

    public static PrefBus getInstance() {
        return instance;
    }

    public static void beginInstance(Context context) {
        instance = new PrefBus(context);
    }

    /**
     * Returns null when the key was never stored.
     */
    public static String getValue(String key) {
        return instance.preferences.getString(key, null);
    }

    public static void updateValue(String key, String value) {
        instance.preferences.edit().putString(key, value).apply();
    }
}
