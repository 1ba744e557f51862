/* Stand-in for ExoPlayer 2 (not served by any registry reachable here): see SimpleExoPlayer and DefaultDrmSessionManager. */
package com.google.android.exoplayer2.drm;

/** The crypto object of a framework DRM session (nothing is decrypted here). */
public final class FrameworkMediaCrypto {
}
