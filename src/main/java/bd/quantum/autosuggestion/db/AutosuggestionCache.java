/*
 * Serves Autosuggestion records by id from one process-wide instance that puts an LRU cache in
 * front of AutosuggestionFactory. A lookup that misses loads the record from the database and
 * keeps it, so later lookups of that id skip the query.
 */
package bd.quantum.autosuggestion.db;

import android.content.Context;
import android.util.Log;
import android.util.LruCache;

import bd.quantum.autosuggestion.model.Autosuggestion;

public class AutosuggestionCache {
    private static final String TAG = "AutoCache";

    private static AutosuggestionCache instance;

    private Cache cache;
    private AutosuggestionFactory autosuggestionFactory;

    /**
     * Created lazily on the first call. Only that first call's context reaches the factory, and
     * contexts passed on later calls are ignored.
     */
    public static AutosuggestionCache getInstance(Context context) {
        if (AutosuggestionCache.instance == null) {
            AutosuggestionCache.instance = new AutosuggestionCache(context);
        }
        return AutosuggestionCache.instance;
    }

    private AutosuggestionCache(Context context) {
        this.autosuggestionFactory = new AutosuggestionFactory(context);

        // Cache does not override sizeOf, so each entry counts as 1 and the limit is an entry
        // count. Example: a 256 MB heap gives 262144 KB, so up to 32768 records are kept.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 8;

        Log.d(TAG, "Max Memory : " + maxMemory + ", AutoCache Size : " + cacheSize);

        this.cache = new Cache(cacheSize);

    }


    /**
     * A null result from the factory is not stored, so an id with no row queries the database
     * again on every call.
     */
    public Autosuggestion get(int id)
    {
        Autosuggestion autosuggestion = cache.get(id);
        if (autosuggestion == null)
        {
            autosuggestion = autosuggestionFactory.getAutosuggestion(id);

            if (autosuggestion != null)
            {
                cache.put(id, autosuggestion);
            }
        }

        return autosuggestion;
    }


    private class Cache extends LruCache<Integer, Autosuggestion> {
        public Cache(int maxSize) {
            super(maxSize);
        }
    }
}
