/*
 * Plays an HLS stream through the ExoPlayer base class, with no DRM. A load request first reads
 * caption tracks from the request's metadata and installs a cookie handler. It then fetches
 * playback metadata over HTTP on a private network thread. The Base64-encoded JSON reply gives the
 * stream URL and media details, stored in fields, and the result is posted to the base class's
 * handler as message 2 on success or message 1 with a PlaybackError on failure. createMediaSource
 * then builds an HLS source from that URL and merges in one WebVTT source per caption. ExoPlayer
 * failures are mapped to error codes that separate playlist URLs from other URLs and client from
 * server HTTP errors.
 */
package com.ralronia.aegis.player.dash;

import com.ralronia.aegis.ServiceConstants;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.SurfaceView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.MimeTypes;
import com.ralronia.aegis.media.ErrorCodes;
import com.ralronia.aegis.media.MediaInfo;
import com.ralronia.aegis.media.internal.ErrorMessages;
import com.ralronia.aegis.media.internal.MediaMeta;
import com.ralronia.aegis.player.watermark.TextOverlay;
import com.ralronia.aegis.player.drm.PlayerUtils;
import com.ralronia.aegis.a.Session2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides minimal functionality needed for initiating and controlling playback of an hls stream via Exoplayer.
 */
public final class HlsPlayer extends AbstractExoPlayer {
    // managing network activity
    private final HandlerThread networkThread = new HandlerThread("VdoHls:NetworkThread");
    /**
     * Runs blocking metadata requests on networkThread; it is created in the constructor once that
     * thread has started.
     */
    private final Handler networkHandler;

    // playback details
    private String streamUrl;
    /**
     * Decoded metadata JSON from the last successful fetch; written on the network thread and
     * cleared by stop().
     */
    private String metaJson;

    /**
     * Shared by every instance; it accepts cookies only from the server that set them, and
     * startPlayer() installs it only when no default handler exists yet.
     */
    private static final CookieManager cookieManager = new CookieManager();

    static {
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    public HlsPlayer(Context context, SurfaceView surfaceView, Session2 eventManager) {
        super(context, surfaceView, eventManager);
        // The thread must be started before getLooper(), because HandlerThread returns no looper
        // for a thread that is not alive.
        networkThread.start();
        networkHandler = new Handler(networkThread.getLooper());
    }

    @Override
    public void cleanUp() {
        super.cleanUp();
        // Quitting the looper drops any fetchMeta task that has not run yet, so a pending metadata
        // request is abandoned.
        networkThread.quit();
    }

    @Override
    protected void onLoadRequested(PlaybackRequest request) {
        // set caption source
        try {
            // Cleared first so captions from a previous request are not merged into this one;
            // offline playback keeps the list empty.
            pendingTracks.clear();
            if (!request.params.offlinePlayback) {
                new MediaMeta(request.meta).readCaptions(pendingTracks);
            }
        } catch (JSONException e) {
            // A caption parse failure is only logged, and loading continues with whatever
            // pendingTracks holds.
            PlayerUtils.logInfo("VdoHls", Log.getStackTraceString(e));
        }

        startPlayer(); // installs the shared cookie manager if none is set
        // The HTTP call blocks, so it runs on the network thread; its outcome comes back only
        // through handler messages.
        networkHandler.post(() -> fetchMeta(request));
    }

    private void fetchMeta(PlaybackRequest request) {
        try {
            String otpOrPayload = request.params.otp;
            loadMeta(otpOrPayload);
        } catch (IOException e) {
            PlayerUtils.logInfo("VdoHls", "meta data error: " + Log.getStackTraceString(e));
            // No HTTP status exists for a transport failure, so the details carry -1 and the
            // exception message.
            int errorCode = ErrorCodes.ERROR_GETTING_META_NETWORK_IO_ERROR;
            String errorMessage = ErrorMessages.describe(errorCode);
            ResponseInfo errorDetails =
                    new ResponseInfo("IOException", -1, null, e.getMessage());
            Message message =
                    handler.obtainMessage(1,
                            new PlaybackError(errorCode, errorMessage, errorDetails));
            message.sendToTarget();
        } catch (JSONException | NumberFormatException e) {
            PlayerUtils.logInfo("VdoHls", "meta data error: " + Log.getStackTraceString(e));
            int errorCode = ErrorCodes.META_DATA_BAD_FORMAT;
            String errorMessage = ErrorMessages.describe(errorCode);
            ResponseInfo errorDetails =
                    new ResponseInfo("JSONException", -1, null, e.getMessage());
            Message message =
                    handler.obtainMessage(1,
                            new PlaybackError(errorCode, errorMessage, errorDetails));
            message.sendToTarget();
        }
    }

    @Override
    public void stop() {
        super.stop();
        // Clearing these makes a later load start without the previous stream's URL and metadata.
        streamUrl = null;
        metaJson = null;
    }

    @Override
    protected DrmSessionManager<FrameworkMediaCrypto> createDrmSessionManager(
            String errorMessage) {
        // no drm required for hls
        return null;
    }

    @Override
    protected void prepareOfflineLicense() {
        // no drm, nothing needed
    }

    @Override
    protected MediaSource createMediaSource(DataSource.Factory mediaDataSourceFactory, MediaSourceEventListener listener, Handler handler) {
        // streamUrl is filled in by loadMeta before message 2 is sent; if it is still null,
        // Uri.parse throws.
        Uri uri = Uri.parse(streamUrl);
        MediaSource mediaSource =
                new HlsMediaSource.Factory(mediaDataSourceFactory)
                        .createMediaSource(uri);
        mediaSource.addEventListener(handler, listener);
        if (!pendingTracks.isEmpty()) {
            try {
                List<MediaSource> subtitleSources = new ArrayList<>();
                for (MediaMeta.Caption captionMeta : pendingTracks) {
                    // Each caption becomes a WebVTT text format tagged with its language, with no
                    // id and selection flags 0.
                    Format textFormat = Format.createTextSampleFormat(
                            null, MimeTypes.TEXT_VTT,
                            0, captionMeta.language);
                    Uri subUri = Uri.parse(captionMeta.url);
                    subtitleSources.add(new SingleSampleMediaSource.Factory(mediaDataSourceFactory)
                            .createMediaSource(subUri, textFormat, C.TIME_UNSET));
                }
                // The HLS source goes at index 0 and the subtitles follow in list order; for
                // example, two captions give an array of three sources.
                MediaSource[] others = new MediaSource[subtitleSources.size() + 1];
                others[0] = mediaSource;
                for (int i = 0; i < subtitleSources.size(); ++i) {
                    others[i + 1] = subtitleSources.get(i);
                }
                mediaSource = new MergingMediaSource(others);
            } catch (Exception e) {
                PlayerUtils.logInfo("VdoHls", Log.getStackTraceString(e));
            }
        }

        return mediaSource;
    }


    /**
     * Fetches the playback metadata for the given otp and stores the stream url from it.
     */
    private void loadMeta(String otpOrPayload) throws IOException, JSONException {
        // The otp or payload is appended as the last query parameter of the metadata URL.
        String metaUrl = ServiceConstants.BASE_URL + "hls-meta.example/a/?p=hls&o=" + otpOrPayload;
        URL url = new URL(metaUrl);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setRequestMethod("GET");

        int status = urlConnection.getResponseCode();
        PlayerUtils.logDebug("VdoHls", "response code = " + status);

        // Only 200 counts as success; any other status, including other 2xx codes, takes the error
        // branch.
        if(status == 200) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            StringBuffer response = new StringBuffer();
            String inputLine;

            // Lines are joined without separators, which suits a Base64 body split across lines.
            while ((inputLine = reader.readLine()) != null) {
                response.append(inputLine);
            }
            reader.close();

            String responseMsg = response.toString();
            // The body is Base64 text of the metadata JSON; the decoded bytes use the platform
            // default charset.
            String responseDecoded = new String(Base64.decode(responseMsg, Base64.DEFAULT));

            PlayerUtils.logDebug("response_decoded", responseDecoded);

            // Stored before parsing, so metaJson is set even when a later getString throws.
            metaJson = responseDecoded;

            JSONObject responseDecodedJson = new JSONObject(responseDecoded);
            // getString throws JSONException for a missing url, id, title or duration, and
            // fetchMeta reports that as META_DATA_BAD_FORMAT.
            String streamUrl = responseDecodedJson.getString("url");
            PlayerUtils.logDebug("targetUrl", streamUrl);

            this.streamUrl = streamUrl;

            mediaId = responseDecodedJson.getString("id");
            title = responseDecodedJson.getString("title");
            description = responseDecodedJson.has("description") ? responseDecodedJson.getString("description") : "NA";
            // Duration arrives in seconds as a string; for example, "12.5" becomes 12.5 * 1000 =
            // 12500 ms.
            durationMs = (int) (Double.parseDouble(responseDecodedJson.getString("duration")) * 1000); // duration in ms

            mediaInfo = new MediaInfo(1, mediaId, title, description, durationMs);

            // annotations
            try {
                // Annotation and session-report failures are caught on their own so that neither
                // one aborts an otherwise good load.
                if (responseDecodedJson.has("annotations")) {
                    String annotations = responseDecodedJson.getString("annotations");
                    dispatchAnnotations(annotations);
                }
            } catch (Exception e) {
                PlayerUtils.logInfo("VdoHls", Log.getStackTraceString(e));
            }

            // report meta to the session
            try {
                reportMeta(metaJson);
            } catch (Exception e) {
                PlayerUtils.logInfo("VdoHls", Log.getStackTraceString(e));
            }

            // Cookies are saved before the success message, so they are already in the store when
            // playback is prepared.
            storeCookies(urlConnection.getHeaderFields());
            handler.obtainMessage(2).sendToTarget();
        } else {
            PlayerUtils.logDebug("VdoHls", "meta call failed: " + status);
            // post meta call error message to handler
            int errorCode =
                    (status >= 400 && status < 500) ? ErrorCodes.ERROR_GETTING_META_INVALID_REQUEST :
                            (status >= 500 && status < 600) ? ErrorCodes.ERROR_GETTING_META_SERVER_ERROR :
                                    ErrorCodes.ERROR_GETTING_META;

            String errorMessage = ErrorMessages.describe(errorCode);
            // Placeholder body, kept when the connection has no error stream or reading it fails.
            String responseStr = "metaError";
            InputStream errorStream = urlConnection.getErrorStream();
            try {
                if (errorStream != null) {
                    responseStr = readStream(errorStream);
                }
            } catch (IOException e) {
                PlayerUtils.logInfo("VdoHls", Log.getStackTraceString(e));
            }

            ResponseInfo errorDetails =
                    new ResponseInfo("metaError", status, metaUrl, responseStr);
            Message message =
                    handler.obtainMessage(1,
                            new PlaybackError(errorCode, errorMessage, errorDetails));
            message.sendToTarget();
        }
    }

    private void startPlayer() {
        // An existing default handler is left in place, so cookies then go to that handler instead
        // of the shared manager.
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(cookieManager);
        }
    }

    private void reportMeta(String meta) {
        // session comes from the base class and may be null, in which case the metadata is simply
        // not reported.
        if (session != null) {
            session.addEvent("hlsMeta", meta);
        }
    }

    /**
     * Reads the whole stream with line separators dropped, then closes it.
     */
    private String readStream(InputStream stream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        StringBuffer response = new StringBuffer();
        String inputLine;

        while ((inputLine = reader.readLine()) != null) {
            response.append(inputLine);
        }
        reader.close();

        return response.toString();
    }

    private void dispatchAnnotations(String annotations) throws JSONException {
        final TextOverlay[] textOverlays = PlayerUtils.parseTextOverlays(annotations);
        // An empty result is not dispatched, which keeps the listener's non-empty contract.
        if (textOverlays.length == 0) {
            return;
        }
        // Posted to the base class's handler so the listener is not called from the network
        // thread.
        handler.post(() -> HlsPlayer.this.notifyAnnotations(textOverlays));
    }

    private void notifyAnnotations(TextOverlay[] annotations) {
        // Reading loadListener once means the null check and the call use the same listener, even
        // if it is changed meanwhile.
        PlayerApi.AnnotationListener listener = loadListener;
        if (listener != null) {
            listener.onAnnotations(annotations);
        }
    }

    private void storeCookies(Map<String, List<String>> headers) {
        if (headers == null) {
            return;
        }

        // This is the default handler, which startPlayer() set to the shared manager if none
        // existed before.
        CookieManager manager = (CookieManager) CookieHandler.getDefault();
        List<String> cookiesHeader = headers.get("Set-Cookie");
        if (cookiesHeader == null) {
            return;
        }

        for (String cookie : cookiesHeader) {
            List<HttpCookie> cookies = HttpCookie.parse(cookie);
            // Only the first cookie parsed from each header value is kept, and it is stored with a
            // null URI, so it is not tied to the metadata URL.
            HttpCookie cookieObj = cookies.get(0);
            manager.getCookieStore().add(null, cookieObj);
        }
    }

    @Override
    protected PlaybackError createPlaybackError(ExoPlaybackException exception) {
        String type;
        Throwable cause = null;
        String targetUrl = null;
        // Stays -1 unless the cause is an InvalidResponseCodeException.
        int responseCode = -1; // in case its not an http exception
        int errorCode;

        switch (exception.type) {
            case ExoPlaybackException.TYPE_SOURCE:
                type = "source";
                cause = exception.getSourceException();
                if (cause instanceof HttpDataSource.HttpDataSourceException) {
                    HttpDataSource.HttpDataSourceException httpException = (HttpDataSource.HttpDataSourceException) cause;
                    try {
                        // A missing dataSpec or uri raises NullPointerException here, which leaves
                        // targetUrl null and selects the non-playlist group.
                        targetUrl = httpException.dataSpec.uri.toString();
                    }catch(NullPointerException e){
                        targetUrl = null;
                    }
                    if (httpException instanceof HttpDataSource.InvalidResponseCodeException) {
                        HttpDataSource.InvalidResponseCodeException invalidResponseException
                                = (HttpDataSource.InvalidResponseCodeException) httpException;
                        responseCode = invalidResponseException.responseCode;
                    }

                    int CODE_GROUP, ERROR_STREAM;
                    // URLs containing "m3u8" use the first code pair and all others use the
                    // second; for example, a 404 on a playlist gives 5130 + 2 = 5132, a 503 on a
                    // segment gives 5113, and no status (-1) gives the base group code.
                    if(targetUrl != null && targetUrl.contains("m3u8")){
                        CODE_GROUP = 5130;
                        ERROR_STREAM = 5133;
                    } else{
                        CODE_GROUP = 5110;
                        ERROR_STREAM = 5113;
                    }

                    if (responseCode >= 400 && responseCode < 500) {
                        errorCode = CODE_GROUP + 2;
                    }else if(responseCode >= 500 && responseCode < 600){
                        errorCode = ERROR_STREAM;
                    }else{
                        errorCode = CODE_GROUP;
                    }

                } else if (cause instanceof ParserException) {
                    errorCode = ErrorCodes.PARSER_ERROR;
                } else {
                    errorCode = ErrorCodes.NETWORK_ERROR;
                }
                break;

            case ExoPlaybackException.TYPE_RENDERER:
                type = "renderer";
                cause = exception.getRendererException();
                errorCode = ErrorCodes.RENDERER_ERROR;
                break;

            case ExoPlaybackException.TYPE_UNEXPECTED:
                type = "unexpected";
                cause = exception.getUnexpectedException();
                errorCode = ErrorCodes.INTERNAL_ERROR;
                break;

            // Unknown types are treated the same way as TYPE_UNEXPECTED.
            default:
                type = "unexpected";
                cause = exception.getUnexpectedException();
                errorCode = ErrorCodes.INTERNAL_ERROR;
        }
        ResponseInfo errorDetails =
                new ResponseInfo(type, responseCode, targetUrl,
                        cause != null ? Log.getStackTraceString(cause) : null);
        PlayerUtils.logInfo("VdoHls", "epError: " + errorDetails + "--" + Log.getStackTraceString(exception));
        String errorMessage = ErrorMessages.describe(errorCode);
        return new PlaybackError(errorCode, errorMessage, errorDetails);
    }
}
