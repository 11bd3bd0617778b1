/*
 * Creates the downloading table in its own database file. OFF_COLUMNS is package-visible so
 * OffLineAlreadyHelper builds its table from the same column list, keeping both tables readable by
 * one cursor reader.
 */
package net.dramevel.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Owns the "offNow" table: lessons queued for or being downloaded, one row per user and lesson.
 */
public class OffLineHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "off_now.db";
    private static final int DB_VERSION = 1;

    /** Columns shared by offNow and offAlready. */
    static final String OFF_COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "userId TEXT NOT NULL, "
            + "course_id TEXT NOT NULL, "
            + "course_title TEXT, "
            + "hall_id TEXT, "
            + "hall_name TEXT, "
            + "teacher TEXT, "
            + "course_time TEXT, "
            + "course_img TEXT, "
            + "classId TEXT, "
            + "params_p TEXT, "
            + "error_message TEXT, "
            + "consumerType TEXT, "
            + "off_status INTEGER, ";

    public OffLineHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the database file does not exist yet, so changing this statement
        // leaves tables on existing installs as they were.
        db.execSQL("CREATE TABLE offNow (" + OFF_COLUMNS + "UNIQUE (userId, course_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
