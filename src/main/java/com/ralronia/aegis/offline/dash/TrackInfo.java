/*
 * Pairs an array of Track objects with an array of language strings; EMPTY is one shared instance
 * holding two zero-length arrays.
 */
package com.ralronia.aegis.offline.dash;

import com.ralronia.aegis.media.Track;

public final class TrackInfo {
    public final Track[] tracks;
    public final String[] languages;

    TrackInfo(Track[] tracks, String[] languages) {
        this.tracks = tracks;
        this.languages = languages;
    }

    public static final TrackInfo EMPTY = new TrackInfo(new Track[0], new String[0]);
}
