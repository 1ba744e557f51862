/*
 * Stores offline download records in SQLite through one process-wide adapter, with every row keyed
 * by mediaId. The vdo_queue table holds queued download specs. The offline_vdos table holds each
 * started download's metadata, status, progress, key id, poster map and JSON identifiers. A
 * typical path is enqueue writing a queue row, insertVdo creating the download row, then the mark,
 * update and set methods changing columns of that row. getDownloads merges queue rows and download
 * rows into DownloadStatus lists, leaving out rows whose cancelled or deleted flag is non-zero.
 * Every database call runs inside a method synchronized on the single instance, and the public
 * methods compose these locked helpers.
 */
package com.ralronia.aegis.offline.dash;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.ralronia.aegis.media.MediaInfo;
import com.ralronia.aegis.media.internal.MediaMeta;
import com.ralronia.aegis.offline.DownloadStatus;
import com.ralronia.aegis.offline.manifest.database.OfflineDbHelper;
import com.ralronia.aegis.player.drm.PlayerUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DownloadDbAdapter {

    /**
     * Lazily created by getInstance under the class lock and never cleared here, so it lasts for
     * the rest of the process.
     */
    private static DownloadDbAdapter instance;

    /**
     * Source of readable and writable database handles; every use of it is inside a method
     * synchronized on this adapter.
     */
    private final OfflineDbHelper dbHelper;

    /**
     * Arguments for a single-column SQLiteDatabase.query call, bundled so queryValue can serve
     * every one-value lookup; groupBy, having and orderBy are null in all uses in this class.
     */
    private static final class QueryParams {
        final String table;
        final String column;
        final String selection;
        final String[] selectionArgs;
        final String groupBy;
        final String having;
        final String orderBy;

        QueryParams(String table, String column, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
            this.table = table;
            this.column = column;
            this.selection = selection;
            this.selectionArgs = selectionArgs;
            this.groupBy = groupBy;
            this.having = having;
            this.orderBy = orderBy;
        }
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private DownloadDbAdapter(Context androidContext) {
        // SQLite database singleton
        dbHelper = new OfflineDbHelper(androidContext);
    }

    /**
     * Synchronized so concurrent first calls build one instance. The application context is kept
     * rather than the caller's, so an Activity passed here is not held by the singleton. Later
     * calls ignore their argument and return the first instance.
     */
    public static synchronized DownloadDbAdapter getInstance(Context androidContext) {
        if (instance == null) {
            instance = new DownloadDbAdapter(androidContext.getApplicationContext());
        }
        return instance;
    }

    /**
     * Replaces any queue row for the same media id, so this path leaves at most one queue row per
     * id. The spec is stored as JSON, and the current epoch milliseconds are stored as text, later
     * read back by parseLongOrZero. Returns false when SQLite rejects the insert.
     */
    public boolean enqueue(DssDescriptor dssDescriptor, String queueMetadata) throws SQLiteException, JSONException {
        String mediaId = dssDescriptor.getValue("dss.mid");
        removeFromQueue(mediaId);
        String dssDescriptorString = dssDescriptor.toJson();
        String timeAdded = String.valueOf(System.currentTimeMillis());

        ContentValues pendingEntry = new ContentValues();
        pendingEntry.put("mediaId", mediaId);
        pendingEntry.put("cancelled", 0);
        pendingEntry.put("deleted", 0);
        pendingEntry.put("dlspec", dssDescriptorString);
        pendingEntry.put("timeAdded", timeAdded);
        pendingEntry.put("extras", queueMetadata);

        return insertRow("vdo_queue", null, pendingEntry);
    }

    /**
     * Stores the manifest string that getPlaybackPath appends to filePath; returns false unless
     * exactly one row matches mediaId.
     */
    public boolean updateManifest(String manifest, String mediaId) throws SQLiteException {
        ContentValues pendingEntry = new ContentValues();
        pendingEntry.put("manifest", manifest);
        return updateRow(pendingEntry, "offline_vdos", mediaId);
    }

    /**
     * Deletes every vdo_queue row for the id; finding no row is not an error.
     */
    public void removeFromQueue(String mediaId) throws SQLiteException {
        deleteRows("vdo_queue",
                "mediaId = ?",
                new String[]{mediaId});
    }

    /**
     * Read-modify-write of the dlIdentifiers JSON. The stored object is parsed, or started empty
     * when the row or column is null; its dmsIds object is handled the same way. Only the pos key
     * is replaced, so aud, vid and manf written by the sibling methods survive. Example: dmsIds
     * {aud:[7]} with posIds {1,2} becomes dmsIds {aud:[7],pos:[1,2]}. Malformed stored JSON throws
     * JSONException to the caller. Returns false when no row matches, since the update then
     * touches nothing.
     */
    public boolean setPosIds(long[] posIds, String mediaId) throws SQLiteException, JSONException {
        String dlIdentifiers = getDlIdentifiers(mediaId);
        JSONObject dlIdentifiersJson = dlIdentifiers == null ? new JSONObject() : new JSONObject(dlIdentifiers);
        String dmsIds = null;
        try {
            // A missing dmsIds key throws here and is swallowed, leaving dmsIds null so a fresh
            // object is used below.
            dmsIds = dlIdentifiersJson.getString("dmsIds");
        } catch (JSONException ignored) {
        }
        JSONObject dmsIdsJson = dmsIds == null ? new JSONObject() : new JSONObject(dmsIds);
        dmsIdsJson.put("pos", toJsonArray(posIds));
        dlIdentifiersJson.put("dmsIds", dmsIdsJson);
        return updateDlIdentifiers(mediaId, dlIdentifiersJson.toString());
    }

    /**
     * Same read-modify-write as setPosIds, replacing only the aud array.
     */
    public boolean setAudIds(long[] audIds, String mediaId) throws SQLiteException, JSONException {
        String dlIdentifiers = getDlIdentifiers(mediaId);
        JSONObject dlIdentifiersJson = dlIdentifiers == null ? new JSONObject() : new JSONObject(dlIdentifiers);
        String dmsIds = null;
        try {
            dmsIds = dlIdentifiersJson.getString("dmsIds");
        } catch (JSONException ignored) {
        }
        JSONObject dmsIdsJson = dmsIds == null ? new JSONObject() : new JSONObject(dmsIds);
        dmsIdsJson.put("aud", toJsonArray(audIds));
        dlIdentifiersJson.put("dmsIds", dmsIdsJson);
        return updateDlIdentifiers(mediaId, dlIdentifiersJson.toString());
    }

    /**
     * Same read-modify-write as setPosIds, replacing only the vid array.
     */
    public boolean setVidIds(long[] vidIds, String mediaId) throws SQLiteException, JSONException {
        String dlIdentifiers = getDlIdentifiers(mediaId);
        JSONObject dlIdentifiersJson = dlIdentifiers == null ? new JSONObject() : new JSONObject(dlIdentifiers);
        String dmsIds = null;
        try {
            dmsIds = dlIdentifiersJson.getString("dmsIds");
        } catch (JSONException ignored) {
        }
        JSONObject dmsIdsJson = dmsIds == null ? new JSONObject() : new JSONObject(dmsIds);
        dmsIdsJson.put("vid", toJsonArray(vidIds));
        dlIdentifiersJson.put("dmsIds", dmsIdsJson);
        return updateDlIdentifiers(mediaId, dlIdentifiersJson.toString());
    }

    /**
     * Same as setPosIds, but stores a single number under manf instead of an array.
     */
    public boolean setManfIds(long manfId, String mediaId) throws SQLiteException, JSONException {
        String dlIdentifiers = getDlIdentifiers(mediaId);
        JSONObject dlIdentifiersJson = dlIdentifiers == null ? new JSONObject() : new JSONObject(dlIdentifiers);
        String dmsIds = null;
        try {
            dmsIds = dlIdentifiersJson.getString("dmsIds");
        } catch (JSONException ignored) {
        }
        JSONObject dmsIdsJson = dmsIds == null ? new JSONObject() : new JSONObject(dmsIds);
        dmsIdsJson.put("manf", manfId);
        dlIdentifiersJson.put("dmsIds", dmsIdsJson);
        return updateDlIdentifiers(mediaId, dlIdentifiersJson.toString());
    }

    /**
     * Creates the download row from scratch. Any existing row for the id is deleted first, so an
     * earlier status, key id, manifest and progress are lost. New rows start with status 3, the
     * value getPendingSpec looks for, plus reason -1, totalSize -1 and zero progress. Posters,
     * identifiers and error start as empty JSON, so addPoster and the set*Ids methods can parse
     * them.
     */
    public boolean insertVdo(String mediaId, String filePath, String title, String description, String dlSpec, long duration) throws SQLiteException {
        deleteDownload(mediaId);
        String timeAdded = String.valueOf(System.currentTimeMillis());
        ContentValues contentValues = new ContentValues();
        contentValues.put("mediaId", mediaId);
        contentValues.put("filePath", filePath);
        contentValues.put("mtype", "dash");
        contentValues.put("posters", "{}");
        contentValues.put("title", title);
        contentValues.put("description", description);
        contentValues.put("durationMs", duration);
        contentValues.put("cancelled", 0);
        contentValues.put("deleted", 0);
        contentValues.put("downloadStatus", 0);
        contentValues.put("dlspec", dlSpec);
        contentValues.put("dlIdentifiers", "{}");
        contentValues.put("status", 3);
        contentValues.put("reason", -1);
        contentValues.put("error", "{}");
        contentValues.put("totalSize", -1L);
        contentValues.put("bytesDownloaded", 0L);
        contentValues.put("downloadPercent", 0);
        // Stored as text and parsed by parseLongOrZero in getDownloads; nothing in this class
        // updates it after the insert.
        contentValues.put("lastModTime", timeAdded);
        return insertRow("offline_vdos", null, contentValues);

    }

    /**
     * Sets status 6 without touching reason or error; returns false, with a log line, unless
     * exactly one row was updated.
     */
    public boolean markFailed(String mediaId) throws SQLiteException {
        ContentValues pendingEntry = new ContentValues();
        pendingEntry.put("status", 6);
        boolean updated = updateRow(pendingEntry, "offline_vdos", mediaId);
        if (!updated) {
            PlayerUtils.logInfo("DbAdapter", "mark fail");
            return false;
        }
        return true;
    }

    /**
     * Sets status 5; returns false unless exactly one row was updated.
     */
    public boolean markCompleted(String mediaId) throws SQLiteException {
        ContentValues values = new ContentValues();
        values.put("status", 5);
        return updateRow(values, "offline_vdos", mediaId);
    }

    /**
     * Sets status 6 and the reason code. The error column is overwritten only when message is
     * non-empty, so a null or empty message keeps the row's existing error text, which is {} for a
     * fresh row.
     */
    public boolean markError(int errorCode, String message, String mediaId) throws SQLiteException {
        ContentValues values = new ContentValues();
        values.put("status", 6);
        values.put("reason", errorCode);
        if (!PlayerUtils.isNullOrEmpty(message)) {
            values.put("error", message);
        }
        return updateRow(values, "offline_vdos", mediaId);
    }

    /**
     * A non-empty keyId makes hasKeyId true and is what getKeyId returns.
     */
    public boolean updateKeyId(String keyId, String mediaId) throws SQLiteException {
        ContentValues pendingEntry = new ContentValues();
        pendingEntry.put("keyId", keyId);
        return updateRow(pendingEntry, "offline_vdos", mediaId);
    }

    /**
     * Adds a poster entry to the posters JSON map, keyed by url, with each value holding w and h.
     * Returns false without writing when the row is missing or posters is null or empty. Returns
     * true without writing when the url is already present, so the first size recorded for a url
     * is kept. Example: {} plus (p.jpg, 320, 180) becomes {p.jpg:{w:320,h:180}}.
     */
    public boolean addPoster(String url, int width, int height, String mediaId) throws SQLiteException, JSONException {
        String posters = queryString(new QueryParams(
                "offline_vdos",
                "posters",
                "mediaId = ?",
                new String[]{mediaId},
                null, null, null)
        );
        if (PlayerUtils.isNullOrEmpty(posters)) {
            return false;
        }
        JSONObject postersJson = new JSONObject(posters);
        if (postersJson.has(url)) {
            return true;
        }
        JSONObject posterJson = new JSONObject();
        posterJson.put("w", width);
        posterJson.put("h", height);
        postersJson.put(url, posterJson);
        ContentValues contentValues = new ContentValues();
        contentValues.put("posters", postersJson.toString());
        return updateRow(contentValues, "offline_vdos", mediaId);
    }

    /**
     * Overwrites the -1 that insertVdo stores; getTotalSize reads this value back.
     */
    public boolean updateTotalSize(long totalSize, String mediaId) throws SQLiteException {
        ContentValues values = new ContentValues();
        values.put("totalSize", totalSize);
        return updateRow(values, "offline_vdos", mediaId);
    }

    /**
     * Writes both progress columns in one update so they change together; progressPercent is
     * stored as given, with no range check here.
     */
    public boolean updateProgress(long bytesDownloaded, int progressPercent, String mediaId) throws SQLiteException {
        ContentValues values = new ContentValues();
        values.put("bytesDownloaded", bytesDownloaded);
        values.put("downloadPercent", progressPercent);
        return updateRow(values, "offline_vdos", mediaId);
    }

    /**
     * Only sets the flag. The row stays: getDownloads and getPendingSpec hide it, and
     * getDeletedMediaIds lists it until deleteDownload removes it.
     */
    public boolean markDeleted(String mediaId) throws SQLiteException {
        ContentValues values = new ContentValues();
        values.put("deleted", 1);
        return updateRow(values, "offline_vdos", mediaId);
    }

    /**
     * Returns the dlspec of the first offline_vdos row that is neither cancelled nor deleted and
     * has status 3 or 4, or null if there is none. With no ORDER BY, SQLite decides which matching
     * row comes first.
     */
    public String getPendingSpec() throws SQLiteException {
        return queryString(new QueryParams("offline_vdos",
                "dlspec",
                "cancelled = ? AND deleted = ? AND status IN (?,?)",
                new String[]{String.valueOf(0), String.valueOf(0),
                        String.valueOf(3), String.valueOf(4)},
                null, null, null));
    }

    // returns download spec (json object on success) or null
    public String getQueueSpec() throws SQLiteException {
        // Only the first unflagged queue row is returned, and this query does not fix the row
        // order.
        return queryString(new QueryParams("vdo_queue",
                "dlspec",
                "cancelled = ? AND deleted = ?",
                new String[]{String.valueOf(0), String.valueOf(0)},
                null, null, null));
    }

    // returns null if no row is found
    public String getDlIdentifiers(String mediaId) throws SQLiteException {
        // Raw JSON text that setPosIds and its siblings parse and rewrite; it is also null when
        // the column itself is null.
        return queryString(new QueryParams(
                "offline_vdos",
                "dlIdentifiers",
                "mediaId = ?",
                new String[]{mediaId}, null, null, null));
    }

    // returns null on error (null cannot be a valid path)
    public String getFilePath(String mediaId) throws SQLiteException {
        String filePath = queryString(new QueryParams("offline_vdos",
                "filePath",
                "mediaId = ?",
                new String[]{mediaId},
                null, null, null));
        // An empty stored path is turned into null as well, so callers need only one check.
        return PlayerUtils.isNullOrEmpty(filePath) ? null : filePath;
    }

    /**
     * Reads filePath and manifest from the same row and joins them with the platform separator;
     * for example, /data/m1 and dash/x.mpd give /data/m1/dash/x.mpd. Returns null when there is no
     * row or either part is null or empty, as it is before updateManifest has run.
     */
    public synchronized String getPlaybackPath(String mediaId) throws SQLiteException {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String[] cols = {
                "mediaId",
                "filePath",
                "manifest"
        };
        String selection = "mediaId = ?";
        String[] selectionArgs = {mediaId};
        Cursor cursor = db.query(
                "offline_vdos",
                cols,
                selection,
                selectionArgs,
                null, null, null
        );
        // The finally block closes the cursor on every exit, including the early return and any
        // exception from getColumnIndexOrThrow.
        try {
            if (cursor.moveToFirst()) {
                String baseDirPath = cursor.getString(
                        cursor.getColumnIndexOrThrow("filePath")
                );
                String manifest = cursor.getString(
                        cursor.getColumnIndexOrThrow("manifest")
                );
                return PlayerUtils.isNullOrEmpty(baseDirPath) || PlayerUtils.isNullOrEmpty(manifest) ? null : baseDirPath + File.separator + manifest;
            } else {
                PlayerUtils.logInfo("DbAdapter", "no rows");
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * True only for a non-null, non-empty keyId; a missing row also gives false.
     */
    public boolean hasKeyId(String mediaId) throws SQLiteException {
        String keyId = queryString(new QueryParams("offline_vdos",
                "keyId",
                "mediaId = ?",
                new String[]{mediaId},
                null, null, null));
        return keyId != null && !keyId.isEmpty();
    }

    /**
     * True when the download row's cancelled or deleted flag is non-zero; a missing row gives
     * false, not an exception.
     */
    public boolean isDownloadFlagged(String mediaId) throws SQLiteException {
        return isCancelledOrDeleted(mediaId, "offline_vdos");
    }

    /**
     * Same check, run against vdo_queue.
     */
    public boolean isQueueFlagged(String mediaId) throws SQLiteException {
        return isCancelledOrDeleted(mediaId, "vdo_queue");
    }

    // null on invalid/nonexistent mediaId or nonexistent key
    // does not check if cancelled
    public String getKeyId(String mediaId) throws SQLiteException {
        String keyId = queryString(new QueryParams("offline_vdos",
                "keyId",
                "mediaId = ?",
                new String[]{mediaId},
                null, null, null));
        return  PlayerUtils.isNullOrEmpty(keyId) ? null : keyId;
    }

    /**
     * Parses the stored dlspec back into a DssDescriptor and returns its dss.lic value. Returns
     * null when the row or spec is missing or empty; malformed JSON throws JSONException.
     */
    public String getLicense(String mediaId) throws SQLiteException, JSONException {
        String spec = queryString(new QueryParams("offline_vdos",
                "dlspec",
                "mediaId = ?",
                new String[]{mediaId},
                null, null, null));
        return PlayerUtils.isNullOrEmpty(spec) ? null : DssDescriptor.fromJson(spec).getValue("dss.lic");
    }

    public String getMeta(String mediaId) throws SQLiteException, JSONException {
        String spec = queryString(new QueryParams("offline_vdos",
                "dlspec",
                "mediaId = ?",
                new String[]{mediaId},
                null, null, null));
        // Reads dss.meta straight from the JSON object, so a spec without that key throws
        // JSONException rather than returning null.
        return spec == null || spec.isEmpty() ? null : new JSONObject(spec).getString("dss.meta");
    }

    /**
     * Returns the stored size, which is -1 when updateTotalSize has not run since insertVdo, or
     * the -10 sentinel from queryLong when the row is missing.
     */
    public long getTotalSize(String mediaId) throws SQLiteException {
        return queryLong(new QueryParams("offline_vdos",
                "totalSize",
                "mediaId = ?",
                new String[]{mediaId},
                null, null, null));
    }

    /**
     * Collects the mediaIds of every row marked deleted, whatever its cancelled flag. The set is
     * empty, not null, when nothing matches.
     */
    public synchronized HashSet<String> getDeletedMediaIds() throws SQLiteException {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String[] cols = {
                "mediaId"
        };
        String selection = "deleted = ?";
        String[] selectionArgs = {String.valueOf(1)};
        Cursor cursor = db.query(
                "offline_vdos",
                cols,
                selection,
                selectionArgs,
                null, null, null
        );
        HashSet<String> result;
        try {
            result = new HashSet<>();
            if (!cursor.moveToFirst()) {
                return result;
            }
            do {
                String mediaId = cursor.getString(
                        cursor.getColumnIndexOrThrow("mediaId")
                );
                result.add(mediaId);
            } while (cursor.moveToNext());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Single write point for the JSON built by the set*Ids methods; returns false unless exactly
     * one row matched.
     */
    private boolean updateDlIdentifiers(String mediaId, String dlIdentifiers) throws SQLiteException {
        ContentValues values = new ContentValues();
        values.put("dlIdentifiers", dlIdentifiers);
        return updateRow(values, "offline_vdos", mediaId);
    }

    /**
     * Copies each long in order, so an empty array gives an empty JSON array.
     */
    private static JSONArray toJsonArray(long[] iterable) {
        JSONArray jsonArray = new JSONArray();
        for (long item : iterable) {
            jsonArray.put(item);
        }
        return jsonArray;
    }

    /**
     * Checks only the first row for mediaId in the given table; a missing row is logged and
     * reported as not flagged.
     */
    private synchronized boolean isCancelledOrDeleted(String mediaId, String table) throws SQLiteException {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String[] cols = {
                "mediaId",
                "cancelled",
                "deleted",
        };
        String selection = "mediaId = ?";
        String[] selectionArgs = {mediaId};
        Cursor cursor = db.query(
                table,
                cols,
                selection,
                selectionArgs,
                null, null, null
        );
        try {
            if (cursor.moveToFirst()) {
                int cancelled = cursor.getInt(
                        cursor.getColumnIndexOrThrow("cancelled")
                );
                int deleted = cursor.getInt(
                        cursor.getColumnIndexOrThrow("deleted")
                );
                return cancelled != 0 || deleted != 0;
            } else {
                PlayerUtils.logInfo("DbAdapter", "no rows found");
            }
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Converts stored millisecond text to a long, giving 0 for null or non-numeric text; for
     * example, 1700 gives 1700 and abc gives 0.
     */
    private static long parseLongOrZero(String str) {
        long result = 0l;
        try {
            result = Long.parseLong(str);
        } catch (NullPointerException | NumberFormatException ignored) {
        }
        return result;
    }

    /**
     * Returns the first row's column text, or null for no row or a NULL column.
     */
    private String queryString(QueryParams params) throws SQLiteException {
        Object result = queryValue(params, String.class);
        return result == null ? null : (String)result;
    }

    // returns -10 if no row is found
    private long queryLong(QueryParams params) throws SQLiteException {
        Object result = queryValue(params, Long.class);
        return result == null ? -10l : (long)result;
    }

    /**
     * Runs the query and reads only the first row, using the getter that matches valueType.
     * String, Integer and Long are supported; any other type yields null, as an empty result does.
     * The lock on this adapter keeps each query and cursor read from interleaving with this
     * instance's other database methods.
     */
    private synchronized Object queryValue(QueryParams params, Class valueType) throws SQLiteException {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor = db.query(
                params.table,
                new String[] {params.column},
                params.selection,
                params.selectionArgs,
                params.groupBy, params.having, params.orderBy
        );

        try {
            if (cursor.moveToFirst()) {
                if (valueType == String.class) {
                    return cursor.getString(
                            cursor.getColumnIndexOrThrow(params.column)
                    );
                } else if (valueType == Integer.class) {
                    return cursor.getInt(
                            cursor.getColumnIndexOrThrow(params.column)
                    );
                } else if (valueType == Long.class) {
                    return cursor.getLong(
                            cursor.getColumnIndexOrThrow(params.column)
                    );
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Turns unflagged vdo_queue rows into pending DownloadStatus entries. Title, description and
     * duration come from the spec's dss.meta, and the path comes from dss.loc. Here mediaIds is
     * applied in Java, while getDownloads filters download rows in SQL; null or empty means all
     * rows. The caller's db handle is reused, and this synchronized call re-enters the lock
     * getDownloads already holds.
     */
    private synchronized List<DownloadStatus> getPendingDownloads(String[] mediaIds, SQLiteDatabase db) throws SQLiteException {
        Cursor cursor = db.query(
                "vdo_queue",
                new String[]{
                        "mediaId",
                        "timeAdded",
                        "dlspec"
                },
                "cancelled = ? AND deleted = ?",
                new String[]{String.valueOf(0), String.valueOf(0)},
                null, null, null);
        try {
            List<DownloadStatus> result = new ArrayList<>();
            if (!cursor.moveToFirst()) {
                return result;
            }
            // A null filter becomes an empty array, which the length check below treats as no
            // filter.
            String[] availableMedia = mediaIds == null ? new String[0] : mediaIds;
            do {
                try {
                    String mediaId = cursor.getString(
                            cursor.getColumnIndexOrThrow("mediaId")
                    );
                    // continue in a do-while jumps to the moveToNext condition, so skipped rows
                    // still advance the cursor.
                    if (availableMedia.length != 0 && !containsString(availableMedia, mediaId)) {
                        continue;
                    }
                    String spec = cursor.getString(
                            cursor.getColumnIndexOrThrow("dlspec")
                    );
                    String timeAdded = cursor.getString(
                            cursor.getColumnIndexOrThrow("timeAdded")
                    );
                    DssDescriptor dssDescriptor = DssDescriptor.fromJson(spec);
                    String filePath = dssDescriptor.getValue("dss.loc");
                    String mediaMetaStr = dssDescriptor.getValue("dss.meta");
                    MediaMeta mediaMeta = new MediaMeta(mediaMetaStr);
                    String title = mediaMeta.getTitle();
                    String description = mediaMeta.getDescription();
                    long duration = mediaMeta.getDuration();
                    // A missing or non-numeric timeAdded becomes 0 instead of failing the row.
                    long timeAddedLong = parseLongOrZero(timeAdded);
                    result.add(DownloadStatus.createForPending(
                            new MediaInfo(3, mediaId, title, description, duration),
                            filePath,
                            timeAddedLong,
                            0L)
                    );
                } catch (JSONException ex) {
                    // A row whose parsing throws JSONException is logged and skipped, and the loop
                    // goes on with the next row.
                    PlayerUtils.logInfo("DbAdapter", Log.getStackTraceString(ex));
                }
            } while (cursor.moveToNext());
            return result;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Lists downloads matching the optional mediaIds and statuses filters, where null or empty
     * arrays mean no filter. Queue entries come first, included only when the status filter is
     * empty or contains 2. Then come offline_vdos rows that are neither cancelled nor deleted,
     * filtered by media id in SQL and by status in Java.
     */
    public synchronized List<DownloadStatus> getDownloads(String[] mediaIds, int[] statuses) throws SQLiteException {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String[] cols = {
                "mediaId",
                "title",
                "description",
                "durationMs",
                "filePath",
                "posters",
                "status",
                "reason",
                "error",
                "totalSize",
                "bytesDownloaded",
                "downloadPercent",
                "lastModTime"
        };
        String selection = "cancelled = ? AND deleted = ?";
        String[] selectionArgs = {String.valueOf(0), String.valueOf(0)};
        // Adds one placeholder per id. For example, ids a and b give cancelled = ? AND deleted = ?
        // AND mediaId IN (?,?) with arguments 0, 0, a, b, the flag values first to match the
        // placeholder order.
        if (mediaIds != null && mediaIds.length != 0) {
            StringBuilder mediaIdsBuilder = new StringBuilder();
            mediaIdsBuilder.append("(").append("?");
            for (int i = 1; i < mediaIds.length; ++i) {
                mediaIdsBuilder.append(",").append("?");
            }
            mediaIdsBuilder.append(")");
            selection += " AND mediaId IN " + mediaIdsBuilder.toString();
            selectionArgs = concatArrays(selectionArgs, mediaIds);
        }
        Cursor cursor = db.query(
                "offline_vdos",
                cols,
                selection,
                selectionArgs,
                null, null, null
        );
        try {
            List<DownloadStatus> result = new ArrayList<>();
            // Normalized so the length checks below treat null like an empty filter.
            statuses = statuses == null ? new int[0] : statuses;
            // queued downloads are reported with status 2
            if (statuses.length == 0 || containsInt(statuses, 2)) {
                // The queue query runs on the same db while this method's cursor is still open;
                // its own cursor is closed before it returns.
                result.addAll(getPendingDownloads(mediaIds, db));
            }
            // Even with no download rows, any pending entries gathered above are still returned.
            if (!cursor.moveToFirst()) {
                return result;
            }
            do {
                int status = cursor.getInt(
                        cursor.getColumnIndexOrThrow("status")
                );
                boolean isApplicable = statuses.length == 0 || containsInt(statuses, status);
                if (!isApplicable) {
                    // As in getPendingDownloads, continue goes to moveToNext, so a filtered row is
                    // passed over without ending the loop.
                    continue;
                }
                String mediaId = cursor.getString(
                        cursor.getColumnIndexOrThrow("mediaId")
                );
                String title = cursor.getString(
                        cursor.getColumnIndexOrThrow("title")
                );
                String description = cursor.getString(
                        cursor.getColumnIndexOrThrow("description")
                );
                long duration = cursor.getLong(
                        cursor.getColumnIndexOrThrow("durationMs")
                );
                String filePath = cursor.getString(
                        cursor.getColumnIndexOrThrow("filePath")
                );
                int reason = cursor.getInt(
                        cursor.getColumnIndexOrThrow("reason")
                );
                String error = cursor.getString(
                        cursor.getColumnIndexOrThrow("error")
                );
                long totalSize = cursor.getLong(
                        cursor.getColumnIndexOrThrow("totalSize")
                );
                long bytesDownloaded = cursor.getLong(
                        cursor.getColumnIndexOrThrow("bytesDownloaded")
                );
                int downloadPercent = cursor.getInt(
                        cursor.getColumnIndexOrThrow("downloadPercent")
                );
                String lastModTimeStr = cursor.getString(
                        cursor.getColumnIndexOrThrow("lastModTime")
                );
                long lastModTime = parseLongOrZero(lastModTimeStr);
                String posters = cursor.getString(
                        cursor.getColumnIndexOrThrow("posters")
                );
                // Only one poster path is reported, built from filePath and the first posters key.
                String anyPosterPath = getFirstPosterPath(filePath, posters);
                result.add(new DownloadStatus(
                        new MediaInfo(3, mediaId, title, description, duration),
                        filePath,
                        status,
                        reason,
                        error,
                        lastModTime,
                        totalSize,
                        bytesDownloaded,
                        downloadPercent,
                        anyPosterPath
                ));
            } while (cursor.moveToNext());
            return result;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns filePath joined with the first key the JSON iterator yields; for example, /data/m1
     * and {p.jpg:{w:320,h:180}} give /data/m1/p.jpg. Returns null when either input is null or
     * empty, the JSON is malformed, or the map is empty, as it is right after insertVdo.
     */
    private static String getFirstPosterPath(String filePath, String postersStr) {
        if (PlayerUtils.isNullOrEmpty(postersStr) || PlayerUtils.isNullOrEmpty(filePath)) {
            return null;
        }
        JSONObject postersJson = null;
        try {
            postersJson = new JSONObject(postersStr);
        } catch (JSONException ead) {
            PlayerUtils.logInfo("DbAdapter", Log.getStackTraceString(ead));
            return null;
        }
        Iterator<String> iterator = postersJson.keys();
        if (iterator.hasNext()) {
            return filePath + File.separator + iterator.next();
        }
        return null;
    }


    /**
     * Relies on SQLiteDatabase.insert returning -1 instead of throwing when a row cannot be
     * inserted. The column argument is the null-column hack, and every caller here passes null.
     */
    private synchronized boolean insertRow(String table, String column, ContentValues values) throws SQLiteException {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        long rowId = db.insert(table, column, values);
        if (rowId == -1) {
            PlayerUtils.logInfo("DbAdapter", "not created");
            return false;
        } else {
            PlayerUtils.logDebug("DbAdapter", rowId+"");
            return true;
        }
    }

    /**
     * True only when exactly one row matched. With zero matches nothing changes; with several, the
     * update is still applied but false is returned.
     */
    private synchronized boolean updateRow(ContentValues values, String table, String mediaId) throws SQLiteException {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String selection = "mediaId = ?";
        String[] selectionArgs = {mediaId};
        int count = db.update(table, values, selection, selectionArgs);
        return count == 1;
    }

    /**
     * The count of deleted rows is discarded, so callers cannot tell whether anything matched.
     */
    private synchronized void deleteRows(String table, String selection, String[] selectionArgs) throws SQLiteException {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(table, selection, selectionArgs);
    }

    /**
     * Removes the download row outright, unlike markDeleted, which only flags it; insertVdo calls
     * this before inserting.
     */
    public void deleteDownload(String mediaId) throws SQLiteException {
        deleteRows(
                "offline_vdos",
                "mediaId = ?",
                new String[] {mediaId}
        );
    }

    private static boolean containsInt(int[] array, int value) {
        for (int item : array) {
            if (item == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares with equals, so ids match by content; it is called for each queue row when a media
     * id filter is given.
     */
    private static boolean containsString(String[] array, String value) {
        for (String item : array) {
            if (item.equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a new array holding a's elements, then b's. getDownloads relies on this order so the
     * two flag arguments line up with the first two placeholders.
     */
    private static String[] concatArrays(String[] a, String[] b) {
        int aLen = a.length;
        int bLen = b.length;
        String[] concatenated = new String[aLen + bLen];

        System.arraycopy(a, 0, concatenated, 0, aLen);
        System.arraycopy(b, 0, concatenated, aLen, bLen);

        return concatenated;
    }

}
