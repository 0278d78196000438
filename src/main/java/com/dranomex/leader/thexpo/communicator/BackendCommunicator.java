/*
 * Sends the app's JSON requests to the backend and returns the parsed answer of each call. Every
 * public call goes through request, which opens one HttpURLConnection, adds the user GUID header
 * when there is one, sends an optional JSON body and reads the whole answer. An HTTP status of 400
 * or more becomes an ApiException. initialize must run before any call, since it sets the host
 * that every URL starts from. signIn replaces the GUID, so later calls carry the new visitor's.
 */
package com.dranomex.leader.thexpo.communicator;

import android.content.Context;
import android.net.Uri;

import com.dranomex.leader.thexpo.userProfile.UserProfile;
import com.dranomex.leader.thexpo.utils.AuxManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The app's calls to the backend API at AuxManager's API host, as JSON over HTTP. Calls block, so
 * they are made off the main thread. After sign-in the user's GUID identifies the visitor.
 */
public class BackendCommunicator {
    private String mApiHost;
    /**
     * Starts as the profile's GUID from initialize and is replaced by the guid that signIn
     * returns.
     */
    private String mUserGuid;

    /**
     * The server answered with an error; the message is the server's own.
     */
    public static class ApiException extends IOException {
        public ApiException(String message) {
            super(message);
        }
    }

    /**
     * Must run before any request. Without it mApiHost is null, and the URL "null/api/..." is
     * rejected as malformed.
     */
    public void initialize(Context context) {
        mApiHost = AuxManager.getInstance(context).getApiHost();
        mUserGuid = UserProfile.getInstance().getUserGuid();
    }

    /**
     * Answers guid, id, login and demo of the visitor.
     */
    public JSONObject signIn(String login, String password, String deviceKey) throws IOException, JSONException {
        JSONObject body = new JSONObject();
        body.put("login", login);
        body.put("password", password);
        body.put("device_key", deviceKey);
        JSONObject answer = request("POST", "/api/v1/login", body);
        // getString throws JSONException when guid is missing, and then the previous GUID stays.
        mUserGuid = answer.getString("guid");
        return answer;
    }

    /**
     * The visitor's expositions with their exhibitors, companies, program and directories, and
     * the visitor's favourites, one array per table.
     */
    public JSONObject getVisitorData() throws IOException, JSONException {
        return request("GET", "/api/v1/visitor/data", null);
    }

    /**
     * The visitor's meets with managers changed after the given time (empty for all).
     */
    public JSONObject getManagerMeets(String since) throws IOException, JSONException {
        // A null since is sent as an empty value. Uri.encode escapes characters such as ':' and
        // '+' in a timestamp.
        return request("GET", "/api/v1/visitor/manager_meets?since=" + Uri.encode(since == null ? "" : since), null);
    }

    /**
     * Sends all of the visitor's favourites; the server keeps exactly these.
     */
    public JSONObject uploadFavorites(JSONArray favCompanies, JSONArray favPrograms) throws IOException, JSONException {
        JSONObject body = new JSONObject();
        body.put("fav_comp", favCompanies);
        body.put("fav_progr", favPrograms);
        return request("POST", "/api/v1/visitor/favorites", body);
    }

    private JSONObject request(String method, String path, JSONObject body) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(mApiHost + path).openConnection();
        try {
            // Waits up to 15 s to connect and 30 s for each read before throwing.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod(method);
            // Before sign-in, with no GUID, the request goes out without this header.
            if (mUserGuid != null) {
                connection.setRequestProperty("X-User-Guid", mUserGuid);
            }
            if (body != null) {
                // Output is enabled only when there is a body, so a GET without one sends none.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // The stream is closed before the response code is read, which completes the
                // request body.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // For a status of 400 or more the body is in the error stream, which can be null, and
            // the null case is handled next.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[8192];
                    // read returns -1 at the end, which ends the loop. The bytes collect in order.
                    for (int n; (n = stream.read(buffer)) > 0; ) {
                        text.write(buffer, 0, n);
                    }
                }
            }
            // The text is decoded only after all bytes are in, so a multi-byte character is never
            // split across buffers.
            String answerText = text.toString("UTF-8");
            if (code >= 400) {
                String message = "HTTP " + code;
                try {
                    // A JSON error body with "message" supplies the text. Otherwise, for example
                    // with a 503 that has an HTML body, it stays "HTTP 503".
                    message = new JSONObject(answerText).optString("message", message);
                } catch (JSONException e) {
                    // not JSON: keep the status
                }
                throw new ApiException(message);
            }
            // A successful answer must be a JSON object. An empty body throws JSONException.
            return new JSONObject(answerText);
        } finally {
            // Runs on every path, including thrown exceptions.
            connection.disconnect();
        }
    }
}
