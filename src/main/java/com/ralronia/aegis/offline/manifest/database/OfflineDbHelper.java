/*
 * Opens or creates the SQLite file vdo_offline.db at schema version 1. On first creation it builds
 * two tables: offline_vdos, a wide per-item record with file, metadata, status and byte-progress
 * columns, and vdo_queue, a shorter record with mediaId, flags, spec, time added and extras.
 */
package com.ralronia.aegis.offline.manifest.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralronia.aegis.player.drm.PlayerUtils;

/**
 * Creates the offline download database.
 */

public final class OfflineDbHelper extends SQLiteOpenHelper {

    public OfflineDbHelper(Context context) {
        // SQLiteOpenHelper runs onCreate only when the database file does not exist yet, and
        // compares the stored version with 1 to decide whether onUpgrade is called.
        super(context, "vdo_offline.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        PlayerUtils.logDebug("db", "create");
        // In SQLite, _id INTEGER PRIMARY KEY aliases the rowid, so an insert that omits _id gets a
        // new id. The other columns have no constraints or defaults and may be null.
        db.execSQL("CREATE TABLE offline_vdos (_id INTEGER PRIMARY KEY," +
                "mediaId TEXT," +
                "filePath TEXT," +
                "mtype TEXT," +
                "manifest TEXT," +
                "posters TEXT," +
                "title TEXT," +
                "description TEXT," +
                "durationMs INTEGER," +
                "cancelled INTEGER," +
                "deleted INTEGER," +
                "downloadStatus INTEGER," +
                "dlspec TEXT," +
                "dlIdentifiers TEXT," +
                "status INTEGER," +
                "reason INTEGER," +
                "error TEXT," +
                "mobileReso INTEGER," +
                "keyId TEXT," +
                "extras TEXT," +
                "totalSize INTEGER," +
                "bytesDownloaded INTEGER," +
                "downloadPercent INTEGER," +
                "lastModTime TEXT," +
                "log TEXT )");
        // Created in the same onCreate call, so both tables exist together from the first open.
        db.execSQL("CREATE TABLE vdo_queue (_id INTEGER PRIMARY KEY," +
                "mediaId TEXT," +
                "cancelled INTEGER," +
                "deleted INTEGER," +
                "dlspec TEXT," +
                "timeAdded TEXT," +
                "extras TEXT )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
