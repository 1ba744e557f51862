/*
 * Stand-in for ExoPlayer 2 (not served by any registry reachable here; a media player that decodes and
 * renders is not rebuilt). The player is prepared from its media source on a loading thread: the source
 * loads and parses its manifest, a DRM session is opened for protected content (its manager asks for the
 * licence), the track selector picks a track per renderer (video, audio, text), and the listeners hear of
 * the timeline, tracks, decoders, video size and state on the player's looper. While it plays, its position
 * moves with the clock at the playback speed until the end of the media. Load and licence failures reach the
 * listeners as ExoPlaybackExceptions. Nothing is decoded or drawn.
 */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.video.VideoListener;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements ExoPlayer {

    private static final int[] RENDERER_TYPES = {C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_TEXT};
    private static final long TICK_MS = 100;

    private final DefaultTrackSelector trackSelector;
    private final DrmSessionManager<FrameworkMediaCrypto> drmSessionManager;
    private final Handler handler;
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<TextOutput> textOutputs = new CopyOnWriteArrayList<>();
    private final List<VideoListener> videoListeners = new CopyOnWriteArrayList<>();
    private final List<AnalyticsListener> analyticsListeners = new CopyOnWriteArrayList<>();
    private final Runnable ticker = this::tick;

    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private PlaybackParameters parameters = PlaybackParameters.DEFAULT;
    private long positionMs;
    private long positionAtMs;
    private long durationMs = C.TIME_UNSET;
    private TrackGroupArray trackGroups = TrackGroupArray.EMPTY;
    private TrackSelectionArray selections = new TrackSelectionArray();
    private Thread loader;
    private int generation;
    private SurfaceView surfaceView;

    SimpleExoPlayer(DefaultTrackSelector trackSelector, DrmSessionManager<FrameworkMediaCrypto> drmSessionManager) {
        this.trackSelector = trackSelector;
        this.drmSessionManager = drmSessionManager;
        Looper looper = Looper.myLooper();
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        trackSelector.init(() -> handler.post(this::selectTracks));
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void setVideoSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public void addTextOutput(TextOutput output) {
        textOutputs.add(output);
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    public void addAnalyticsListener(AnalyticsListener listener) {
        analyticsListeners.add(listener);
    }

    public void prepare(final MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        final int prepareGeneration = ++generation;
        if (resetPosition) {
            positionMs = 0;
        }
        setState(STATE_BUFFERING);
        for (Player.EventListener l : listeners) {
            l.onLoadingChanged(true);
        }
        loader = new Thread(() -> {
            try {
                final MediaSource.Info info = mediaSource.prepareSource();
                if (info.drmInitData != null && drmSessionManager != null) {
                    drmSessionManager.acquireSession(info.drmInitData);
                }
                post(prepareGeneration, () -> onPrepared(info));
            } catch (IOException e) {
                post(prepareGeneration, () -> onError(ExoPlaybackException.createForSource(e)));
            } catch (DrmSession.DrmSessionException e) {
                post(prepareGeneration, () -> onError(ExoPlaybackException.createForRenderer(e, 0)));
            } catch (RuntimeException e) {
                post(prepareGeneration, () -> onError(ExoPlaybackException.createForUnexpected(e)));
            }
        }, "ExoPlayerStandIn:Loader");
        loader.start();
    }

    private void post(final int forGeneration, final Runnable task) {
        handler.post(() -> {
            if (forGeneration == generation) {
                task.run();
            }
        });
    }

    private void onPrepared(MediaSource.Info info) {
        durationMs = info.durationUs == C.TIME_UNSET ? C.TIME_UNSET : info.durationUs / 1000;
        trackGroups = new TrackGroupArray(info.groups.toArray(new TrackGroup[0]));
        for (Player.EventListener l : listeners) {
            l.onTimelineChanged(new Timeline(info.durationUs), null, 0);
            l.onLoadingChanged(false);
        }
        selections = trackSelector.selectTracks(RENDERER_TYPES, trackGroups);
        reportTracks();
        positionAtMs = SystemClock.elapsedRealtime();
        setState(STATE_READY);
        handler.removeCallbacks(ticker);
        handler.postDelayed(ticker, TICK_MS);
    }

    private void selectTracks() {
        if (state == STATE_IDLE) {
            return;
        }
        selections = trackSelector.selectTracks(RENDERER_TYPES, null);
        reportTracks();
    }

    private void reportTracks() {
        for (Player.EventListener l : listeners) {
            l.onTracksChanged(trackGroups, selections);
        }
        for (int r = 0; r < RENDERER_TYPES.length; r++) {
            TrackSelection selection = selections.get(r);
            if (selection == null) {
                continue;
            }
            Format format = selection.getSelectedFormat();
            if (RENDERER_TYPES[r] != C.TRACK_TYPE_TEXT) {
                for (AnalyticsListener l : analyticsListeners) {
                    l.onDecoderInitialized(new AnalyticsListener.EventTime(SystemClock.elapsedRealtime()), RENDERER_TYPES[r],
                            "standin." + format.sampleMimeType, 0);
                }
            }
            if (RENDERER_TYPES[r] == C.TRACK_TYPE_VIDEO && format.width > 0 && format.height > 0) {
                for (VideoListener l : videoListeners) {
                    l.onVideoSizeChanged(format.width, format.height, 0, 1f);
                    l.onRenderedFirstFrame();
                }
            }
        }
    }

    private void onError(ExoPlaybackException error) {
        setState(STATE_IDLE);
        for (Player.EventListener l : listeners) {
            l.onPlayerError(error);
        }
    }

    private void tick() {
        if (state == STATE_READY && playWhenReady && durationMs != C.TIME_UNSET && getCurrentPosition() >= durationMs) {
            positionMs = durationMs;
            positionAtMs = SystemClock.elapsedRealtime();
            setState(STATE_ENDED);
        }
        if (state == STATE_READY) {
            handler.postDelayed(ticker, TICK_MS);
        }
    }

    private void setState(int newState) {
        state = newState;
        for (Player.EventListener l : listeners) {
            l.onPlayerStateChanged(playWhenReady, state);
        }
    }

    /** Fixes the moving position at now, before the way it moves changes. */
    private void freezePosition() {
        positionMs = getCurrentPosition();
        positionAtMs = SystemClock.elapsedRealtime();
    }

    @Override
    public long getCurrentPosition() {
        long position = positionMs;
        if (state == STATE_READY && playWhenReady) {
            position += (long) ((SystemClock.elapsedRealtime() - positionAtMs) * parameters.speed);
        }
        return durationMs == C.TIME_UNSET ? position : Math.min(position, durationMs);
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public long getBufferedPosition() {
        return (state == STATE_READY || state == STATE_ENDED) && durationMs != C.TIME_UNSET ? durationMs : getCurrentPosition();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        freezePosition();
        this.playWhenReady = playWhenReady;
        setState(state);
        handler.removeCallbacks(ticker);
        tick();
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public PlaybackParameters getPlaybackParameters() {
        return parameters;
    }

    @Override
    public void setPlaybackParameters(PlaybackParameters parameters) {
        freezePosition();
        this.parameters = parameters == null ? PlaybackParameters.DEFAULT : parameters;
        for (Player.EventListener l : listeners) {
            l.onPlaybackParametersChanged(this.parameters);
        }
    }

    @Override
    public void seekTo(long positionMs) {
        this.positionMs = Math.max(0, durationMs == C.TIME_UNSET ? positionMs : Math.min(positionMs, durationMs));
        positionAtMs = SystemClock.elapsedRealtime();
        for (Player.EventListener l : listeners) {
            l.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
        }
        if (state == STATE_ENDED && this.positionMs < durationMs) {
            setState(STATE_READY);
            handler.removeCallbacks(ticker);
            handler.postDelayed(ticker, TICK_MS);
        }
    }

    @Override
    public void stop() {
        freezePosition();
        generation++;
        handler.removeCallbacks(ticker);
        if (state != STATE_IDLE) {
            setState(STATE_IDLE);
        }
    }

    @Override
    public void release() {
        stop();
        listeners.clear();
        textOutputs.clear();
        videoListeners.clear();
        analyticsListeners.clear();
        surfaceView = null;
    }

    @Override
    public int getRendererCount() {
        return RENDERER_TYPES.length;
    }

    @Override
    public int getRendererType(int index) {
        return RENDERER_TYPES[index];
    }

    @Override
    public TrackSelectionArray getCurrentTrackSelections() {
        return selections;
    }
}
