// Stands in for the MUD API server (scopes auth-validator, ud-notes, bool-collection, turtle) on 127.0.0.1.
package bd.org.qm.qmud_client.stub;

import static bd.org.qm.qmud_client.MudApi.KEY_APP_NAMESPACE;
import static bd.org.qm.qmud_client.MudApi.KEY_COLLECTION_ID;
import static bd.org.qm.qmud_client.MudApi.KEY_DATA;
import static bd.org.qm.qmud_client.MudApi.KEY_HEADERS;
import static bd.org.qm.qmud_client.MudApi.KEY_ID;
import static bd.org.qm.qmud_client.MudApi.KEY_REQUEST;
import static bd.org.qm.qmud_client.MudApi.KEY_SCOPE;
import static bd.org.qm.qmud_client.MudApi.KEY_SESSION;
import static bd.org.qm.qmud_client.MudApi.KEY_USER_ID;
import static bd.org.qm.qmud_client.MudApi.REQUEST_DETAIL;
import static bd.org.qm.qmud_client.MudApi.REQUEST_INSERT;
import static bd.org.qm.qmud_client.MudApi.REQUEST_UPDATE;
import static bd.org.qm.qmud_client.MudApi.SCOPE_AUTH_VALIDATOR;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps in memory what it is sent, per user (from the session) and namespace, and answers from
 * it. Unknown sessions are refused for every scope but auth-validator, which then answers without
 * a userId. A failed request gets status 400 with {"error": ...}.
 */
public class MudServerStub {
    private final HttpServer server;
    private final Map<String, Integer> sessions = new HashMap<>();
    // "userId namespace scope" -> stored items by server id
    private final Map<String, Map<Long, JSONObject>> stores = new HashMap<>();
    private long lastId;

    public MudServerStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        MudServerStub stub = new MudServerStub(args.length > 0 ? Integer.parseInt(args[0]) : 9090);
        // Further arguments are sessions, each as sessionId=userId.
        for (int i = 1; i < args.length; i++) {
            String[] session = args[i].split("=", 2);
            stub.addSession(session[0], Integer.parseInt(session[1]));
        }
        stub.start();
        System.out.println("MUD API stand-in at " + stub.getUrl());
    }

    public synchronized void addSession(String sessionId, int userId) {
        sessions.put(sessionId, userId);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String reply;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply = answer(new JSONObject(body));
        } catch (Exception e) {
            status = 400;
            reply = "{\"error\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized String answer(JSONObject request) throws JSONException {
        String scope = request.getString(KEY_SCOPE);
        Integer userId = sessions.get(request.optString(KEY_SESSION));
        if (SCOPE_AUTH_VALIDATOR.equals(scope)) {
            JSONObject reply = new JSONObject();
            if (userId != null) {
                reply.put(KEY_USER_ID, userId);
            }
            return reply.toString();
        }
        if (userId == null) {
            throw new IllegalArgumentException("unknown session");
        }
        String storeKey = userId + " " + request.getString(KEY_APP_NAMESPACE) + " " + scope;
        Map<Long, JSONObject> store = stores.computeIfAbsent(storeKey, k -> new LinkedHashMap<>());
        String kind = request.getString(KEY_REQUEST);
        if (KEY_HEADERS.equals(kind)) {
            JSONArray list = new JSONArray();
            for (JSONObject item : store.values()) {
                // Turtles are listed per collection.
                if (!request.has(KEY_COLLECTION_ID)
                        || item.optLong(KEY_COLLECTION_ID) == request.getLong(KEY_COLLECTION_ID)) {
                    list.put(item);
                }
            }
            return list.toString();
        }
        if (REQUEST_DETAIL.equals(kind)) {
            return find(store, request.getLong(KEY_ID)).toString();
        }
        JSONObject data = request.getJSONObject(KEY_DATA);
        long id = data.getLong(KEY_ID);
        if (REQUEST_INSERT.equals(kind) || (REQUEST_UPDATE.equals(kind) && id == 0)) {
            id = ++lastId;
            data.put(KEY_ID, id);
        } else if (REQUEST_UPDATE.equals(kind)) {
            find(store, id);
        } else {
            throw new IllegalArgumentException("unknown request " + kind);
        }
        store.put(id, data);
        return data.toString();
    }

    private static JSONObject find(Map<Long, JSONObject> store, long id) {
        JSONObject item = store.get(id);
        if (item == null) {
            throw new IllegalArgumentException("no item " + id);
        }
        return item;
    }
}
