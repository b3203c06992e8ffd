/*
 * Wraps a note header with a key, a status code and optional content, and maps them to one flat
 * JSON object. On the wire the status is narrowed to a boolean. A note built with any code other
 * than the deleted one is therefore written as not deleted and read back as active.
 */
package bd.org.qm.qmud_client.models;

import static bd.org.qm.qmud_client.MudApi.KEY_CONTENT;
import static bd.org.qm.qmud_client.MudApi.KEY_IS_DELETED;
import static bd.org.qm.qmud_client.MudApi.KEY_NAME;
import static bd.org.qm.qmud_client.MudApi.STATUS_CODE_ACTIVE;
import static bd.org.qm.qmud_client.MudApi.STATUS_CODE_DELETED;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A keyed text note. The key travels as "name"; the status travels as "isDeleted", so only
 * deleted or active come back from the server (archived is not carried).
 */
public class MudNote {
    private final NoteHeader header;
    private final String key;
    private final short status;
    private String content;

    public MudNote(NoteHeader header, String key, short status) {
        this.header = header;
        this.key = key;
        this.status = status;
    }

    public static MudNote fromJSON(JSONObject json) throws JSONException {
        // A missing or false isDeleted maps to STATUS_CODE_ACTIVE; the key is required and throws
        // when absent.
        MudNote note = new MudNote(NoteHeader.fromJSON(json), json.getString(KEY_NAME),
                json.optBoolean(KEY_IS_DELETED) ? STATUS_CODE_DELETED : STATUS_CODE_ACTIVE);
        // Content is set after construction because the constructor does not take it; an absent
        // value leaves it null.
        note.setContent(json.optString(KEY_CONTENT, null));
        return note;
    }

    public JSONObject toJSON() throws JSONException {
        return header.toJSON()
                .put(KEY_NAME, key)
                .put(KEY_IS_DELETED, status == STATUS_CODE_DELETED)
                .put(KEY_CONTENT, content);
    }

    public NoteHeader getHeader() {
        return header;
    }

    public String getKey() {
        return key;
    }

    public short getStatus() {
        return status;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
