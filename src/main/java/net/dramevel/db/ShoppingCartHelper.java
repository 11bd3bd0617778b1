/*
 * Creates the cart table in its own database file; DbManager reads its rows back into
 * CourseProduct objects.
 */
package net.dramevel.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Owns the "course" table: the shopping cart, one row per user and course.
 */
public class ShoppingCartHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "shopping_cart.db";
    private static final int DB_VERSION = 1;

    public ShoppingCartHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // UNIQUE (userId, course_id) makes a second insert of the same course for the same user
        // fail, so insert returns -1 instead of adding a duplicate row.
        db.execSQL("CREATE TABLE course ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "userId TEXT NOT NULL, "
                + "course_id INTEGER NOT NULL, "
                + "course_title TEXT, "
                + "course_svip_price REAL, "
                + "course_price REAL, "
                + "course_time TEXT, "
                + "course_img TEXT, "
                + "course_delivery INTEGER, "
                + "UNIQUE (userId, course_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
