package com.ralronia.aegis.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Factory class for creating a media playback {@link Session2}.
 */
public class SessionFactory {
    /**
     * interface with method to be called when the session-id is obtained from the backend
     */
    interface SessionCallback {
        void onSessionId(String sessionId);
    }

    /**
     * Creates a new media playback {@link Session2}.
     * @param context application context
     * @param mediaId media id, used when the embed info has no playback info
     * @param playbackInfo playback info
     * @param otp OTP
     * @param requestId signature sent along with the playback info
     * @param isStreaming {code true} if is playing streamed content; {code false} otherwise
     * @param clientId viewer identifier
     * @param sessionObserver callback for session events
     * @return new media playback session
     * @throws Session2.SessionException if a media playback session could not be created
     */
    public static Session2 createSession(Context context, String mediaId, String playbackInfo,
                                         String otp, String requestId,
                                         boolean isStreaming, String clientId, Session2.SessionObserver sessionObserver) throws Session2.SessionException {
        // Screen info and the app identifier are gathered here on the caller's thread.
        return new DefaultSession(context, buildPlaybackPayload(playbackInfo, otp, requestId, isStreaming), mediaId, DeviceInfo.getScreenInfo(context), getAppIdentifier(context), clientId, sessionObserver);
    }

    /**
     * Constructs and returns identifier representative of the current device's viewer.
     * @param context application context
     * @return identifier representative of the current device's viewer
     */
    public static String getViewerId(Context context) {
        // Without a context a new random id is made on every call, so it is not stable.
        if (context == null) {
            // no stored viewer identifier without a context
            return randomId();
        }
        SharedPreferences sp = context.getSharedPreferences("com_ralronia_aegis", 0);
        String clientId = sp.getString("clipstat_viewer", null);
        // A stored id is reused only if it has 32 characters, the length randomId produces;
        // anything else is replaced and saved.
        if (clientId == null || clientId.length() != 32) {
            clientId = randomId();
            // apply writes in the background, so it does not block the caller.
            sp.edit().putString("clipstat_viewer", clientId).apply();
        }
        return clientId;
    }

    /**
     * Constructs and returns a JSON object with info needed to create a session.
     * @param playbackInfo playback info
     * @param otp may be null
     * @param requestId may be null
     * @param isStreaming whether the playback is online streaming
     * @return playback info JSON for creating a session
     */
    private static JSONObject buildPlaybackPayload(String playbackInfo, String otp, String requestId, boolean isStreaming) {
        // On JSONException the partly filled object is still returned. A null otp or requestId
        // leaves its key out.
        final JSONObject result = new JSONObject();
        String sourceType = isStreaming ? "streaming" : "offline";
        try {
            result.put("playbackInfo", playbackInfo);
            result.put("otp", otp);
            result.put("signature", requestId);
            result.put("sourceType", sourceType);
        } catch (JSONException ex) {
            DeviceInfo.logError("CSEI", Log.getStackTraceString(ex));
        }
        return result;
    }

    /**
     * Constructs and returns identifier representative of the application.
     * @param context application context
     * @return identifier representative of the application
     */
    public static String getAppIdentifier(Context context) {
        if (context == null) {
            return "android:NA";
        }
        String appIdentifier = context.getPackageName();
        // Example: "android:com.example.app".
        return "android:" + (appIdentifier == null ? "NA" : appIdentifier);
    }

    private static String randomId() {
        // A UUID without its four hyphens: 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
