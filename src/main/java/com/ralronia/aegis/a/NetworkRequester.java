/*
 * Performs the session's HTTP requests on a dedicated handler thread so callers never block. put
 * and patch parse the URL on the calling thread, wrap URL, body and optional callback in a
 * PendingRequest and post it as a message. handleMessage then sends a PUT, whose response supplies
 * the session id for the callback, or a POST, whose response is only logged. Errors stay on the
 * network thread: they are logged, and a failed PUT still reports null to its callback; close
 * stops the thread.
 */
package com.ralronia.aegis.a;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

class NetworkRequester implements Transport, Handler.Callback {

    @Override
    public void patch(String url, String payload) throws MalformedURLException {
        URL parsedURL = new URL(url);
        PendingRequest pr = new PendingRequest(parsedURL, payload, null);
        handler.obtainMessage(HANDLE_POST, pr).sendToTarget();
    }

    @Override
    public void put(String url, String payload, SessionFactory.SessionCallback sessionCallback) throws MalformedURLException {
        // Malformed URLs throw here, on the caller's thread, before anything is queued.
        URL parsedURL = new URL(url);
        PendingRequest pr = new PendingRequest(parsedURL, payload, sessionCallback);
        handler.obtainMessage(HANDLE_PUT, pr).sendToTarget();
    }

    /**
     * Message object handed from the caller's thread to the network thread; sessionCallback is
     * null for posts.
     */
    private static class PendingRequest {
        URL url;
        String body;
        SessionFactory.SessionCallback sessionCallback;

        PendingRequest(URL requestURL, String payload, SessionFactory.SessionCallback sessionCallback) {
            this.url = requestURL;
            this.body = payload;
            this.sessionCallback = sessionCallback;
        }
    }

    private final HandlerThread thread = new HandlerThread("DefaultRH:NetworkThread");
    private final Handler handler;

    /**
     * The thread must be started before getLooper can return its looper for the handler.
     */
    NetworkRequester() {
        thread.start();
        this.handler = new Handler(thread.getLooper(), this);
    }

    @Override
    public void close() {
        // quitSafely delivers messages already due, such as a just-queued final post, before
        // stopping; quit drops them.
        if (Build.VERSION.SDK_INT >= 18) {
            thread.quitSafely();
        } else {
            thread.quit();
        }
    }
    private static final int HANDLE_PUT = 1;
    private static final int HANDLE_POST = 2;

    @Override
    public boolean handleMessage(Message msg) {
        DeviceInfo.logInfo("DefaultRH", "handling on network thread");
        PendingRequest pr;
        switch (msg.what) {
            case HANDLE_PUT:
                pr = (PendingRequest) msg.obj;
                try {
                    sendPut(pr.url, pr.body, pr.sessionCallback);
                } catch (IOException ex) {
                    DeviceInfo.logError("DefaultRH", "put err: " + Log.getStackTraceString(ex));
                    if (pr.sessionCallback != null) {
                        notifyCallback(null, pr.sessionCallback);
                    }
                }
                return true;
            case HANDLE_POST:
                pr = (PendingRequest) msg.obj;
                try {
                    sendPost(pr.url, pr.body);
                } catch (IOException ex) {
                    DeviceInfo.logError("DefaultRH", "patch err: " + Log.getStackTraceString(ex));
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Writes the payload, then reads the response only when a callback exists; the body must be a
     * JSON object with a string "session", e.g. {"session":"abc"} gives "abc", and a missing key
     * or unreadable body reports null.
     */
    private void sendPut(URL url, String payload, SessionFactory.SessionCallback sessionCallback) throws IOException {

        // Open connection
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // use the connection to send the payload
        connection.setDoOutput(true);
        connection.setRequestMethod("PUT");
        connection.setRequestProperty("Content-Type", "application/json");
        // Send request body
        OutputStreamWriter os = new OutputStreamWriter(connection.getOutputStream());
        os.write(payload);
        os.flush();
        os.close();

        // Opening the output stream has already connected, so this call changes nothing;
        // getResponseCode waits for the reply.
        connection.connect();
        int rc = connection.getResponseCode();
        DeviceInfo.logDebug("DefaultRH", "put response code = " + rc);
        if (sessionCallback != null) {
            DeviceInfo.logDebug("DefaultRH", "response msg = " + rc + " " + connection.getResponseMessage());
            DeviceInfo.logDebug("DefaultRH", "response content type = " + connection.getContentType());
            String sessionId;
            try {
                String response = readResponse(connection);
                DeviceInfo.logDebug("DefaultRH", "response = " + response);
                sessionId = extractSession(response);
            } catch (IOException | JSONException e) {
                DeviceInfo.logError("DefaultRH", Log.getStackTraceString(e));
                notifyCallback(null, sessionCallback);
                return;
            }
            notifyCallback(sessionId, sessionCallback);
        }
    }

    /**
     * Same request steps as sendPut with method POST; the response body is only read and logged,
     * and a read failure does not reach the caller.
     */
    private void sendPost(URL url, String payload) throws IOException {
        // Open connection
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // use the connection to send the payload
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json");
        // Send post request
        OutputStreamWriter os = new OutputStreamWriter(connection.getOutputStream());
        os.write(payload);
        os.flush();
        os.close();

        connection.connect();
        int rc = connection.getResponseCode();
        DeviceInfo.logDebug("DefaultRH", "post response code = " + rc);
        DeviceInfo.logDebug("DefaultRH", "response msg = " + rc + " " + connection.getResponseMessage());
        DeviceInfo.logDebug("DefaultRH", "response content type = " + connection.getContentType());
        try {
            final String response = readResponse(connection);
            DeviceInfo.logDebug("DefaultRH", "response = " + response);
        } catch (IOException e) {
            DeviceInfo.logError("DefaultRH", Log.getStackTraceString(e));
        }
    }


    /**
     * Keeps exceptions thrown by the callback from escaping handleMessage on the network thread.
     */
    private void notifyCallback(String sessionId, SessionFactory.SessionCallback callback) {
        try {
            callback.onSessionId(sessionId);
        } catch (Exception ex) {
            // callback failures are logged, not propagated
            DeviceInfo.logError("DefaultRH", "init callback failure " +
                    Log.getStackTraceString(ex));
        }
    }

    private String readResponse(HttpURLConnection connection) throws IOException {
        final StringBuffer buf = new StringBuffer();
        InputStream is;
        // Chooses the stream by status class: 204 becomes "204", starts with "2" and uses the
        // input stream, while 404 reads the error stream.
        if (String.valueOf(connection.getResponseCode()).startsWith("2")) {
            is = new BufferedInputStream(connection.getInputStream());
        } else {
            is = new BufferedInputStream(connection.getErrorStream());
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(is));

        String line;
        // Line breaks are lost, since readLine strips them and lines are joined directly.
        while ((line = in.readLine()) != null) {
            buf.append(line);
        }

        is.close();
        return buf.toString();
    }

    private String extractSession(String response) throws JSONException {
        // Throws JSONException when the body is not a JSON object or lacks "session", which
        // sendPut turns into a null id.
        return new JSONObject(response).getString("session");
    }
}
