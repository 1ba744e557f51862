/* Stand-in for ExoPlayer 2 (not served by any registry reachable here): see SimpleExoPlayer. */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

/** What to read: the address, and a body to post (null for a GET). */
public final class DataSpec {
    public final Uri uri;
    public final byte[] httpBody;

    public DataSpec(Uri uri) {
        this(uri, null);
    }

    public DataSpec(Uri uri, byte[] httpBody) {
        this.uri = uri;
        this.httpBody = httpBody;
    }

    @Override
    public String toString() {
        return "DataSpec[" + uri + "]";
    }
}
