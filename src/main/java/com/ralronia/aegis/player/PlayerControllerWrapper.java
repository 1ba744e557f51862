/*
 * Adapts a VdoPlayer to Android's MediaController.MediaPlayerControl so a stock MediaController
 * can drive it. The player is taken once from the fragment at construction. Times are narrowed
 * from long milliseconds to int, and start and pause both map onto the play-when-ready flag.
 */
package com.ralronia.aegis.player;

import android.util.Log;
import android.widget.MediaController;

/**
 * Wraps a {@link VdoPlayer} instance to the {@link MediaController.MediaPlayerControl} interface.
 */
@Deprecated
public class PlayerControllerWrapper implements MediaController.MediaPlayerControl {

    private VdoPlayerFragment playerFragment;
    private VdoPlayer player;

    public PlayerControllerWrapper(VdoPlayerFragment playerFragment)
            throws VdoPlayer.PlayerHostNotReadyException {
        this.playerFragment = playerFragment;
        // If the host is not initialized yet, getPlayer throws PlayerHostNotReadyException, so
        // this wrapper can only be built after initialization succeeds.
        this.player = this.playerFragment.getPlayer();
        Log.v("MCW", "PLAYER "+(player != null ? "NOT NULL" : "NULL"));
    }

    @Override
    public int getBufferPercentage() {
        // Buffered time over duration, as a percentage: 30000 ms of 60000 gives 0.5, which becomes
        // 50. A zero duration gives Infinity, which is capped to 100, or NaN, which casts to 0.
        double bubPer = ((double) player.getBufferedTime())/getDuration();
        return Math.min(100, (int) (bubPer * 100));
    }

    @Override
    public int getCurrentPosition() {
        return (int) player.getCurrentTime();
    }

    @Override
    public int getDuration() {
        return (int) player.getDuration();
    }

    @Override
    public boolean isPlaying() {
        // Reports the requested play state, not whether frames are actually advancing.
        return player.getPlayWhenReady();
    }

    @Override
    public void pause() {
        player.setPlayWhenReady(false);
    }

    @Override
    public void seekTo(int pos) {
        player.seekTo(pos);
    }

    @Override
    public void start() {
        player.setPlayWhenReady(true);
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }
}
