/*
 * Adds nothing to StoredItem; it only gives notes their own header type, with a public constructor
 * and a JSON factory.
 */
package bd.org.qm.qmud_client.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A note's server id and times.
 */
public class NoteHeader extends StoredItem {

    public NoteHeader(long id, long created) {
        super(id, created);
    }

    private NoteHeader(JSONObject json) throws JSONException {
        super(json);
    }

    public static NoteHeader fromJSON(JSONObject json) throws JSONException {
        return new NoteHeader(json);
    }
}
