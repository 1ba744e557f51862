/* Stand-in for ExoPlayer 2 (not served by any registry reachable here): see SimpleExoPlayer. */
package com.google.android.exoplayer2.source;

import android.os.Handler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The tracks of several sources played together; the first source gives the duration. */
public final class MergingMediaSource implements MediaSource {
    private final MediaSource[] sources;

    public MergingMediaSource(MediaSource... sources) {
        this.sources = sources;
    }

    @Override
    public void addEventListener(Handler handler, MediaSourceEventListener eventListener) {
        for (MediaSource source : sources) {
            source.addEventListener(handler, eventListener);
        }
    }

    @Override
    public Info prepareSource() throws IOException {
        List<TrackGroup> groups = new ArrayList<>();
        long duration = 0;
        byte[] drmInitData = null;
        for (int i = 0; i < sources.length; i++) {
            Info info = sources[i].prepareSource();
            groups.addAll(info.groups);
            duration = i == 0 ? info.durationUs : duration;
            drmInitData = drmInitData == null ? info.drmInitData : drmInitData;
        }
        return new Info(duration, groups, drmInitData);
    }
}
