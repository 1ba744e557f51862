/* Stand-in for ExoPlayer 2 (not served by any registry reachable here): see SimpleExoPlayer. */
package com.google.android.exoplayer2;

import android.content.Context;

/** The renderers: one each for video, audio and text, which the stand-in player reports and does not decode. */
public class DefaultRenderersFactory {
    public static final int EXTENSION_RENDERER_MODE_OFF = 0;

    public DefaultRenderersFactory(Context context) {
    }

    public DefaultRenderersFactory setExtensionRendererMode(int extensionRendererMode) {
        return this;
    }
}
