package com.ralronia.aegis.offline;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.ralronia.aegis.offline.dash.DownloadCallback;
import com.ralronia.aegis.offline.dash.DownloadCallbackRegistry;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The download service that VdoDownloadManager binds: its binder is the registry of the callbacks that
 * hear of the downloads' progress.
 */
public class VdoDlService extends Service {

    final Set<DownloadCallback> callbacks = new CopyOnWriteArraySet<>();

    private final IBinder binder = new Registry();

    private final class Registry extends Binder implements DownloadCallbackRegistry {
        @Override
        public void registerCallback(DownloadCallback callback) {
            callbacks.add(callback);
        }

        @Override
        public void unregisterCallback(DownloadCallback callback) {
            callbacks.remove(callback);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
