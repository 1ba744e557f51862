/* Stand-in for ExoPlayer 2 (not served by any registry reachable here): see SimpleExoPlayer. */
package com.google.android.exoplayer2.source.dash.manifest;

import java.util.List;

public class Period {
    public final String id;
    public final List<AdaptationSet> adaptationSets;

    public Period(String id, List<AdaptationSet> adaptationSets) {
        this.id = id;
        this.adaptationSets = adaptationSets;
    }

    /** The index of the first adaptation set of the track type, or -1. */
    public int getAdaptationSetIndex(int type) {
        for (int i = 0; i < adaptationSets.size(); i++) {
            if (adaptationSets.get(i).type == type) {
                return i;
            }
        }
        return -1;
    }
}
