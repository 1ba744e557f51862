/* Stand-in for ExoPlayer 2 (not served by any registry reachable here): see SimpleExoPlayer and DefaultDrmSessionManager. */
package com.google.android.exoplayer2.drm;

public interface DrmSessionManager<T> {

    /** Opens a session for protected content with the given init data: the keys are obtained or restored. */
    void acquireSession(byte[] initData) throws DrmSession.DrmSessionException;
}
