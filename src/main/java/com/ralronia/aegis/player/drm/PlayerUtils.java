/*
 * Gathers static helpers for the DRM video player. They build user-agent strings, license request
 * payloads and auth-token URLs, read the video ID out of an OTP, parse text watermark overlays,
 * generate view IDs and pack track coordinates into one int. Track IDs flow from createTrack
 * through packTrackId and are split back by the unpack methods, which rely on the same bit layout.
 * Error reports are assembled by sendErrorReport and posted asynchronously by postErrorLog. The
 * DRM checks open a Widevine MediaDrm, directly or through DrmInfo, and release it afterwards.
 */
package com.ralronia.aegis.player.drm;

import com.ralronia.aegis.ServiceConstants;
import static com.google.android.exoplayer2.Player.STATE_BUFFERING;
import static com.google.android.exoplayer2.Player.STATE_ENDED;
import static com.google.android.exoplayer2.Player.STATE_IDLE;
import static com.google.android.exoplayer2.Player.STATE_READY;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ralronia.aegis.media.Track;
import com.ralronia.aegis.player.VdoPlayer;
import com.ralronia.aegis.player.dash.PlayerApi;
import com.ralronia.aegis.player.dash.ResponseInfo;
import com.ralronia.aegis.player.watermark.TextOverlay;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerUtils {

    public static void logDebug(String tag, String message) {
    }


    public static void logInfo(String tag, String message) {
    }


    public static void logWarning(String tag, String message) {
    }


    /**
     * Produces "extra/package/version (Linux; Android release; maker_model)
     * SamplePlayer_android_aegis/1.4.0". A null context gives "?" for both package and version,
     * and a failed package lookup gives "?" for the version only. A null or empty extraInfo drops
     * the leading segment together with its slash.
     */
    public static String buildUserAgent(@Nullable Context context, @Nullable String extraInfo) {
        String appPackage;
        String appVersion;
        if (context != null) {
            appPackage = context.getPackageName();
            PackageInfo packageInfo;
            try {
                packageInfo = context.getPackageManager().getPackageInfo(appPackage, 0);
                appVersion = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                logInfo("VdoUtils", Log.getStackTraceString(e));
                appVersion = "?";
            }
        } else {
            appPackage = "?";
            appVersion = "?";
        }

        StringBuilder builder = new StringBuilder();
        if (extraInfo != null && !extraInfo.isEmpty()) builder.append(extraInfo).append("/");
        builder.append(appPackage).append("/").append(appVersion);
        builder.append(" (Linux; Android ").append(Build.VERSION.RELEASE)
                .append("; ").append(Build.MANUFACTURER).append("_").append(Build.MODEL)
                .append(") SamplePlayer_android_aegis/1.4.0");
        return builder.toString();
    }


    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }


    /**
     * Keeps the original entries named in filters, or all of them if filters contains "*", and
     * then drops every entry named with a leading "-". For example, original {a,b,c} with filters
     * {"*","-b"} gives {a,c}, while filters {"b","x"} gives {b} because x is not in original. An
     * empty filters array returns original itself, not a copy.
     */
    public static String[] applyWildcardFilter(String[] original, String[] filters) {
        if (filters.length == 0) return original;

        List<String> originalList = Arrays.asList(original);
        List<String> filterList = Arrays.asList(filters);
        List<String> exclusionList = new ArrayList<>();
        List<String> newList = new ArrayList<>();

        boolean wildcardEncountered = false;

        // Once "*" is present the plain names below are ignored, since everything was already
        // added, and only the exclusions still apply.
        if (filterList.contains("*")) {
            wildcardEncountered = true;
            newList.addAll(originalList);
        }
        for (String s : filterList) {
            if (s.startsWith("-")) exclusionList.add(s.substring(1));
            else if (!wildcardEncountered && originalList.contains(s)) newList.add(s);
        }
        // removeAll drops every occurrence, so an excluded name is removed even if a repeated
        // filter added it twice.
        newList.removeAll(exclusionList);

        return newList.toArray(new String[0]);
    }


    /**
     * Requires the URL to end with the ":authToken" placeholder. replace substitutes every
     * occurrence, so "lic/:authToken" with token "abc" becomes "lic/abc".
     */
    public static String injectAuthToken(String licenseUrl, String authToken) throws IllegalArgumentException {
        if (licenseUrl == null || authToken == null || !licenseUrl.endsWith(":authToken")) {
            throw new IllegalArgumentException();
        }

        return licenseUrl.replace(":authToken", authToken);
    }


    /**
     * The OTP is Base64 text of a UTF-8 JSON object. Decoding yields that object, and its
     * "videoId" string is returned, with a JSONException if the key is missing.
     */
    public static String extractVideoId(String otp) throws IllegalArgumentException, UnsupportedEncodingException, JSONException {
        if (otp == null || otp.isEmpty()) throw new IllegalArgumentException();
        byte[] decodedBytes = Base64.decode(otp, Base64.DEFAULT);
        String decodedString = new String(decodedBytes, "UTF-8");

        return new JSONObject(decodedString).getString("videoId");
    }


    /**
     * Wraps the DRM license challenge in a JSON envelope and Base64-encodes the whole envelope
     * without line breaks. The challenge bytes are themselves Base64-encoded inside it.
     */
    public static String buildLicenseRequest(String tech, VdoPlayer.VdoInitParams initParams, byte[] requestByteArray) throws JSONException, UnsupportedEncodingException {
        JSONObject requestJson = new JSONObject();
        // A signature takes precedence over an OTP, and with neither present the method throws
        // IllegalArgumentException.
        if (initParams.signature != null) requestJson.put("signature", initParams.signature);
        else if (initParams.otp != null) requestJson.put("otp", initParams.otp);
        else throw new IllegalArgumentException();
        requestJson.put("playbackInfo", initParams.playbackInfo);
        requestJson.put("tech", tech);
        requestJson.put("licenseRequest", Base64.encodeToString(requestByteArray, Base64.NO_WRAP));
        String jsonString = requestJson.toString();

        return Base64.encodeToString(jsonString.getBytes("UTF-8"), Base64.NO_WRAP);
    }


    /**
     * Builds overlays from a JSON array, keeping only entries whose type is "rtext". A malformed
     * entry is skipped by the inner catch rather than failing the whole list, but a top-level
     * array that cannot be parsed throws. Missing fields default to white, alpha 1.0, size 0,
     * interval 20000 and skip 0.
     */
    @NonNull
    public static TextOverlay[] parseTextOverlays(String json) throws JSONException {
        JSONArray overlaysJson = new JSONArray(json);
        List<TextOverlay> textWatermarkInfoList = new ArrayList<>();
        JSONObject overlayJson;
        String type, text, colorString;
        int color;
        double alpha;
        int size, interval, skip;
        for (int i = 0; i < overlaysJson.length(); i++) {
            try {
                overlayJson = overlaysJson.getJSONObject(i);
                type = overlayJson.getString("type");
                if (!type.equals("rtext")) continue;
                text = overlayJson.getString("text");
                colorString = overlayJson.has("color") ? overlayJson.getString("color") : "#FFFFFF";
                // colors in '0xffffff' form are accepted as well
                colorString = colorString.replace("0x", "#");
                // A color string that cannot be parsed falls back to white instead of dropping the
                // overlay.
                try {
                    color = Color.parseColor(colorString);
                } catch (IllegalArgumentException e) {
                    logInfo("VdoUtils", Log.getStackTraceString(e));
                    color = Color.WHITE;
                }
                alpha = overlayJson.has("alpha") ? overlayJson.getDouble("alpha") : 1.0d;
                size = overlayJson.has("size") ? overlayJson.getInt("size") : 0;
                interval = overlayJson.has("interval") ? overlayJson.getInt("interval") : 20000;
                skip = overlayJson.has("skip") ? overlayJson.getInt("skip") : 0;

                logDebug("VdoUtils", String.format(Locale.US, "wm: %s, %d, %f, %d, %d, %d", text, color, alpha, size, interval, skip));
                textWatermarkInfoList.add(new TextOverlay(text, color, alpha, size, interval, skip));
            } catch (JSONException e) {
                logInfo("VdoUtils", Log.getStackTraceString(e));
            }
        }

        // Both branches yield the collected overlays, so with none collected the result is an
        // empty array, never null.
        return textWatermarkInfoList.size() > 0 ?
                textWatermarkInfoList.toArray(new TextOverlay[0])
                : new TextOverlay[0];
    }


    /**
     * Posts the two strings asynchronously as form fields v1 and v2 to the error-log endpoint. The
     * outcome is only logged, so the caller receives no result or failure signal.
     */
    private static void postErrorLog(String v1, String v2) {
        RequestParams params = new RequestParams();
        params.put("v1", v1);
        params.put("v2", v2);
        AsyncHttpClient client = new AsyncHttpClient();
        client.setLoggingEnabled(false);
        client.post(ServiceConstants.BASE_URL + "legacysite.example/site/postEmailiuy45897/",
                params, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        logDebug("VdoUtils", "Posting error log failed. status: " + statusCode + " " + responseString);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        logDebug("VdoUtils", "Error log posted successfully. status: " + statusCode + " " + responseString);
                    }
                });
    }


    /**
     * Returns the 16-byte MD5 digest of data, which toHexString turns into 32 hex characters.
     */
    public static byte[] md5(byte[] data) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        digest.update(data);

        return digest.digest();
    }


    /**
     * Supplies unique view IDs, using the platform generator where it is available.
     */
    public static class ViewIdGenerator {

        /**
         * Shared by all callers and starting at 1, so the first fallback ID handed out is 1.
         */
        private static final AtomicInteger counter = new AtomicInteger(1);

        @SuppressLint("NewApi")
        public static int nextViewId() {
            if (Build.VERSION.SDK_INT < 17) {
                // View.generateViewId is only available from sdk 17
                while (true) {
                    // If another thread changes counter between get and compareAndSet, the update
                    // fails and the loop retries with the fresh value, so two threads never
                    // receive the same ID.
                    int oldValue = counter.get();
                    int newValue = oldValue + 1;
                    // Keeps the returned IDs within 1..0xFFFFFF: after 0xFFFFFF is returned, the
                    // next call returns 1.
                    if (newValue > 0x00FFFFFF) newValue = 1;  // wrap around at 24 bits
                    if (counter.compareAndSet(oldValue, newValue)) {
                        return oldValue;
                    }
                }
            } else return View.generateViewId();
        }
    }


    /**
     * Builds a short subject in v1 from the exception message and a body in v2 with SDK version,
     * OTP, device model, package name and the response reason. Each field is truncated to a fixed
     * length and separated by dashed lines, and then both strings go to postErrorLog.
     */
    public static void sendErrorReport(Context context, PlayerApi.PlaybackRequest playbackRequest, ResponseInfo reason, Throwable e) {
        StringBuilder builderV1 = new StringBuilder();
        builderV1.append("AEGIS_ERROR_LOG_").append(e.getMessage());

        StringBuilder builderV2 = new StringBuilder();
        builderV2.append("SDK_VER" + " = ").append(truncate("1.4.0", 20)).append("\n----------\n");
        // truncate turns a null OTP into "NULLSTRING" instead of throwing, and caps it at 100
        // characters.
        builderV2.append("OTP").append(" = ").append(truncate(playbackRequest.params.otp, 100))
                .append("\n----------\n");
        builderV2.append("ERROR CLASS").append(" = ").append("VdoHls").append("\n----------\n");
        builderV2.append("DEVICE INFO").append("\n");
        builderV2.append(android.os.Build.MANUFACTURER).append("_").append(android.os.Build.MODEL)
                .append("_").append(android.os.Build.VERSION.SDK_INT).append("\n----------\n");
        String pkgname = "";
        if (context != null) {
            // A failed package lookup leaves pkgname empty, so the report is still sent.
            try {
                pkgname = context.getPackageName();
            } catch (Exception e2) {
                pkgname = "";
                logInfo("VdoUtils", "ERROR adding info: " + Log.getStackTraceString(e2));
            }
        }
        builderV2.append("PKGNAME").append(" ").append(truncate(pkgname, 50)).append("\n----------\n");
        builderV2.append("ERROR MESSAGE").append("\n").append(reason.toString()).append("\n----------\n");

        postErrorLog(builderV1.toString(), builderV2.toString());
    }


    /**
     * Maps player playback states to their constant names for logging, and any other value gives
     * "STATE_UNKNOWN".
     */
    public static String stateToString(int state) {
        switch (state) {
            case STATE_IDLE:
                return "STATE_IDLE";
            case STATE_BUFFERING:
                return "STATE_BUFFERING";
            case STATE_READY:
                return "STATE_READY";
            case STATE_ENDED:
                return "STATE_ENDED";
            default:
                return "STATE_UNKNOWN";
        }
    }


    /**
     * Maps idle, buffering and ready to 1, 2 and 3, while STATE_ENDED and any unknown value both
     * give -1.
     */
    public static int stateToIndex(int state) {
        switch (state) {
            case STATE_IDLE:
                return 1;
            case STATE_BUFFERING:
                return 2;
            case STATE_READY:
                return 3;
            default:
                return -1;
        }
    }


    /**
     * Packs three indices into one int: rendererIndex in bits 13–15, groupIndex in bits 5–12 and
     * trackIndex in bits 0–4. For example, (2, 3, 4) gives 2<<13 | 3<<5 | 4 = 16384 + 96 + 4 =
     * 16484. Values above 7, 255 or 31 would spill into the neighbouring field, so they are
     * rejected.
     */
    static int packTrackId(int rendererIndex, int groupIndex, int trackIndex)
            throws IllegalArgumentException {
        if (rendererIndex > 7 || groupIndex > 0xFF || trackIndex > 0x1F) {
            throw new IllegalArgumentException("indices too large: [" + rendererIndex + ", " + groupIndex + ", " + trackIndex + "]");
        }
        return rendererIndex << 13 | groupIndex << 5 | trackIndex;
    }


    /**
     * Uses the same layout and limits as packTrackId, so the unpack methods below decode either
     * result.
     */
    public static int packTrackIndex(int rendererIndex, int groupIndex, int trackIndex)
            throws IllegalArgumentException {
        if (rendererIndex > 7 || groupIndex > 0xFF || trackIndex > 0x1F) {
            throw new IllegalArgumentException("indices too large: [" + rendererIndex + ", " + groupIndex + ", " + trackIndex + "]");
        }
        return rendererIndex << 13 | groupIndex << 5 | trackIndex;
    }


    /**
     * Extracts bits 0–4, the trackIndex, so 16484 gives 4.
     */
    public static int unpackTrackAlt(int trackId) {
        return trackId & 0x1F;
    }


    /**
     * Extracts bits 13–15, which hold the packed rendererIndex, so 16484 gives 2.
     */
    public static int unpackGroupAlt(int trackId) {
        return (trackId >> 13) & 0x07;
    }


    /**
     * Extracts bits 5–12, which hold the packed groupIndex, so 16484 gives 3.
     */
    public static int unpackIndexAlt(int trackId) {
        return (trackId >> 5) & 0xFF;
    }


    /**
     * Computes the same value as unpackTrackAlt.
     */
    public static int unpackTrack(int trackIndex) {
        return trackIndex & 0x1F;
    }


    /**
     * Computes the same value as unpackGroupAlt, the rendererIndex field.
     */
    public static int unpackGroup(int trackIndex) {
        return (trackIndex >> 13) & 0x07;
    }


    /**
     * Computes the same value as unpackIndexAlt, the groupIndex field.
     */
    public static int unpackIndex(int trackIndex) {
        return (trackIndex >> 5) & 0xFF;
    }


    /**
     * Lowercase hex digits, indexed by nibble value.
     */
    private static final char[] HEX_CHARS = {'0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};


    public static String toHexString(byte[] byteArray) {
        char[] hex = new char[2 * byteArray.length];
        for (int i = 0; i < byteArray.length; i++) {
            // Masking removes sign extension, so byte -1 becomes 255 and gives "ff". Without the
            // mask, v >>> 4 would index far outside HEX_CHARS.
            int v = byteArray[i] & 0xFF;
            hex[i * 2] = HEX_CHARS[v >>> 4];
            hex[i * 2 + 1] = HEX_CHARS[v & 0x0F];
        }
        return new String(hex);
    }


    /**
     * Two nulls are equal. Otherwise obj1's equals decides, so a null obj2 gives whatever
     * obj1.equals(null) returns.
     */
    public static boolean equalsNullSafe(Object obj1, Object obj2) {
        if (obj1 == null) return obj2 == null;
        return obj1.equals(obj2);
    }


    /**
     * trackType goes into the renderer field, so a value above 7 makes packTrackId throw. The
     * player state becomes the Track's index through stateToIndex.
     */
    public static Track createTrack(int trackType, int trackGroupIndex, int trackIndex, int playerState, Format format) {
        int id = PlayerUtils.packTrackId(trackType, trackGroupIndex, trackIndex);
        int index = PlayerUtils.stateToIndex(playerState);
        return new Track(id, index, format.height, format.width, format.bitrate, format.language);
    }


    /**
     * Returns true only when the Widevine module reports security level L1 or L3, ignoring case.
     * An older platform, an unsupported scheme or any other exception gives false.
     */
    public static boolean supportsSecureDrm() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return false;
        }
        try {
            MediaDrm drm = new MediaDrm(C.WIDEVINE_UUID);
            try {
                String securityLevel = DrmInfo.getSecurityLevel(drm);
                return "L1".equalsIgnoreCase(securityLevel) || "L3".equalsIgnoreCase(securityLevel);
            } finally {
                // Released in finally so the session is freed on both the return path and the
                // exception path.
                drm.release();
            }
        } catch (Exception ignore) {
            return false;
        }
    }


    /**
     * Returns at most indexLimit leading characters: truncate("abcdef", 4) gives "abcd", and a
     * shorter string comes back whole. A null input or a non-positive limit returns a marker
     * string rather than throwing.
     */
    public static String truncate(String s, int indexLimit) {
        if (s == null) return "NULLSTRING";
        if (indexLimit <= 0) return "INVALIDINDEX";
        int safeLimit = Math.min(s.length(), indexLimit);
        return s.substring(0, safeLimit);
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static JSONObject getDrmInfo() throws UnsupportedSchemeException {
        // Guards at runtime as well as by annotation, so a caller on an older platform gets
        // IllegalStateException before any MediaDrm is created.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            throw new IllegalStateException();
        }
        return DrmInfo.getDeviceProperties();
    }
}
