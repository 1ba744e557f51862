/* Stand-in for ExoPlayer 2 (not served by any registry reachable here): see SimpleExoPlayer. */
package com.google.android.exoplayer2;

/** The media's window: here only its duration. */
public class Timeline {
    public final long durationUs;

    public Timeline(long durationUs) {
        this.durationUs = durationUs;
    }
}
