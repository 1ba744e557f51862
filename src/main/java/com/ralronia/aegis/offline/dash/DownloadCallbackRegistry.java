/*
 * Lets a DownloadCallback listener be added or removed.
 */
package com.ralronia.aegis.offline.dash;

public interface DownloadCallbackRegistry {

    void registerCallback(DownloadCallback callback);

    void unregisterCallback(DownloadCallback callback);
}
