/*
 * Immutable value holder pairing a media id with its MediaInfo and the tracks that can be
 * downloaded; DownloadSelections refers to these tracks by index into availableTracks.
 */
package com.ralronia.aegis.offline;

import androidx.annotation.NonNull;

import com.ralronia.aegis.media.MediaInfo;
import com.ralronia.aegis.media.Track;

/** Simple class holding info about what is available to download.
 */

public class DownloadOptions {
    @NonNull public final String mediaId;
    @NonNull public final MediaInfo mediaInfo;
    @NonNull public final Track[] availableTracks;

    public DownloadOptions(@NonNull String mediaId
            , @NonNull MediaInfo mediaInfo
            , @NonNull Track[] availableTracks) {
        this.mediaId = mediaId;
        this.mediaInfo = mediaInfo;
        this.availableTracks = availableTracks;
    }
}
