/*
 * Base class for a playback analytics session. Its constructor records the start time and builds
 * data, the initial JSON payload with embed info, screen dimensions, referrer, platform, viewer,
 * device details and empty beats, events and traces arrays. Subclasses send that payload and
 * implement the abstract update methods. elapsedTime measures from the same start time, and
 * buildStats packs a player statistics snapshot into a compact object.
 */
package com.ralronia.aegis.a;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class Session2 {

    public interface SessionObserver {
    }

    public static class SessionException extends Exception {
        public SessionException(String message, Throwable e) {
            super(message, e);
        }
    }
    
    protected String tech;

    /**
     * Wall-clock milliseconds, stored in data as sessionInitTime and used by elapsedTime.
     */
    protected final long startTime;
    protected final JSONObject data;
    /**
     * Null until a subclass assigns it; hasSessionId reports that.
     */
    protected String sessionId;

    Session2(Context context, JSONObject embedInfo, String mediaId, JSONObject
            screenInfo, String refUrl, String viewerId,
            SessionObserver observer) throws SessionException {
        // Delegates with a timeout of 15000 ms to the longer constructor.
        this(context, embedInfo, mediaId, screenInfo, refUrl, viewerId, observer, 15 * 1000);
    }


    Session2(Context context, JSONObject embedInfo, String mediaId, JSONObject
             screenInfo, String refUrl, String viewerId,
             SessionObserver observer,
             int timeout) throws SessionException {
        startTime = System.currentTimeMillis();
        this.data = new JSONObject();

        try {
            data.put("sessionInitTime", startTime);
            data.put("embedInfo", embedInfo);
            // embedInfo must not be null; when it holds "playbackInfo" no media entry is added,
            // otherwise media is {"id": mediaId}.
            if (!embedInfo.has("playbackInfo")) {
                // provide the media id when there is no playbackInfo
                data.put("media", new JSONObject().put("id", mediaId));
            }
            data.put("dimensions", screenInfo);
            data.put("refUrl", refUrl);
            data.put("platform", DeviceInfo.getPlatform());
            // No subclass constructor has run yet, so tech is still null here.
            data.put("tech", tech);
            data.put("viewer", viewerId);
            data.put("device", buildDeviceInfo(context));
            data.put("beats", new JSONArray());
            data.put("events", new JSONArray());
            data.put("traces", new JSONArray());
        } catch (JSONException e) {
            DeviceInfo.logError("CSH", Log.getStackTraceString(e));
            // Any JSON failure aborts construction with SessionException.
            throw new SessionException("err", e);
        }
    }

    /**
     * Nests the device facts under "android", giving {"android":{"apiLevel":..., ...}}.
     */
    private static JSONObject buildDeviceInfo(Context context) throws JSONException {
        JSONObject jDevice = new JSONObject();
        jDevice.put("apiLevel", DeviceInfo.getApiLevel())
                .put("sdkVersion", DeviceInfo.getSdkVersion())
                .put("dev", DeviceInfo.device)
                .put("man", DeviceInfo.manufacturer)
                .put("model", DeviceInfo.model)
                .put("brand", DeviceInfo.brand)
                .put("prod", DeviceInfo.product)
                .put("primaryAbi", DeviceInfo.getPrimaryAbi())
                .put("secondaryAbi", DeviceInfo.getSecondaryAbi())
                .put("isDebug", DeviceInfo.isDebugBuild(context))
                .put("isSigned", DeviceInfo.isReleaseBuild(context))
                .put("vendor", DeviceInfo.getInstallerPackage(context));

        return new JSONObject().put("android", jDevice);
    }

    /**
     * Stores each argument under a short key in parameter order, e.g. time under "t", bitrate
     * under "bw" and quality under "fs"; the three focus flags keep full names.
     */
    public static JSONObject buildStats(int time,
                                        int playbackTime,
                                        int bufferedLength,
                                        int startupTime,
                                        int avgThroughput,
                                        int textTracks,
                                        double volume,
                                        boolean isBuffering,
                                        boolean isSeeking,
                                        int bitrate,
                                        int quality,
                                        boolean isInView,
                                        boolean isWindowInFocus,
                                        boolean isVideoInFocus) throws JSONException {
        JSONObject stats = new JSONObject();

        stats.put("t", time);

        stats.put("pt", playbackTime);
        stats.put("bl", bufferedLength);
        stats.put("st", startupTime);
        stats.put("tp", avgThroughput);
        stats.put("tc", textTracks);
        stats.put("vo", volume);
        stats.put("ib", isBuffering);
        stats.put("is", isSeeking);
        stats.put("bw", bitrate);
        stats.put("fs", quality);
        stats.put("isInView", isInView);
        stats.put("isWindowInFocus", isWindowInFocus);
        stats.put("isVideoInFocus", isVideoInFocus);

        return stats;
    }

    public int elapsedTime() {
        // Milliseconds since startTime, cast to int; past Integer.MAX_VALUE, about 24.8 days, the
        // value wraps.
        return (int) (System.currentTimeMillis() - startTime);
    }

    public abstract void setTech(String tech);
    public abstract void setMediaInfo(String mediaId, String title, int duration, String[]
            availableTechs);
    public abstract void setViewer(String userId, String[] tags);
    public abstract void reportError(JSONObject playerErrorInfo, String errorCode, String message);
    public abstract void addBeat(String beat);
    public abstract void addEvent(String eventName, String message);
    public abstract void close();
    /**
     * DefaultSession.flush returns early while this is false.
     */
    public boolean hasSessionId() {
        return sessionId != null;
    }
}
