/*
 * Collects the Widevine DRM module's reported properties into a JSON object for diagnostics.
 * getSecurityLevel reads one property from a MediaDrm that the caller owns. getDeviceProperties
 * opens its own Widevine session, reads a fixed list of string properties plus a hashed device ID,
 * and releases the session before returning.
 */
package com.ralronia.aegis.player.drm;

import android.annotation.TargetApi;
import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.google.android.exoplayer2.C;

import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

final class DrmInfo {

    /**
     * The caller keeps ownership of drm and must release it afterwards.
     */
    @TargetApi(18)
    public static String getSecurityLevel(MediaDrm drm) throws IllegalStateException {
        return drm.getPropertyString("securityLevel");
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static JSONObject getDeviceProperties() throws UnsupportedSchemeException {
        // Mixes standard MediaDrm constants with vendor-specific property names, and a given
        // device may not report every one of them.
        String[] propertyNames = {
                MediaDrm.PROPERTY_DESCRIPTION,
                MediaDrm.PROPERTY_VENDOR,
                MediaDrm.PROPERTY_VERSION,
                MediaDrm.PROPERTY_ALGORITHMS,
                "securityLevel",
                "appId",
                "maxHdcpLevel",
                "hdcpLevel",
                "maxNumberOfSessions",
                "numberOfOpenSessions",
                "oemCryptoApiVersion",
        };

        // Created before the try, so if construction throws UnsupportedSchemeException there is no
        // session to release.
        MediaDrm drm = new MediaDrm(C.WIDEVINE_UUID);
        JSONObject drmInfo = new JSONObject();
        try {
            for (String property : propertyNames) {
                // Each property is read in its own try, so one unreadable property is skipped and
                // the remaining keys are still collected.
                try {
                    drmInfo.put(property, drm.getPropertyString(property));
                } catch (JSONException | IllegalArgumentException | IllegalStateException e) {
                    PlayerUtils.logInfo("WSU", Log.getStackTraceString(e));
                }
            }
            try {
                byte[] result2bytes;
                // The raw unique ID is replaced by the hex of its MD5 digest, so the JSON carries
                // a 32-character fingerprint rather than the identifier itself.
                result2bytes = PlayerUtils.md5(drm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID));
                drmInfo.put(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID, PlayerUtils.toHexString(result2bytes));
            } catch (JSONException | IllegalArgumentException | IllegalStateException | NoSuchAlgorithmException e) {
                PlayerUtils.logInfo("WSU", Log.getStackTraceString(e));
            }
        } finally {
            // Released in finally so the session is freed even when a read throws an exception not
            // caught above.
            drm.release();
        }
        return drmInfo;
    }
}
