/*
 * Keeps the id, created and modified fields and writes them into a fresh JSON object. Subclasses
 * extend that object with their own keys by chaining put on the result of super.toJSON.
 */
package bd.org.qm.qmud_client.models;

import static bd.org.qm.qmud_client.MudApi.KEY_CREATED;
import static bd.org.qm.qmud_client.MudApi.KEY_ID;
import static bd.org.qm.qmud_client.MudApi.KEY_MODIFIED;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server id and times that note headers, collection headers and turtles share; id 0 means
 * the server has not stored the item yet.
 */
public abstract class StoredItem {
    private final long id;
    private final long created;
    private long modified;

    /**
     * Package-private, so only classes in this package can extend it; modified starts at 0.
     */
    StoredItem(long id, long created) {
        this.id = id;
        this.created = created;
    }

    /**
     * All three keys are required. modified is set after delegating because the two-value
     * constructor leaves it at 0.
     */
    StoredItem(JSONObject json) throws JSONException {
        this(json.getLong(KEY_ID), json.getLong(KEY_CREATED));
        modified = json.getLong(KEY_MODIFIED);
    }

    public JSONObject toJSON() throws JSONException {
        return new JSONObject()
                .put(KEY_ID, id)
                .put(KEY_CREATED, created)
                .put(KEY_MODIFIED, modified);
    }

    public long getId() {
        return id;
    }

    public long getCreated() {
        return created;
    }

    public long getModified() {
        return modified;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }
}
