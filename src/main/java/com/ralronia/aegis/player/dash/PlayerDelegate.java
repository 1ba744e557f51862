/*
 * Implements VdoPlayer by forwarding most getters and setters to the current PlaybackSession's
 * pipeline, a DashPlayer or HlsPlayer, and returning defaults when there is none. A state machine
 * (CREATED, UNPACKED, PACKED, RELEASED) controls this: media is loaded only while UNPACKED, pack
 * drops the surface and session, and release is final. load, or setSource with a resume state,
 * creates a PlaybackSession whose LoadSpecPreparer reports back through onPrepared or
 * onPreparationError. Those callbacks count only while their owner is still the current session.
 * Listeners are kept apart from sessions and copied onto each new pipeline.
 */
package com.ralronia.aegis.player.dash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.text.TextOutput;
import com.ralronia.aegis.media.ErrorDescription;
import com.ralronia.aegis.media.MediaInfo;
import com.ralronia.aegis.media.Track;
import com.ralronia.aegis.offline.dash.DownloadDbAdapter;
import com.ralronia.aegis.player.VdoPlayer;
import com.ralronia.aegis.player.drm.PlayerUtils;
import com.ralronia.aegis.a.Session2;

import java.util.concurrent.CopyOnWriteArraySet;

public class PlayerDelegate implements VdoPlayer, LoadSpecPreparer.PreparerListener {
    private final Context context;
    private final TextOutput textOutput;
    /**
     * Given to every new pipeline as its video size listener.
     */
    private final PlayerApi.VideoSizeListener sourceFactory;
    /**
     * Given to every new pipeline as its annotation listener.
     */
    private final PlayerApi.AnnotationListener trackFactory;
    /**
     * The surface from the latest transition to UNPACKED; it is null while packed, and
     * attachRenderers reads it.
     */
    private VideoSurfaceView source;
    /**
     * A set, so adding the same listener twice has no effect; copy-on-write iteration lets
     * listeners add or remove themselves during a callback.
     */
    private final CopyOnWriteArraySet<VdoPlayer.PlaybackEventListener> listeners;
    private final Handler mainHandler;
    /**
     * Reported by getPlayWhenReady while no pipeline exists.
     */
    private boolean playWhenReady;
    /**
     * Set by setSelectedTracks ("none" when captions are disabled) and saved into each snapshot,
     * so it carries over to a restored session.
     */
    private String preferredTextLanguage = null;
    private PlayerState state = PlayerState.CREATED;
    @Nullable
    private PlaybackSession current;
    /**
     * The session given to the constructor; startSession closes and clears it once the first media
     * starts loading.
     */
    private Session2 drmSession;

    /**
     * Initialise player delegate. On return, the player state will be
     * 'unpacked' and ready to load.
     *
     * @param surface video surface
     * @param textOutput subtitle output
     * @param sourceFactory video size listener
     * @param trackFactory annotation listener
     * @param session drm session, closed when a media is loaded
     * @param context context used to create players
     */
    public PlayerDelegate(Context context, VideoSurfaceView surface, TextOutput textOutput,
                          PlayerApi.VideoSizeListener sourceFactory,
                          PlayerApi.AnnotationListener trackFactory, Session2 session) {
        this.context = context;
        this.drmSession = session;
        this.textOutput = textOutput;
        this.sourceFactory = sourceFactory;
        this.trackFactory = trackFactory;
        this.listeners = new CopyOnWriteArraySet<>();
        this.mainHandler = new Handler(Looper.getMainLooper());
        // Moves from CREATED to UNPACKED with no resume state, so the surface is set but nothing
        // loads yet.
        transition(PlayerState.UNPACKED, Pair.create(surface, null));
    }

    /**
     * Replace the player's video surface.
     * 
     * @param surface to initialise the pipeline with.
     * @param resume (optional) resume state for new surface
     */
    public void setSource(VideoSurfaceView surface, ResumeState resume) {
        // Allowed from PACKED or UNPACKED and throws after release. A non-null resume state at
        // once starts a new session that replaces any current one.
        transition(PlayerState.UNPACKED, Pair.create(surface, resume));
    }

    /**
     * Listener to playback events. Added listeners are preserved
     * when player is {@link #pack()}ed.
     *
     * @param listener to observe playback
     */
    @Override
    public void addPlaybackEventListener(PlaybackEventListener listener) {
        // The listener is also attached to a live pipeline, so it takes effect mid-playback; later
        // pipelines get it through transferListeners.
        if (listener == null) return;
        listeners.add(listener);
        if (current != null && current.pipeline != null) {
            current.pipeline.addPlaybackEventListener(listener);
        }
    }

    /**
     * @return (a snapshot of) the current state of playback.
     */
    public ResumeState snapshotState() {
        // Returns null when no session exists, and position 0 while the session is still
        // preparing.
        long pos = 0;
        if (current != null && current.pipeline != null) {
            pos = current.pipeline.getCurrentTime();
        }
        return current != null ? new ResumeState(current.initParams, pos, preferredTextLanguage)
                : null;
    }

    /**
     * @return whether the player is in {@link PlayerState#PACKED} state.
     */
    public boolean isPacked() {
        return state == PlayerState.PACKED;
    }

    /**
     * @return is released
     */
    public boolean isReleased() {
        return state == PlayerState.RELEASED;
    }

    /**
     * Pack the player and stop playback.
     *
     * After packing, the player can only be resumed by {@link #setSource(VideoSurfaceView, ResumeState)}
     * method.
     */
    public void pack() {
        transition(PlayerState.PACKED, null);
    }

    @Override
    public Track[] getAvailableTracks() {
        if (current != null && current.pipeline != null) {
            return current.pipeline.getAvailableTracks();
        }
        return new Track[0];
    }

    @Override
    public long getBufferedTime() {
        if (current != null && current.pipeline != null) {
            return current.pipeline.getBufferedTime();
        }
        return 0;
    }

    @Override
    public MediaInfo getCurrentMedia() {
        if (current != null && current.pipeline != null) {
            return current.pipeline.getCurrentMedia();
        }
        return null;
    }

    @Override
    public long getCurrentTime() {
        if (current != null && current.pipeline != null) {
            return current.pipeline.getCurrentTime();
        }
        return 0;
    }

    @Override
    public long getDuration() {
        if (current != null && current.pipeline != null) {
            return current.pipeline.getDuration();
        }
        return 0;
    }

    @Override
    public boolean getPlayWhenReady() {
        if (current != null && current.pipeline != null) {
            return current.pipeline.getPlayWhenReady();
        }
        // Falls back to the stored flag, so a value set before any pipeline exists is still
        // reported.
        return playWhenReady;
    }

    @Override
    public Object getPlaybackProperty(String key) {
        if (current != null && current.pipeline != null) {
            return current.pipeline.getPlaybackProperty(key);
        }
        return null;
    }

    @Override
    public float getPlaybackSpeed() {
        if (current != null && current.pipeline != null) {
            return current.pipeline.getPlaybackSpeed();
        }
        return 1;
    }

    @Override
    public int getPlaybackState() {
        if (current != null && current.pipeline != null) {
            return current.pipeline.getPlaybackState();
        }
        return 1;
    }

    @Override
    public Track[] getSelectedTracks() {
        if (current != null && current.pipeline != null) {
            return current.pipeline.getSelectedTracks();
        }
        return new Track[0];
    }

    @Override
    public boolean isAdaptive() {
        if (current != null && current.pipeline != null) {
            return current.pipeline.isAdaptive();
        }
        return false;
    }

    @Override
    public boolean isSpeedControlSupported() {
        if (current != null && current.pipeline != null) {
            return current.pipeline.isSpeedControlSupported();
        }
        return false;
    }

    /**
     * Load a media for playback. First-time players can use this method
     * to load media instead of {@link #setSource(VideoSurfaceView, ResumeState)},
     * as the player will already be unpacked initially.
     *
     * @param params to load media from
     */
    @Override
    public void load(VdoInitParams params) {
        // The constructor always leaves CREATED, so the default branch is reached only by an
        // unexpected state.
        switch (state) {
            case UNPACKED:
                // The delegate is the preparer's listener, and the new session is the owner its
                // callbacks are checked against.
                activate(new PlaybackSession(params, null, context, this));
                return;
            case PACKED:
                throw new IllegalStateException("Cannot load, player not ready");
            case RELEASED:
                PlayerUtils.logInfo("PDelegate", "released, cannot load");
                return;
            default:
                throw new IllegalStateException("Error loading");
        }
    }

    @Override
    public void release() {
        transition(PlayerState.RELEASED, null);
    }

    @Override
    public void removePlaybackEventListener(PlaybackEventListener listener) {
        if (listener == null) return;
        this.listeners.remove(listener);
        if (current != null && current.pipeline != null) {
            current.pipeline.removePlaybackEventListener(listener);
        }
    }

    @Override
    public void seekTo(long time) {
        if (current != null && current.pipeline != null) {
            current.pipeline.seekTo(time);
        }
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (current != null && current.pipeline != null) {
            current.pipeline.setPlayWhenReady(playWhenReady);
        }
    }

    @Override
    public void setPlaybackSpeed(float l) {
        if (current != null && current.pipeline != null) {
            current.pipeline.setPlaybackSpeed(l);
        }
    }

    @Override
    public void setSelectedTracks(Track[] tracks) {
        // Only the first text track (type 3) in the array counts. For example, [video track,
        // Track.DISABLE_CAPTIONS] stores "none".
        for (Track track : tracks) {
            // type 3: text track
            if (track.type == 3) {
                preferredTextLanguage = (track == Track.DISABLE_CAPTIONS ? "none" : track.language);
                break;
            }
        }
        if (current != null && current.pipeline != null) {
            current.pipeline.setSelectedTracks(tracks);
        }
    }

    @Override
    public void stop() {
        // Releases the session but stays UNPACKED, so a later load still works; callbacks already
        // posted recheck current when they run.
        if (current != null) {
            current.release();
        }
        current = null;
    }

    /**
     * The old session is released first, which cancels its preparer so its late results are
     * dropped.
     */
    private void activate(PlaybackSession session) {
        if (state != PlayerState.RELEASED) {
            if (current != null) {
                current.release();
            }
            current = session;
            startSession(session);
        } else {
            PlayerUtils.logInfo("PDelegate", "released, cannot load");
        }
    }

    private void startSession(PlaybackSession session) {
        if (state != PlayerState.UNPACKED) {
            PlayerUtils.logInfo("PDelegate", "abort handle");
            return;
        }
        // The constructor-supplied session is closed once loading begins; the preparer opens its
        // own.
        if (drmSession != null) drmSession.close();
        drmSession = null;

        // onLoading is posted rather than called. Errors that start reports synchronously are also
        // posted through onPreparationError, so listeners get onLoading before onLoadError.
        mainHandler.post(() -> notifyLoading(session));
        session.loader.start(context, session);
    }

    @Override
    public void onPrepared(Object context, PlayerApi.PlaybackRequest spec, TechType techType, Session2 drmSession) {
        PlayerUtils.logDebug("PDelegate", "prepared");
        if (state != PlayerState.UNPACKED) {
            return;
        }
        if (current == null || current != context) {
            return;
        }
        current.spec = spec;
        current.techType = techType;
        current.drmSession = drmSession;
        attachRenderers(current);
    }

    /**
     * DASH gets a DashPlayer and any other tech an HlsPlayer. Listeners are attached before
     * prepare so they receive the events prepare triggers.
     */
    private void attachRenderers(PlaybackSession session) {
        if (TechType.DASH == session.techType) {
            session.pipeline = new DashPlayer(context, this.source.surfaceView, session.drmSession);
        } else {
            session.pipeline = new HlsPlayer(context, this.source.surfaceView, session.drmSession);
        }
        session.pipeline.setVideoSizeListener(sourceFactory);
        session.pipeline.setTextOutput(textOutput);
        session.pipeline.setAnnotationListener(trackFactory);

        transferListeners(session.pipeline);
        session.pipeline.prepare(session.spec);
    }

    private void transferListeners(VdoPlayer pipeline) {
        for (PlaybackEventListener listener : listeners) {
            pipeline.addPlaybackEventListener(listener);
        }
    }

    private void notifyLoading(PlaybackSession session) {
        for (PlaybackEventListener listener : listeners) {
            listener.onLoading(session.initParams);
        }
    }

    /**
     * Checked now and again inside the posted task, because stop or a new load can replace current
     * in between. pack removes the task altogether.
     */
    @Override
    public void onPreparationError(Object context, ErrorDescription error) {
        PlayerUtils.logInfo("PDelegate", "not prepared "+ error.toString());
        if (state != PlayerState.UNPACKED) return;
        if (current == null || current != context) return;
        mainHandler.post(() -> {
            if (current != null && current == context) notifyLoadError(error);
        });
    }

    /**
     * Uses current.initParams; the check in the posted task ensures current is non-null here.
     */
    private void notifyLoadError(ErrorDescription error) {
        for (PlaybackEventListener listener : listeners) {
            listener.onLoadError(current.initParams, error);
        }
    }

    /**
     * CREATED may go anywhere, UNPACKED and PACKED may go anywhere but back to CREATED, and
     * RELEASED may only repeat itself. For example, setSource after release throws
     * IllegalStateException.
     */
    private void transition(PlayerState newState, @Nullable Pair<VideoSurfaceView, ResumeState> data) {
        String name = state + " -> " + newState;
        switch (state) {
            case CREATED:
                break;
            case UNPACKED:
            case PACKED:
                if (newState == PlayerState.CREATED) {
                    throw new IllegalStateException("Transition not allowed: " + name);
                }
                break;
            case RELEASED:
                if (newState != PlayerState.RELEASED) {
                    throw new IllegalStateException("Transition not allowed: " + name);
                }
                break;
            default:
                break;
        }
        state = newState;
        PlayerUtils.logDebug("PDelegate", "Transition " + name);
        applyState(data);
    }

    private void applyState(@Nullable Pair<VideoSurfaceView, ResumeState> data) {
        switch (state) {
            case UNPACKED:
                // UNPACKED always needs a non-null pair; the constructor and setSource supply one.
                source = data.first;
                if (data.second != null) {
                    activate(new PlaybackSession(data.second.params, data.second, context, this));
                }
                break;
            case PACKED:
                source = null;
                // Drops posted loading and error notifications, so listeners hear nothing about a
                // session that was just released.
                mainHandler.removeCallbacksAndMessages(null);
                if (current != null) {
                    current.release();
                }
                current = null;
                break;
            case RELEASED:
                if (current != null) {
                    current.release();
                }
                current = null;
                break;
        }
    }

    private enum PlayerState {
        CREATED,
        UNPACKED,
        PACKED,
        RELEASED
    }

    /**
     * spec, techType, pipeline and drmSession stay null until onPrepared fills them for this
     * session.
     */
    private static class PlaybackSession {
        @Nullable PlayerApi.PlaybackRequest spec;
        @Nullable TechType techType;
        @Nullable PlayerApi pipeline;
        @Nullable Session2 drmSession;
        final LoadSpecPreparer loader;
        final VdoPlayer.VdoInitParams initParams;

        PlaybackSession(VdoPlayer.VdoInitParams params, ResumeState resume, Context ctx,
                        LoadSpecPreparer.PreparerListener pl) {
            initParams = params;
            DownloadDbAdapter offlineStore = DownloadDbAdapter.getInstance(ctx);
            // DRM is always enabled for sessions created here.
            loader = new LoadSpecPreparer(initParams, resume, offlineStore, true, pl);
        }

        void release() {
            // Cancelling first means any preparer result still in flight is dropped; the pipeline,
            // if attached, is then stopped, released and cleaned up.
            loader.cancel();
            if (pipeline != null) {
                pipeline.stop();
                pipeline.release();
                pipeline.cleanUp();
            }
        }
    }

}
