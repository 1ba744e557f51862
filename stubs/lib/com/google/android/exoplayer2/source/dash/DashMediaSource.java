/* Stand-in for ExoPlayer 2 (not served by any registry reachable here): see SimpleExoPlayer. */
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** A DASH presentation: its MPD is loaded and parsed; each adaptation set of the first period is a track group. */
public final class DashMediaSource extends BaseMediaSource {
    private final DataSource.Factory dataSourceFactory;
    private final Uri uri;

    private DashMediaSource(DataSource.Factory dataSourceFactory, Uri uri) {
        this.dataSourceFactory = dataSourceFactory;
        this.uri = uri;
    }

    @Override
    public Info prepareSource() throws IOException {
        DashManifest manifest = new DashManifestParser().parse(uri, loadManifest(dataSourceFactory.createDataSource(), uri));
        List<TrackGroup> groups = new ArrayList<>();
        if (manifest.getPeriodCount() > 0) {
            for (AdaptationSet set : manifest.getPeriod(0).adaptationSets) {
                Format[] formats = new Format[set.representations.size()];
                for (int i = 0; i < formats.length; i++) {
                    formats[i] = set.representations.get(i).format;
                }
                groups.add(new TrackGroup(formats));
            }
        }
        long durationUs = manifest.durationMs == C.TIME_UNSET ? C.TIME_UNSET : manifest.durationMs * 1000;
        return new Info(durationUs, groups, manifest.protectionData);
    }

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public DashMediaSource createMediaSource(Uri uri) {
            return new DashMediaSource(dataSourceFactory, uri);
        }
    }
}
