/*
 * Runs MudApi against a local MudServerStub under Robolectric, with a fresh server for each test
 * in which session "abc" maps to user 42. Each test builds its MudApi through api, which points
 * the session's URL at the stub and fixes the namespace. The tests then check session validation,
 * collections, turtles, notes, failure collection with the server down, and device id reuse.
 */
package bd.org.qm.qmud_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import bd.org.qm.qmud_client.management.ApiSession;
import bd.org.qm.qmud_client.models.BoolCollection;
import bd.org.qm.qmud_client.models.MudNote;
import bd.org.qm.qmud_client.models.Turtle;
import bd.org.qm.qmud_client.stub.MudServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MudApiTest {
    private MudServerStub server;

    @Before
    public void startServer() throws Exception {
        server = new MudServerStub(0);
        // Only "abc" is registered, as user 42; "nobody" and "other" below are unknown sessions.
        server.addSession("abc", 42);
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * A new ApiSession and MudApi are built on every call. Each points at this test's server
     * through getMudApiURL, so calls made after server.stop reach nothing.
     */
    private MudApi api(String sessionId) {
        ApiSession session = new ApiSession(RuntimeEnvironment.getApplication(), sessionId) {
            @Override
            public String getMudApiURL() {
                return server.getUrl();
            }
        };
        return new MudApi(session) {
            @Override
            public String getAppNamespace() {
                return "test-app";
            }
        };
    }

    @Test
    public void sessionIsValidatedByTheServer() {
        // Valid and unknown sessions are told apart only by the server: user id 42 for "abc" and 0
        // for "nobody".
        assertEquals(42, api("abc").getUserId());
        assertTrue(api("abc").isSessionValid());
        assertEquals(0, api("nobody").getUserId());
        assertFalse(api("nobody").isSessionValid());
    }

    @Test
    public void collectionIsInsertedListedReadAndRenamed() {
        MudApi api = api("abc");
        BoolCollection inserted = api.insertCollection(MudApi.constructCollection("Morning", "First"));
        long id = inserted.getHeader().getId();
        assertNotEquals(0, id);
        // Index 0 holds only because the server starts empty for each test.
        assertEquals(id, api.getCollectionHeaders().get(0).getId());
        assertEquals("First", api.getCollectionDetail(id).getDescription());

        // Renames the object that insertCollection returned, whose header already carries the
        // server id.
        inserted.setName("Evening");
        assertEquals("Evening", api.updateCollection(inserted).getName());
        assertEquals("Evening", api.getCollectionDetail(id).getName());
        assertTrue(api.getExceptions().isEmpty());
    }

    @Test
    public void turtlesAreInsertedListedAndUpdated() {
        MudApi api = api("abc");
        long collectionId = api.insertCollection(MudApi.constructCollection("List", null))
                .getHeader().getId();
        Turtle turtle = api.insertTurtle(MudApi.constructTurtle(collectionId, "uid-7"));
        assertNotEquals(0, turtle.getId());
        assertEquals("uid-7", api.getTurtles(collectionId).get(0).getContentUid());
        // A neighbouring collection id has no turtles, which shows that getTurtles filters by
        // collection.
        assertTrue(api.getTurtles(collectionId + 1).isEmpty());

        turtle.setProps(2);
        assertEquals(2, api.update(turtle).getProps());
        assertEquals(2, api.getTurtles(collectionId).get(0).getProps());
    }

    @Test
    public void noteIsStoredListedAndRead() {
        MudApi api = api("abc");
        // A note built by constructNote is stored through updateNote, and the reply carries a
        // non-zero server id.
        MudNote stored = api.updateNote(MudApi.constructNote("theme", "dark"));
        long id = stored.getHeader().getId();
        assertNotEquals(0, id);
        assertEquals(id, api.getNoteHeaders().get(0).getId());
        MudNote read = api.getNoteDetail(id);
        assertEquals("theme", read.getKey());
        assertEquals("dark", read.getContent());
        assertEquals(MudApi.STATUS_CODE_ACTIVE, read.getStatus());
        assertTrue(api("nobody").getNoteHeaders().isEmpty());
    }

    @Test
    public void failuresAreCollectedWhenTheServerIsDown() {
        MudApi api = api("abc");
        // Stopping the stub before any call makes each request fail in MudStream, and MudApi
        // catches the failure.
        server.stop();
        MudNote note = MudApi.constructNote("k", "v");
        BoolCollection collection = MudApi.constructCollection("c", "d");
        Turtle turtle = MudApi.constructTurtle(1, "u");

        // Failure values differ by call: 0, an empty list, null, or, for updateNote, the same
        // object that was passed in.
        assertEquals(0, api.getUserId());
        assertTrue(api.getNoteHeaders().isEmpty());
        assertNull(api.getNoteDetail(1));
        assertSame(note, api.updateNote(note));
        assertTrue(api.getCollectionHeaders().isEmpty());
        assertNull(api.getCollectionDetail(1));
        assertNull(api.insertCollection(collection));
        assertNull(api.updateCollection(collection));
        assertTrue(api.getTurtles(1).isEmpty());
        assertNull(api.insertTurtle(turtle));
        assertNull(api.update(turtle));
        // getUserId and update(Turtle) only print their failures.
        assertEquals(9, api.getExceptions().size());
    }

    @Test
    public void deviceIdIsKeptAcrossSessions() {
        // Without ANDROID_ID the id is a UUID stored for the next session.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, null);
        // Two sessions with different ids on the same application return the same device id, so
        // the stored value is read back instead of being made again.
        String deviceId = api("abc").getSession().getDeviceId();
        assertNotNull(deviceId);
        assertEquals(deviceId, api("other").getSession().getDeviceId());
    }
}
