/*
 * Groups static helpers that turn player happenings into calls on a Session2 event manager. Each
 * helper does nothing when the manager is null. Most helpers wrap their values in a small JSON
 * object and add it as a named event. The error helpers instead pair a summary built from the
 * numeric code with a detail object taken from the failing response, and send both through
 * reportError. toStateCode separately turns player flags into a numeric state.
 */
package com.ralronia.aegis.player.dash;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.ExoPlayer;
import com.ralronia.aegis.a.Session2;
import com.ralronia.aegis.media.internal.ErrorMessages;
import com.ralronia.aegis.player.drm.PlayerUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PlayerEvents {
    static void notifyWithTags(Session2 eventManager, String category, String eventName, int batteryPercentBefore, String[] tags) {
        // Forwards the values unchanged to setMediaInfo.
        if (eventManager != null) eventManager.setMediaInfo(category, eventName, batteryPercentBefore, tags);
    }

    static void notifyUserId(Session2 eventManager, String tech) {
        // Adds an event named by the argument with no payload; notifyLoaded and notifyBuffering
        // reuse it for their fixed event names.
        if (eventManager != null) eventManager.addEvent(tech, (String) null);
    }

    static void notifyMeta(Session2 eventManager, String meta) {
        if (eventManager != null) eventManager.addEvent("gotMeta", meta);
    }

    static void notifyStatus(Session2 eventManager, @NonNull String status) {
        if (eventManager != null) eventManager.setTech(status);
    }

    static void notifyTagsFromJson(Session2 eventManager, String data) {
        if (eventManager != null) {
            try {
                // A JSON parse failure skips setViewer but still records the raw data as a "tags"
                // event below. A missing or empty "tags" array is passed as null, and a missing
                // "userId" is passed as null.
                JSONObject tagsJson = new JSONObject(data);
                String userId = tagsJson.has("userId") ? tagsJson.getString("userId") : null;
                JSONArray tagsNode = tagsJson.has("tags") ? tagsJson.getJSONArray("tags") : null;
                int len = tagsNode != null ? tagsNode.length() : 0;
                String[] tagsParsed = len > 0 ? new String[len] : null;
                if (tagsParsed != null) {
                    for (int i = 0; i < len; i++) {
                        String tag = tagsNode.getString(i);
                        tagsParsed[i] = tag;
                    }
                }
                eventManager.setViewer(userId, tagsParsed);
            } catch (JSONException e) {
                // nothing to be done
            }
            eventManager.addEvent("tags", data);
        }
    }

    static void notifyVcdc(Session2 eventManager, String vcdc) throws JSONException {
        if (eventManager != null) {
            JSONObject vcdcJson = new JSONObject();
            vcdcJson.put("cdc", vcdc);
            eventManager.addEvent("vcdc", vcdcJson.toString());
        }

    }

    static void notifyVideoSize(Session2 eventManager, int width, int height, float ratio) throws JSONException {
        if (eventManager != null) {
            JSONObject vsizeJson = new JSONObject();
            vsizeJson.put("w", width);
            vsizeJson.put("h", height);
            vsizeJson.put("pr", ratio);
            eventManager.addEvent("vsize", vsizeJson.toString());
        }
    }

    static void notifyLoaded(Session2 eventManager) {
        notifyUserId(eventManager, "loaded");
    }

    /**
     * Builds the same detail as notifyPlaybackError, plus the error class and an optional meta
     * string, and reports it under "loadError". A null error object fails here with an exception.
     */
    static void notifyLoadError(Session2 eventManager, String meta, String errorClass, PlaybackError error) throws JSONException {
        if (eventManager == null) return;
        JSONObject jsonError = new JSONObject();
        jsonError.put("name", error.error.name);
        jsonError.put("errorCode", error.code);
        jsonError.put("errorClass", errorClass);
        // The meta key is left out entirely when meta is null.
        if (meta != null) jsonError.put("meta", meta);
        jsonError.put("statusCode", error.error.statusCode);

        jsonError.put("url", error.error.url);
        // truncate response
        jsonError.put("response", PlayerUtils.truncate(error.error.response, 1000));
        JSONObject response = buildErrorJson(error.code);
        eventManager.reportError(response, "loadError", jsonError.toString());
    }

    static void notifyBuffering(Session2 eventManager, boolean isBuffering) {
        if (eventManager != null) notifyUserId(eventManager, isBuffering ? "bufferStart" : "bufferStop");
    }

    static void notifySeek(Session2 eventManager, boolean isStart, int target) throws JSONException {
        if (eventManager != null) {
            JSONObject seekJson = new JSONObject();
            seekJson.put("target", target);
            eventManager.addEvent(isStart ? "seekStart" : "seekComplete", seekJson.toString());
        }
    }

    static void notifyCdmProperties(Session2 eventManager, JSONObject cdmProperties) {
        // cdmProperties is serialized as given and must be non-null.
        if (eventManager != null) eventManager.addEvent("cdmProperties", cdmProperties.toString());
    }

    static void notifyLicenseDuration(Session2 eventManager, long licenseAge, long playbackDuration) throws JSONException {
        if (eventManager != null) {
            JSONObject jsonLd = new JSONObject();
            jsonLd.put("license", licenseAge);
            jsonLd.put("playback", playbackDuration);
            eventManager.addEvent("licenseDuration", jsonLd.toString());
        }
    }

    static void notifyAcdc(Session2 eventManager, String acdc) throws JSONException {
        if (eventManager != null) {
            JSONObject acdcJson = new JSONObject();
            acdcJson.put("cdc", acdc);
            eventManager.addEvent("acdc", acdcJson.toString());
        }
    }

    static void notifyPlaybackError(Session2 eventManager, PlaybackError error) throws JSONException {
        if (eventManager != null) {
            JSONObject jsonError = new JSONObject();
            jsonError.put("name", error.error.name);
            jsonError.put("errorCode", error.code);
            jsonError.put("statusCode", error.error.statusCode);

            jsonError.put("url", error.error.url);
            // truncate response
            jsonError.put("response", PlayerUtils.truncate(error.error.response, 1000));
            JSONObject response = buildErrorJson(error.code);
            // Errors during playback use the "error" report type, which keeps them apart from load
            // errors.
            eventManager.reportError(response, "error", jsonError.toString());
        }
    }

    /**
     * Builds the summary object for reportError. "vdo" holds the numeric code and "message" holds
     * the text from ErrorMessages for that code.
     */
    private static JSONObject buildErrorJson(int errorCode) throws JSONException {
        JSONObject response = new JSONObject();
        response.put("hasError", true);
        response.put("message", ErrorMessages.describe(errorCode));
        response.put("vdo", errorCode);
        return response;
    }

    /**
     * Maps the player state to a status code; -1 when not loaded.
     */
    static int toStateCode(boolean isLoaded, int playbackState, boolean whenReady) {
        if (!isLoaded) return -1;
        // ENDED maps to 3 whatever whenReady is. For a loaded player in any other state, whenReady
        // true gives 1 and false gives 2.
        if (playbackState == ExoPlayer.STATE_ENDED) return 3;
        return whenReady ? 1 : 2;
    }
}
