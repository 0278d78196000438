/*
 * Serves a JSON HTTP API on the loopback address from one JSON data file; the constructor reads
 * that file and starts the server, and stop ends it. handle routes each /api/v1/ call by method
 * and path. Login matches the login field case-insensitively and the password exactly. Every other
 * call first finds the visitor whose guid matches the X-User-Guid header case-insensitively, and
 * answers 401 when none does. The data calls pick the rows of the named tables whose key lies in a
 * set of ids, drawn from the visitor's expositions, the exhibitors' companies or the visitor's
 * meets. Uploaded favourites replace the visitor's own in the live data, so later answers show
 * them. An answer holding message is an error: its status field, 400 by default, becomes the HTTP
 * code and is dropped from the body, and a JSON or runtime failure gives 400. media serves the
 * file of the media folder beside the data file named by the last path segment, or 404.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the app's backend API, which can't be had here. It listens on 127.0.0.1 at the
 * given port (0 for any free one), reads its visitors and exhibition data from a JSON file
 * (stubs/backend-data.json), checks credentials, answers each visitor with the data of that
 * visitor's expositions, and keeps uploaded favourites per visitor in memory.
 * Calls: POST /api/v1/login, GET /api/v1/visitor/data, GET /api/v1/visitor/manager_meets?since=,
 * POST /api/v1/visitor/favorites; a signed-in call names the visitor's guid in X-User-Guid.
 * GET /media/NAME serves the file NAME of the folder media beside the data file (stubs/media).
 */
public class BackendStub {
    public static final String DATA_FILE = "stubs/backend-data.json";

    private final JSONObject mData;
    private final HttpServer mServer;
    private final Path mMediaDir;

    public BackendStub(int port, String dataFile) throws IOException, JSONException {
        mData = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mMediaDir = Paths.get(dataFile).resolveSibling("media");
        mServer.createContext("/api/v1/", this::handle);
        mServer.createContext("/media/", this::media);
        mServer.start();
    }

    /**
     * The API host to give the app, e.g. http://127.0.0.1:38211.
     */
    public String getHost() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /**
     * The live data: a change to it shows in the next answer.
     */
    public JSONObject data() {
        return mData;
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JSONObject answer;
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if (method.equals("POST") && path.equals("/api/v1/login")) {
                answer = login(readBody(exchange));
            } else {
                JSONObject visitor = findVisitor("guid", exchange.getRequestHeaders().getFirst("X-User-Guid"));
                if (visitor == null) {
                    answer = error("Not signed in").put("status", 401);
                } else if (method.equals("GET") && path.equals("/api/v1/visitor/data")) {
                    answer = visitorData(visitor);
                } else if (method.equals("GET") && path.equals("/api/v1/visitor/manager_meets")) {
                    answer = managerMeets(visitor, query(exchange, "since"));
                } else if (method.equals("POST") && path.equals("/api/v1/visitor/favorites")) {
                    answer = saveFavorites(visitor, readBody(exchange));
                } else {
                    answer = error("Unknown call " + method + " " + path).put("status", 404);
                }
            }
            if (answer.has("message")) {
                status = answer.optInt("status", 400);
                answer.remove("status");
            }
        } catch (JSONException | RuntimeException e) {
            status = 400;
            answer = new JSONObject();
            try {
                answer.put("message", "Bad request: " + e.getMessage());
            } catch (JSONException ignored) {
                // a constant key cannot fail
            }
        }
        send(exchange, status, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void media(HttpExchange exchange) throws IOException {
        Path file = mMediaDir.resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
        if (Files.isRegularFile(file)) {
            send(exchange, 200, URLConnection.guessContentTypeFromName(file.toString()), Files.readAllBytes(file));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JSONObject login(JSONObject request) throws JSONException {
        JSONObject visitor = findVisitor("login", request.optString("login"));
        if (visitor == null || !visitor.getString("password").equals(request.optString("password"))) {
            JSONObject refusal = error("Wrong login or password");
            refusal.put("status", 401);
            return refusal;
        }
        JSONObject answer = new JSONObject();
        answer.put("guid", visitor.getString("guid"));
        answer.put("id", visitor.getLong("id"));
        answer.put("login", visitor.getString("login"));
        answer.put("demo", visitor.optBoolean("demo", false));
        return answer;
    }

    private synchronized JSONObject visitorData(JSONObject visitor) throws JSONException {
        Set<Long> expositions = ids(visitor.getJSONArray("expositions"));
        JSONObject answer = new JSONObject();
        answer.put("server_dt", System.currentTimeMillis());
        answer.put("expositions", select("expositions", "_id", expositions));
        JSONArray exhibitors = select("exhibitors", "exposition_id", expositions);
        answer.put("exhibitors", exhibitors);
        Set<Long> companies = new HashSet<>();
        for (int i = 0; i < exhibitors.length(); i++) {
            companies.add(exhibitors.getJSONObject(i).getLong("company_id"));
        }
        answer.put("companies", select("companies", "_id", companies));
        answer.put("company_persons", select("company_persons", "company_id", companies));
        answer.put("comp_gallery", select("comp_gallery", "company_id", companies));
        answer.put("program_items", select("program_items", "exposition_id", expositions));
        answer.put("rubricators", select("rubricators", "exposition_id", expositions));
        answer.put("directories", mData.getJSONArray("directories"));
        answer.put("fav_comp", visitor.optJSONArray("fav_comp") == null ? new JSONArray() : visitor.getJSONArray("fav_comp"));
        answer.put("fav_progr", visitor.optJSONArray("fav_progr") == null ? new JSONArray() : visitor.getJSONArray("fav_progr"));
        return answer;
    }

    /**
     * The visitor's meets changed after since (milliseconds; empty for all), with their details
     * and the managers' profiles.
     */
    private synchronized JSONObject managerMeets(JSONObject visitor, String since) throws JSONException {
        long after = since == null || since.isEmpty() ? Long.MIN_VALUE : Long.parseLong(since);
        JSONArray meets = new JSONArray();
        Set<Long> meetIds = new HashSet<>();
        Set<Long> managers = new HashSet<>();
        JSONArray all = mData.getJSONArray("manager_meets");
        for (int i = 0; i < all.length(); i++) {
            JSONObject meet = all.getJSONObject(i);
            if (meet.getLong("visitor_id") == visitor.getLong("id") && meet.getLong("changed") > after) {
                meets.put(meet);
                meetIds.add(meet.getLong("_id"));
                managers.add(meet.getLong("manager_id"));
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("manager_meets", meets);
        answer.put("manager_meets_ext", select("manager_meets_ext", "meet_id", meetIds));
        answer.put("code_user_profiles", select("code_user_profiles", "_id", managers));
        return answer;
    }

    /**
     * Keeps exactly the uploaded favourites that belong to the visitor's expositions.
     */
    private synchronized JSONObject saveFavorites(JSONObject visitor, JSONObject request) throws JSONException {
        Set<Long> expositions = ids(visitor.getJSONArray("expositions"));
        JSONObject answer = new JSONObject();
        for (String table : new String[]{"fav_comp", "fav_progr"}) {
            JSONArray uploaded = request.getJSONArray(table);
            JSONArray kept = new JSONArray();
            for (int i = 0; i < uploaded.length(); i++) {
                if (expositions.contains(uploaded.getJSONObject(i).getLong("exposition_id"))) {
                    kept.put(uploaded.getJSONObject(i));
                }
            }
            visitor.put(table, kept);
            answer.put(table, kept.length());
        }
        return answer;
    }

    private JSONObject findVisitor(String key, String value) throws JSONException {
        JSONArray visitors = mData.getJSONArray("visitors");
        for (int i = 0; value != null && i < visitors.length(); i++) {
            if (visitors.getJSONObject(i).getString(key).equalsIgnoreCase(value)) {
                return visitors.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONArray select(String table, String key, Set<Long> values) throws JSONException {
        JSONArray rows = mData.getJSONArray(table);
        JSONArray selected = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            if (values.contains(rows.getJSONObject(i).getLong(key))) {
                selected.put(rows.getJSONObject(i));
            }
        }
        return selected;
    }

    private static Set<Long> ids(JSONArray array) throws JSONException {
        Set<Long> ids = new HashSet<>();
        for (int i = 0; i < array.length(); i++) {
            ids.add(array.getLong(i));
        }
        return ids;
    }

    private static JSONObject error(String message) throws JSONException {
        return new JSONObject().put("message", message);
    }

    private static String query(HttpExchange exchange, String name) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return null;
    }

    private static JSONObject readBody(HttpExchange exchange) throws IOException, JSONException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        return new JSONObject(body.toString("UTF-8"));
    }
}
