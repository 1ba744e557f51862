/* Stand-in for ExoPlayer 2 (not served by any registry reachable here): see SimpleExoPlayer. */
package com.google.android.exoplayer2.source.dash.manifest;

import java.util.List;

public class DashManifest {
    /** The presentation's duration, or C.TIME_UNSET. */
    public final long durationMs;
    /** The Widevine PSSH (or default KID) of protected content, or null. */
    public final byte[] protectionData;
    private final List<Period> periods;

    public DashManifest(long durationMs, byte[] protectionData, List<Period> periods) {
        this.durationMs = durationMs;
        this.protectionData = protectionData;
        this.periods = periods;
    }

    public final int getPeriodCount() {
        return periods.size();
    }

    public final Period getPeriod(int index) {
        return periods.get(index);
    }
}
