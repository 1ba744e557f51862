package com.ralronia.aegis.offline;

import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.google.android.exoplayer2.drm.OfflineLicenseHelper;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.ralronia.aegis.media.internal.MediaMeta;
import com.ralronia.aegis.offline.dash.DownloadCallback;
import com.ralronia.aegis.offline.dash.DownloadCallbackRegistry;
import com.ralronia.aegis.offline.dash.DownloadDbAdapter;
import com.ralronia.aegis.offline.dash.DssDescriptor;
import com.ralronia.aegis.offline.dash.ManifestEditor;
import com.ralronia.aegis.player.drm.PlayerUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The download service that VdoDownloadManager binds: its binder is the registry of the callbacks that
 * hear of the downloads' progress. While it runs it takes the queued downloads one at a time: the manifest
 * (rewritten to the chosen tracks), the chosen audio and video tracks and the poster into the download
 * folder, with the progress in the database, then the offline licence.
 */
public class VdoDlService extends Service {

    private static final String TAG = "VdoDlService";
    private static final long QUEUE_CHECK_MS = 1000;

    final Set<DownloadCallback> callbacks = new CopyOnWriteArraySet<>();

    private final IBinder binder = new Registry();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private HandlerThread worker;
    private Handler workerHandler;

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
    public void onCreate() {
        super.onCreate();
        worker = new HandlerThread(TAG);
        worker.start();
        workerHandler = new Handler(worker.getLooper());
        workerHandler.post(this::checkQueue);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        workerHandler.removeCallbacksAndMessages(null);
        worker.quit();
        super.onDestroy();
    }

    private void checkQueue() {
        try {
            String spec = DownloadDbAdapter.getInstance(this).getQueueSpec();
            if (spec != null) {
                download(DssDescriptor.fromJson(spec));
            }
        } catch (Exception e) {
            PlayerUtils.logInfo(TAG, Log.getStackTraceString(e));
        }
        workerHandler.postDelayed(this::checkQueue, QUEUE_CHECK_MS);
    }

    private void download(DssDescriptor dss) throws JSONException {
        DownloadDbAdapter db = DownloadDbAdapter.getInstance(this);
        String mediaId = dss.getValue("dss.mid");
        String folder = dss.getValue("dss.loc");
        String manifestUrl = dss.getValue("dss.manf");
        MediaMeta meta = new MediaMeta(dss.getValue("dss.meta"));
        JSONObject options = new JSONObject(dss.getValue("dss.dlopts"));
        db.insertVdo(mediaId, folder, meta.getTitle(), meta.getDescription(), dss.toJson(), meta.getDuration());
        db.removeFromQueue(mediaId);

        byte[] drmInitData;
        try {
            new File(folder).mkdirs();
            File source = new File(folder, "source.mpd");
            fetch(manifestUrl, source);
            drmInitData = new DashManifestParser().parse(Uri.parse(manifestUrl), java.nio.file.Files.readAllBytes(source.toPath())).protectionData;
            JSONArray tids = options.getJSONArray("tids");
            int[] tracks = new int[tids.length()];
            for (int i = 0; i < tracks.length; i++) {
                tracks[i] = tids.getInt(i);
            }
            new ManifestEditor(source.getPath(), new File(folder, "manifest.mpd").getPath(), tracks).apply();
            db.updateManifest("manifest.mpd", mediaId);

            List<String> files = new ArrayList<>();
            for (String kind : new String[]{"aud", "vid"}) {
                JSONArray urls = options.getJSONArray(kind);
                for (int i = 0; i < urls.length(); i++) {
                    files.add(urls.getString(i));
                }
            }
            long bytes = 0;
            for (int i = 0; i < files.size(); i++) {
                String url = URI.create(manifestUrl).resolve(files.get(i)).toString();
                bytes += fetch(url, new File(folder, Uri.parse(url).getLastPathSegment()));
                db.updateProgress(bytes, 100 * (i + 1) / files.size(), mediaId);
                db.updateTotalSize(bytes, mediaId);
                tell(mediaId, false);
            }
            JSONObject posters = new JSONObject(dss.getValue("dss.pos"));
            if (posters.has("h_0")) {
                String name = Uri.parse(posters.getString("h_0")).getLastPathSegment();
                File poster = new File(folder, name);
                fetch(posters.getString("h_0"), poster);
                BitmapFactory.Options size = new BitmapFactory.Options();
                size.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(poster.getPath(), size);
                db.addPoster(name, size.outWidth, size.outHeight, mediaId);
            }
        } catch (IOException | JSONException | RuntimeException e) {
            PlayerUtils.logInfo(TAG, Log.getStackTraceString(e));
            db.markError(VdoDownloadManager.ERROR_HTTP_DATA_ERROR, e.getMessage(), mediaId);
            tell(mediaId, true);
            return;
        }

        try {
            OfflineLicenseHelper<?> licenceHelper = OfflineLicenseHelper.newWidevineInstance(dss.getValue("dss.lic"),
                    new DefaultHttpDataSourceFactory(TAG));
            byte[] keySetId = licenceHelper.downloadLicense(drmInitData);
            licenceHelper.release();
            db.updateKeyId(Base64.encodeToString(keySetId, Base64.NO_WRAP), mediaId);
            db.markCompleted(mediaId);
        } catch (Exception e) {
            PlayerUtils.logInfo(TAG, Log.getStackTraceString(e));
            db.markError(VdoDownloadManager.ERROR_LICENSE, String.valueOf(e.getCause() != null ? e.getCause() : e), mediaId);
        }
        tell(mediaId, true);
    }

    /** Tells the callbacks, on the main thread, of the download's state as the database holds it. */
    private void tell(String mediaId, boolean ended) {
        List<DownloadStatus> found = DownloadDbAdapter.getInstance(this).getDownloads(new String[]{mediaId}, null);
        if (found.isEmpty()) {
            return;
        }
        DownloadStatus status = found.get(0);
        mainHandler.post(() -> {
            for (DownloadCallback callback : callbacks) {
                if (!ended) {
                    callback.onProgress(mediaId, status);
                } else if (status.status == VdoDownloadManager.STATUS_COMPLETED) {
                    callback.onCompleted(mediaId, status);
                } else {
                    callback.onFailed(mediaId, status);
                }
            }
        });
    }

    private static long fetch(String url, File to) throws IOException {
        byte[] body = DataSource.readFully(new DefaultHttpDataSourceFactory(TAG).createDataSource(), new DataSpec(Uri.parse(url)));
        try (FileOutputStream out = new FileOutputStream(to)) {
            out.write(body);
        }
        return body.length;
    }
}
