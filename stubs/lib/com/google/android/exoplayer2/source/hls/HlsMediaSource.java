/* Stand-in for ExoPlayer 2 (not served by any registry reachable here): see SimpleExoPlayer. */
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An HLS stream: the playlist is loaded and read. A master playlist's variants are the video tracks and the
 * first variant's media playlist gives the duration; a media playlist is one track of its own duration.
 */
public final class HlsMediaSource extends BaseMediaSource {
    private static final Pattern BANDWIDTH = Pattern.compile("BANDWIDTH=(\\d+)");
    private static final Pattern RESOLUTION = Pattern.compile("RESOLUTION=(\\d+)x(\\d+)");

    private final DataSource.Factory dataSourceFactory;
    private final Uri uri;

    private HlsMediaSource(DataSource.Factory dataSourceFactory, Uri uri) {
        this.dataSourceFactory = dataSourceFactory;
        this.uri = uri;
    }

    @Override
    public Info prepareSource() throws IOException {
        String[] lines = playlist(uri);
        List<Format> variants = new ArrayList<>();
        Uri firstVariant = null;
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].startsWith("#EXT-X-STREAM-INF") && i + 1 < lines.length) {
                Matcher bandwidth = BANDWIDTH.matcher(lines[i]);
                Matcher resolution = RESOLUTION.matcher(lines[i]);
                boolean sized = resolution.find();
                variants.add(new Format(String.valueOf(variants.size()), "video/mp2t", null,
                        bandwidth.find() ? Integer.parseInt(bandwidth.group(1)) : Format.NO_VALUE,
                        sized ? Integer.parseInt(resolution.group(1)) : Format.NO_VALUE,
                        sized ? Integer.parseInt(resolution.group(2)) : Format.NO_VALUE, null));
                if (firstVariant == null) {
                    firstVariant = Uri.parse(java.net.URI.create(uri.toString()).resolve(lines[i + 1].trim()).toString());
                }
            }
        }
        if (variants.isEmpty()) {
            variants.add(new Format("0", "video/mp2t", null, Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE, null));
            return new Info(durationUs(lines), Collections.singletonList(new TrackGroup(variants.get(0))), null);
        }
        return new Info(durationUs(playlist(firstVariant)), Collections.singletonList(new TrackGroup(variants.toArray(new Format[0]))), null);
    }

    private String[] playlist(Uri playlistUri) throws IOException {
        String text = new String(loadManifest(dataSourceFactory.createDataSource(), playlistUri), StandardCharsets.UTF_8);
        if (!text.startsWith("#EXTM3U")) {
            throw new ParserException("Not an HLS playlist: " + playlistUri);
        }
        return text.split("\\r?\\n");
    }

    private static long durationUs(String[] mediaPlaylist) {
        double seconds = 0;
        boolean any = false;
        for (String line : mediaPlaylist) {
            if (line.startsWith("#EXTINF:")) {
                seconds += Double.parseDouble(line.substring(8).split(",")[0].trim());
                any = true;
            }
        }
        return any ? Math.round(seconds * 1000000) : C.TIME_UNSET;
    }

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public HlsMediaSource createMediaSource(Uri uri) {
            return new HlsMediaSource(dataSourceFactory, uri);
        }
    }
}
