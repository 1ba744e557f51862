/*
 * Prepares a playback request for one media item: it resolves the id from the init params, may
 * open a DRM session, then gets the meta spec over HTTP through MetaFetcher (online) or from the
 * download database on a worker thread (offline). prepareSpec reports the spec to the DRM session,
 * picks DASH or HLSE, and passes a PlaybackRequest to the listener's onPrepared. Bad init params,
 * fetch or store failures, unparsable specs, no playable tech and bad offline entries end in
 * onPreparationError. start may run only once and before cancel. cancel sets a flag that each
 * asynchronous continuation checks, so results that arrive later are dropped. The owner given to
 * start is passed back in every listener call.
 */
package com.ralronia.aegis.player.dash;

import com.ralronia.aegis.ServiceConstants;
import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.ralronia.aegis.media.ErrorCodes;
import com.ralronia.aegis.media.ErrorDescription;
import com.ralronia.aegis.media.internal.ErrorMessages;
import com.ralronia.aegis.media.internal.MediaMeta;
import com.ralronia.aegis.media.internal.MetaFetcher;
import com.ralronia.aegis.offline.dash.DownloadDbAdapter;
import com.ralronia.aegis.player.VdoPlayer;
import com.ralronia.aegis.player.drm.PlayerUtils;
import com.ralronia.aegis.a.Session2;
import com.ralronia.aegis.a.SessionFactory;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoadSpecPreparer implements MetaFetcher.MetaCallback {

    /**
     * Each call carries the owner object given to start, so a listener that replaces preparers can
     * tell results from a superseded one apart from current ones.
     */
    interface PreparerListener {
        void onPrepared(Object owner, PlayerApi.PlaybackRequest request, TechType techUsed, Session2 drmSession);
        void onPreparationError(Object owner, ErrorDescription error);
    }

    private static final String TAG = "LoadSpecPreparer";
    private final MetaFetcher metaFetcher;
    private final VdoPlayer.VdoInitParams initParams;
    private final ResumeState resumeState;
    private final DownloadDbAdapter offlineStore;
    private final PreparerListener listener;
    private final boolean drmEnabled;
    /**
     * Stays null when DRM is disabled or session creation failed; it is still passed as is to the
     * PlayerEvents calls and to onPrepared.
     */
    private Session2 drmSession;
    /**
     * Set only by cancel and never cleared, so a cancelled preparer cannot be started again.
     */
    private boolean cancelled = false;
    private Object owner;
    private String metaUrl; // only kept for error reporting

    public LoadSpecPreparer(VdoPlayer.VdoInitParams initParams,
                     ResumeState resumeState,
                     DownloadDbAdapter offlineStore,
                     boolean drmEnabled,
                     PreparerListener listener) {
        this.initParams = initParams;
        this.resumeState = resumeState;
        this.offlineStore = offlineStore;
        this.drmEnabled = drmEnabled;
        this.listener = listener;
        this.metaFetcher = new MetaFetcher();
    }

    /**
     * Runs synchronously up to resolving the id and creating the DRM session; the meta load itself
     * continues asynchronously, or directly below API 18.
     */
    public void start(Context context, Object owner) {
        if (cancelled) throw new IllegalStateException();
        this.owner = owner;

        final String vdoOrMedia;
        try {
            vdoOrMedia = resolveSpecInput(initParams); // throws JSONException
        } catch (UnsupportedEncodingException | JSONException | IllegalArgumentException e) {
            PlayerUtils.logInfo(TAG, Log.getStackTraceString(e));
            // Status -1 is used here and in the other non-HTTP errors below, where there is no
            // response code.
            ResponseInfo info = new ResponseInfo("InvalidPI", -1, null, e.getMessage());
            PlaybackError error = new PlaybackError(ErrorCodes.INVALID_INIT_PARAMS,
                    ErrorMessages.describe(ErrorCodes.INVALID_INIT_PARAMS), info);
            // No spec has been loaded yet, so null is reported with the error.
            notifyPreparationError(error, null);
            return;
        }
        if (drmEnabled) {
            try {
                // A failed session creation is only logged, leaving drmSession null, so loading
                // goes on without DRM reporting.
                drmSession = SessionFactory.createSession(context, vdoOrMedia,
                        initParams.playbackInfo, initParams.otp, initParams.signature,
                        !initParams.offlinePlayback,
                        SessionFactory.getViewerId(context), null);
            } catch (Session2.SessionException e) {
                PlayerUtils.logInfo(TAG, Log.getStackTraceString(e));
            }
        }

        // From API 18, CDM properties are reported on a one-off background thread. The finally
        // block always moves loading back to the main looper, so a failure in that report never
        // stops the load.
        if (Build.VERSION.SDK_INT >= 18) {
            HandlerThread handlerThread = new HandlerThread("LoadSpecPreparer-cdm");
            handlerThread.start();
            new Handler(handlerThread.getLooper()).post(() -> {
                try {
                    PlayerEvents.notifyCdmProperties(drmSession, PlayerUtils.getDrmInfo());
                } catch (Exception e) {
                    PlayerUtils.logInfo(TAG, Log.getStackTraceString(e));
                } finally {
                    new Handler(Looper.getMainLooper()).post(() -> continueLoad(vdoOrMedia));
                }
            });
            // quitSafely still runs the task already posted, so the thread exits after that single
            // task.
            handlerThread.quitSafely();
        } else {
            beginLoad(vdoOrMedia);
        }
    }

    /**
     * Runs on the main thread after the CDM report; without the flag check, a preparer cancelled
     * in the meantime would still start a fetch.
     */
    private void continueLoad(String vdoOrMedia) {
        // check if cancelled while acdc
        if (!cancelled) {
            beginLoad(vdoOrMedia);
        }
    }

    /**
     * Offline loads use the stored media id unchanged. Online loads parse the id out of
     * playbackInfo; start turns any of the declared exceptions into INVALID_INIT_PARAMS.
     */
    private static String resolveSpecInput(VdoPlayer.VdoInitParams params)
            throws UnsupportedEncodingException, JSONException, IllegalArgumentException {
        if (params.offlinePlayback) {
            return params.mediaId;
        } else {
            return PlayerUtils.extractVideoId(params.playbackInfo);
        }
    }

    /**
     * Tasks already queued on worker threads still run, but their main-thread continuations see
     * the flag and stop before calling the listener.
     */
    public void cancel() {
        cancelled = true;
        metaFetcher.release();
    }

    @Override
    public void onResponse(Object context, int code, String response) {
        PlayerUtils.logDebug(TAG, "received");
        if (!cancelled) {
            prepareSpec(response);
        }
    }

    @Override
    public void onFailure(Object context, int code, @Nullable String response,
                          @Nullable Throwable t) {
        PlayerUtils.logInfo(TAG, "not received "+( t != null ? t.toString() : "" ));
        if (!cancelled) {
            notifyHttpPreparationError(code, response, t);
        }
    }

    /**
     * Walks the meta's tech list after the preference filter, in order, and returns the first
     * playable entry. "dash" is taken if there is no Widevine license URL or the device supports
     * secure DRM; "hlse" is always taken; other entries are skipped. For example, ["dash","hlse"]
     * with a license URL on a device without secure DRM gives HLSE. It returns null when nothing
     * matches.
     */
    @Nullable
    private static TechType selectTech(String specs, String[] preferences)
            throws JSONException {
        MediaMeta vMeta = new MediaMeta(specs);
        String[] techs = PlayerUtils.applyWildcardFilter(vMeta.getTech(),
                preferences);
        PlayerUtils.logDebug(TAG, Arrays.toString(techs));

        for (String techStr : techs) {
            if ("dash".equals(techStr)) {
                boolean isDrm;
                try {
                    // A spec whose license URL cannot be read is treated as not protected.
                    isDrm = vMeta.getWidevineLicenseUrl() != null;
                } catch (JSONException e) {
                    isDrm = false;
                }
                if (!isDrm || PlayerUtils.supportsSecureDrm()) {
                    return TechType.DASH;
                }
            } else if ("hlse".equals(techStr)) {
                return TechType.HLSE;
            }
        }
        return null;
    }

    /**
     * Builds the offline descriptor from the stored playback path and key id, with the fixed key
     * type "ksid". If either value is missing it throws "Invalid entry", which prepareSpec maps to
     * INTERNAL_DB_ERROR.
     */
    @NonNull
    private static String buildOfflineMetaJson(DownloadDbAdapter offlineStore,
                                               String mediaId) throws
            JSONException, SQLiteException, IllegalStateException {
        String ksid = offlineStore.getKeyId(mediaId);
        String path = offlineStore.getPlaybackPath(mediaId);
        if (ksid == null || path == null) throw new IllegalStateException("Invalid entry");
        JSONObject obj = new JSONObject();
        obj.put("ext_manf", path);
        obj.put("ext_kt", "ksid");
        obj.put("ext_k", ksid);
        return obj.toString();
    }

    /**
     * Does nothing without a DRM session. Otherwise it reports the raw spec, then the id, title,
     * duration in whole seconds and tech tags. Any exception reaches prepareSpec, which logs it
     * and carries on.
     */
    private static void configureCdm(Session2 drmSession, String specs, VdoPlayer.VdoInitParams
            initParams)
            throws JSONException, UnsupportedEncodingException, IllegalArgumentException {
        if (drmSession != null) {
            PlayerEvents.notifyMeta(drmSession, specs);
            String vdoOrMedia = initParams.offlinePlayback ? initParams.mediaId
                    : PlayerUtils.extractVideoId(initParams.playbackInfo);
            MediaMeta media = new MediaMeta(specs);
            String[] tags = {};
            try {
                // If the tech list cannot be read, the tags stay empty instead of aborting the
                // report.
                tags = media.getTech();
            } catch (JSONException ignored) {
            }
            long durationMs = media.getDuration();
            // Whole seconds, truncated: 125400 ms gives 125, and zero or a negative duration gives
            // 0.
            int duration = durationMs > 0 ? (int) (durationMs / 1000) : 0;
            PlayerEvents.notifyWithTags(drmSession, vdoOrMedia, media.getTitle(), duration, tags);
        }
    }

    /**
     * Offline loads need API 18 and throw here below it, instead of reporting through the
     * listener.
     */
    private void beginLoad(String vdoOrMedia) {
        if (initParams.offlinePlayback) { // load meta from offline store
            if (Build.VERSION.SDK_INT < 18) {
                throw new RuntimeException("Api level "+Build.VERSION.SDK_INT+" not supported");
            }
            runOnWorkerThread(initParams.mediaId);
        } else {
            // The URL is stored so HTTP failures can include it in their ResponseInfo.
            metaUrl = ServiceConstants.BASE_URL + "dev.player-api.example/api/meta/"+vdoOrMedia;
            // The result arrives at onResponse or onFailure of this object.
            metaFetcher.fetch(metaUrl, initParams, this);
        }
    }

    /**
     * Uses the same one-shot thread pattern as start: post one task, then quitSafely so the thread
     * ends once it finishes.
     */
    @RequiresApi(18)
    private void runOnWorkerThread(String id) {
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        new Handler(handlerThread.getLooper()).post(() -> loadSpecFromStore(id));
        handlerThread.quitSafely();
    }

    /**
     * Runs on the worker thread and hands its result to the main looper. A null meta with no
     * exception still counts as a failure, and notifyFailure reports it as "NoOfflineMeta".
     */
    private void loadSpecFromStore(String id) {
        String specs = null;
        Exception error = null;
        Handler mainHandler = new Handler(Looper.getMainLooper());
        try {
            specs = offlineStore.getMeta(id);
            PlayerUtils.logDebug(TAG, "got : " + specs);
        } catch (Exception e) {
            error = e;
            PlayerUtils.logInfo(TAG, Log.getStackTraceString(e));
        }
        if (specs != null) {
            String finalSpecs = specs;
            mainHandler.post(() -> onSpecLoaded(finalSpecs));
        } else {
            Exception finalError = error;
            mainHandler.post(() -> onSpecLoadFailed(finalError));
        }
    }

    private void onSpecLoaded(String specs) {
        if (!cancelled) {
            prepareSpec(specs);
        }
    }

    private void onSpecLoadFailed(@Nullable Exception e) {
        if (!cancelled) {
            notifyFailure(e);
        }
    }

    /**
     * Shared by the online and offline paths, so both build the request the same way. Errors in
     * event reporting are logged and skipped, while errors in tech choice or the offline entry
     * stop preparation with a listener error.
     */
    private void prepareSpec(String specs) {
        try {
            configureCdm(drmSession, specs, initParams);
        } catch (Exception e) {
            PlayerUtils.logInfo(TAG, Log.getStackTraceString(e));
        }

        TechType techType;
        if (initParams.offlinePlayback) { // dash promised
            techType = TechType.DASH;
        } else {
            try {
                techType = selectTech(specs, initParams.techOverride);
            } catch (JSONException je) {
                PlayerUtils.logInfo(TAG, Log.getStackTraceString(je));
                // Reported as META_DATA_BAD_FORMAT, with the unparsable spec attached.
                notifyLoadError(je, specs);
                return;
            }
        }

        if (techType == null) {
            PlayerUtils.logInfo(TAG, "not supported");
            ResponseInfo info = new ResponseInfo("UnsupportedTech", -1, null, null);
            PlaybackError error = new PlaybackError(ErrorCodes.NO_SUPPORTED_MEDIA_DELIVERY_FORMAT,
                    ErrorMessages.describe(ErrorCodes.NO_SUPPORTED_MEDIA_DELIVERY_FORMAT), info);
            notifyPreparationError(error, specs);
            return;
        }

        try {
            PlayerEvents.notifyStatus(drmSession, techType.getName());
        } catch (Exception e) {
            PlayerUtils.logInfo(TAG, Log.getStackTraceString(e));
        }

        String lang = null;
        int pos = 0;
        // Without a resume state, playback starts at position 0 with no language. The long
        // position is narrowed to int here.
        if (resumeState != null) {
            pos = (int) resumeState.position;
            lang = resumeState.language;
        }

        String offlineMeta = null;
        // Because offline loads are always DASH (see above), each offline load needs a valid store
        // entry here.
        if (TechType.DASH == techType && initParams.offlinePlayback) {
            try {
                offlineMeta = buildOfflineMetaJson(offlineStore, initParams.mediaId);
            } catch (JSONException | SQLiteException | IllegalStateException e) {
                PlayerUtils.logInfo(TAG, Log.getStackTraceString(e));
                notifyOfflineMetaError(e, specs);
                return;
            }
        }
        PlayerApi.PlaybackRequest spec = new PlayerApi.PlaybackRequest(initParams, specs,
                pos, lang, null, offlineMeta);
        listener.onPrepared(owner, spec, techType, drmSession);
    }

    /**
     * Reports the error to the DRM session first, logging any failure from that call. It then
     * gives the listener an ErrorDescription carrying the code, the message and the ResponseInfo
     * status code (-1 for non-HTTP errors), on the calling thread.
     */
    private void notifyPreparationError(PlaybackError error, String specs) {
        try {
            PlayerEvents.notifyLoadError(drmSession, specs, TAG, error);
        } catch (Exception e) {
            PlayerUtils.logInfo(TAG, Log.getStackTraceString(e));
        }

        ErrorDescription description = new ErrorDescription(error.code, error.message, error.error.statusCode);
        listener.onPreparationError(owner, description);
    }

    /**
     * The status ranges are checked before the throwable. So 404 gives 5122, and 503 gives 5123
     * even if an IOException is present. An IOException with any other status gives 5124, and
     * everything else gives 5120.
     */
    private void notifyHttpPreparationError(int statusCode, String body, Throwable t) {
        final int vdoCode;
        if (statusCode >= 400 && statusCode < 500) {
            vdoCode = 5122;
        } else if (statusCode >= 500 && statusCode < 600) {
            vdoCode = 5123;
        } else if (t instanceof IOException) {
            vdoCode = 5124;
        } else {
            vdoCode = 5120;
        }
        // Falls back to the literal "MetaFetchFailure" when the failure came with no throwable.
        String class_ = t != null ? t.getClass().getSimpleName() : "MetaFetchFailure";
        ResponseInfo info = new ResponseInfo(class_, statusCode, metaUrl, body);
        PlaybackError error = new PlaybackError(vdoCode, ErrorMessages.describe(vdoCode), info);
        notifyPreparationError(error, null); // null as no media or spec
    }

    private void notifyLoadError(Exception e, String content) {
        // An exception with no message or an empty one uses the standard META_DATA_BAD_FORMAT text
        // instead.
        String msg = e.getMessage();
        if (msg == null || msg.length() == 0) {
            msg = ErrorMessages.describe(ErrorCodes.META_DATA_BAD_FORMAT);
        }
        ResponseInfo info = new ResponseInfo(e.getClass().getSimpleName(), -1, null, msg);
        PlaybackError error = new PlaybackError(ErrorCodes.META_DATA_BAD_FORMAT, msg, info);
        notifyPreparationError(error, content);
    }

    private void notifyOfflineMetaError(Exception e, String content) {
        String class_ = e.getClass().getSimpleName();
        String msg = e.getMessage();
        ResponseInfo info = new ResponseInfo(class_, -1, null, msg);
        PlaybackError error = new PlaybackError(ErrorCodes.INTERNAL_DB_ERROR, ErrorMessages.describe(ErrorCodes.INTERNAL_DB_ERROR), info);
        notifyPreparationError(error, content);
    }

    /**
     * Maps offline store failures to errors. A null exception means the store returned no meta
     * ("NoOfflineMeta"), a JSONException means META_DATA_BAD_FORMAT, and anything else means
     * ERROR_GETTING_META.
     */
    private void notifyFailure(@Nullable Exception e) {
        String class_;
        String msg;
        int errorCode;
        if (e != null) {
            class_ = e.getClass().getSimpleName();
            msg = e.getMessage();
        } else {
            class_ = "NoOfflineMeta";
            msg = null;
        }
        if (e instanceof JSONException) {
            errorCode = ErrorCodes.META_DATA_BAD_FORMAT;
        } else {
            errorCode = ErrorCodes.ERROR_GETTING_META;
        }
        ResponseInfo info = new ResponseInfo(class_, -1, null, msg);
        PlaybackError error = new PlaybackError(errorCode, ErrorMessages.describe(errorCode), info);
        notifyPreparationError(error, null); // null as no media or spec
    }
}
