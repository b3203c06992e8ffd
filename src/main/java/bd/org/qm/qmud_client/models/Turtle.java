/*
 * Extends the shared id and times with a collection id, a content uid and integer props, all read
 * from and written to one flat JSON object. Of its own fields, only props can change after
 * construction.
 */
package bd.org.qm.qmud_client.models;

import static bd.org.qm.qmud_client.MudApi.KEY_COLLECTION_ID;
import static bd.org.qm.qmud_client.MudApi.KEY_CONTENT_UID;
import static bd.org.qm.qmud_client.MudApi.KEY_PROPS;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One piece of content, named by its uid, placed in a collection.
 */
public class Turtle extends StoredItem {
    private final long collectionId;
    private final String contentUid;
    private int props;

    /**
     * Mind the argument order: the collection id comes before the item's own id. props starts at 0
     * here.
     */
    public Turtle(long collectionId, long id, String contentUid, long created) {
        super(id, created);
        this.collectionId = collectionId;
        this.contentUid = contentUid;
    }

    /**
     * Every field is required; a missing collection id, uid or props throws JSONException.
     */
    private Turtle(JSONObject json) throws JSONException {
        super(json);
        collectionId = json.getLong(KEY_COLLECTION_ID);
        contentUid = json.getString(KEY_CONTENT_UID);
        props = json.getInt(KEY_PROPS);
    }

    public static Turtle fromJSON(JSONObject json) throws JSONException {
        return new Turtle(json);
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        return super.toJSON()
                .put(KEY_COLLECTION_ID, collectionId)
                .put(KEY_CONTENT_UID, contentUid)
                .put(KEY_PROPS, props);
    }

    public long getCollectionId() {
        return collectionId;
    }

    public String getContentUid() {
        return contentUid;
    }

    public int getProps() {
        return props;
    }

    public void setProps(int props) {
        this.props = props;
    }
}
