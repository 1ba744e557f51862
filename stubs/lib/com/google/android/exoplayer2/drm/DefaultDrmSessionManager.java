/* Stand-in for ExoPlayer 2 (not served by any registry reachable here): see SimpleExoPlayer and DefaultDrmSessionManager. */
package com.google.android.exoplayer2.drm;

import java.util.HashMap;
import java.util.UUID;

/**
 * Opens DRM sessions: in streaming mode it asks its MediaDrmCallback for the licence of the content's
 * key request; in playback mode with an offline key set it restores those keys and asks nothing.
 * A failed or empty licence is a DrmSessionException.
 */
public class DefaultDrmSessionManager<T> implements DrmSessionManager<T> {
    public static final int MODE_PLAYBACK = 0;
    public static final int MODE_QUERY = 1;
    public static final int MODE_DOWNLOAD = 2;
    public static final int MODE_RELEASE = 3;

    private final UUID uuid;
    private final ExoMediaDrm<T> mediaDrm;
    private final MediaDrmCallback callback;
    private int mode = MODE_PLAYBACK;
    private byte[] offlineLicenseKeySetId;

    public DefaultDrmSessionManager(UUID uuid, ExoMediaDrm<T> mediaDrm, MediaDrmCallback callback, HashMap<String, String> optionalKeyRequestParameters) {
        this.uuid = uuid;
        this.mediaDrm = mediaDrm;
        this.callback = callback;
    }

    public void setMode(int mode, byte[] offlineLicenseKeySetId) {
        this.mode = mode;
        this.offlineLicenseKeySetId = offlineLicenseKeySetId;
    }

    @Override
    public void acquireSession(byte[] initData) throws DrmSession.DrmSessionException {
        if (mode == MODE_PLAYBACK && offlineLicenseKeySetId != null && offlineLicenseKeySetId.length > 0) {
            return;
        }
        byte[] licence;
        try {
            licence = callback.executeKeyRequest(uuid, mediaDrm.getKeyRequest(initData));
        } catch (Exception e) {
            throw new DrmSession.DrmSessionException(e);
        }
        if (licence == null || licence.length == 0) {
            throw new DrmSession.DrmSessionException(new IllegalStateException("Empty licence"));
        }
    }
}
