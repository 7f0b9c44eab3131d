package com.garrolio.zg.common.adress.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.valdelix.mylibrary.utils.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Opens the region database (table REGION: id, name, parent_id) read-only. On first use the
 * database is built from the SQL text in assets/core_data_region.sql.
 */
public class CityDBManager {
    private static final String ASSET_SQL = "core_data_region.sql";
    private static final String DB_NAME = "core_data_region.db";
    // Several loaders may open the database at once; only one builds it.
    private static final Object BUILD_LOCK = new Object();

    private Context context;
    private SQLiteDatabase database;

    public CityDBManager(Context context) {
        this.context = context;
    }

    /**
     * A failure is only logged and leaves getDatabase() null.
     */
    public void openDatabase() {
        try {
            File dbFile = context.getDatabasePath(DB_NAME);
            // The existence check and the build share one lock, so a second caller waits and then
            // finds the finished file instead of building it again.
            synchronized (BUILD_LOCK) {
                if (!dbFile.exists()) {
                    buildDatabase(dbFile);
                }
            }
            // A file that already exists is never rebuilt, so a changed asset takes effect only
            // after the database file is deleted.
            database = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        } catch (Exception e) {
            LogUtils.e("打开地区数据库失败 --->" + e);
            database = null;
        }
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public void closeDatabase() {
        if (database != null && database.isOpen()) {
            database.close();
        }
        // Cleared even when already closed, so getDatabase() returns null until the next
        // openDatabase().
        database = null;
    }

    /**
     * Runs the asset's statements into a temporary file and renames it only when complete, so a
     * half-built database is never opened.
     */
    private void buildDatabase(File dbFile) throws IOException {
        File dir = dbFile.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File tmpFile = new File(dir, DB_NAME + ".tmp");
        // Removes a temp file, and its journal files, left by an interrupted earlier build.
        SQLiteDatabase.deleteDatabase(tmpFile);
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(tmpFile, null);
        // No write-ahead log, so the closed file holds everything before it is renamed.
        db.disableWriteAheadLogging();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(ASSET_SQL), "UTF-8"));
            db.beginTransaction();
            try {
                // A statement may span several lines and ends with a line ending in ';'.
                StringBuilder statement = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    String text = line.trim();
                    // Blank lines and whole-line "--" comments are skipped. A "--" after code on
                    // the same line stays in the statement.
                    if (text.length() == 0 || text.startsWith("--")) {
                        continue;
                    }
                    statement.append(text).append('\n');
                    // Lines after the last line ending in ';' are never executed.
                    if (text.endsWith(";")) {
                        db.execSQL(statement.toString());
                        statement.setLength(0);
                    }
                }
                // A failing statement throws past this line, so endTransaction rolls everything
                // back and the rename below is never reached.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } finally {
            // Closed before the rename so that the renamed file is complete.
            db.close();
            if (reader != null) {
                reader.close();
            }
        }
        if (!tmpFile.renameTo(dbFile)) {
            // dbFile still does not exist, so the next openDatabase() builds again from an empty
            // temp file.
            SQLiteDatabase.deleteDatabase(tmpFile);
            throw new IOException("cannot rename " + tmpFile + " to " + dbFile);
        }
    }
}
