/*
 * Collects playback data for one analytics session and sends it to the stats service as
 * incremental patches. Construction sends the initial data built by Session2 with a PUT through a
 * NetworkRequester. When the response yields a session id, the id fixes the update URL and starts
 * pollTask on this class's own handler thread. The setter and add methods only record values under
 * the object lock. Every three seconds pollTask turns whatever is pending into one array of "add"
 * operations, clears it and hands it to the transport; close stops polling, sends a last flush and
 * shuts both threads down.
 */
package com.ralronia.aegis.a;

import com.ralronia.aegis.ServiceConstants;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.net.MalformedURLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DefaultSession extends Session2 {

    /**
     * Set in startSession and nulled in close; its own network thread does the HTTP work, so calls
     * on it only queue requests.
     */
    private Transport transport;

    /**
     * Pending single-value updates: each is null when nothing changed since the last flush, and a
     * newer call replaces rather than merges the value.
     */
    private JSONObject media;
    private String userId;
    private JSONObject error;
    /**
     * Read without the lock by setTech, setMediaInfo, setViewer and reportError, and by pollTask
     * to decide whether to reschedule, so it is volatile.
     */
    private volatile boolean closed = false;
    private String[] tags;
    private String pendingTech;
    /**
     * Pending list entries, appended in call order and emptied together with the single values in
     * flush.
     */
    private ArrayList<JSONObject> beats = new ArrayList<>();
    private ArrayList<JSONObject> events = new ArrayList<>();
    private ArrayList<JSONObject> traces = new ArrayList<>();
    /**
     * Null until the session id arrives; flush reaches it only after hasSessionId is true.
     */
    private String updateUrl;

    /**
     * Written on the constructing thread and read on the network thread inside the session-id
     * callback.
     */
    private volatile HandlerThread thread;
    private volatile Handler handler;

    DefaultSession(Context context, JSONObject embedInfo, String mediaId, JSONObject
            screenInfo, String refUrl, String viewerId,
            SessionObserver observer) throws SessionException {

        super(context, embedInfo, mediaId, screenInfo, refUrl, viewerId, observer);

        // The superclass has already filled data, which startSession sends as the session's first
        // request.
        startSession();
    }

    /**
     * Synchronized so sessionId and updateUrl change together, e.g. id "abc" gives BASE_URL +
     * "stats.example/api/v2/update/abc".
     */
    private synchronized void setSessionId(String sessionId) {
        this.sessionId = sessionId;
        updateUrl = ServiceConstants.BASE_URL + "stats.example/api/v2/update/" + this.sessionId;
    }

    private void startSession() throws SessionException {
        // The thread and handler must exist before the request is sent, because the callback posts
        // pollTask to this handler.
        startThread();
        try {
            // Assigned before sendRequest, which reads the field.
            transport = new NetworkRequester();
            DeviceInfo.logInfo("DefaultSH", "sending " + data.toString());

            sendRequest(data.toString(), new SessionFactory.SessionCallback() {
                @Override
                public void onSessionId(String sessionId) {
                    // Without an id no polling starts and flush keeps returning early, so recorded
                    // data stays pending.
                    if (sessionId == null) {
                        Log.e("DefaultSH", "sessid not obtained");
                        return;
                    }
                    DeviceInfo.logInfo("DefaultSH", "sessid obtained = " + sessionId);
                    // Holding the lock publishes the id to flush, which pollTask also runs under
                    // this lock; the first poll is posted without delay.
                    synchronized (DefaultSession.this) {
                        DefaultSession.this.setSessionId(sessionId);
                        DefaultSession.this.handler.post(DefaultSession.this.pollTask);
                    }
                }
            });

        } catch (MalformedURLException e) {
            throw new SessionException("Error creating default csh", e);
        }
    }

    /**
     * Sends everything pending as one patch and empties the pending state.
     */
    private void flush() {
        // Before the id exists nothing is built or cleared, so values recorded earlier are kept
        // for the first flush after the id arrives.
        if (!hasSessionId()) {
            return;
        }
        String payload;
        try {
            // Building and clearing under one lock means a value recorded by another thread lands
            // either in this payload or in the next one.
            synchronized (this) {
                payload = buildPayload();
                pendingTech = null;
                userId = null;
                tags = null;
                media = null;
                error = null;
                events.clear();
                traces.clear();
                beats.clear();
            }
        } catch (JSONException e) {
            DeviceInfo.logError("DefaultSH", Log.getStackTraceString(e));
            return;
        }

        // Null means nothing was pending, so no request is sent.
        if (payload == null) {
            return;
        }

        try {
            // Only queues the request; a network failure is logged on the transport thread and the
            // already cleared data is not resent.
            transport.patch(updateUrl, payload);
        } catch (MalformedURLException e) {
            DeviceInfo.logError("DefaultSH", Log.getStackTraceString(e));
        }
    }

    private static JSONObject techPatch(String tech) throws JSONException {
        return new JSONObject()
                .put("op", "add")
                .put("path", "/tech")
                .put("value", tech);
    }

    private void startThread() {
        thread = new HandlerThread("DefaultSH");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    @Override
    public void setTech(String tech) {

        if (closed) {
            return;
        }

        synchronized (this) {
            // Updates the base field and the pending copy; pendingTech is what the next flush
            // sends.
            this.tech = tech;
            pendingTech = tech;
        }
    }

    private void sendRequest(String payload, SessionFactory.SessionCallback sessionCallback) throws MalformedURLException {
        transport.put(ServiceConstants.BASE_URL + "stats.example/api/v2/", payload, sessionCallback);
    }

    private static JSONObject eventPatch(JSONObject event) throws JSONException {
        return new JSONObject()
                .put("op", "add")
                .put("path", "/events/-")
                .put("value", event);
    }

    /**
     * Builds a JSON Patch array of "add" operations in a fixed order: media, tech, userId, tags,
     * error, then each event, trace and beat. For example pending tech "hls" plus one event gives
     * [{"op":"add","path":"/tech","value":"hls"},{"op":"add","path":"/events/-","value":{...}}],
     * where "/-" appends to the events, traces or beats arrays created in the initial data.
     * Returns null for an empty array.
     */
    private String buildPayload() throws JSONException {

        final JSONArray patches = new JSONArray();

        if (media != null) {
            patches.put(mediaPatch(media));
        }

        if (pendingTech != null) {
            patches.put(techPatch(pendingTech));
        }

        if (userId != null) {
            patches.put(userPatch(userId));
        }

        if (tags != null) {
            patches.put(tagsPatch(tags));
        }

        if (error != null) {
            patches.put(errorPatch(error));
        }

        if (!events.isEmpty()) {
            for (JSONObject event: events) {
                patches.put(eventPatch(event));
            }
        }

        if (!traces.isEmpty()) {
            for (JSONObject trace: traces) {
                patches.put(tracePatch(trace));
            }
        }

        if (!beats.isEmpty()) {
            for (JSONObject beat: beats) {
                patches.put(beatPatch(beat));
            }
        }

        return (patches.length() == 0) ? null : patches.toString();
    }

    @Override
    public void setMediaInfo(String mediaId, String title, int duration, String[] availableTechs) {

        if (closed) {
            return;
        }

        // A null availableTechs yields an empty "tech" array rather than omitting the key.
        JSONArray tecs = new JSONArray();
        if (availableTechs != null) {
            for (String tec : availableTechs) {
                tecs.put(tec);
            }
        }

        // Built outside the lock; only the swap below needs it.
        JSONObject media = new JSONObject();
        try {
            media.put("id", mediaId);
            media.put("title", title);
            media.put("duration", duration);
            media.put("tech", tecs);
        } catch (JSONException e) {
            DeviceInfo.logError("DefaultSH", Log.getStackTraceString(e));
            return;
        }

        synchronized (this) {
            this.media = media;
        }
    }

    private static JSONObject mediaPatch(JSONObject media) throws JSONException {
        return new JSONObject()
                .put("op", "add")
                .put("path", "/media")
                .put("value", media);
    }

    private static JSONObject userPatch(String userId) throws JSONException {
        return new JSONObject()
                .put("op", "add")
                .put("path", "/userId")
                .put("value", userId);
    }

    private static JSONObject errorPatch(JSONObject error) throws JSONException {
        return new JSONObject()
                .put("op", "add")
                .put("path", "/error")
                .put("value", error);
    }

    @Override
    public void setViewer(String userId, String[] tags) {

        if (closed) {
            return;
        }

        synchronized (this) {
            // A null argument keeps the earlier pending value, so user and tags can be set by
            // separate calls.
            if (userId != null) {
                this.userId = userId;
            }

            if (tags != null) {
                this.tags = tags;
            }
        }
    }

    private static JSONObject tagsPatch(String[] tags) throws JSONException {
        JSONArray jTags = new JSONArray();
        for (String tag: tags) {
            jTags.put(tag);
        }
        return new JSONObject()
                .put("op", "add")
                .put("path", "/tags")
                .put("value", jTags);
    }

    @Override
    public void reportError(JSONObject playerErrorInfo, String errorCode, String message) {

        if (closed) {
            return;
        }

        JSONObject event = new JSONObject();
        try {
            event.put("name", errorCode);
            event.put("time", elapsedTime());
            // A null message leaves the "payload" key out.
            if (message != null) {
                event.put("payload", message);
            }
        } catch (JSONException e) {
            DeviceInfo.logError("DefaultSH", Log.getStackTraceString(e));
            return;
        }

        synchronized (this) {
            this.events.add(event);
            this.error = playerErrorInfo;
        }
    }

    @Override
    public void addBeat(String beat) {

        synchronized (this) {
            if (closed) {
                return;
            }
        }

        JSONObject beatObject;
        try {
            // The beat must be the text of a JSON object; anything else is logged and dropped.
            beatObject = new JSONObject(beat);
            DeviceInfo.logInfo("DefaultSH", "save beat: " + beatObject.toString());
        } catch (JSONException e) {
            DeviceInfo.logError("DefaultSH", Log.getStackTraceString(e));
            return;
        }

        synchronized (this) {
            this.beats.add(beatObject);
        }
    }

    private static JSONObject beatPatch(JSONObject beat) throws JSONException {
        return new JSONObject()
                .put("op", "add")
                .put("path", "/beats/-")
                .put("value", beat);
    }
    @Override
    public void addEvent(String eventName, String payload) {

        synchronized (this) {
            if (closed) {
                return;
            }
        }

        JSONObject event = new JSONObject();
        try {
            event.put("name", eventName);
            // Milliseconds since the session's start time, from elapsedTime.
            event.put("time", elapsedTime());
            if (payload != null) {
                event.put("payload", payload);
            }
        } catch (JSONException e) {
            DeviceInfo.logError("DefaultSH", Log.getStackTraceString(e));
            return;
        }

        DeviceInfo.logDebug("DefaultSH", "save event " + eventName);

        synchronized (this) {
            this.events.add(event);
        }
    }

    /**
     * Synchronized and guarded by closed, so a second call only logs.
     */
    @Override
    public synchronized void close() {
        DeviceInfo.logInfo("DefaultSH", "close");

        if (closed) {
            return;
        }

        // Set before flushing so pollTask, which checks it in its finally block, stops
        // rescheduling itself.
        closed = true;

        try {
            // Order matters: drop the queued poll, flush while transport still exists, then close
            // the transport, whose quitSafely on API 18+ still sends the patch just queued.
            handler.removeCallbacks(pollTask);
            flush();

            transport.close();

            // quitSafely lets messages already due run before the looper stops; quit, used below
            // API 18, drops them.
            if (Build.VERSION.SDK_INT >= 18) {
                thread.quitSafely();
            } else {
                thread.quit();
            }
        } catch (Exception e) {
            DeviceInfo.logError("DefaultSH", Log.getStackTraceString(e));
        } finally {
            // Nulled even when shutdown throws.
            transport = null;
        }
    }

    private static JSONObject tracePatch(JSONObject trace) throws JSONException {
        return new JSONObject()
                .put("op", "add")
                .put("path", "/traces/-")
                .put("value", trace);
    }

    /**
     * Delay between polls in milliseconds, three seconds.
     */
    private static final int POLL_TIME = 3 * 1000;

    // periodically flushes pending data until the session is closed
    private Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            try {
                // Takes the same lock as close, so a poll cannot interleave with the final flush.
                synchronized (DefaultSession.this) {
                    flush();
                }
            } catch (Exception e) {
                DeviceInfo.logError("DefaultSH", Log.getStackTraceString(e));
            } finally {
                // Rescheduling in finally keeps polling alive after a failed flush; the closed
                // check ends the loop.
                if (!closed) {
                    handler.postDelayed(this, POLL_TIME);
                }
            }
        }
    };
}
