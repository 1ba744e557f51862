/* Stand-in for ExoPlayer 2 (not served by any registry reachable here): see SimpleExoPlayer. */
package com.google.android.exoplayer2.source;

import android.os.Handler;

import com.google.android.exoplayer2.C;

import java.io.IOException;

/** A source cut to [startUs, endUs); endUs may be C.TIME_END_OF_SOURCE. */
public final class ClippingMediaSource implements MediaSource {
    private final MediaSource source;
    private final long startUs;
    private final long endUs;

    public ClippingMediaSource(MediaSource source, long startPositionUs, long endPositionUs) {
        this.source = source;
        this.startUs = startPositionUs;
        this.endUs = endPositionUs;
    }

    @Override
    public void addEventListener(Handler handler, MediaSourceEventListener eventListener) {
        source.addEventListener(handler, eventListener);
    }

    @Override
    public Info prepareSource() throws IOException {
        Info info = source.prepareSource();
        long end = endUs == C.TIME_END_OF_SOURCE || info.durationUs == C.TIME_UNSET ? info.durationUs : Math.min(endUs, info.durationUs);
        long duration = end == C.TIME_UNSET ? C.TIME_UNSET : Math.max(0, end - startUs);
        return new Info(duration, info.groups, info.drmInitData);
    }
}
