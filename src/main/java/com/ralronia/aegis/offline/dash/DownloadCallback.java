/*
 * Listener that receives a media id and its DownloadStatus when a download progresses, fails, is
 * deleted or completes.
 */
package com.ralronia.aegis.offline.dash;

import com.ralronia.aegis.offline.DownloadStatus;

public interface DownloadCallback {

    void onProgress(String mediaId, DownloadStatus status);

    void onFailed(String mediaId, DownloadStatus status);

    void onDeleted(String mediaId, DownloadStatus status);

    void onCompleted(String mediaId, DownloadStatus status);

}
