/* Stand-in for ExoPlayer 2 (not served by any registry reachable here): see SimpleExoPlayer. */
package com.google.android.exoplayer2.source;

import android.os.Handler;

import java.io.IOException;
import java.util.List;

public interface MediaSource {

    final class MediaPeriodId {
        public final Object periodUid;

        public MediaPeriodId(Object periodUid) {
            this.periodUid = periodUid;
        }
    }

    /** What a prepared source offers: its duration, its track groups and the DRM init data of protected content. */
    final class Info {
        public final long durationUs;
        public final List<TrackGroup> groups;
        public final byte[] drmInitData;

        public Info(long durationUs, List<TrackGroup> groups, byte[] drmInitData) {
            this.durationUs = durationUs;
            this.groups = groups;
            this.drmInitData = drmInitData;
        }
    }

    void addEventListener(Handler handler, MediaSourceEventListener eventListener);

    /** Loads what the source needs to know before playback; called on the player's loading thread. */
    Info prepareSource() throws IOException;
}
