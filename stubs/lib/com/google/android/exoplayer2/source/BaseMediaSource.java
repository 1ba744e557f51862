/* Stand-in for ExoPlayer 2 (not served by any registry reachable here): see SimpleExoPlayer. */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Keeps a source's event listeners and loads a manifest through a DataSource, telling them. */
public abstract class BaseMediaSource implements MediaSource {

    private final List<android.util.Pair<Handler, MediaSourceEventListener>> listeners = new ArrayList<>();

    @Override
    public void addEventListener(Handler handler, MediaSourceEventListener eventListener) {
        listeners.add(android.util.Pair.create(handler, eventListener));
    }

    protected byte[] loadManifest(DataSource dataSource, Uri uri) throws IOException {
        final MediaSourceEventListener.LoadEventInfo info = new MediaSourceEventListener.LoadEventInfo(new DataSpec(uri));
        final MediaSourceEventListener.MediaLoadData data =
                new MediaSourceEventListener.MediaLoadData(MediaSourceEventListener.MediaLoadData.DATA_TYPE_MANIFEST, -1);
        for (final android.util.Pair<Handler, MediaSourceEventListener> l : listeners) {
            l.first.post(() -> l.second.onLoadStarted(0, null, info, data));
        }
        try {
            byte[] bytes = DataSource.readFully(dataSource, info.dataSpec);
            for (final android.util.Pair<Handler, MediaSourceEventListener> l : listeners) {
                l.first.post(() -> l.second.onLoadCompleted(0, null, info, data));
            }
            return bytes;
        } catch (final IOException e) {
            for (final android.util.Pair<Handler, MediaSourceEventListener> l : listeners) {
                l.first.post(() -> l.second.onLoadError(0, null, info, data, e, false));
            }
            throw e;
        }
    }
}
