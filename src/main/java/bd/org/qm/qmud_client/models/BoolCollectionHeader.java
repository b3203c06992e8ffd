/*
 * Adds an integer props field to the shared id and times; it is read from and written to the same
 * JSON object as StoredItem's fields.
 */
package bd.org.qm.qmud_client.models;

import static bd.org.qm.qmud_client.MudApi.KEY_PROPS;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A collection's server id, times and props.
 */
public class BoolCollectionHeader extends StoredItem {
    private int props;

    public BoolCollectionHeader(long id, long created) {
        super(id, created);
    }

    /**
     * Private, so JSON input goes through fromJSON; props is required here, so an object without
     * it throws.
     */
    private BoolCollectionHeader(JSONObject json) throws JSONException {
        super(json);
        props = json.getInt(KEY_PROPS);
    }

    public static BoolCollectionHeader fromJSON(JSONObject json) throws JSONException {
        return new BoolCollectionHeader(json);
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        return super.toJSON().put(KEY_PROPS, props);
    }

    public int getProps() {
        return props;
    }

    public void setProps(int props) {
        this.props = props;
    }
}
