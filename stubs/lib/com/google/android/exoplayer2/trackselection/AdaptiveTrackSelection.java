/* Stand-in for ExoPlayer 2 (not served by any registry reachable here): see SimpleExoPlayer. */
package com.google.android.exoplayer2.trackselection;

/** Adaptive selection: the selector picks the best track within its bitrate bounds (there is no bandwidth to measure here). */
public final class AdaptiveTrackSelection {

    public static final class Factory implements TrackSelection.Factory {
    }
}
