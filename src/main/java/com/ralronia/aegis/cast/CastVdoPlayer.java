/*
 * Plays protected videos on a Cast receiver by fetching the video's meta data, choosing a delivery
 * format and sending a load request to the active session's RemoteMediaClient. load() creates a
 * LoadState and requests meta data. metaCallback passes the JSON on to loadMediaJson only while
 * its tag is still the current LoadState, and loadMediaJson picks a format, builds the manifest
 * and license URLs and sends the load. The inner CastListener follows session start, resume,
 * suspend and end to swap the client through setMediaClient, and turns status and progress
 * callbacks into listener events through updatePlayerState. loadState, mediaClient, playbackState
 * and playWhenReady are shared by these paths, and every load error is posted to the main-thread
 * handler.
 */
package com.ralronia.aegis.cast;

import com.ralronia.aegis.ServiceConstants;
import internal.player.cast.meta.util.MetaParser;
import internal.player.cast.meta.util.MetaRequest;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaSeekOptions;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.ralronia.aegis.media.ErrorCodes;
import com.ralronia.aegis.media.ErrorDescription;
import com.ralronia.aegis.media.Track;
import com.ralronia.aegis.player.VdoPlayer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cast receiver VdoPlayer loading RalroNia protected videos.
 */
public class CastVdoPlayer implements VdoPlayer {

    private static final String TAG = "CastVdoPlayer";
    /**
     * Key for the raw meta JSON in the cast media's custom data; joinSession reads it back so
     * restoreSession can rebuild the media info without fetching again.
     */
    static final String KEY_META = "meta";
    /**
     * Key for the license URL with the auth token filled in; it is put in custom data only when
     * the URL is non-null, which happens only for dash.
     */
    static final String KEY_LICENSE_URL = "licenseUrl";

    public final CastContext castContext;
    public final CastListener castListener;
    /**
     * Copy-on-write set, so a listener can be added or removed while a notification loop is
     * iterating; adding the same listener twice keeps one entry.
     */
    public final CopyOnWriteArraySet<PlaybackEventListener> listeners;
    /**
     * Handler on the main looper; error notifications are posted through it so listeners get them
     * on the main thread, whatever thread the meta callback runs on.
     */
    public final Handler mainHandler;

    @Nullable
    public LoadState loadState;
    public CastSessionAvailabilityListener sessionAvailabilityListener;
    /**
     * Null whenever no cast session is attached; most commands then do nothing.
     */
    public RemoteMediaClient mediaClient;
    /**
     * The meta request in flight, if any; it is cancelled when requestMetadata starts a new one.
     */
    public MetaRequest metaRequest;
    /**
     * 1 idle, 2 buffering, 3 ready, 4 ended, as mapped in updatePlayerState.
     */
    public int playbackState;
    /**
     * Mirrors !mediaClient.isPaused() as of the last updatePlayerState, not the last argument to
     * setPlayWhenReady.
     */
    public boolean playWhenReady;
    /**
     * Both callbacks compare the tag with loadState by reference, so a reply for an older
     * LoadState is ignored after load or restoreSession has replaced it.
     */
    public MetaRequest.Callback metaCallback = new MetaRequest.Callback() {
        @Override
        public void onMetaError(Object tag, int httpStatus, @Nullable String callStatus , @Nullable Throwable throwable) {
            // guard against stale callbacks
            if (loadState == tag) {
                Log.e(TAG, "not received " + (throwable != null ? throwable.toString() : ""));
                VdoInitParams initParams = ((LoadState) tag).initParams;
                int errCode;
                // Example: status 404 gives ERROR_GETTING_META_INVALID_REQUEST and 503 gives
                // ERROR_GETTING_META_SERVER_ERROR; a status outside both ranges with an
                // IOException gives the network I/O code, and anything else gives the generic
                // code.
                if (httpStatus >= 400 && httpStatus < 500) {
                    errCode = ErrorCodes.ERROR_GETTING_META_INVALID_REQUEST;
                } else if (httpStatus >= 500 && httpStatus < 600) {
                    errCode = ErrorCodes.ERROR_GETTING_META_SERVER_ERROR;
                } else if (throwable instanceof IOException) {
                    errCode = ErrorCodes.ERROR_GETTING_META_NETWORK_IO_ERROR;
                } else {
                    errCode = ErrorCodes.ERROR_GETTING_META;
                }
                ErrorDescription errorDescription = new ErrorDescription(errCode,
                        "error getting meta data", httpStatus);
                // initParams is taken from the tag before posting, so listeners get the params of
                // the failed request even if loadState changes before the post runs.
                mainHandler.post(() -> notifyListenersLoadError(initParams, errorDescription));
            }
        }

        @Override
        public void onMetaReceived(Object tag, String mediaJsonStr) {
            // guard against stale callbacks
            if (loadState == tag) {
                // loadMediaJson runs on the callback's thread; only its error notifications are
                // posted to the main thread.
                loadMediaJson(mediaJsonStr);
            }
        }

        private void notifyListenersLoadError(VdoInitParams initParams, ErrorDescription errorDescription) {
            for (PlaybackEventListener listener : listeners) {
                listener.onLoadError(initParams, errorDescription);
            }
        }
    };

    /**
     * Returns a cast-suitable media delivery format based on the provided meta JSON string,
     * or {@code null} if none is suitable.
     *
     * @param mediaJsonStr media meta data
     * @return supported delivery format or null
     */
    @Nullable
    public static String pickDeliveryFormat(String mediaJsonStr) throws JSONException {
        if (mediaJsonStr == null) {
            throw new JSONException("null not allowed");
        }
        // A missing "tech" array or malformed JSON throws JSONException to the caller.
        JSONObject mediaJson = new JSONObject(mediaJsonStr);
        String[] techs;
        JSONArray formats = mediaJson.getJSONArray("tech");
        techs = new String[formats.length()];
        // iterate and collect all supported tech formats
        for (int i = 0; i < formats.length(); ++i) {
            techs[i] = formats.getString(i);
        }
        Log.d(TAG, Arrays.toString(techs));

        /*
          select the first format out of all supported ones,
          returning the format string
         */
        for (String tech : techs) {
            // dash counts only when dash.licenseServers holds a "com.widevine.alpha" string; a
            // missing dash object, licenseServers object or key throws, is caught here, and the
            // loop moves on to the next tech.
            if ("dash".equals(tech)) {
                boolean widevineDash = false;
                try {
                    if (mediaJson.getJSONObject("dash")
                            .getJSONObject("licenseServers").getString("com.widevine.alpha") != null) {
                        widevineDash = true;
                    }
                } catch (JSONException e) {
                    // ignore: no support for widevine over dash
                }
                if (widevineDash) {
                    return "dash";
                }
            } else if ("hlse".equals(tech)) {
                // hlse is accepted with no further checks. Example: tech ["dash","hlse"] without a
                // widevine server gives "hlse", ["dash"] with one gives "dash", and an empty array
                // gives null.
                return "hlse";
            }
        }

        // no supported techs
        return null;
    }

    public CastVdoPlayer(@NonNull CastContext castContext) {
        this.castContext = castContext;
        castListener = new CastListener();
        listeners = new CopyOnWriteArraySet<>();
        mainHandler = new Handler(Looper.getMainLooper());
        SessionManager sessionManager = castContext.getSessionManager();
        // The listener is registered before the current session is read, so session changes from
        // then on are tracked.
        sessionManager.addSessionManagerListener(castListener, CastSession.class);
        CastSession currentCastSession = sessionManager.getCurrentCastSession();
        // A session that is already running is attached at once; sessionAvailabilityListener is
        // still null here, so no availability callback fires.
        setMediaClient(currentCastSession != null ? currentCastSession.getRemoteMediaClient() : null);
        // idle
        playbackState = 1;
        updatePlayerState();
    }

    @Override
    public void addPlaybackEventListener(PlaybackEventListener listener) {
        listeners.add(listener);
    }

    @Override
    public Track[] getAvailableTracks() {
        return new Track[0];
    }

    @Override
    public long getBufferedTime() {
        // no buffer info, only progress via RemoteMediaClient.ProgressListener
        return getCurrentTime();
    }

    @Nullable
    @Override
    public com.ralronia.aegis.media.MediaInfo getCurrentMedia() {
        return loadState != null ? loadState.mediaInfo : null;
    }

    @Override
    public long getCurrentTime() {
        // Position comes from the remote client when one is attached; otherwise it is the last
        // progress stored in loadState, or 0 with no load.
        return mediaClient != null ?
                mediaClient.getApproximateStreamPosition() : (loadState != null ? loadState.positionMs : 0);
    }

    @Override
    public long getDuration() {
        // The stored durationMs is updated only by onProgressUpdated, so it is 0 until the first
        // progress callback.
        return mediaClient != null ? mediaClient.getStreamDuration() : (loadState != null ? loadState.durationMs : 0);
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public Object getPlaybackProperty(String propertyName) {
        return null;
    }

    @Override
    public float getPlaybackSpeed() {
        return 1.0f;
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public Track[] getSelectedTracks() {
        return new Track[0];
    }

    @Override
    public boolean isAdaptive() {
        return false;
    }

    public boolean isCastSessionAvailable() {
        return mediaClient != null;
    }

    @Override
    public boolean isSpeedControlSupported() {
        return false;
    }

    /**
     * Returns true and restores state only when the receiver already has a media session whose
     * custom data playbackInfo equals initParams.playbackInfo; missing media info or custom data
     * gives null, which never matches, and the caller must then load.
     */
    public boolean joinSession(@NonNull VdoInitParams initParams) {
        if (mediaClient != null && mediaClient.hasMediaSession()) {
            // already playing?
            MediaInfo info = mediaClient.getMediaInfo();
            JSONObject customData = info != null ? info.getCustomData() : null;
            String currentEmbedInfo = customData != null ? customData.optString("playbackInfo") : null;
            String currentMeta = customData != null ? customData.optString(KEY_META) : null;
            if (initParams.playbackInfo.equals(currentEmbedInfo)) {
                // Reuses the meta JSON stored in custom data by loadMediaJson, so no meta fetch is
                // made.
                restoreSession(initParams, currentMeta);
                return true;
            }
        }
        return false;
    }

    @Override
    public void load(VdoInitParams initParams) {
        if (mediaClient != null) {
            // Replacing loadState makes any pending callback tagged with the old state be ignored.
            loadState = new LoadState(initParams);
            requestMetadata(loadState);
        } else {
            // With no session the load is dropped with only a log; listeners are not notified.
            Log.w(TAG, "Cannot load, cast session not available");
        }
    }

    @Override
    public void release() {
        // Detaches from the session manager and the current client; the mediaClient field itself
        // is kept.
        castContext.getSessionManager().removeSessionManagerListener(castListener, CastSession.class);
        if (mediaClient != null) {
            mediaClient.unregisterCallback(castListener);
            mediaClient.removeProgressListener(castListener);
        }
    }

    @Override
    public void removePlaybackEventListener(PlaybackEventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void seekTo(long positionMillis) {
        // Seeking is skipped until the client reports a media status.
        if (mediaClient != null && mediaClient.getMediaStatus() != null) {
            MediaSeekOptions seekOpt = new MediaSeekOptions.Builder()
                    .setPosition(positionMillis)
                    .build();
            mediaClient.seek(seekOpt);
        }
    }

    @Override
    public void setPlayWhenReady(boolean i_playWhenReady) {
        // The playWhenReady field is not changed here; it follows once a status update reaches
        // updatePlayerState.
        if (mediaClient != null) {
            if (i_playWhenReady) {
                mediaClient.play();
            } else {
                mediaClient.pause();
            }
        }
    }

    @Override
    public void setPlaybackSpeed(float speed) {

    }

    @Override
    public void setSelectedTracks(Track[] selectedTracks) {

    }

    public void setSessionAvailabilityListener(CastSessionAvailabilityListener listener) {
        sessionAvailabilityListener = listener;
    }

    @Override
    public void stop() {
        // idle
        playbackState = 1;
        // Setting 1 first means the idle status that follows is not mapped to ended, because
        // updatePlayerState reports 4 only when the previous state was 2 or 3.
        if (mediaClient != null) {
            mediaClient.stop();
        }
    }

    public static ErrorDescription toErrorDescription(Exception e) {
        // The exception message becomes the error text, with a default when it is null or empty;
        // -1 is passed where the HTTP status goes.
        String eMsg = e.getMessage();
        if (eMsg == null || eMsg.length() == 0) {
            eMsg = "meta data in bad format";
        }
        return new ErrorDescription(ErrorCodes.META_DATA_BAD_FORMAT, eMsg, -1);
    }

    /**
     * Static entry points used by CastListener to reach the player's state methods.
     */
    public static void onStatusChanged(CastVdoPlayer player) {
        player.updatePlayerState();
    }

    public static void attachClient(CastVdoPlayer player, RemoteMediaClient client) {
        player.setMediaClient(client);
    }

    /**
     * Load media described by the provided meta data into the mediaClient.
     *
     * @param mediaJsonStr media meta data
     */
    public final void loadMediaJson(@Nullable String mediaJsonStr) {
        // Does nothing when no load is in progress.
        if (loadState == null) {
            return;
        }
        String format;
        try {
            // Format and media info are parsed first; a parse failure is reported as a meta error
            // and the load stops.
            format = pickDeliveryFormat(mediaJsonStr);
            loadState.mediaInfo = MetaParser.parseMediaInfo(mediaJsonStr, loadState.initParams);
        } catch (JSONException | UnsupportedEncodingException | IllegalArgumentException e) {
            Log.e(TAG, Log.getStackTraceString(e));
            ErrorDescription errorDescription = toErrorDescription(e);
            mainHandler.post(() -> notifyMetaError(errorDescription));
            return;
        }
        // notify app of load failure if format not supported
        if (format == null) {
            Log.e(TAG, "not supported");
            mainHandler.post(this::notifyUnsupportedFormat);
            return;
        }

        String manifestUrl, licenseUrl;
        String mediaTitle;
        try {
            // A missing token, malformed license URL or missing field is reported through
            // notifyLoadFailed.
            Pair<String, String> urlPair = extractSources(mediaJsonStr, format, loadState.initParams);
            manifestUrl = urlPair.first;
            licenseUrl = urlPair.second;
            mediaTitle = new JSONObject(mediaJsonStr).getString("title");
        } catch (JSONException | UnsupportedEncodingException | IllegalArgumentException e) {
            Log.e(TAG, Log.getStackTraceString(e));
            ErrorDescription errorDescription = toErrorDescription(e);
            mainHandler.post(() -> notifyLoadFailed(errorDescription));
            return;
        }

        String embedInfo = loadState.initParams.playbackInfo;
        // Custom data carries playbackInfo and the meta JSON to the receiver, which is what
        // joinSession later matches and restores from.
        JSONObject customData = new JSONObject();
        try {
            customData.put("playbackInfo", embedInfo);
            customData.put(KEY_META, mediaJsonStr);
            if (licenseUrl != null) {
                customData.put(KEY_LICENSE_URL, licenseUrl);
            }
        } catch (JSONException e) {
            // never happens
        }

        final String mimeType;
        // pickDeliveryFormat returns only "dash", "hlse" or null, and null has already returned
        // above.
        if ("dash".equals(format)) {
            mimeType = "application/dash+xml";
        } else if ("hlse".equals(format)) {
            mimeType = "application/x-mpegURL";
        } else {
            // can never reach
            throw new IllegalArgumentException();
        }
        MediaMetadata metaData = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        metaData.putString(MediaMetadata.KEY_TITLE, mediaTitle);
        MediaInfo mCastMedia = new MediaInfo.Builder(manifestUrl)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(mimeType)
                .setMetadata(metaData)
                .setCustomData(customData)
                .build();
        // Resume position and autoplay come from the init params.
        MediaLoadRequestData loadRequestData = new MediaLoadRequestData.Builder()
                .setMediaInfo(mCastMedia)
                .setCurrentTime(loadState.initParams.resumeTimeMs)
                .setAutoplay(loadState.initParams.autoplay)
                .build();

        // The client is checked again because a session end or suspend during the meta fetch sets
        // it to null.
        if (mediaClient == null) {
            Log.w(TAG, "Cannot load, cast session not available");
            return;
        }
        mediaClient.load(loadRequestData);
    }

    /**
     * Reads loadState when the posted task runs, so a load started in between receives the error
     * with its own params.
     */
    private void notifyLoadFailed(ErrorDescription errorDescription) {
        if (loadState != null) {
            for (PlaybackEventListener listener : listeners) {
                listener.onLoadError(loadState.initParams, errorDescription);
            }
        }
    }

    private void notifyUnsupportedFormat() {
        if (loadState != null) {
            String errorMessage = "no supported media delivery format available";
            for (PlaybackEventListener listener : listeners) {
                listener.onLoadError(loadState.initParams,
                        new ErrorDescription(ErrorCodes.NO_SUPPORTED_MEDIA_DELIVERY_FORMAT, errorMessage, -1));
            }
        }
    }

    /**
     * Takes the LoadState explicitly instead of reading the field when it runs.
     */
    private void notifyInvalidParams(LoadState loadState) {
        for (PlaybackEventListener listener : listeners) {
            listener.onLoadError(loadState.initParams,
                    new ErrorDescription(ErrorCodes.INVALID_INIT_PARAMS, "init params invalid", -1));
        }
    }

    private void notifyMetaError(ErrorDescription errorDescription) {
        if (loadState != null) {
            for (PlaybackEventListener listener : listeners) {
                listener.onLoadError(loadState.initParams, errorDescription);
            }
        }
    }

    /**
     * Switches and syncs state with the provided active session.
     *
     * @param remoteMediaClient client of newly active session
     */
    public final void setMediaClient(@Nullable RemoteMediaClient remoteMediaClient) {
        // The same client, including null to null, returns early, so repeated session callbacks
        // neither re-register nor re-fire availability.
        if (mediaClient == remoteMediaClient) {
            // nothing to do
            return;
        }

        // The old client's callbacks are removed before the swap so events from a previous session
        // do not reach this player.
        if (mediaClient != null) {
            mediaClient.unregisterCallback(castListener);
            mediaClient.removeProgressListener(castListener);
        }

        mediaClient = remoteMediaClient;
        if (mediaClient != null) {
            mediaClient.registerCallback(castListener);
            // Progress every 1000 ms feeds onProgressUpdated.
            mediaClient.addProgressListener(castListener, 1000 /*ms*/);
            // Syncs state from the new session at once instead of waiting for its first status
            // callback.
            updatePlayerState();
            if (sessionAvailabilityListener != null) {
                sessionAvailabilityListener.onCastSessionAvailable();
            }
        } else {
            // Only availability is signalled; loadState and playbackState keep their values.
            if (sessionAvailabilityListener != null) {
                sessionAvailabilityListener.onCastSessionUnavailable();
            }
        }
    }

    public final void updatePlayerState() {
        if (mediaClient == null) {
            return;
        }

        int mediaStatus = mediaClient.getPlayerState();
        // onLoaded fires once per LoadState, the first time the remote player reports playing or
        // paused; the loaded flag stops repeats.
        if (loadState != null && !loadState.loaded &&
                (mediaStatus == MediaStatus.PLAYER_STATE_PLAYING ||
                        mediaStatus == MediaStatus.PLAYER_STATE_PAUSED)) {
            // first time the remote media is playing or paused
            for (PlaybackEventListener listener : listeners) {
                listener.onLoaded(loadState.initParams);
            }
            loadState.loaded = true;
        }
        // player states: 1 idle, 2 buffering, 3 ready, 4 ended
        int playbackState = 1;
        switch (mediaClient.getPlayerState()) {
            case MediaStatus.PLAYER_STATE_PLAYING:
            case MediaStatus.PLAYER_STATE_PAUSED:
                playbackState = 3;
                break;
            case MediaStatus.PLAYER_STATE_BUFFERING:
                playbackState = 2;
                break;
            default:
                // Idle or any other state counts as ended only after buffering or ready. Example:
                // 3 then idle gives 4, and the next idle status, with previous 4, gives 1.
                if (this.playbackState == 2 || this.playbackState == 3) {
                    // media complete?
                    playbackState = 4;
                }
                break;
        }

        // onMediaEnded fires on each update that computes 4, which needs a previous state of 2 or
        // 3.
        if (loadState != null && playbackState == 4) {
            for (PlaybackEventListener listener : listeners) {
                listener.onMediaEnded(loadState.initParams);
            }
        }

        boolean newPlayWhenReady = !mediaClient.isPaused();
        // Listeners hear only real changes. Example: pausing while ready keeps state 3 but flips
        // playWhenReady from true to false, so onPlayerStateChanged(false, 3) fires.
        if (this.playbackState != playbackState || playWhenReady != newPlayWhenReady) {
            this.playbackState = playbackState;
            playWhenReady = newPlayWhenReady;
            for (PlaybackEventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, playbackState);
            }
        }
    }

    public final void requestMetadata(LoadState loadState) {
        String urlPath;
        try {
            // Invalid playbackInfo is reported as invalid params and no request is made.
            urlPath = MetaParser.metaPathFromPlaybackInfo(loadState.initParams.playbackInfo);
        } catch (UnsupportedEncodingException | JSONException | IllegalArgumentException e) {
            Log.e(TAG, Log.getStackTraceString(e));
            mainHandler.post(() -> notifyInvalidParams(loadState));
            return;
        }

        if (metaRequest != null) {
            // The previous request is cancelled; the tag check in metaCallback also drops any late
            // reply.
            metaRequest.cancel();
        }
        metaRequest = new MetaRequest();
        String metaUrl = ServiceConstants.BASE_URL + "media-api.example/api/meta/" + urlPath;
        // loadState is the tag handed back to metaCallback for its identity check.
        metaRequest.fetch(metaUrl, loadState, metaCallback);
    }

    public final void restoreSession(VdoInitParams initParams, String mediaJson) {
        // A fresh LoadState has loaded false, so the next playing or paused status fires onLoaded
        // for the joined media.
        loadState = new LoadState(initParams);
        try {
            loadState.mediaInfo = MetaParser.parseMediaInfo(mediaJson, loadState.initParams);
        } catch (UnsupportedEncodingException | JSONException | IllegalArgumentException e) {
            Log.e(TAG, Log.getStackTraceString(e));
            ErrorDescription errorDescription = toErrorDescription(e);
            mainHandler.post(() -> notifyLoadFailed(errorDescription));
            return;
        }
        // Asks the receiver for current status, which reaches updatePlayerState through
        // onStatusUpdated and syncs state.
        mediaClient.requestStatus();
    }

    /**
     * @return a pair of manifest and license url for the selected delivery format
     */
    public static Pair<String, String> extractSources(
            String mediaJsonStr, String mimeType, VdoInitParams initParams) throws UnsupportedEncodingException, JSONException {
        // Throws JSONException for null, matching pickDeliveryFormat, so callers handle one
        // exception type.
        if (mediaJsonStr == null) {
            throw new JSONException("null not allowed");
        }
        JSONObject mediaJson = new JSONObject(mediaJsonStr);

        String licenseUrl = null;
        String manifestUrl = null;
        if ("dash".equals(mimeType)) {
            // get the original license url
            String originalLicenseUrl = mediaJson.getJSONObject("dash")
                    .getJSONObject("licenseServers").getString("com.widevine.alpha");
            JSONObject auth = new JSONObject();
            // supply either the signature or the OTP
            String tokenObj;
            // signature takes priority over otp; with neither, IllegalArgumentException ends the
            // load as a load failure.
            if (initParams.signature != null) {
                tokenObj = "signature";
                auth.put(tokenObj, initParams.signature);
            } else if (initParams.otp != null) {
                tokenObj = "otp";
                auth.put(tokenObj, initParams.otp);
            } else {
                throw new IllegalArgumentException();
            }
            auth.put("playbackInfo", initParams.playbackInfo);
            // The auth JSON, such as {"signature":…, "playbackInfo":…}, is encoded as UTF-8 and
            // then URL-safe Base64 with no line breaks, so it can sit inside the URL.
            String authToken = auth.toString();
            authToken = Base64.encodeToString(authToken.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP);

            // append auth-token to the license url
            String licenseServer = originalLicenseUrl.endsWith(":authToken") ? originalLicenseUrl : null;
            if (licenseServer == null) {
                throw new IllegalArgumentException();
            }
            licenseUrl = licenseServer.replace(":authToken", authToken);
        } else if (!"hlse".equals(mimeType)) {
            throw new IllegalArgumentException();
        }

        if (mimeType != null && "dash".equals(mimeType)) {
                // The manifest comes from dash.manifest; for hlse neither value is set and both
                // entries of the pair are null.
                manifestUrl = mediaJson.getJSONObject(mimeType).getString("manifest");
        }
        return Pair.create(manifestUrl, licenseUrl);
    }

    /**
     * Mutable state for one load: initParams are fixed, mediaInfo is set after parsing, position
     * and duration come from progress callbacks, and loaded records that onLoaded has fired.
     */
    public static final class LoadState {

        public final VdoInitParams initParams;
        public com.ralronia.aegis.media.MediaInfo mediaInfo;
        public long durationMs;
        public long positionMs;
        public boolean loaded;

        public LoadState(VdoInitParams initParams) {
            this.initParams = initParams;
        }

    }

    /**
     * One object serves as the client's status callback, its progress listener and the session
     * manager listener, so setMediaClient and release register and remove it under all of these
     * roles.
     */
    public final class CastListener extends RemoteMediaClient.Callback implements SessionManagerListener,
            RemoteMediaClient.ProgressListener {

        @Override
        public void onProgressUpdated(long progressMs, long durationMs) {
            // Progress is ignored with no load; the stored values serve getCurrentTime and
            // getDuration while no client is attached.
            if (loadState != null) {
                loadState.positionMs = progressMs;
                loadState.durationMs = durationMs;
                for (PlaybackEventListener listener : listeners) {
                    listener.onProgress(progressMs);
                }
            }
        }

        @Override
        public void onSessionEnded(Session session, int i) {
            CastSession castSession = (CastSession) session;
            // Ended and suspended sessions detach the client, while started and resumed sessions
            // attach theirs through setMediaClient.
            attachClient(CastVdoPlayer.this, null);
        }

        @Override
        public void onSessionEnding(Session session) {
            CastSession castSession = (CastSession) session;
        }

        @Override
        public void onSessionResumeFailed(Session session, int i) {
            CastSession castSession = (CastSession) session;
            // Start and resume failures are only logged; the current client stays as it was.
            Log.e(TAG, "Session resume failed. Error code " + i);
        }

        @Override
        public void onSessionResumed(Session session, boolean b) {
            // session resumed, refresh
            CastSession castSession = (CastSession) session;
            attachClient(CastVdoPlayer.this, castSession.getRemoteMediaClient());
        }

        @Override
        public void onSessionResuming(Session session, String s) {
            CastSession castSession = (CastSession) session;
        }

        @Override
        public void onSessionStartFailed(Session session, int i) {
            CastSession castSession = (CastSession) session;
            Log.e(TAG, "Session start failed. Error code " + i);
        }

        @Override
        public void onSessionStarted(Session session, String s) {
            CastSession castSession = (CastSession) session;
            attachClient(CastVdoPlayer.this, castSession.getRemoteMediaClient());
        }

        @Override
        public void onSessionStarting(Session session) {
            CastSession castSession = (CastSession) session;
        }

        @Override
        public void onSessionSuspended(Session session, int i) {
            CastSession castSession = (CastSession) session;
            // session gone for now
            attachClient(CastVdoPlayer.this, null);
        }

        @Override
        public void onStatusUpdated() {
            // Every status update goes through updatePlayerState to derive state changes, onLoaded
            // and onMediaEnded.
            CastVdoPlayer.onStatusChanged(CastVdoPlayer.this);
        }

        @Override
        public void onQueueStatusUpdated() {
        }

        @Override
        public void onMetadataUpdated() {
        }

        @Override
        public void onPreloadStatusUpdated() {
        }

        @Override
        public void onSendingRemoteMediaRequest() {
        }

        @Override
        public void onAdBreakStatusUpdated() {
        }
    }

}
