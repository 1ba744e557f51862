/* Stand-in for ExoPlayer 2 (not served by any registry reachable here): see SimpleExoPlayer and DefaultDrmSessionManager. */
package com.google.android.exoplayer2.drm;

public interface DrmSession<T> {

    class DrmSessionException extends Exception {
        public DrmSessionException(Throwable cause) {
            super(cause);
        }
    }
}
