/*
 * Holds a collection's header together with its name and description, and maps the whole to and
 * from one flat JSON object in which the header's fields and the two text fields sit side by side.
 * fromJSON reads the header first, so a missing id, time or props fails before the name is read.
 * toJSON builds on the header's own object and adds the name and description to it.
 */
package bd.org.qm.qmud_client.models;

import static bd.org.qm.qmud_client.MudApi.KEY_DESCRIPTION;
import static bd.org.qm.qmud_client.MudApi.KEY_NAME;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A named collection. The local id is this device's own and is not sent to the server.
 */
public class BoolCollection {
    private final BoolCollectionHeader header;
    private String name;
    private final String description;
    /**
     * Stays 0 until setLocalId is called; fromJSON never sets it.
     */
    private long localId;

    public BoolCollection(BoolCollectionHeader header, String name, String desc) {
        this.header = header;
        this.name = name;
        this.description = desc;
    }

    /**
     * The name is required and throws JSONException when absent, while a missing description
     * becomes null instead of failing.
     */
    public static BoolCollection fromJSON(JSONObject json) throws JSONException {
        return new BoolCollection(BoolCollectionHeader.fromJSON(json),
                json.getString(KEY_NAME), json.optString(KEY_DESCRIPTION, null));
    }

    public JSONObject toJSON() throws JSONException {
        return header.toJSON()
                .put(KEY_NAME, name)
                .put(KEY_DESCRIPTION, description);
    }

    public BoolCollectionHeader getHeader() {
        return header;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public long getLocalId() {
        return localId;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }
}
