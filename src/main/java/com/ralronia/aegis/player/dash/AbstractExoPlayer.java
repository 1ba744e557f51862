/*
 * Base for a video player built on ExoPlayer: a playback request is stored by prepare, and
 * startPlayer turns it into a configured SimpleExoPlayer when a start message is handled.
 * ExoPlayer callbacks do not notify anyone directly; they post messages to a main-looper Handler,
 * and handleMessage reports each one to the session and to registered PlaybackEventListeners,
 * dropping most of them once stop has run. A poller runs every 500 ms to emit progress and count
 * played and covered seconds, and a heartbeat sends a status JSON to the session every 15 seconds.
 * Subclasses supply the media source, DRM manager, offline license step, error mapping and load
 * hook. The usual order is prepare, start, any number of stop and prepare cycles, then release and
 * cleanUp.
 */
package com.ralronia.aegis.player.dash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.view.SurfaceView;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.source.ClippingMediaSource;
import com.google.android.exoplayer2.source.DefaultMediaSourceEventListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.video.VideoListener;
import com.ralronia.aegis.a.Session2;
import com.ralronia.aegis.media.ErrorCodes;
import com.ralronia.aegis.media.ErrorDescription;
import com.ralronia.aegis.media.MediaInfo;
import com.ralronia.aegis.media.Track;
import com.ralronia.aegis.media.internal.ErrorMessages;
import com.ralronia.aegis.media.internal.MediaMeta;
import com.ralronia.aegis.player.VdoPlayer;
import com.ralronia.aegis.player.drm.PlayerUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * Implements Handler.Callback so that every message obtained from handler is processed in
 * handleMessage on the main thread, in the order it was posted.
 */
public abstract class AbstractExoPlayer implements PlayerApi, Handler.Callback {
    private static final String TAG = "VdoExo";

    // message types
    private static final int MSG_LOADED = 101;
    /**
     * arg1 is 1 when playback enters buffering and 0 when it leaves buffering for READY.
     */
    private static final int MSG_BUFFERING_STATE_CHANGE = 102;
    /**
     * Load errors and playback errors differ only by whether loadStarted was set when the
     * ExoPlayer error was routed.
     */
    private static final int MSG_LOAD_ERROR = 1;
    /**
     * Handling this message builds and starts the ExoPlayer instance via startPlayer.
     */
    private static final int MSG_START = 2;
    private static final int MSG_ERROR = 103;
    private static final int MSG_TRACKS_CHANGED = 104;
    private static final int MSG_PLAYER_STATE_CHANGED = 105;
    private static final int MSG_MEDIA_ENDED = 106;
    private static final int MSG_SPEED_CHANGED = 107;
    private static final int MSG_PLAYER_ERROR = 108;

    private Context context;
    private SurfaceView surfaceView;

    /**
     * Bound to the main looper with this class as its callback, so both pollers and all message
     * handling share one thread.
     */
    final Handler handler;
    private DefaultTrackSelector trackSelector;
    private ExoPlayer exoPlayer;
    /**
     * textSink starts as captionSink, which forwards to captionOutput, so setTextOutput can change
     * the target after the player has been built.
     */
    private TextOutput textSink, captionOutput;
    /**
     * Copy-on-write iteration gives each notify loop a snapshot, so a listener may add or remove
     * listeners from inside a callback; adding the same listener twice keeps one entry.
     */
    private final CopyOnWriteArraySet<VdoPlayer.PlaybackEventListener> playbackListeners;
    PlayerApi.AnnotationListener loadListener;
    private PlayerApi.VideoSizeListener sizeListener;

    /**
     * Reports every size change to the session, but passes it to sizeListener only when both
     * dimensions are positive.
     */
    private VideoListener videoListener = new VideoListener() {
        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            String msg = String.format(Locale.US, "size: %d x %d (pr %f)", width, height, pixelWidthHeightRatio);
            PlayerUtils.logDebug(TAG, msg);
            try {
                PlayerEvents.notifyVideoSize(session, width, height, pixelWidthHeightRatio);
            } catch (Exception e) {
                PlayerUtils.logInfo(TAG, Log.getStackTraceString(e));
            }
            // Read once into a local so the null check and the call use the same listener even if
            // setVideoSizeListener runs in between.
            PlayerApi.VideoSizeListener listener = sizeListener;
            if (width > 0 && height > 0 && listener != null) {
                listener.onVideoSizeChanged(width, height, pixelWidthHeightRatio);
            }
        }

        @Override
        public void onRenderedFirstFrame() {

        }
    };
    /**
     * Reports the decoder name chosen for video and audio tracks to the session; other track types
     * are ignored.
     */
    private AnalyticsListener analyticsListener = new AnalyticsListener() {

        @Override
        public void onDecoderInitialized(EventTime eventTime, int trackType, String decoderName, long initializationDurationMs) {
            // Reporting failures are only logged, so decoder setup in the player is never
            // interrupted by them.
            try {
                if (trackType == C.TRACK_TYPE_VIDEO) {
                    PlayerEvents.notifyVcdc(session, decoderName);
                    PlayerUtils.logDebug("vcdc", decoderName);
                } else if (trackType == C.TRACK_TYPE_AUDIO) {
                    PlayerEvents.notifyAcdc(session, decoderName);
                    PlayerUtils.logDebug("acdc", decoderName);
                }
            } catch (Exception e) {
                PlayerUtils.logInfo(TAG, Log.getStackTraceString(e));
            }
        }
    };
    /**
     * Written from the player callback and compared with the new state to detect entering and
     * leaving buffering.
     */
    private volatile int playbackState = Player.STATE_IDLE;
    /**
     * prepared is set on the first READY after a prepare or stop; loadStarted is set when
     * MSG_LOADED or the first MSG_LOAD_ERROR is handled, and decides how later errors are routed.
     */
    private volatile boolean prepared = false, loadStarted = false;
    /**
     * Set by stop and cleared by prepare; while set, handleMessage drops loaded, ended, error and
     * start messages.
     */
    volatile boolean stopped = false;
    private boolean released = false;

    /**
     * totalPlayed counts seconds passed through during playback, totalCovered counts distinct
     * seconds passed through at least once, and lastSecond is the whole second seen at the
     * previous poll.
     */
    private long totalPlayed = 0, totalCovered = 0, lastSecond = 0;
    // number of times each second of the media has been played through
    private int[] secondCoverage = new int[0];
    /**
     * Started on the first READY and reposts itself every 500 ms; within this class only cleanUp
     * removes it from the handler.
     */
    private Runnable progressPoller = new Runnable() {
        // Kept inside the poller so progress and buffer callbacks fire only when the value differs
        // from the previous poll.
        private long lastPosition = 0, lastBuffered = 0;
        @Override
        public void run() {
            try {
                long currentTime = getCurrentTime();
                long bufferedTime = getBufferedTime();
                // A paused player keeps the same position, so no onProgress calls are made while
                // paused.
                if (currentTime != lastPosition) {
                    for(VdoPlayer.PlaybackEventListener listener : playbackListeners) {
                        listener.onProgress(currentTime);
                    }
                }
                if (bufferedTime != lastBuffered) {
                    for(VdoPlayer.PlaybackEventListener listener : playbackListeners) {
                        listener.onBufferUpdate(bufferedTime);
                    }
                }

                int second = (int) TimeUnit.MILLISECONDS.toSeconds(currentTime);
                // A second counts only when it is exactly one above the previous poll's second:
                // polls at 4.9 s and 5.3 s count second 5, two polls inside the same second count
                // nothing, and a seek from 10 s to 60 s counts nothing.
                if (second == lastSecond + 1) {
                    totalPlayed += 1;
                    // When the array is empty (unknown or very long duration) or the second lies
                    // beyond it, the second still adds to totalPlayed but not to coverage.
                    if (secondCoverage.length > second) {
                        // Only the first pass through a second raises totalCovered; replays only
                        // raise that second's count.
                        if (secondCoverage[second] == 0) {
                            ++secondCoverage[second];
                            ++totalCovered;
                        } else {
                            ++secondCoverage[second];
                        }
                    }
                }
                // Updated even when nothing was counted, so counting resumes from the new position
                // after a seek.
                lastSecond = second;

                lastPosition = currentTime;
                lastBuffered = bufferedTime;
            } catch (Exception e) {
                PlayerUtils.logDebug(TAG, Log.getStackTraceString(e));
            }
            // Rescheduled outside the try block, so an exception in one poll does not end the
            // polling chain.
            handler.postDelayed(progressPoller, 500);
        }
    };
    /**
     * Sends the status JSON to the session every 15 seconds; the finally block keeps the chain
     * alive when building the status throws.
     */
    private Runnable heartbeatPoster = new Runnable() {
        @Override
        public void run() {
            try {
                if (session != null) {
                    session.addBeat(buildStatusJson());
                }
            } catch (Exception e) {
                PlayerUtils.logInfo(TAG, Log.getStackTraceString(e));
            } finally {
                handler.postDelayed(heartbeatPoster, 15000);
            }
        }
    };
    /**
     * Translates ExoPlayer events into handler messages; state flags are updated here, while
     * listener and session notification happens later in handleMessage.
     */
    private Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int ps) {
            PlayerUtils.logDebug(TAG, "state changed: " + playWhenReady + " " + PlayerUtils.stateToString(ps));
            // The previous state must be read before playbackState is overwritten, or the
            // buffering transitions below could not be detected.
            int prevState = playbackState;
            playbackState = ps;
            switch (ps) {
                case Player.STATE_READY:
                    // The prepared flag makes this block run once per prepare cycle, because stop
                    // resets it to false.
                    if (prepared == false) {
                        prepared = true;
                        handler.obtainMessage(MSG_LOADED).sendToTarget();
                        long duration = getDuration();
                        // Unknown durations (C.TIME_UNSET is negative) and durations of 3 hours or
                        // more map to 0, which gives an empty coverage array; a duration of
                        // 125,400 ms gives 125 slots because toSeconds truncates.
                        duration = duration > 0 && duration < 10800000L ? duration : 0;
                        // The clamp above keeps the value under 10,800,000, so the int cast cannot
                        // overflow.
                        int casted = (int) duration;
                        secondCoverage = new int[(int) TimeUnit.MILLISECONDS.toSeconds(casted)];
                        Arrays.fill(secondCoverage, 0);
                        handler.post(progressPoller);
                    }
                    // Leaving buffering is reported only when READY directly follows BUFFERING.
                    if (prevState == Player.STATE_BUFFERING) {
                        handler.obtainMessage(MSG_BUFFERING_STATE_CHANGE, 0, 0).sendToTarget();
                    }
                    break;
                case Player.STATE_BUFFERING:
                    // Repeated BUFFERING callbacks are ignored so the session sees one enter event
                    // per buffering period.
                    if (prevState != Player.STATE_BUFFERING) {
                        handler.obtainMessage(MSG_BUFFERING_STATE_CHANGE, 1, 0).sendToTarget();
                    }
                    break;
                case Player.STATE_ENDED:
                    handler.obtainMessage(MSG_MEDIA_ENDED).sendToTarget();
                    break;
                default:
                    PlayerUtils.logDebug(TAG, "unexpected state : " + PlayerUtils.stateToString(ps));
            }
            // Every state change is forwarded, with playWhenReady packed as 1 or 0 in arg1 and the
            // ExoPlayer state in arg2.
            handler.obtainMessage(MSG_PLAYER_STATE_CHANGED, playWhenReady ? 1: 0, ps).sendToTarget();
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            PlayerUtils.logDebug(TAG, "loading " + isLoading);
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            PlayerUtils.logDebug(TAG, "groups " + trackGroups.length + ", selections " + trackSelections.length);
            // Both lists are built at callback time, so listeners receive the tracks as they were
            // at this change.
            Track[] availableTracks = buildTrackList();
            Track[] activeTracks = buildSelectedTrackList();
            handler.obtainMessage(MSG_TRACKS_CHANGED, Pair.create(availableTracks, activeTracks)).sendToTarget();
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            PlayerUtils.logDebug(TAG, "disc");
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            PlayerUtils.logDebug(TAG, "params changed");
            // The speed travels as a boxed Float in obj and is unboxed in handleMessage.
            handler.obtainMessage(MSG_SPEED_CHANGED, playbackParameters.speed).sendToTarget();
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // The subclass maps the exception; whether it is reported as a load or playback error
            // is decided when MSG_PLAYER_ERROR is handled.
            PlaybackError playbackError = createPlaybackError(error);
            handler.obtainMessage(MSG_PLAYER_ERROR, playbackError).sendToTarget();
        }
    };
    /**
     * Media source load events are only logged; none of them changes player state.
     */
    private MediaSourceEventListener mediaSourceListener = new DefaultMediaSourceEventListener() {
        @Override
        public void onLoadCompleted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

        }

        @Override
        public void onLoadCanceled(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
            String msg = "load cancelled " + loadEventInfo.dataSpec.toString() + "\ntype " + mediaLoadData.dataType + ", trackType " + mediaLoadData.trackType;
            PlayerUtils.logDebug(TAG, msg);
        }

        @Override
        public void onLoadStarted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
            PlayerUtils.logDebug(TAG, "start " + loadEventInfo.dataSpec.toString());
        }

        @Override
        public void onLoadError(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
            String msg = "load error " + loadEventInfo.dataSpec.toString() + "\ntype " + mediaLoadData.dataType + ", trackType " + mediaLoadData.trackType + ", canc " + wasCanceled;
            PlayerUtils.logInfo(TAG, msg);
        }
    };
    /**
     * Cues are dropped when no text output has been set.
     */
    private TextOutput captionSink = new TextOutput() {
        @Override
        public void onCues(List<Cue> cues) {
            if (captionOutput != null) {
                captionOutput.onCues(cues);
            }
        }
    };
    String mediaId, title, description;
    MediaInfo mediaInfo;
    /**
     * Cleared by both stop and cleanUp.
     */
    final List<MediaMeta.Caption> pendingTracks;
    int durationMs;
    PlaybackRequest loadRequest;
    final Session2 session;

    /**
     * The ExoPlayer instance is not built here; it is created by startPlayer once a start message
     * is handled.
     */
    AbstractExoPlayer(Context context, SurfaceView surfaceView, Session2 session) {
        this.context = context;
        this.surfaceView = surfaceView;

        handler = new Handler(Looper.getMainLooper(), this);
        textSink = captionSink;

        playbackListeners = new CopyOnWriteArraySet<>();
        pendingTracks = new ArrayList<>();

        this.session = session;
    }

    @Override
    public void setAnnotationListener(AnnotationListener listener) {
        loadListener = listener;
    }

    @Override
    public void setVideoSizeListener(VideoSizeListener listener) {
        sizeListener = listener;
    }

    @Override
    public void setTextOutput(TextOutput output) {
        captionOutput = output;
    }

    /**
     * Stores the request and lets the subclass react to it; the player itself is only built when
     * MSG_START is handled.
     */
    @Override
    public void prepare(PlaybackRequest request) {
        stopped = false;
        loadRequest = request;
        onLoadRequested(request);
        // Removing before posting keeps at most one heartbeat chain even if prepare is called
        // repeatedly.
        handler.removeCallbacks(heartbeatPoster);
        handler.post(heartbeatPoster);
    }

    /**
     * The handler passed in is bound to the main looper and the factory uses the user agent built
     * in startPlayer; the returned source may be wrapped in a ClippingMediaSource.
     */
    protected abstract MediaSource createMediaSource(DataSource.Factory dataSourceFactory, MediaSourceEventListener listener, Handler handler);

    protected abstract void prepareOfflineLicense();

    protected abstract void onLoadRequested(PlaybackRequest request);

    /**
     * An UnsupportedDrmException thrown here is mapped by its reason to a DRM error code in
     * handleMessage.
     */
    protected abstract DrmSessionManager<FrameworkMediaCrypto> createDrmSessionManager(String userAgent) throws UnsupportedDrmException;

    protected abstract PlaybackError createPlaybackError(ExoPlaybackException exception);

    @Override
    public void load(VdoPlayer.VdoInitParams params) {

    }

    @Override
    public void addPlaybackEventListener(VdoPlayer.PlaybackEventListener listener) {
        if (listener != null) {
            playbackListeners.add(listener);
        }
    }

    @Override
    public Track[] getAvailableTracks() {
        return buildTrackList();
    }

    @Override
    public MediaInfo getCurrentMedia() {
        return mediaInfo;
    }

    @Override
    public long getCurrentTime() {
        // Returns 0 until startPlayer has assigned exoPlayer.
        return exoPlayer != null ? exoPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getBufferedTime() {
        return 0;
    }

    @Override
    public long getDuration() {
        // Returns 0 before the player exists; afterwards the value comes straight from ExoPlayer,
        // which may report C.TIME_UNSET.
        return exoPlayer != null ? exoPlayer.getDuration() : 0;
    }

    @Override
    public boolean getPlayWhenReady() {
        if (exoPlayer != null) {
            return exoPlayer.getPlayWhenReady();
        }
        // Before the player exists, reports the autoplay flag of the pending request, or false
        // when there is none.
        return loadRequest != null && loadRequest.params.autoplay;
    }

    @Override
    public Object getPlaybackProperty(String propertyName) {
        return getPlaybackPropertyValue(propertyName);
    }

    @Override
    public float getPlaybackSpeed() {
        // Reports normal speed 1 until a player exists.
        return exoPlayer != null ? exoPlayer.getPlaybackParameters().speed : 1;
    }

    @Override
    public boolean isSpeedControlSupported() {
        return true;
    }

    @Override
    public int getPlaybackState() {
        // Any other player state, and the case with no player, is reported as STATE_IDLE.
        if (exoPlayer != null) {
            int ps = exoPlayer.getPlaybackState();
            switch (ps) {
                case Player.STATE_BUFFERING:
                    return Player.STATE_BUFFERING;
                case Player.STATE_READY:
                    return Player.STATE_READY;
                case Player.STATE_ENDED:
                    return Player.STATE_ENDED;
            }
        }
        return Player.STATE_IDLE;
    }

    @Override
    public Track[] getSelectedTracks() {
        return buildSelectedTrackList();
    }

    /**
     * Returns true for every message kind listed here and false for any other, letting the Handler
     * fall back to its own handleMessage.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_LOADED:
                // Messages queued before stop but handled after it would otherwise announce the
                // old media to listeners.
                if (stopped) {
                    return true;
                }
                // Marks loading as finished so later player errors are routed as playback errors.
                loadStarted = true;
                notifyLoaded();
                return true;
            case MSG_PLAYER_STATE_CHANGED:
                notifyPlayerState(msg.arg1 != 0, msg.arg2);
                return true;
            case MSG_MEDIA_ENDED:
                if (stopped) {
                    return true;
                }
                notifyMediaEnded();
                return true;
            case MSG_PLAYER_ERROR:
                PlayerUtils.logInfo(TAG, "exo error");
                // Re-posting instead of notifying here sends the error through the stopped check
                // and the single-report rule of the target case.
                if (!loadStarted) {
                    handler.obtainMessage(MSG_LOAD_ERROR, msg.obj).sendToTarget();
                } else {
                    handler.obtainMessage(MSG_ERROR, msg.obj).sendToTarget();
                }
                return true;
            case MSG_ERROR:
                if (stopped) {
                    return true;
                }
                PlaybackError playbackError = (PlaybackError) msg.obj;
                notifyError(playbackError);
                return true;
            case MSG_LOAD_ERROR:
                if (stopped) {
                    return true;
                }
                // Only the first load error is reported; setting loadStarted also routes any later
                // player error to MSG_ERROR.
                if (!loadStarted) {
                    loadStarted = true;
                    playbackError = (PlaybackError) msg.obj;
                    notifyLoadError(playbackError);
                }
                return true;
            case MSG_TRACKS_CHANGED:
                try {
                    // The payload is expected to be the Pair posted by onTracksChanged; anything
                    // else is logged instead of thrown.
                    Pair<Track[], Track[]> tracks = (Pair<Track[], Track[]>) msg.obj;
                    notifyTracksChanged(tracks.first, tracks.second);
                } catch (ClassCastException e) {
                    PlayerUtils.logInfo(TAG, Log.getStackTraceString(e));
                }
                return true;
            case MSG_BUFFERING_STATE_CHANGE:
                try {
                    if (session != null) {
                        PlayerEvents.notifyBuffering(session, msg.arg1 == 1);
                    }
                } catch (Exception e) {
                    PlayerUtils.logInfo(TAG, Log.getStackTraceString(e));
                }
                return true;
            case MSG_SPEED_CHANGED:
                // The boxed Float from onPlaybackParametersChanged is unboxed by this cast.
                notifySpeedChanged((float) msg.obj);
                return true;
            case MSG_START:
                // A start queued before stop or release is skipped.
                if (!stopped && !released) {
                    try {
                        startPlayer();
                    } catch (Exception | NoClassDefFoundError e) {
                        // a failed start is reported as a load error
                        String errorStackTrace = Log.getStackTraceString(e);
                        PlayerUtils.logInfo(TAG, errorStackTrace);
                        // The response info carries the tag startFail, status -1 and the stack
                        // trace text.
                        ResponseInfo responseInfo = new ResponseInfo("startFail", -1, null, errorStackTrace);
                        int errorCode = ErrorCodes.INTERNAL_ERROR;
                        // An unsupported-scheme DRM failure maps to DRM_NOT_SUPPORTED, any other
                        // DRM reason to FAILED_TO_INITIATE_CDM, and every other failure, including
                        // NoClassDefFoundError, stays INTERNAL_ERROR.
                        if (e instanceof UnsupportedDrmException) {
                            if (((UnsupportedDrmException) e).reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME) {
                                errorCode = ErrorCodes.DRM_NOT_SUPPORTED;
                            } else {
                                errorCode = ErrorCodes.FAILED_TO_INITIATE_CDM;
                            }
                        }
                        PlaybackError startError = new PlaybackError(errorCode, ErrorMessages.describe(errorCode), responseInfo);
                        // Posted as a load error so the stopped check and the single-report rule
                        // apply to start failures too.
                        handler.obtainMessage(MSG_LOAD_ERROR, startError).sendToTarget();
                    }
                    return true;
                } else {
                    PlayerUtils.logDebug(TAG, "stopped or released, skip start");
                    return true;
                }
        }
        return false;
    }

    @Override
    public boolean isAdaptive() {
        return isAdaptiveSelection();
    }

    /**
     * Setting released blocks any later start message; the exoPlayer field is not cleared, so
     * getters still query the released instance.
     */
    @Override
    public void release() {
        released = true;
        if (exoPlayer != null) {
            exoPlayer.release();
        }
    }

    /**
     * Drops listener and view references, closes the session and removes both pollers from the
     * handler.
     */
    @Override
    public void cleanUp() {
        context = null;
        playbackListeners.clear();
        pendingTracks.clear();
        loadListener = null;
        surfaceView = null;
        videoListener = null;
        analyticsListener = null;
        sizeListener = null;
        captionOutput = null;
        textSink = null;
        captionSink = null;
        playerListener = null;
        mediaSourceListener = null;
        if (session != null) {
            session.close();
        }
        handler.removeCallbacks(progressPoller);
        handler.removeCallbacks(heartbeatPoster);
        progressPoller = null;
        heartbeatPoster = null;
    }

    @Override
    public void removePlaybackEventListener(VdoPlayer.PlaybackEventListener listener) {
        if (listener != null) {
            playbackListeners.remove(listener);
        }
    }

    @Override
    public void seekTo(long position) {
        try {
            if (session != null) {
                // The int cast applies to position before the division, so 125,999 ms is reported
                // as 125.
                PlayerEvents.notifySeek(session, true, (int) position/1000);
            }
        } catch (Exception e) {
            PlayerUtils.logInfo(TAG, Log.getStackTraceString(e));
        }
        if (exoPlayer != null) {
            exoPlayer.seekTo(position);
        }
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        try {
            if (session != null) {
                // The session is told of the play or pause request even when no player exists yet.
                PlayerEvents.notifyUserId(session, playWhenReady ? "play" : "pause");
            }
        } catch (Exception e) {
            PlayerUtils.logInfo(TAG, Log.getStackTraceString(e));
        }
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(playWhenReady);
        }
    }

    @Override
    public void setPlaybackSpeed(float speed) {
        if (exoPlayer != null) {
            // A speed of 0 or below resets to default parameters; otherwise pitch stays at 1, so
            // 1.5 gives PlaybackParameters(1.5, 1).
            PlaybackParameters params = speed > 0 ? new PlaybackParameters(speed, 1) : PlaybackParameters.DEFAULT;
            exoPlayer.setPlaybackParameters(params);
        }
    }

    @Override
    public void setSelectedTracks(Track[] tracks) {
        // A null or empty array does nothing; each track is applied on its own, so a
        // NullPointerException from one does not stop the rest.
        if (tracks != null && tracks.length != 0) {
            for (Track track : tracks) {
                try {
                    applyTrack(track);
                } catch (NullPointerException e) {
                    PlayerUtils.logInfo(TAG, Log.getStackTraceString(e));
                }
            }
        }
    }

    /**
     * stopped is set first so that loaded, ended and error messages still queued are dropped when
     * handled.
     */
    @Override
    public void stop() {
        stopped = true;

        // This also reports pause to the session before the stop event.
        setPlayWhenReady(false);
        try {
            if (session != null) {
                PlayerEvents.notifyUserId(session, "stop");
            }
        } catch (Exception e) {
            PlayerUtils.logInfo(TAG, Log.getStackTraceString(e));
        }
        if (exoPlayer != null) {
            exoPlayer.stop();
        }

        loadRequest = null;
        mediaId = null;
        title = null;
        description = null;
        durationMs = 0;
        mediaInfo = null;
        pendingTracks.clear();

        // Counters and coverage reset so the next prepare starts counting from zero, and
        // prepared=false lets the next READY rerun the first-ready block.
        lastSecond = 0;
        totalPlayed = 0;
        totalCovered = 0;
        secondCoverage = new int[0];
        prepared = false;
        loadStarted = false;
    }

    /**
     * Three cases: the DISABLE_CAPTIONS and SET_ADAPTIVE sentinels, matched by identity, and any
     * other track whose id is unpacked into renderer, group and track indexes.
     */
    private void applyTrack(Track track) throws NullPointerException {
        if (exoPlayer == null || trackSelector == null) {
            return;
        }

        if (track == Track.DISABLE_CAPTIONS) {
            // If several text renderers exist, the loop keeps the last one.
            int textRenderer = -1;
            for (int i = 0; i < exoPlayer.getRendererCount(); i++) {
                if (exoPlayer.getRendererType(i) == C.TRACK_TYPE_TEXT) {
                    textRenderer = i;
                }
            }
            if (textRenderer >= 0) {
                // Only the text renderer is disabled; choosing an explicit track later re-enables
                // its renderer.
                trackSelector.setParameters(trackSelector.getParameters()
                        .buildUpon()
                        .setRendererDisabled(textRenderer, true));
            }
            return;
        }

        if (track == Track.SET_ADAPTIVE) {
            int videoRenderer = -1;
            for (int i = 0; i < exoPlayer.getRendererCount(); i++) {
                if (exoPlayer.getRendererType(i) == C.TRACK_TYPE_VIDEO) {
                    videoRenderer = i;
                }
            }
            if (videoRenderer >= 0) {
                // Clearing the video renderer's overrides hands track choice back to the adaptive
                // selection, which isAdaptiveSelection then reports.
                trackSelector.setParameters(trackSelector.getParameters()
                        .buildUpon()
                        .clearSelectionOverrides(videoRenderer));
            }
            return;
        }

        int renderer = PlayerUtils.unpackGroupAlt(track.id);
        int group = PlayerUtils.unpackIndexAlt(track.id);
        int idx = PlayerUtils.unpackTrackAlt(track.id);
        // Any negative index means the id could not be unpacked, so the track is logged and
        // ignored.
        if (renderer < 0 || group < 0 || idx < 0) {
            String formatString = String.format(Locale.US, "bad index + [%d, %d, %d]", renderer, group, idx);
            PlayerUtils.logInfo(TAG, formatString);
            return;
        }

        DefaultTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            return;
        }
        TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(renderer);
        // The override pins one track by its index within the group, and the renderer is
        // re-enabled in case captions were turned off earlier.
        DefaultTrackSelector.SelectionOverride override = new DefaultTrackSelector.SelectionOverride(group, idx);
        trackSelector.setParameters(trackSelector.getParameters()
                .buildUpon()
                .setRendererDisabled(renderer, false)
                .setSelectionOverride(renderer, trackGroups, override));
    }

    /**
     * Session reporting failures are logged and do not prevent listener notification.
     */
    private void notifyLoaded() {
        try {
            if (session != null) {
                PlayerEvents.notifyLoaded(session);
            }
        } catch (Exception e) {
            PlayerUtils.logInfo(TAG, Log.getStackTraceString(e));
        }
        for(VdoPlayer.PlaybackEventListener listener : playbackListeners) {
            listener.onLoaded(loadRequest.params);
        }
    }

    /**
     * Reports to the session, then to listeners, then sends an error report; failures in the first
     * and last steps are only logged.
     */
    private void notifyLoadError(PlaybackError error) {
        try {
            if (session != null) {
                PlayerEvents.notifyLoadError(session, loadRequest.meta, TAG, error);
            }
        } catch (JSONException | NullPointerException e) {
            PlayerUtils.logInfo(TAG, Log.getStackTraceString(e));
        }
        for (VdoPlayer.PlaybackEventListener listener : playbackListeners) {
            listener.onLoadError(loadRequest.params, new ErrorDescription(error.code, error.message, error.error.statusCode));
        }
        try {
            // The throwable's message embeds the error code, so code 5 gives LoadError_5.
            PlayerUtils.sendErrorReport(context, loadRequest, error.error, new Throwable("LoadError_" + error.code));
        } catch (Exception e) {
            PlayerUtils.logInfo(TAG, Log.getStackTraceString(e));
        }
    }

    private void notifyError(PlaybackError error) {
        try {
            if (session != null) {
                PlayerEvents.notifyPlaybackError(session, error);
            }
        } catch (Exception e) {
            PlayerUtils.logInfo(TAG, Log.getStackTraceString(e));
        }
        for(VdoPlayer.PlaybackEventListener listener : playbackListeners) {
            listener.onError(loadRequest.params, new ErrorDescription(error.code, error.message, error.error.statusCode));
        }
    }

    private void notifyPlayerState(boolean playWhenReady, int state) {
        for (VdoPlayer.PlaybackEventListener listener : playbackListeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    private void notifyMediaEnded() {
        try {
            if (session != null) {
                PlayerEvents.notifyUserId(session, "videoEnded");
            }
        } catch (Exception e) {
            PlayerUtils.logInfo(TAG, Log.getStackTraceString(e));
        }
        for(VdoPlayer.PlaybackEventListener listener : playbackListeners) {
            listener.onMediaEnded(loadRequest.params);
        }
    }

    private void notifyTracksChanged(Track[] available, Track[] active) {
        for(VdoPlayer.PlaybackEventListener listener : playbackListeners) {
            listener.onTracksChanged(available, active);
        }
    }

    private void notifySpeedChanged(float newSpeed) {
        for(VdoPlayer.PlaybackEventListener listener : playbackListeners) {
            listener.onPlaybackSpeedChanged(newSpeed);
        }
    }

    /**
     * Order matters: offline license, track selector, media source, DRM manager, clipping, load
     * control, player construction, listener wiring, restore seek and finally prepare.
     */
    private void startPlayer() throws UnsupportedDrmException {
        if (loadRequest.params.offlinePlayback) {
            prepareOfflineLicense();
        }

        TrackSelection.Factory factory = new AdaptiveTrackSelection.Factory();
        trackSelector = new DefaultTrackSelector(factory);
        String userLanguage = loadRequest.params.preferredCaptionsLanguage;
        String captionsLanguage = loadRequest.captionsLanguage;
        // The request's captions language wins unless it is null or none; otherwise a non-empty
        // preferred language from the params is used.
        if (captionsLanguage != null && !captionsLanguage.equals("none")) {
            trackSelector.setParameters(trackSelector.getParameters().buildUpon()
                    .setPreferredTextLanguage(captionsLanguage).build());
        } else if (!PlayerUtils.isNullOrEmpty(userLanguage)) {
            trackSelector.setParameters(trackSelector.getParameters().buildUpon()
                    .setPreferredTextLanguage(userLanguage).build());
        }
        // Bitrate limits apply only to online playback; an explicit cap in kbps becomes bits per
        // second, so 1500 gives 1,500,000, and Integer.MAX_VALUE counts as no cap.
        if (!loadRequest.params.offlinePlayback) {
            if (loadRequest.params.maxVideoBitrateKbps > 0
                    && loadRequest.params.maxVideoBitrateKbps < Integer.MAX_VALUE) {
                trackSelector.setParameters(trackSelector.getParameters().buildUpon()
                        .setMaxVideoBitrate(loadRequest.params.maxVideoBitrateKbps * 1000));
            } else {
                // Without an explicit cap, the desired bitrate from the request metadata is used
                // when positive; a JSON parse failure leaves no cap.
                try {
                    MediaMeta mm = new MediaMeta(loadRequest.meta);
                    int dbkbps = mm.getDesiredBitrate();
                    PlayerUtils.logDebug(TAG, "dbkbps " + dbkbps);
                    if (dbkbps > 0) {
                        trackSelector.setParameters(trackSelector.getParameters().buildUpon().setMaxVideoBitrate(dbkbps*1000));
                    }
                } catch (JSONException e) {
                    PlayerUtils.logInfo(TAG, Log.getStackTraceString(e));
                }
            }
            // Applied after any bitrate cap, on top of the same parameters.
            trackSelector.setParameters(trackSelector.getParameters().buildUpon()
                    .setForceLowestBitrate(loadRequest.params.forceLowestBitrate)
                    .setForceHighestSupportedBitrate(loadRequest.params.forceHighestSupportedBitrate));
        }

        String userAgent = PlayerUtils.buildUserAgent(context, TAG);
        Handler exoHandler = new Handler(Looper.getMainLooper());
        MediaSource mediaSource = createMediaSource(new DefaultDataSourceFactory(context, userAgent), mediaSourceListener, exoHandler);
        DrmSessionManager<FrameworkMediaCrypto> drmSessionManager = createDrmSessionManager(userAgent);
        // Start and end are converted from ms to µs; an end of 0 or below, or at least
        // Integer.MAX_VALUE, clips to the end of the source, so start 30,000 and end 0 gives
        // 30,000,000 µs to the end.
        if (loadRequest.params.startTimeMs > 0 || loadRequest.params.endTimeMs > 0) {
            long startUs = loadRequest.params.startTimeMs > 0 ? loadRequest.params.startTimeMs * 1000L : 0;
            long endUs = loadRequest.params.endTimeMs > 0 && loadRequest.params.endTimeMs < Integer.MAX_VALUE ?
                    loadRequest.params.endTimeMs * 1000L : C.TIME_END_OF_SOURCE;
            mediaSource = new ClippingMediaSource(mediaSource, startUs, endUs);
        }

        // Extension renderers are off, so only the built-in decoders are used.
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(context).setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF);
        // A positive requested goal is raised to at least the default minimum buffer; with no
        // request the maximum buffer is 50,000 ms. The last argument sets 5,000 ms of buffer
        // needed to resume after a rebuffer.
        int bufferingGoalMs = loadRequest.params.bufferingGoalMs > 0 ? Math.max(DefaultLoadControl.DEFAULT_MIN_BUFFER_MS, loadRequest.params.bufferingGoalMs) : 50_000;
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                .setBufferDurationsMs(DefaultLoadControl.DEFAULT_MIN_BUFFER_MS,
                        bufferingGoalMs,
                        DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_MS,
                        5_000)
                .createDefaultLoadControl();
        SimpleExoPlayer player = ExoPlayerFactory.newSimpleInstance(context, renderersFactory, trackSelector, loadControl, drmSessionManager);
        player.addListener(playerListener);
        player.setVideoSurfaceView(surfaceView);
        player.addTextOutput(textSink);
        player.addVideoListener(videoListener);
        player.addAnalyticsListener(analyticsListener);
        // Assigned only after all listeners and outputs are attached, so getters never see a
        // partly wired player.
        exoPlayer = player;

        int startTime = loadRequest.params.resumeTimeMs;
        // A positive resumePosition on the request overrides the resume time in the params.
        startTime = loadRequest.resumePosition > 0 ? loadRequest.resumePosition : startTime;
        if (startTime > 0) {
            PlayerUtils.logDebug(TAG, "restore to " + startTime);
            player.seekTo(startTime);
        }
        player.setPlayWhenReady(loadRequest.params.autoplay);
        // The position is reset only when no start time was set, so the seek above survives
        // prepare; the player state is not reset.
        player.prepare(mediaSource, startTime <= 0, false);
    }

    /**
     * Lists only tracks whose format the renderer fully handles, each built from its renderer,
     * group and track indexes; before a player and mapping exist the list is empty.
     */
    private Track[] buildTrackList() {
        if (exoPlayer == null) {
            return new Track[0];
        }
        if (trackSelector == null) {
            return new Track[0];
        }

        DefaultTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            return new Track[0];
        }

        List<Track> trackList = new ArrayList<>();
        for (int r = 0; r < mappedTrackInfo.getRendererCount(); r++) {
            TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(r);
            int renderType = exoPlayer.getRendererType(r);
            for (int i = 0; i < trackGroups.length; i++) {
                TrackGroup group = trackGroups.get(i);
                for (int j = 0; j < group.length; j++) {
                    int support = mappedTrackInfo.getTrackSupport(r, i, j);
                    if (support == C.FORMAT_HANDLED) {
                        String formatString = "making track [" + r + ", " + i + ", " + j + "] (" + renderType + ")";
                        PlayerUtils.logDebug(TAG, formatString);
                        Track track = PlayerUtils.createTrack(r, i, j, renderType, group.getFormat(j));
                        trackList.add(track);
                    }
                }
            }
        }
        return trackList.toArray(new Track[0]);
    }

    /**
     * Gives at most one track per renderer, using the format currently selected, which for
     * adaptive video changes as the selection switches.
     */
    private Track[] buildSelectedTrackList() {
        if (exoPlayer == null || trackSelector == null) {
            return new Track[0];
        }
        TrackSelectionArray selectionArray = exoPlayer.getCurrentTrackSelections();
        DefaultTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (selectionArray == null || selectionArray.length == 0 || mappedTrackInfo == null) {
            return new Track[0];
        }

        List<Track> trackList = new ArrayList<>();
        for (int r = 0; r < mappedTrackInfo.getRendererCount(); r++) {
            PlayerUtils.logDebug(TAG, "r " + r);
            // Renderers without an active selection return null here and are skipped.
            TrackSelection selection = selectionArray.get(r);
            if (selection == null) {
                continue;
            }
            TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(r);
            int group = trackGroups.indexOf(selection.getTrackGroup());
            if (group == C.INDEX_UNSET) {
                PlayerUtils.logInfo(TAG, "unexpected tg");
                continue;
            }
            int index = selection.getSelectedIndexInTrackGroup();
            Format format = selection.getSelectedFormat();
            Track track = PlayerUtils.createTrack(r, group, index, exoPlayer.getRendererType(r), format);
            trackList.add(track);
        }
        return trackList.toArray(new Track[0]);
    }

    /**
     * True only when a video renderer exists, its groups are mapped, and no manual override is set
     * for them; an explicit video track makes this false until SET_ADAPTIVE clears it.
     */
    private boolean isAdaptiveSelection() {
        if (trackSelector == null || exoPlayer == null) {
            return false;
        }

        int videoRenderer = -1;
        for (int r = 0; r < exoPlayer.getRendererCount(); r++) {
            if (exoPlayer.getRendererType(r) == C.TRACK_TYPE_VIDEO) {
                videoRenderer = r;
            }
        }
        if (videoRenderer < 0) {
            return false;
        }
        DefaultTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            return false;
        }
        TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(videoRenderer);
        return trackGroups != null && !trackSelector.getParameters().hasSelectionOverride(videoRenderer, trackGroups);
    }

    /**
     * Only the two counter names are known; any other name returns null, and the counters come
     * back as boxed Long values.
     */
    private Object getPlaybackPropertyValue(String p) {
        switch (p) {
            case "totalPlayed":
                return totalPlayed;
            case "totalCovered":
                return totalCovered;
        }
        return null;
    }

    private String buildStatusJson() throws JSONException, NullPointerException {
        Session2 s = session;
        // Buffer ahead of the playhead in ms, clamped at 0; a buffered position of 42,300 and
        // current 30,100 gives 12,200.
        long buffered = exoPlayer == null ? 0 : exoPlayer.getBufferedPosition() - exoPlayer.getCurrentPosition();
        buffered = buffered > 0 ? buffered : 0;
        int et = s == null ? 0 : s.elapsedTime();
        // Current position and buffer ahead are sent in whole seconds, so 12,200 ms of buffer
        // becomes 12.
        int ps = exoPlayer == null ? 0 : (int) (exoPlayer.getCurrentPosition() / 1000);
        int bl = (int) (buffered / 1000);
        // The state code combines the prepared flag, the reduced playback state and the
        // play-when-ready flag.
        int pstate = PlayerEvents.toStateCode(prepared, getPlaybackState(), getPlayWhenReady());
        int tp = (int) totalPlayed;
        int tc = (int) totalCovered;
        boolean buffering = getPlaybackState() == Player.STATE_BUFFERING;
        int fps = 0;
        int dropped = 0;
        // Played and covered counts are cast to int; the remaining arguments are passed as fixed
        // values here.
        return Session2.buildStats(et, ps, bl, pstate, tp, tc, 1.0, buffering, false, fps, dropped, true, true, true).toString();
    }
}
