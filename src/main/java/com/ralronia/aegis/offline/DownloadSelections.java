/*
 * Pairs the offered DownloadOptions with the indices chosen from its availableTracks array; the
 * indices are stored as given, with no range or duplicate check.
 */
package com.ralronia.aegis.offline;

import androidx.annotation.NonNull;

public final class DownloadSelections {
    @NonNull public final DownloadOptions downloadOptions;
    @NonNull public final int[] selectedTrackIndices;

    public DownloadSelections(@NonNull DownloadOptions downloadOptions
            , @NonNull int[] selectedTrackIndices) {
        this.downloadOptions = downloadOptions;
        this.selectedTrackIndices = selectedTrackIndices;
    }
}
