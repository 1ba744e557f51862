package com.ralronia.aegis.offline;

import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.OfflineLicenseHelper;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.ralronia.aegis.media.MediaInfo;
import com.ralronia.aegis.media.Track;
import com.ralronia.aegis.media.internal.MediaMeta;
import com.ralronia.aegis.offline.dash.DashDownloadOptions;
import com.ralronia.aegis.offline.dash.DownloadCallback;
import com.ralronia.aegis.offline.dash.DownloadCallbackRegistry;
import com.ralronia.aegis.offline.dash.DownloadDbAdapter;
import com.ralronia.aegis.offline.dash.DssDescriptor;
import com.ralronia.aegis.player.drm.PlayerUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manager responsible for offline downloads.
 */
public class VdoDownloadManager {

    // download status codes
    public static final int STATUS_NOT_FOUND = 1;
    public static final int STATUS_PENDING = 2;
    public static final int STATUS_DOWNLOADING = 3;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_COMPLETED = 5;
    public static final int STATUS_FAILED = 6;

    // pause reason codes
    public static final int PAUSED_EXPLICIT = 1;
    public static final int PAUSED_QUEUED_FOR_WIFI = 2;
    public static final int PAUSED_UNKNOWN = 3;
    public static final int PAUSED_WAITING_FOR_NETWORK = 4;
    public static final int PAUSED_WAITING_TO_RETRY = 5;

    // failure error codes
    public static final int ERROR_UNKNOWN = 1001;
    public static final int ERROR_DOWNLOAD_MANAGER = 1006;
    public static final int ERROR_FILE_ERROR = 1031;
    public static final int ERROR_DEVICE_NOT_FOUND = 1032;
    public static final int ERROR_FILE_ALREADY_EXISTS = 1033;
    public static final int ERROR_INSUFFICIENT_SPACE = 1035;
    public static final int ERROR_FILE_PERMISSION_DENIED = 1036;
    public static final int ERROR_LICENSE = 1050;
    public static final int ERROR_DRM = 1060;
    public static final int ERROR_INVALID_DOWNLOAD_SPEC = 1005;
    public static final int ERROR_DATABASE = 1040;
    public static final int ERROR_CANNOT_RESUME = 1002;
    public static final int ERROR_HTTP_DATA_ERROR = 1015;
    public static final int ERROR_TOO_MANY_REDIRECTS = 1016;
    public static final int ERROR_UNHANDLED_HTTP_CODE = 1010;
    public static final int ERROR_SERVER_DENIED = 1011;
    public static final int ERROR_SERVER_ERROR = 1012;

    private static VdoDownloadManager instance;

    private Context context;
    private final Handler mainHandler;
    private final HandlerThread workerThread;
    private final Handler workerHandler;
    private final HandlerThread deleteThread;
    private final Handler deleteHandler;
    private volatile boolean bound;
    private final CopyOnWriteArraySet<EventListener> listeners;

    private DownloadCallbackRegistry service;

    /**
     * Service events are forwarded on the thread the service calls them on. Only onQueued and
     * onDeleted are posted to the main thread. A deletion reported by the service reaches
     * listeners as onChanged.
     */
    private DownloadCallback serviceCallback = new DownloadCallback() {
        @Override
        public void onProgress(String mediaId, DownloadStatus downloadStatus) {
            for (EventListener listener : listeners) {
                listener.onChanged(mediaId, downloadStatus);
            }
        }

        @Override
        public void onFailed(String mediaId, DownloadStatus downloadStatus) {
            for (EventListener listener : listeners) {
                listener.onFailed(mediaId, downloadStatus);
            }
        }

        @Override
        public void onDeleted(String mediaId, DownloadStatus downloadStatus) {
            for (EventListener listener : listeners) {
                listener.onChanged(mediaId, downloadStatus);
            }
        }

        @Override
        public void onCompleted(String mediaId, DownloadStatus downloadStatus) {
            for (EventListener listener : listeners) {
                listener.onCompleted(mediaId, downloadStatus);
            }
        }
    };

    private VdoDownloadManager(Context context) {
        // Only the application context is kept, because this singleton lives as long as the
        // process and would otherwise hold on to an activity.
        this.context = context.getApplicationContext();

        listeners = new CopyOnWriteArraySet<>();
        bound = false;
        LinkedList<String> missingRemoveIds = new LinkedList<>();
        LinkedList<DownloadStatus> missingStatuses = new LinkedList<>();

        // handler on the main thread, used for dispatching listener events
        this.mainHandler = new Handler(Looper.getMainLooper());

        // all downloads handled on a worker thread
        workerThread = new HandlerThread("VdoDownloadManager");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());

        // separate thread for removing media marked for deletion
        deleteThread = new HandlerThread("VdoDownloadManager-DEL");
        deleteThread.start();
        deleteHandler = new Handler(deleteThread.getLooper());

        // Sweeps entries marked for deletion that were never removed, for example when the process
        // ended before the delete thread got to them.
        scheduleCleanup();
    }

    //---------------------------------Marked downloads removal--------------------------------

    private void scheduleCleanup() {
        // removes downloads marked for deletion on the delete thread
        deleteHandler.post(() -> removeMarkedDownloads());
    }

    /**
     * Reads all marked ids again on every pass, so each pass also picks up entries marked before
     * it was scheduled. A database error only aborts this pass; the next scheduled cleanup
     * retries.
     */
    private void removeMarkedDownloads() {
        DownloadDbAdapter downloadDbAdapter = DownloadDbAdapter.getInstance(context);

        try {
            HashSet<String> downloadIds = downloadDbAdapter.getDeletedMediaIds();
            PlayerUtils.logDebug("VdoDownloadManager", "rem " + downloadIds.size());
            for (String downloadId : downloadIds) {
                deleteDownload(downloadDbAdapter, downloadId);
            }
            PlayerUtils.logDebug("VdoDownloadManager", "rem end");
        } catch (SQLiteException | IllegalStateException sqle) {
            PlayerUtils.logInfo("VdoDownloadManager", Log.getStackTraceString(sqle));
        }
    }

    private void deleteDownload(DownloadDbAdapter downloadDbAdapter, String downloadId) {

        // The key set id and license URL are read first because the database entry they come from
        // is deleted before the license is released.
        byte[] keySetIdBytes = null;
        String licenseUrl = null;
        try {
            String keySetIdStr = downloadDbAdapter.getKeyId(downloadId);
            if (keySetIdStr != null && !keySetIdStr.isEmpty()) {
                keySetIdBytes = Base64.decode(keySetIdStr, Base64.DEFAULT);
            }
            licenseUrl = downloadDbAdapter.getLicense(downloadId);
        } catch (JSONException | SQLiteException | IllegalStateException | IllegalArgumentException ex) {
            PlayerUtils.logInfo("VdoDownloadManager", Log.getStackTraceString(ex));
        }

        // Each removal step has its own try block, so a failure in one step still lets the files,
        // the database entry and the license be removed.
        long[] dmsIds;
        HashSet<Long> downloadIds = new HashSet<>();
        String dmsIdStr = downloadDbAdapter.getDlIdentifiers(downloadId);
        PlayerUtils.logDebug("VdoDownloadManager", "dlids: " + dmsIdStr);

        if (!PlayerUtils.isNullOrEmpty(dmsIdStr)) {
            try {
                // If parsing fails, downloadIds stays empty and nothing is removed from the system
                // DownloadManager, but the later steps still run.
                downloadIds = parseDownloadIds(dmsIdStr);
            } catch (JSONException je) {
                PlayerUtils.logInfo("VdoDownloadManager", Log.getStackTraceString(je));
            }

            dmsIds = toLongArray(downloadIds);
            if (dmsIds != null && dmsIds.length != 0) {
                PlayerUtils.logDebug("VdoDownloadManager", "rm " + dmsIds.length + " from dms");
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                downloadManager.remove(dmsIds);
            }
        }

        try {
            String downloadDir = downloadDbAdapter.getFilePath(downloadId);
            if (!PlayerUtils.isNullOrEmpty(downloadDir)
                    && !PlayerUtils.isNullOrEmpty(downloadId)
                    && downloadDir.contains(downloadId)) {
                PlayerUtils.logDebug("VdoDownloadManager", "rm " + downloadDir);
                deleteRecursively(new File(downloadDir));
            }
        } catch (Exception ex) {
            PlayerUtils.logInfo("VdoDownloadManager", Log.getStackTraceString(ex));
        }

        try {
            downloadDbAdapter.deleteDownload(downloadId);
            PlayerUtils.logDebug("VdoDownloadManager", "rm entry");
        } catch (SQLiteException | IllegalStateException sqle) {
            PlayerUtils.logInfo("VdoDownloadManager", Log.getStackTraceString(sqle));
        }

        // Runs last, after the entry is gone, and only when both a non-empty key set id and a
        // license URL were read.
        if (keySetIdBytes != null && keySetIdBytes.length != 0 && !PlayerUtils.isNullOrEmpty(licenseUrl)) {
            try {
                releaseLicense(keySetIdBytes, licenseUrl);
                PlayerUtils.logDebug("VdoDownloadManager", "rm lic");
            } catch (Exception e) {
                PlayerUtils.logInfo("VdoDownloadManager", Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Creates a Widevine helper for this license URL only, and always releases it, even when the
     * release request throws.
     */
    private void releaseLicense(byte[] keySetIdBytes, String licenseUrl)
            throws UnsupportedDrmException, DrmSession.DrmSessionException,
                   IllegalStateException {
        String userAgent = "VdoDownloadManager";
        OfflineLicenseHelper<FrameworkMediaCrypto> offlineLicenseHelper =
                OfflineLicenseHelper.newWidevineInstance(licenseUrl,
                        new DefaultHttpDataSourceFactory(userAgent));
        try {
            offlineLicenseHelper.releaseLicense(keySetIdBytes);
        } finally {
            offlineLicenseHelper.release();
        }
    }

    /**
     * Children are deleted before their parent, because a non-empty directory cannot be deleted.
     */
    private void deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * Expects {"dmsIds":{"manf":n,"pos":[..],"aud":[..],"vid":[..]}}. A missing "dmsIds" object
     * throws, while a missing "manf" or missing arrays are skipped. For
     * {"dmsIds":{"pos":[4],"aud":[7],"vid":[7,9]}} the result is {4,7,9}: "manf" defaults to -1
     * and is dropped, and the repeated 7 collapses in the set.
     */
    private HashSet<Long> parseDownloadIds(String downloadIdString) throws JSONException {
        HashSet<Long> resultSet = new HashSet<>();
        if (PlayerUtils.isNullOrEmpty(downloadIdString)) {
            return resultSet;
        }

        ArrayList<Long> downloadIdsList = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(downloadIdString);
        jsonObject = jsonObject.getJSONObject("dmsIds");

        long downloadId = jsonObject.optLong("manf", -1L);
        downloadIdsList.add(downloadId);

        JSONArray posArray = jsonObject.optJSONArray("pos");
        if (posArray != null) {
            for (int i = 0; i < posArray.length(); i++) {
                downloadId = posArray.getLong(i);
                downloadIdsList.add(downloadId);
            }
        }

        JSONArray audArray = jsonObject.optJSONArray("aud");
        if (audArray != null) {
            for (int i = 0; i < audArray.length(); i++) {
                downloadId = audArray.getLong(i);
                downloadIdsList.add(downloadId);
            }
        }

        JSONArray videoArray = jsonObject.optJSONArray("vid");
        if (videoArray != null) {
            for (int i = 0; i < videoArray.length(); i++) {
                downloadId = videoArray.getLong(i);
                downloadIdsList.add(downloadId);
            }
        }

        for (long dlId : downloadIdsList) {
            // Negative ids are dropped, which includes the -1 default used when "manf" is absent.
            if (dlId >= 0) {
                resultSet.add(dlId);
            }
        }
        return resultSet;
    }

    //---------------------------------Instance access--------------------------------

    /**
     * Returns the singleton instance of this class. Creates a new instance on the first call.
     * @param context to be used by the manager. The context's application context will be used.
     * @return the manager instance
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static synchronized VdoDownloadManager getInstance(@NonNull Context context) {
        // @RequiresApi is only a lint hint, so older API levels are rejected here at runtime.
        if (Build.VERSION.SDK_INT < 21) {
            throw new RuntimeException("Minimum required API level is 21");
        }
        // The method is synchronized, so concurrent first calls still create only one instance.
        if (instance == null) {
            instance = new VdoDownloadManager(context);
        }
        return instance;
    }

    //---------------------------------Event listeners--------------------------------

    /**
     * Add a listener for download events
     * @param listener to be added
     */
    public void addEventListener(EventListener listener) {
        if (listener != null) {
            listeners.add(listener);
            // Safe to call for every listener, because bindDownloadService binds only while not
            // already bound.
            bindDownloadService(context);
        }
    }

    /**
     * Removes an event listener from being notified any more
     * @param listener to be removed
     */
    public void removeEventListener(EventListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }

        // Unbinds when the last listener leaves. This also happens when the argument is null and
        // the set is already empty.
        if (listeners.isEmpty()) {
            unbindDownloadService(context);
        }
    }

    private void bindDownloadService(Context context) {
        if (!bound) {
            Intent serviceIntent = new Intent(context, VdoDlService.class);
            context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            // Set right away rather than in onServiceConnected, so calls made before the
            // connection arrives do not bind a second time.
            bound = true;
        }
    }

    private void unbindDownloadService(Context context) {
        if (bound) {
            // The service can still be null if the connection has not arrived yet; in that case
            // the connection is only unbound.
            if (service != null) {
                service.unregisterCallback(serviceCallback);
                service = null;
            }
            context.unbindService(serviceConnection);
            bound = false;
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            PlayerUtils.logDebug("VdoDownloadManager", "connected");
            // The bound service must return a DownloadCallbackRegistry as its binder.
            VdoDownloadManager.this.service = (DownloadCallbackRegistry) service;
            VdoDownloadManager.this.service.registerCallback(serviceCallback);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            PlayerUtils.logInfo("VdoDownloadManager", "disconnected");
            // The bound flag stays true here; with BIND_AUTO_CREATE the system calls
            // onServiceConnected again when the service restarts, and the callback is registered
            // again then.
            VdoDownloadManager.this.service = null;
        }
    };

    /**
     * A true flag maps to onQueued, false to onDeleted. This always runs on the main thread
     * through notifyListeners.
     */
    private void dispatchEvent(boolean completed, String mediaId, DownloadStatus downloadStatus) {
        for (EventListener listener: listeners) {
            if (completed) {
                listener.onQueued(mediaId, downloadStatus);
            } else {
                listener.onDeleted(mediaId);
            }
        }
    }

    private void notifyListeners(boolean event, String mediaId, DownloadStatus downloadStatus) {
        // Explicit move to main thread.
        mainHandler.post(() -> dispatchEvent(event, mediaId, downloadStatus));
    }

    //---------------------------------Public API--------------------------------

    /**
     * Adds a download request to the list of downloads. Option selections will be checked for
     * validity. IllegalArgumentException will be thrown on errors with the request. The pending
     * download will be asynchronously added to the downloads list shortly after.
     * @param request encapsulating the download options. Only DASH is supported at this point.
     */
    public void enqueue(@NonNull DownloadRequest request) {
        // local storage folder must be an existing directory
        File localDownloadRoot = new File(request.localStorageFolder);
        // Checked on the caller's thread, so a bad folder throws before anything is queued.
        if (!localDownloadRoot.exists() || !localDownloadRoot.isDirectory()) {
            throw new IllegalArgumentException("Provided download location is not an existing directory");
        }

        if (!isStorageMounted()) {
            throw new IllegalStateException("External storage must be mounted as read and write");
        }

        validateSelections(request);

        final DssDescriptor dlInfo;
        try {
            dlInfo = toDownloadInfo(request);
        } catch (JSONException | ClassCastException th) {
            // ClassCastException: bad cast DownloadOptions to (DashDownloadOptions) in toDownloadInfo
            // JSONException: JSONObject put's in toDownloadInfo
            PlayerUtils.logInfo("VdoDownloadManager", Log.getStackTraceString(th));
            // Both failure types reach the caller as IllegalArgumentException.
            throw new IllegalArgumentException("Invalid request");
        }

        final String mediaId;
        final String localStorageFolder;
        final MediaInfo mediaInfo;
        try {
            mediaId = dlInfo.getValue("dss.mid");
            localStorageFolder = dlInfo.getValue("dss.loc");
            String mediaMetaString = dlInfo.getValue("dss.meta");
            MediaMeta mediaMeta = new MediaMeta(mediaMetaString);
            String title = mediaMeta.getTitle();
            String description = mediaMeta.getDescription();
            long durationMillis = mediaMeta.getDuration();
            mediaInfo = new MediaInfo(3, mediaId, title, description, durationMillis);
        } catch (JSONException e) {
            PlayerUtils.logInfo("VdoDownloadManager", Log.getStackTraceString(e));
            // Malformed media metadata ends the call without an exception, without queueing
            // anything and without an event.
            return;
        }

        // post the db insert to the worker thread
        workerHandler.post(() -> addPendingDownload(dlInfo, mediaInfo, localStorageFolder, mediaId));
    }

    /**
     * Queries the downloads list for downloads after applying the query. Results will be delivered
     * to QueryResultListener#onQueryResult(List) asynchronously on the calling thread's looper.
     * @param query to be applied against the list
     * @param queryResultListener to be used for delivering the results
     */
    public void query(@NonNull Query query, @NonNull QueryResultListener queryResultListener) {
        // Binds to the calling thread's looper, so query must be called from a thread that has a
        // Looper; Handler throws otherwise.
        final Handler handler = new Handler();
        workerHandler.post(() -> runQuery(query, handler, queryResultListener));
    }

    /**
     * Removes the downloads from list with the provided IDs. This method will post content for
     * removal to an internal thread which will later remove it and corresponding media files.
     * @param mediaIds list of media IDs
     */
    public void remove(String...mediaIds) {
        PlayerUtils.logDebug("VdoDownloadManager", "rem st");
        if (mediaIds == null || mediaIds.length == 0) {
            Log.w("VdoDownloadManager", "no args provided to remove");
            return;
        }

        // Duplicate ids collapse and null is removed. An all-null argument leaves an empty set,
        // which marks nothing but still schedules a cleanup.
        final HashSet<String> idsForRemoval = new HashSet<>(Arrays.asList(mediaIds));
        idsForRemoval.remove(null);

        // trigger removal of content as an asynchronous operation
        workerHandler.post(() -> removeAll(idsForRemoval));
    }

    //---------------------------------Private methods

    private boolean isStorageMounted() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    // called from the worker thread.
    private void runQuery(Query query, Handler handler, QueryResultListener queryResultListener) {
        DownloadDbAdapter downloadDbAdapter = DownloadDbAdapter.getInstance(context);

        List<DownloadStatus> downloadsList;
        try {
            downloadsList = downloadDbAdapter.getDownloads(query.mediaIds, query.statuses);
        } catch (SQLiteException | IllegalStateException sqle) {
            PlayerUtils.logInfo("VdoDownloadManager", Log.getStackTraceString(sqle));
            downloadsList = new ArrayList<>();
        }
        postResult(handler, queryResultListener, downloadsList);
    }

    // called from worker thread.
    private boolean insertIntoDatabase(DssDescriptor dlInfo)
            throws JSONException, SQLiteException, IllegalStateException {
        PlayerUtils.logDebug("VdoDownloadManager", "add");
        DownloadDbAdapter downloadDbAdapter = DownloadDbAdapter.getInstance(context);
        return downloadDbAdapter.enqueue(dlInfo, "{}");
    }

    // called from worker thread - add Pending download to db and notify listeners
    private void addPendingDownload(DssDescriptor dlInfo, MediaInfo mediaInfo, String localStorageFolder, String mediaId) {
        try {
            // The service is bound and onQueued is sent only when the insert reports success; a
            // false result is silent.
            if (insertIntoDatabase(dlInfo)) {
                bindDownloadService(context);
                DownloadStatus downloadStatus = DownloadStatus.createForPending(mediaInfo, localStorageFolder,
                        System.currentTimeMillis(), 0L);
                notifyListeners(true, mediaId, downloadStatus);
            }
        } catch (JSONException | SQLiteException | IllegalStateException sqle) {
            PlayerUtils.logInfo("VdoDownloadManager", Log.getStackTraceString(sqle));
        }
    }

    // no checks on arg validity. posting DownloadStatuses to handler
    private void postResult(Handler handler, QueryResultListener queryResultListener,
                            List<DownloadStatus> downloadsList) {
        handler.post(() -> deliverResult(queryResultListener, downloadsList));
    }

    private static void deliverResult(QueryResultListener resultListener,
                                    List<DownloadStatus> downloadsList) {
        resultListener.onQueryResult(downloadsList);
    }

    /**
     * Marks downloads to be removed and notifies listeners; the rest is left to the delete thread.
     */
    private void removeAll(HashSet<String> mediaIds) {
        DownloadDbAdapter downloadDbAdapter = DownloadDbAdapter.getInstance(context);
        // onDeleted is sent only for ids where markDeleted returned true. The files, the
        // DownloadManager entries and the license are left to the delete thread.
        HashSet<String> missingIds = collectRemovable(downloadDbAdapter, mediaIds);
        for (String id : missingIds) {
            notifyListeners(false, id, null);
        }
        scheduleCleanup();
    }

    // marks download for removal in DB and removes queued entries
    private HashSet<String> collectRemovable(DownloadDbAdapter downloadDbAdapter, HashSet<String> mediaIds) {
        HashSet<String> missingIds = new HashSet<>();
        if (mediaIds == null || mediaIds.size() == 0 || downloadDbAdapter == null) {
            return missingIds;
        }

        for (String mediaId: mediaIds) {
            // remove from queue
            try {
                // A failure here is only logged, so the id is still marked as deleted below.
                downloadDbAdapter.removeFromQueue(mediaId);
            } catch (SQLiteException | IllegalStateException sqle) {
                PlayerUtils.logInfo("VdoDownloadManager", Log.getStackTraceString(sqle));
            }

            try {
                boolean missing = downloadDbAdapter.markDeleted(mediaId);
                if (missing)
                    missingIds.add(mediaId);
            } catch (SQLiteException | IllegalStateException sqle) {
                PlayerUtils.logInfo("VdoDownloadManager", Log.getStackTraceString(sqle));
            }
        }
        return missingIds;
    }

    private static DssDescriptor toDownloadInfo(DownloadRequest request) throws ClassCastException, JSONException {
        DashDownloadOptions dashDownloadOptions = (DashDownloadOptions) request.downloadSelections.downloadOptions;

        final DssDescriptor dlInfo;
        JSONObject jsonObject = new JSONObject();

        JSONArray tidsJsonArray = new JSONArray();
        JSONArray audioBaseUrlsArray = new JSONArray();
        JSONArray videoBaseUrlsArray = new JSONArray();

        // Track type 1 goes to the audio list and type 2 to the video list; other types are
        // skipped. "tids" keeps the selection order. With selections [3,0], where track 3 is video
        // and track 0 is audio, the result is tids [id3,id0], vid [baseUrls[3]] and aud
        // [baseUrls[0]].
        for (int index : request.downloadSelections.selectedTrackIndices) {
            Track track = dashDownloadOptions.availableTracks[index];
            int type = track.type;
            if (type == 1) {
                tidsJsonArray.put(track.id);
                audioBaseUrlsArray.put(dashDownloadOptions.baseUrls[index]);

            } else if (type == 2) {
                tidsJsonArray.put(track.id);
                videoBaseUrlsArray.put(dashDownloadOptions.baseUrls[index]);
            }
        }

        jsonObject
                .put("tids", tidsJsonArray)
                .put("aud", audioBaseUrlsArray)
                .put("vid", videoBaseUrlsArray);

        // Every download gets its own folder named after the media id. deleteDownload relies on
        // this when it checks the path before deleting.
        String localStorageLocation = request.localStorageFolder + File.separator + dashDownloadOptions.mediaId;
        DssDescriptor.Builder dlInfoBuilder = new DssDescriptor.Builder(
                dashDownloadOptions.mediaId,
                localStorageLocation,
                "dash",
                dashDownloadOptions.mediaData,
                dashDownloadOptions.manifestUrl,
                dashDownloadOptions.authToken,
                jsonObject.toString());

        // Position 0 holds the thumbnail URL.
        dlInfoBuilder.putPosition(0, dashDownloadOptions.thumbnailUrl);
        dlInfo = dlInfoBuilder.build();

        return dlInfo;
    }

    /**
     * Throws exceptions for invalid selections for the download item.
     * @throws IllegalArgumentException unless exactly one audio and one video track are selected
     */
    private static void validateSelections(DownloadRequest request)
            throws IllegalArgumentException {
        boolean audioSelected = false;
        boolean videoSelected = false;

        int[] selectedTrackIndices = request.downloadSelections.selectedTrackIndices;
        // Requires exactly two indices. Together with the check below, this means one audio and
        // one video track: [audio, audio] passes this check but fails the next.
        if (selectedTrackIndices.length != 2) {
            throw new IllegalArgumentException("Only 1 audio + 1 video track allowed");
        }

        for (int index : selectedTrackIndices) {
            Track track = request.downloadSelections.downloadOptions.availableTracks[index];
            if (track.type == 1) {
                audioSelected = true;
            }
            if (track.type == 2) {
                videoSelected = true;
            }
        }

        if (!audioSelected || !videoSelected) {
            throw new IllegalArgumentException("Only 1 audio + 1 video track allowed");
        }
    }

    private static long[] toLongArray(Collection<Long> longCollection) {
        // Returns an empty array rather than null, so deleteDownload skips the DownloadManager
        // call.
        if (longCollection == null || longCollection.size() == 0) {
            return new long[0];
        }

        Object[] longObjects = longCollection.toArray();
        long[] longPrimitives = new long[longObjects.length];
        for (int i = 0; i < longPrimitives.length; i++) {
            longPrimitives[i] = (Long) longObjects[i];
        }
        return longPrimitives;
    }

    /**
     * Interface definition for listening to download events.
     */
    public interface EventListener {

        /**
         * Callback for a download entry going into pending state.
         * @param mediaId of the item queued for the download
         * @param downloadStatus status of the queued download
         */
        void onQueued(String mediaId, DownloadStatus downloadStatus);

        /**
         * Callback for a failed download entry.
         * @param mediaId of the item that failed download
         * @param downloadStatus status of the failed download
         */
        void onFailed(String mediaId, DownloadStatus downloadStatus);

        /**
         * Callback for an item being removed from the downloads list
         * @param mediaId of the item removed
         */
        void onDeleted(String mediaId);

        /**
         * Callback for a downloaded item becoming available offline
         * @param mediaId of the item in question
         * @param downloadStatus status of the completed download
         */
        void onCompleted(String mediaId, DownloadStatus downloadStatus);

        /**
         * Callback for a change in a download entry
         * @param mediaId of the item that changed
         */
        void onChanged(String mediaId, DownloadStatus status);
    }

    /**
     * Callback result for VdoDownloadManager#query(Query, QueryResultListener)
     */
    public interface QueryResultListener {

        /**
         * Results of the query operation as a list of download items
         * @param downloads matching the query
         */
        void onQueryResult(List<DownloadStatus> downloads);
    }

    /**
     * Filters to be applied against the VdoDownloadManager's downloads list
     */
    public static final class Query {

        String[] mediaIds = null;

        int[] statuses = null;

        /**
         * Only downloads with IDs matching the provided mediaIds will be returned
         * @param mediaIds to be matched
         * @return this query
         */
        public Query setFilterByMediaId(String... mediaIds) {
            // mediaIds can be null; its elements must not be null or empty
            if (mediaIds != null) {
                for (String id : mediaIds) {
                    // The whole array is checked before anything is stored, so an invalid id
                    // leaves the earlier filter in place.
                    if (id == null || id.length() == 0) {
                        throw new IllegalArgumentException("Invalid media id");
                    }
                }
            }

            this.mediaIds = mediaIds;
            return this;
        }

        /**
         * Only downloads with `status` matching the provided statuses will be returned.
         * @param statuses to be matched against download statuses
         * @return this query
         */
        public Query setFilterByStatus(int... statuses) {
            // statuses can be null
            this.statuses = statuses;
            return this;
        }
    }
}
