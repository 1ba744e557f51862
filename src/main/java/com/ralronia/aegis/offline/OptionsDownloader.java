/*
 * Fetches the downloadable options for a media item in two stages: first its metadata, then the
 * DASH options derived from that metadata. Each entry point stores its credential (otp or
 * signature), the playbackInfo and the callback. It then extracts a video id from playbackInfo and
 * starts the metadata request on the main thread. A successful response hands everything to a
 * DashOptionsFetcher, while a failed one is mapped to an error code here. cancel() releases both
 * fetchers and drops the callback, so later metadata failures are not reported.
 */
package com.ralronia.aegis.offline;

import com.ralronia.aegis.ServiceConstants;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralronia.aegis.media.ErrorCodes;
import com.ralronia.aegis.media.ErrorDescription;
import com.ralronia.aegis.media.internal.ErrorMessages;
import com.ralronia.aegis.media.internal.MetaFetcher;
import com.ralronia.aegis.offline.dash.DashOptionsFetcher;
import com.ralronia.aegis.player.drm.PlayerUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public final class OptionsDownloader {
    public interface Callback {
        void onOptionsNotReceived(ErrorDescription errorDescription);
        void onOptionsReceived(DownloadOptions options);
    }

    private MetaFetcher metaRequester;
    private DashOptionsFetcher optionsFetcher;
    private OptionsDownloader.Callback callback;
    /**
     * Each entry point sets only one of otp and signature; the other keeps whatever value it
     * already had, and both are passed on to the options fetcher.
     */
    private String otp, playbackInfo, signature;

    public void cancel(){
        callback = null;
        if (metaRequester != null) {
            metaRequester.release();
        }
        if (optionsFetcher != null) {
            optionsFetcher.release();
        }
    }

    /**
     * Throws IllegalArgumentException if no video id can be extracted from playbackInfo; the
     * fields are already assigned by then.
     */
    public void downloadOptionsWithOtp(@NonNull String otp, @NonNull String playbackInfo, @NonNull Callback callback) {
        this.otp = otp;
        this.playbackInfo = playbackInfo;
        this.callback = callback;
        String videoId;
        try {
            videoId = PlayerUtils.extractVideoId(playbackInfo);
        } catch (IllegalArgumentException | UnsupportedEncodingException | JSONException e) {
            throw new IllegalArgumentException("Invalid playbackInfo");
        }
        fetchMeta(videoId);
    }

    public void downloadOptionsWithSignature(@NonNull String signature, @NonNull String playbackInfo, @NonNull Callback callback) {
        this.signature = signature;
        this.playbackInfo = playbackInfo;
        this.callback = callback;
        String videoId;
        try {
            videoId = PlayerUtils.extractVideoId(playbackInfo);
        } catch (IllegalArgumentException | UnsupportedEncodingException | JSONException e) {
            throw new IllegalArgumentException("Invalid playbackInfo");
        }
        fetchMeta(videoId);
    }

    /**
     * Fetches meta for this media asynchronously.
     */
    private void fetchMeta(final String url) {
        if (metaRequester != null) {
            metaRequester.release();
        }
        metaRequester = new MetaFetcher();
        // The fetch is posted to the main looper, so it starts asynchronously even when this is
        // called on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                metaRequester.fetch(ServiceConstants.BASE_URL + "dev.media-host.example/api/meta/" + url,
                        new Object(), responseListener);
            }
        });
    }

    private MetaFetcher.MetaCallback responseListener = new MetaFetcher.MetaCallback() {
        @Override
        public void onResponse(Object requestTag, int statusCode, String response) {
            if (optionsFetcher != null) {
                optionsFetcher.release();
            }
            optionsFetcher = new DashOptionsFetcher();
            // Receives the raw metadata response along with both credentials and the callback, so
            // the outcome of this stage reaches the caller without passing back through this
            // class.
            optionsFetcher.fetchOptions(playbackInfo, otp, signature, response, callback);
        }

        @Override
        public void onFailure(Object requestTag, int statusCode,
                              @Nullable String statusLine, @Nullable Throwable error) {
            int errorCode;
            // The HTTP status takes precedence over the throwable: a 404 maps to the
            // invalid-request code and a 503 to the server-error code, and only a status outside
            // 400–599 lets an IOException select the network code.
            if (statusCode >= 400 && statusCode < 500) {
                // 4xx
                errorCode = ErrorCodes.ERROR_GETTING_META_INVALID_REQUEST;
            } else if (statusCode >= 500 && statusCode < 600) {
                // 5xx
                errorCode = ErrorCodes.ERROR_GETTING_META_SERVER_ERROR;
            } else if (error instanceof IOException) {
                errorCode = ErrorCodes.ERROR_GETTING_META_NETWORK_IO_ERROR;
            } else {
                errorCode = ErrorCodes.ERROR_GETTING_META;
            }
            ErrorDescription errorDescription = new ErrorDescription(errorCode,
                    ErrorMessages.describe(errorCode), statusCode);
            reportError(errorDescription);
        }
    };

    private void reportError(ErrorDescription errorDescription) {
        if (callback != null) {
            callback.onOptionsNotReceived(errorDescription);
        }
    }
}
