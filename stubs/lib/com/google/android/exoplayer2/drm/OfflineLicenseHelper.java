/* Stand-in for ExoPlayer 2 (not served by any registry reachable here): see SimpleExoPlayer and DefaultDrmSessionManager. */
package com.google.android.exoplayer2.drm;

import android.util.Pair;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.HttpDataSource;

/**
 * Offline licences: a download or a release is a key request to the licence server, answered or refused
 * there. The stand-in CDM keeps no keys: a downloaded licence's key set id is the licence itself, and no
 * stored licence has time left.
 */
public final class OfflineLicenseHelper<T> {
    private final MediaDrmCallback callback;
    private final ExoMediaDrm<T> mediaDrm;

    private OfflineLicenseHelper(ExoMediaDrm<T> mediaDrm, MediaDrmCallback callback) {
        this.mediaDrm = mediaDrm;
        this.callback = callback;
    }

    public static OfflineLicenseHelper<FrameworkMediaCrypto> newWidevineInstance(String defaultLicenseUrl, HttpDataSource.Factory httpDataSourceFactory)
            throws UnsupportedDrmException {
        return new OfflineLicenseHelper<>(FrameworkMediaDrm.newInstance(C.WIDEVINE_UUID),
                new HttpMediaDrmCallback(defaultLicenseUrl, false, httpDataSourceFactory));
    }

    public synchronized Pair<Long, Long> getLicenseDurationRemainingSec(byte[] offlineLicenseKeySetId) {
        return Pair.create(0L, 0L);
    }

    public synchronized byte[] downloadLicense(byte[] drmInitData) throws DrmSession.DrmSessionException {
        byte[] licence;
        try {
            licence = callback.executeKeyRequest(C.WIDEVINE_UUID, mediaDrm.getKeyRequest(drmInitData));
        } catch (Exception e) {
            throw new DrmSession.DrmSessionException(e);
        }
        if (licence == null || licence.length == 0) {
            throw new DrmSession.DrmSessionException(new IllegalStateException("Empty licence"));
        }
        return licence;
    }

    public synchronized void releaseLicense(byte[] offlineLicenseKeySetId) throws DrmSession.DrmSessionException {
        try {
            callback.executeKeyRequest(C.WIDEVINE_UUID, mediaDrm.getKeyRequest(offlineLicenseKeySetId));
        } catch (Exception e) {
            throw new DrmSession.DrmSessionException(e);
        }
    }

    public void release() {
    }
}
