/*
 * Stand-in for Google Play services cast (not served by any registry reachable here; a cast device is not
 * rebuilt). The remote media client keeps the media loaded on it and plays it as a plain stand-in of the
 * receiver: the state goes from buffering to playing (or paused without autoplay), the position moves with
 * the clock while it plays, and its callbacks and progress listeners hear of every change.
 */
package com.google.android.gms.cast.framework.media;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaSeekOptions;
import com.google.android.gms.cast.MediaStatus;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RemoteMediaClient {

    public abstract static class Callback {
        public void onStatusUpdated() {
        }

        public void onMetadataUpdated() {
        }

        public void onQueueStatusUpdated() {
        }

        public void onPreloadStatusUpdated() {
        }

        public void onSendingRemoteMediaRequest() {
        }

        public void onAdBreakStatusUpdated() {
        }
    }

    public interface ProgressListener {
        void onProgressUpdated(long progressMs, long durationMs);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Callback> callbacks = new CopyOnWriteArrayList<>();
    private final Map<ProgressListener, Runnable> progressListeners = new ConcurrentHashMap<>();
    private MediaInfo mediaInfo;
    private int playerState = MediaStatus.PLAYER_STATE_IDLE;
    private long positionMs;
    private long positionAtMs;

    public void registerCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void unregisterCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public void addProgressListener(final ProgressListener listener, final long periodMs) {
        Runnable poster = new Runnable() {
            @Override
            public void run() {
                if (mediaInfo != null) {
                    listener.onProgressUpdated(getApproximateStreamPosition(), getStreamDuration());
                }
                handler.postDelayed(this, periodMs);
            }
        };
        removeProgressListener(listener);
        progressListeners.put(listener, poster);
        handler.postDelayed(poster, periodMs);
    }

    public void removeProgressListener(ProgressListener listener) {
        Runnable poster = progressListeners.remove(listener);
        if (poster != null) {
            handler.removeCallbacks(poster);
        }
    }

    public void load(final MediaLoadRequestData request) {
        for (Callback c : callbacks) {
            c.onSendingRemoteMediaRequest();
        }
        mediaInfo = request.getMediaInfo();
        positionMs = request.getCurrentTime();
        setState(MediaStatus.PLAYER_STATE_BUFFERING);
        for (Callback c : callbacks) {
            c.onMetadataUpdated();
        }
        handler.post(() -> setState(Boolean.FALSE.equals(request.getAutoplay()) ? MediaStatus.PLAYER_STATE_PAUSED : MediaStatus.PLAYER_STATE_PLAYING));
    }

    public void play() {
        if (mediaInfo != null) {
            setState(MediaStatus.PLAYER_STATE_PLAYING);
        }
    }

    public void pause() {
        if (mediaInfo != null) {
            setState(MediaStatus.PLAYER_STATE_PAUSED);
        }
    }

    public void stop() {
        setState(MediaStatus.PLAYER_STATE_IDLE);
        mediaInfo = null;
    }

    public void seek(MediaSeekOptions options) {
        positionMs = Math.max(0, options.getPosition());
        positionAtMs = SystemClock.elapsedRealtime();
        requestStatus();
    }

    public void requestStatus() {
        for (Callback c : callbacks) {
            c.onStatusUpdated();
        }
    }

    private void setState(int state) {
        positionMs = getApproximateStreamPosition();
        positionAtMs = SystemClock.elapsedRealtime();
        playerState = state;
        requestStatus();
    }

    public long getApproximateStreamPosition() {
        return playerState == MediaStatus.PLAYER_STATE_PLAYING ? positionMs + SystemClock.elapsedRealtime() - positionAtMs : positionMs;
    }

    /** The receiver is not told the stream's length here: 0, as for a stream of unknown duration. */
    public long getStreamDuration() {
        return 0;
    }

    public boolean hasMediaSession() {
        return mediaInfo != null;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public MediaStatus getMediaStatus() {
        return mediaInfo == null ? null : new MediaStatus(playerState, getApproximateStreamPosition());
    }

    public int getPlayerState() {
        return playerState;
    }

    public boolean isPaused() {
        return playerState == MediaStatus.PLAYER_STATE_PAUSED;
    }
}
