package bd.org.qm.qmud_client.management;

/**
 * Hands out local ids for collections built on this device before the server gives them one.
 */
public class UserCollections {
    private static final UserCollections instance = new UserCollections();

    private long lastId;

    private UserCollections() {
    }

    public static UserCollections getInstance() {
        return instance;
    }

    public synchronized long getNextUniqueId() {
        return ++lastId;
    }
}
