/*
 * Supplies DRM key and provisioning responses for playback. Provisioning is always passed to the
 * delegate callback. Key requests go to the delegate too, unless the callback is wrapped. In
 * wrapped mode the key request data is packed into a token with the init params, posted as JSON to
 * the license URL, and the base64 "license" field of the reply is returned. Network and HTTP
 * failures are reported as DrmRequestException, with a type for provisioning or licensing and any
 * status and error code from the server.
 */
package com.ralronia.aegis.player.dash;

import android.annotation.TargetApi;
import android.util.Base64;

import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.KeysExpiredException;
import com.google.android.exoplayer2.drm.MediaDrmCallback;
import com.ralronia.aegis.player.VdoPlayer;
import com.ralronia.aegis.player.drm.PlayerUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A DRM license callback which optionally wraps key requests in a token
 * posted to a license url
 */
@TargetApi(18)
class DrmLicenseCallback implements MediaDrmCallback {

    /**
     * errorType is 1 for provisioning failures and 2 for license failures. errorCode and
     * httpStatusCode are -1 when not known.
     */
    static class DrmRequestException extends Exception {

        public final int errorType;
        public final int errorCode;
        public final int httpStatusCode;

        DrmRequestException(int errorType, Throwable cause) {
            this(errorType, -1, null, -1, cause);
        }

        DrmRequestException(int errorType, int errorCode, String message, int httpStatusCode, Throwable cause) {
            super(cause);
            this.errorType = errorType;
            this.errorCode = errorCode;
            this.httpStatusCode = httpStatusCode;
        }
    }

    interface LicenseResponseListener {
        void onResponse(String response);
    }

    private final boolean keysExpired;
    private final VdoPlayer.VdoInitParams initParams;
    private final String licenseUrl;
    private final MediaDrmCallback delegate;
    private final boolean wrapped;
    private final LicenseResponseListener responseListener;

    /**
     * Builds a callback whose keys are not marked as expired.
     */
    DrmLicenseCallback(boolean wrapped, VdoPlayer.VdoInitParams initParams, String licenseUrl,
                       MediaDrmCallback delegate, LicenseResponseListener responseListener) {
        this(false, wrapped, initParams, licenseUrl, delegate, responseListener);
    }

    DrmLicenseCallback(boolean keysExpired, boolean wrapped, VdoPlayer.VdoInitParams initParams, String licenseUrl,
                       MediaDrmCallback delegate, LicenseResponseListener responseListener) {
        // Wrapped mode needs init params and a non-empty license URL, which are checked here
        // rather than at request time.
        if (wrapped && (initParams == null || PlayerUtils.isNullOrEmpty(licenseUrl))) {
            throw new IllegalArgumentException("invalid wrapped params");
        }
        this.keysExpired = keysExpired;
        this.licenseUrl = licenseUrl;
        this.wrapped = wrapped;
        this.initParams = initParams;
        this.delegate = delegate;
        this.responseListener = responseListener;
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws Exception {
        // Keys marked expired fail before any delegate or network call.
        if (keysExpired) throw new KeysExpiredException();

        try {
            if (!wrapped) {
                return delegate.executeKeyRequest(uuid, request);
            }

            // construct request json from request data
            JSONObject requestContainer = new JSONObject();
            String optKey = PlayerUtils.buildLicenseRequest("wv", initParams, request.getData());
            requestContainer.put("token", optKey);

            // postRequest throws for any status other than 200, so the code below only sees a
            // successful body.
            String licenseJsonStr = postRequest(requestContainer.toString());
            // notify license response if a listener is set
            if (responseListener != null) {
                // The listener gets the raw response text before it is parsed, so it is still
                // called when the "license" field is missing.
                responseListener.onResponse(licenseJsonStr);
            }

            // parse json to read license key
            JSONObject licenseJson = new JSONObject(licenseJsonStr);
            String licenseKey = licenseJson.getString("license");

            return Base64.decode(licenseKey, Base64.NO_WRAP);
        } catch (IOException e) {
            throw new DrmRequestException(2, e);
        }
    }

    @Override
    public byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request) throws DrmRequestException {
        try {
            // Provisioning ignores the wrapped flag and always uses the delegate, so the delegate
            // must be non-null even in wrapped mode.
            return delegate.executeProvisionRequest(uuid, request);
        } catch (Exception e) {
            // Any failure, including runtime ones, becomes a type 1 DrmRequestException.
            throw new DrmRequestException(1, e);
        }
    }

    protected String postRequest(String requestStr) throws IOException, DrmRequestException {
        String response;
        URL url = new URL(licenseUrl);
        HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
        httpConn.setDoOutput(true);
        httpConn.setRequestMethod("POST");
        httpConn.setRequestProperty("Content-Type", "application/json");
        // The body is written and the writer closed before the response code is read, since
        // reading the code completes the request.
        OutputStreamWriter writer = new OutputStreamWriter(httpConn.getOutputStream(), "UTF-8");
        writer.write(requestStr);
        writer.flush();
        writer.close();
        httpConn.connect();
        // response status code
        int statusCode = httpConn.getResponseCode();
        // The body is read before the status check so that error replies can be parsed too.
        response = readResponse(httpConn);
        if (statusCode != 200) {
            int errorCode = -1;
            String errorMessage = null;
            Exception cause = null;
            // Only a 403 body is parsed for "code" and "message". A body that cannot be parsed is
            // kept as the cause instead of replacing the HTTP error.
            if (statusCode == 403) { // denied error - parse json
                try {
                    JSONObject errorObj = new JSONObject(response);
                    if (errorObj.has("code")) {
                        errorCode = errorObj.getInt("code");
                    }
                    if (errorObj.has("message")) {
                        errorMessage = errorObj.getString("message");
                    }
                } catch (JSONException | NullPointerException e) {
                    cause = e;
                }
            }

            throw new DrmRequestException(2, errorCode, errorMessage, statusCode, cause);
        }
        return response;
    }

    private static String readResponse(HttpURLConnection http) throws IOException {
        InputStream errorStream;
        StringBuffer sb = new StringBuffer();
        // Any 2xx code reads the normal stream; every other code reads the error stream.
        if (String.valueOf(http.getResponseCode()).startsWith("2")) {
            errorStream = new BufferedInputStream(http.getInputStream());
        } else {
            errorStream = new BufferedInputStream(http.getErrorStream());
        }
        BufferedReader breader = new BufferedReader(new InputStreamReader(errorStream));
        String line;
        // Lines are joined with no separator, so newlines in the body are lost.
        while ((line = breader.readLine()) != null) {
            sb.append(line);
        }
        errorStream.close();
        return sb.toString();
    }

}
