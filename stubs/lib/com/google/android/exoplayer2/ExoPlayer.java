/* Stand-in for ExoPlayer 2 (not served by any registry reachable here): see SimpleExoPlayer. */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public interface ExoPlayer extends Player {
    long getCurrentPosition();

    long getDuration();

    long getBufferedPosition();

    boolean getPlayWhenReady();

    void setPlayWhenReady(boolean playWhenReady);

    int getPlaybackState();

    PlaybackParameters getPlaybackParameters();

    void setPlaybackParameters(PlaybackParameters parameters);

    void seekTo(long positionMs);

    void stop();

    void release();

    int getRendererCount();

    int getRendererType(int index);

    TrackSelectionArray getCurrentTrackSelections();
}
