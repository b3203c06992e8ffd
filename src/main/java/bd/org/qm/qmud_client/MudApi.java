/*
 * Wraps a JSON-over-POST API for notes, collections and turtles. Each instance method builds a
 * request object from scope, session id, operation and the subclass's app namespace, posts it to
 * the session's URL through postToUrl, and parses the reply into a model. Every request method is
 * synchronized and writes lastRequest and lastResponse, so those fields describe the most recent
 * exchange on this instance. Failures are caught and printed; most methods also append them to the
 * exceptions list and return an empty list or null. The static construct helpers build local
 * models with id 0 and current timestamps, ready for the insert and update calls.
 */
package bd.org.qm.qmud_client;

import bd.org.qm.qmud_client.management.ApiSession;
import bd.org.qm.qmud_client.management.UserCollections;
import bd.org.qm.qmud_client.models.BoolCollection;
import bd.org.qm.qmud_client.models.BoolCollectionHeader;
import bd.org.qm.qmud_client.models.MudNote;
import bd.org.qm.qmud_client.models.NoteHeader;
import bd.org.qm.qmud_client.models.Turtle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Subclasses supply only the namespace string sent with note, collection and turtle requests; the
 * auth check in getUserId sends no namespace.
 */
public abstract class MudApi {
    private final ApiSession session;
    /**
     * The shown methods only append to this list, so it keeps growing across calls until a caller
     * clears the list returned by getExceptions.
     */
    private List<Exception> exceptions;

    /**
     * Read from the session on every request rather than cached, so each call uses whatever URL
     * the session reports at that moment.
     */
    private String getApiUrl() {
        return session.getMudApiURL();
    }

    /**
     * Scope selects the resource, session carries the session id, and request selects the
     * operation.
     */
    public static final String KEY_SCOPE = "scope";
    public static final String KEY_SESSION = "session";
    public static final String KEY_REQUEST = "request";
    public static final String KEY_HEADERS = "headers";

    public static final String SCOPE_AUTH_VALIDATOR = "auth-validator";
    public static final String SCOPE_UD_COLLECTION = "bool-collection";
    public static final String SCOPE_UD_NOTES = "ud-notes";
    public static final String SCOPE_UD_TURTLE = "turtle";
    /**
     * Operation values for the request key; header listings instead send KEY_HEADERS as the
     * operation value.
     */
    public static final String REQUEST_DETAIL = "get";
    public static final String REQUEST_INSERT = "insert";
    public static final String REQUEST_UPDATE = "update";
    public static final String REQUEST_DELETE = "delete";

    public static final short STATUS_CODE_DELETED = 0;
    /**
     * New notes from constructNote are created with this status.
     */
    public static final short STATUS_CODE_ACTIVE = 1;
    public static final short STATUS_CODE_ARCHIVED = 2;

    public static final String KEY_USER_ID = "userId";

    public static final String APP_NAMESPACE_AL_QURAN = "1-alQuran";

    public static final String KEY_APP_NAMESPACE = "namespace";
    public static final String KEY_DATA = "data";
    public static final String KEY_ID = "id";

    public static final String KEY_COLLECTION_ID = "collectionId";
    public static final String KEY_CONTENT_UID = "contentUid";
    public static final String KEY_NOTE_ID = "noteId";
    public static final String KEY_NAME = "name";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_CREATED = "created";
    public static final String KEY_MODIFIED = "modified";
    public static final String KEY_IS_DELETED = "isDeleted";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_DEVICE_ID = "deviceId";
    public static final String KEY_DEVICE_NAME = "deviceName";
    public static final String KEY_PROPS = "props";

    public static boolean debug;

    /**
     * lastRequest is set before posting and lastResponse after the post returns, so if postToUrl
     * throws, lastResponse still holds the previous call's reply; after a parse failure it holds
     * the text that failed to parse.
     */
    public String lastRequest = null;
    public String lastResponse = null;

    public abstract String getAppNamespace();

    public MudApi(ApiSession session) {
        this.session = session;
        exceptions = new ArrayList<>();
    }

    public ApiSession getSession() {
        return session;
    }

    public synchronized int getUserId() {
        // 0 is the failure value: it is returned when the reply lacks userId or when any step
        // throws.
        int userId = 0;
        JSONObject request = createObjectFrom(new String[][]{
                new String[]{KEY_SCOPE, SCOPE_AUTH_VALIDATOR},
                new String[]{KEY_SESSION, this.session.sessionId}
        });
        try {
            lastRequest = request.toString();
            lastResponse = postToUrl(getApiUrl(), lastRequest);
            JSONObject json = new JSONObject(lastResponse);
            if(json.has(KEY_USER_ID)) {
                userId = json.getInt(KEY_USER_ID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userId;
    }

    /**
     * Each call costs a full network round trip through getUserId; the result is true only when
     * the server returned a nonzero user id.
     */
    public boolean isSessionValid() {
        return getUserId() != 0;
    }

    /* NOTE: This method doesn't return exceptions.*/
    public synchronized List<NoteHeader> getNoteHeaders() {
        // The reply must be a top-level JSON array. On failure an empty list is returned, never
        // null, but headers parsed before a bad element stay in the list.
        List<NoteHeader> list = new ArrayList<>();
        try {
            JSONObject request = createObjectFrom(new String[][]{
                    new String[]{KEY_SCOPE, SCOPE_UD_NOTES},
                    new String[]{KEY_SESSION, this.session.sessionId},
                    new String[]{KEY_REQUEST, KEY_HEADERS},
                    new String[]{KEY_APP_NAMESPACE, getAppNamespace()},
            });
            lastRequest = request.toString();
            lastResponse = postToUrl(getApiUrl(), lastRequest);

            JSONArray jsonArray = new JSONArray(lastResponse);

            for(int i = 0; i < jsonArray.length(); i++) {
                list.add(NoteHeader.fromJSON(jsonArray.getJSONObject(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            exceptions.add(e);
        }
        return list;
    }

    /**
     * The id is sent as a string value, e.g. noteId 42 becomes "id":"42". The method returns null
     * on any failure.
     */
    public synchronized MudNote getNoteDetail(long noteId) {
        try {
            JSONObject request = createObjectFrom(new String[][]{
                    new String[]{KEY_SCOPE, SCOPE_UD_NOTES},
                    new String[]{KEY_SESSION, this.session.sessionId},
                    new String[]{KEY_REQUEST, REQUEST_DETAIL},
                    new String[]{KEY_APP_NAMESPACE, getAppNamespace()},
                    new String[]{KEY_ID, String.valueOf(noteId)}
            });
            lastRequest = request.toString();
            lastResponse = postToUrl(getApiUrl(), lastRequest);
            return MudNote.fromJSON(new JSONObject(lastResponse));
        } catch (Exception e) {
            e.printStackTrace();
            exceptions.add(e);
            return null;
        }
    }

    /**
     * On failure this returns the note that was passed in, not null, so a caller can only detect
     * the failure through getExceptions; on success the server's parsed reply is returned instead.
     */
    public synchronized MudNote updateNote(MudNote note) {
        try {
            JSONObject data = note.toJSON();
            JSONObject request = createObjectFrom(new String[][]{
                    new String[]{KEY_SCOPE, SCOPE_UD_NOTES},
                    new String[]{KEY_SESSION, this.session.sessionId},
                    new String[]{KEY_REQUEST, REQUEST_UPDATE},
                    new String[]{KEY_APP_NAMESPACE, getAppNamespace()},
            });
            // The note is nested as a JSON object under data; createObjectFrom handles only string
            // pairs, so the object is added afterwards.
            request.put(KEY_DATA, data);
            lastRequest = request.toString();
            lastResponse = postToUrl(getApiUrl(), lastRequest);
            return MudNote.fromJSON(new JSONObject(lastResponse));
        } catch (Exception e) {
            e.printStackTrace();
            exceptions.add(e);
            return note;
        }
    }

    /**
     * Reads the clock twice, so modified can be one millisecond later than created. The header id
     * is 0, and the note gets the active status.
     */
    public static MudNote constructNote(String key, String value) {
        long created = System.currentTimeMillis();
        long modified = System.currentTimeMillis();
        NoteHeader header = new NoteHeader(0L, created);
        header.setModified(modified);
        MudNote note = new MudNote(header,
                key, STATUS_CODE_ACTIVE);
        note.setContent(value);
        return note;
    }

    /* NOTE: This method doesn't return exceptions.*/
    public synchronized List<BoolCollectionHeader> getCollectionHeaders() {
        // Same contract as getNoteHeaders: an empty list on failure, and headers parsed before a
        // bad element are kept.
        List<BoolCollectionHeader> list = new ArrayList<>();
        try {
            JSONObject request = createObjectFrom(new String[][]{
                    new String[]{KEY_SCOPE, SCOPE_UD_COLLECTION},
                    new String[]{KEY_SESSION, this.session.sessionId},
                    new String[]{KEY_REQUEST, KEY_HEADERS},
                    new String[]{KEY_APP_NAMESPACE, getAppNamespace()},
            });
            lastRequest = request.toString();
            lastResponse = postToUrl(getApiUrl(), lastRequest);

            JSONArray jsonArray = new JSONArray(lastResponse);

            for(int i = 0; i < jsonArray.length(); i++) {
                list.add(BoolCollectionHeader.fromJSON(jsonArray.getJSONObject(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            exceptions.add(e);
        }
        return list;
    }

    /**
     * Returns null on any failure; the collection id travels as a string.
     */
    public synchronized BoolCollection getCollectionDetail(long collectionId) {
        try {
            JSONObject request = createObjectFrom(new String[][]{
                    new String[]{KEY_SCOPE, SCOPE_UD_COLLECTION},
                    new String[]{KEY_SESSION, this.session.sessionId},
                    new String[]{KEY_REQUEST, REQUEST_DETAIL},
                    new String[]{KEY_ID, String.valueOf(collectionId)},
                    new String[]{KEY_APP_NAMESPACE, getAppNamespace()}
            });
            lastRequest = request.toString();
            lastResponse = postToUrl(getApiUrl(), lastRequest);
            JSONObject json = new JSONObject(lastResponse);
            return BoolCollection.fromJSON(json);
        } catch (Exception e) {
            e.printStackTrace();
            exceptions.add(e);
            return null;
        }
    }

    /**
     * Unlike constructTurtle, this also draws a local id from the UserCollections singleton, so
     * that singleton must be usable before this is called.
     */
    public static BoolCollection constructCollection(String name, String desc) {
        long created = System.currentTimeMillis();
        long modified = System.currentTimeMillis();
        BoolCollectionHeader header = new BoolCollectionHeader(0L, created);
        header.setModified(modified);
        // Props start at 1 here, as they do in constructTurtle.
        header.setProps(1);
        BoolCollection collection = new BoolCollection(header, name, desc);
        collection.setLocalId(UserCollections.getInstance().getNextUniqueId());
        return collection;
    }

    /**
     * Returns a new object parsed from the server reply, or null on failure; the collection's JSON
     * is nested under data.
     */
    public synchronized BoolCollection insertCollection(BoolCollection collection) {
        try {
            JSONObject request = createObjectFrom(new String[][]{
                    new String[]{KEY_SCOPE, SCOPE_UD_COLLECTION},
                    new String[]{KEY_SESSION, this.session.sessionId},
                    new String[]{KEY_APP_NAMESPACE, getAppNamespace()},
                    new String[]{KEY_REQUEST, REQUEST_INSERT},
            });
            request.put(KEY_DATA, collection.toJSON());

            lastRequest = request.toString();
            lastResponse = postToUrl(getApiUrl(), lastRequest);
            JSONObject json = new JSONObject(lastResponse);
            return BoolCollection.fromJSON(json);
        } catch (Exception e) {
            e.printStackTrace();
            exceptions.add(e);
            return null;
        }
    }

    /**
     * Returns null on failure, unlike updateNote, which falls back to its argument.
     */
    public synchronized BoolCollection updateCollection(BoolCollection collection) {
        try {
            JSONObject request = createObjectFrom(new String[][]{
                    new String[]{KEY_SCOPE, SCOPE_UD_COLLECTION},
                    new String[]{KEY_REQUEST, REQUEST_UPDATE},
                    new String[]{KEY_APP_NAMESPACE, getAppNamespace()},
                    new String[]{KEY_SESSION, this.session.sessionId},
            });
            request.put(KEY_DATA, collection.toJSON());

            lastRequest = request.toString();
            lastResponse = postToUrl(getApiUrl(), lastRequest);
            JSONObject json = new JSONObject(lastResponse);
            return BoolCollection.fromJSON(json);
        } catch (Exception e) {
            e.printStackTrace();
            exceptions.add(e);
            return null;
        }
    }

    /**
     * The reply must be a JSON array. Failures give an empty list that keeps any turtles parsed
     * before the error.
     */
    public synchronized List<Turtle> getTurtles(long collectionId) {
        List<Turtle> turtles = new ArrayList<>();

        try {
            JSONObject request = createObjectFrom(new String[][]{
                    new String[]{KEY_SESSION, this.session.sessionId},
                    new String[]{KEY_SCOPE, SCOPE_UD_TURTLE},
                    new String[]{KEY_REQUEST, KEY_HEADERS},
                    new String[]{KEY_APP_NAMESPACE, getAppNamespace()},
            });
            // Put as a number rather than a string, so 42 is sent as "collectionId":42, while the
            // detail calls send "id":"42".
            request.put(KEY_COLLECTION_ID, collectionId);
            lastRequest = request.toString();
            lastResponse = postToUrl(getApiUrl(), lastRequest);
            JSONArray jsonArray = new JSONArray(lastResponse);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                turtles.add(Turtle.fromJSON(json));
            }
        } catch (Exception e) {
            e.printStackTrace();
            exceptions.add(e);
        }

        return turtles;
    }

    /**
     * Builds a turtle with id 0, props 1 and created and modified from two separate clock reads;
     * no local id is assigned.
     */
    public static Turtle constructTurtle(long collectionId, String contentUid) {
        long created = System.currentTimeMillis();
        long modified = System.currentTimeMillis();
        Turtle turtle = new Turtle(collectionId, 0L, contentUid, created);
        turtle.setProps(1);
        turtle.setModified(modified);
        return turtle;
    }

    /**
     * Returns the turtle parsed from the server reply, or null on failure.
     */
    public synchronized Turtle insertTurtle(Turtle turtle) {
        try {
            JSONObject request = createObjectFrom(new String[][]{
                    new String[]{KEY_SCOPE, SCOPE_UD_TURTLE},
                    new String[]{KEY_SESSION, this.session.sessionId},
                    new String[]{KEY_APP_NAMESPACE, getAppNamespace()},
                    new String[]{KEY_REQUEST, REQUEST_INSERT},
            });
            request.put(KEY_DATA, turtle.toJSON());
            lastRequest = request.toString();
            lastResponse = postToUrl(getApiUrl(), lastRequest);
            JSONObject json = new JSONObject(lastResponse);
            return Turtle.fromJSON(json);
        } catch (Exception e) {
            e.printStackTrace();
            exceptions.add(e);
            return null;
        }
    }

    /**
     * Sends the turtle under data with the update operation and returns the parsed reply, or null
     * if anything throws.
     */
    public synchronized Turtle update(Turtle turtle) {
        try {
            JSONObject request = createObjectFrom(new String[][]{
                    new String[]{KEY_SCOPE, SCOPE_UD_TURTLE},
                    new String[]{KEY_APP_NAMESPACE, getAppNamespace()},
                    new String[]{KEY_SESSION, this.session.sessionId},
                    new String[]{KEY_REQUEST, REQUEST_UPDATE},
            });

            request.put(KEY_DATA, turtle.toJSON());

            lastRequest = request.toString();
            lastResponse = postToUrl(getApiUrl(), lastRequest);
            JSONObject json = new JSONObject(lastResponse);
            return Turtle.fromJSON(json);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the same list instance, not a copy, so callers see later additions and can clear it.
     */
    public List<Exception> getExceptions() {
        return exceptions;
    }

    /**
     * Augments given set of properties in a JSONObject and returns it.
     *
     * @param props key-value pair, each key-value is an array of 2 elements. first one is key-name and value as 2nd
     */
    private JSONObject createObjectFrom(String[][] props) {
        // Each inner array gives the key at index 0 and the value at index 1, and a repeated key
        // overwrites the earlier one. An inner array shorter than two elements throws; the
        // exception is caught and the partly filled object is returned. org.json drops a key whose
        // value is null, so a null session id leaves the session key out of the request.
        JSONObject json = new JSONObject();
        try {
            for (String[] prop : props) {
                json.put(prop[0], prop[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * A new MudStream is created for every call, so no connection state is shared between
     * requests; the method returns whatever postAndRetrieve returns for the posted text.
     */
    public static String postToUrl(String apiUrl, String post) {
        return new MudStream(apiUrl).postAndRetrieve(post);
    }
}
