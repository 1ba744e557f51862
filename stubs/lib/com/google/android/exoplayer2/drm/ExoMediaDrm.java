/* Stand-in for ExoPlayer 2 (not served by any registry reachable here): see SimpleExoPlayer and DefaultDrmSessionManager. */
package com.google.android.exoplayer2.drm;

public interface ExoMediaDrm<T> {

    final class KeyRequest {
        private final byte[] data;
        private final String licenseServerUrl;

        public KeyRequest(byte[] data, String licenseServerUrl) {
            this.data = data;
            this.licenseServerUrl = licenseServerUrl;
        }

        public byte[] getData() {
            return data;
        }

        public String getLicenseServerUrl() {
            return licenseServerUrl;
        }
    }

    final class ProvisionRequest {
        private final byte[] data;
        private final String defaultUrl;

        public ProvisionRequest(byte[] data, String defaultUrl) {
            this.data = data;
            this.defaultUrl = defaultUrl;
        }

        public byte[] getData() {
            return data;
        }

        public String getDefaultUrl() {
            return defaultUrl;
        }
    }

    /** The licence challenge for the content's init data. */
    KeyRequest getKeyRequest(byte[] initData);
}
