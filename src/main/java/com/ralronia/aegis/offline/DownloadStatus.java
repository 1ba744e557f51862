/*
 * Immutable snapshot of one media download's state, progress and storage location. The createFor
 * factories fix the status code for each state. They fill fields that state does not use with
 * defaults: reason -1, a null description, and zero sizes or percent where no progress exists.
 * Only the failed factory carries a reason description, and only the paused and failed factories
 * pass a reason.
 */
package com.ralronia.aegis.offline;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralronia.aegis.media.MediaInfo;

public final class DownloadStatus {
    /**
     * Status code: 1 not found, 2 pending, 3 running, 4 paused, 5 completed, 6 failed.
     */
    public final int status;
    /**
     * Reason code for a paused or failed status, -1 otherwise.
     */
    public final int reason;

    /**
     * Description of the reason; set only for a failed status.
     */
    @Nullable
    public final String reasonDescription;

    /**
     * Total expected size in bytes; zero for a not-found status.
     */
    public final long totalSizeBytes;
    /** Bytes downloaded. */
    public final long bytesDownloaded;
    /** Percentage of the download completed. */
    public final int downloadPercent;
    /** Optional poster or {@code null}. */
    @Nullable
    public final String poster;

    /**
     * Last modification time passed in by the caller; zero for a not-found status.
     */
    public final long lastModifiedTimestamp;

    /**
     * Url of the local storage folder.
     * {@code null} if the media was not found.
     */
    @Nullable
    public final String localStorageFolder;

    /**
     * The {@link MediaInfo} of the media.
     */
    @NonNull
    public final MediaInfo mediaInfo;

    /**
     * The argument order differs from the field assignment order: lastModifiedTimestamp comes
     * before the sizes here, and each factory passes its values in this order.
     */
    public DownloadStatus(@NonNull MediaInfo mediaInfo
            , @Nullable String localStorageFolder
            , int status
            , int reason
            , @Nullable String reasonDescription
            , long lastModifiedTimestamp
            , long totalSizeBytes
            , long bytesDownloaded
            , int downloadPercent
            , @Nullable String poster) {
        this.mediaInfo = mediaInfo;
        this.localStorageFolder = localStorageFolder;
        this.status = status;
        this.reason = reason;
        this.reasonDescription = reasonDescription;
        this.totalSizeBytes = totalSizeBytes;
        this.bytesDownloaded = bytesDownloaded;
        this.downloadPercent = downloadPercent;
        this.poster = poster;
        this.lastModifiedTimestamp = lastModifiedTimestamp;
    }

    public static DownloadStatus createForCompleted(@NonNull MediaInfo mediaInfo, String localStorageFolder, long lastModifiedTimestamp, long totalSizeBytes, long bytesDownloaded, int downloadPercent, String poster) {
        return new DownloadStatus(mediaInfo, localStorageFolder, 5, -1, null, lastModifiedTimestamp, totalSizeBytes, bytesDownloaded, downloadPercent, poster);
    }

    public static DownloadStatus createForFailed(@NonNull MediaInfo mediaInfo, String localStorageFolder, int reason, String reasonDescription, long lastModifiedTimestamp, long totalSizeBytes, long bytesDownloaded, int downloadPercent, String poster) {
        return new DownloadStatus(mediaInfo, localStorageFolder, 6, reason, reasonDescription, lastModifiedTimestamp, totalSizeBytes, bytesDownloaded, downloadPercent, poster);
    }

    /**
     * Used when no download exists: status 1, no folder, reason -1, and the timestamp, sizes,
     * percent and poster all zeroed or null.
     */
    public static DownloadStatus createForNotFound(@NonNull MediaInfo mediaInfo) {
        return new DownloadStatus(mediaInfo, null, 1, -1, null, 0L, 0L, 0L, 0, null);
    }

    /**
     * The reason is passed through, but reasonDescription stays null because only failed statuses
     * carry one.
     */
    public static DownloadStatus createForPaused(@NonNull MediaInfo mediaInfo, String localStorageFolder, int reason, long lastModifiedTimestamp, long totalSizeBytes, long bytesDownloaded, int downloadPercent, String poster) {
        return new DownloadStatus(mediaInfo, localStorageFolder, 4, reason, null, lastModifiedTimestamp, totalSizeBytes, bytesDownloaded, downloadPercent, poster);
    }

    /**
     * A pending download has no progress yet, so bytesDownloaded and downloadPercent are zero and
     * no poster is set, while the total size is already known.
     */
    public static DownloadStatus createForPending(@NonNull MediaInfo mediaInfo, String localStorageFolder, long lastModifiedTimestamp, long totalSizeBytes) {
        return new DownloadStatus(mediaInfo, localStorageFolder, 2, -1, null, lastModifiedTimestamp, totalSizeBytes, 0L, 0, null);
    }

    /**
     * Status 3 with reason -1; the progress fields and poster come straight from the caller.
     */
    public static DownloadStatus createForRunning(@NonNull MediaInfo mediaInfo, String localStorageFolder, long lastModifiedTimestamp, long totalSizeBytes, long bytesDownloaded, int downloadPercent, String poster) {
        return new DownloadStatus(mediaInfo, localStorageFolder, 3, -1, null, lastModifiedTimestamp, totalSizeBytes, bytesDownloaded, downloadPercent, poster);
    }
}
