/*
 * An immutable record of init params, playback position and text language, used to restart a
 * session on a new surface.
 */
package com.ralronia.aegis.player.dash;

import com.ralronia.aegis.player.VdoPlayer;

public class ResumeState {
    final VdoPlayer.VdoInitParams params;
    final long position;
    final String language;

    ResumeState(VdoPlayer.VdoInitParams params, long position, String language) {
        this.params = params;
        this.position = position;
        this.language = language;
    }
}
