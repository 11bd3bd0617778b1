package net.dramevel.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Owns the "offAlready" table: finished downloads, one row per user and lesson, with the time the
 * download finished.
 */
public class OffLineAlreadyHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "off_already.db";
    private static final int DB_VERSION = 1;

    public OffLineAlreadyHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE offAlready (" + OffLineHelper.OFF_COLUMNS
                + "download_time TEXT, UNIQUE (userId, course_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
