/* Stand-in for ExoPlayer 2 (not served by any registry reachable here): see SimpleExoPlayer. */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads http(s) addresses over the network and anything else (offline downloads) from files. */
public final class DefaultDataSourceFactory implements DataSource.Factory {
    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            private DataSource http;
            private InputStream file;

            @Override
            public long open(DataSpec dataSpec) throws IOException {
                String scheme = dataSpec.uri.getScheme();
                if ("http".equals(scheme) || "https".equals(scheme)) {
                    http = new DefaultHttpDataSource(userAgent);
                    return http.open(dataSpec);
                }
                file = new FileInputStream(dataSpec.uri.getPath());
                return file.available();
            }

            @Override
            public int read(byte[] buffer, int offset, int length) throws IOException {
                return http != null ? http.read(buffer, offset, length) : file.read(buffer, offset, length);
            }

            @Override
            public void close() throws IOException {
                if (http != null) {
                    http.close();
                }
                if (file != null) {
                    file.close();
                }
            }
        };
    }
}
