/*
 * Hands out one shared SQLiteOpenHelper per table, each with its own database file, and wraps the
 * plain query, insert, update and delete calls. It also turns result cursors into CourseProduct or
 * OffNowBean lists. A caller gets a helper, opens its database, calls the wrappers and passes any
 * Cursor to a converter, which closes it; closing the database goes through closedDb. The
 * converters read columns by name, so the cursor must contain every column they read.
 */
package net.dramevel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.dramevel.bean.CourseProduct;
import net.dramevel.bean.OffNowBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's SQLite access: one helper (and database file) per table, built once on the
 * application context, and thin wrappers over the SQLiteDatabase calls.
 */
public class DbManager {
    /**
     * Created lazily and guarded by the class lock of the synchronized getters, so all threads
     * share one helper per database file.
     */
    private static ShoppingCartHelper sCartHelper;
    private static OffLineHelper sOffNowHelper;
    private static OffLineAlreadyHelper sOffAlreadyHelper;

    /** Helper of the "course" (shopping cart) table. */
    public static synchronized ShoppingCartHelper getHelper(Context context) {
        // The helper keeps the application context rather than the caller's, so a helper that
        // lives as long as the process holds no Activity.
        if (sCartHelper == null) {
            sCartHelper = new ShoppingCartHelper(context.getApplicationContext());
        }
        return sCartHelper;
    }

    /** Helper of the "offNow" (downloading) table. */
    public static synchronized OffLineHelper getOffNowHelper(Context context) {
        if (sOffNowHelper == null) {
            sOffNowHelper = new OffLineHelper(context.getApplicationContext());
        }
        return sOffNowHelper;
    }

    /** Helper of the "offAlready" (downloaded) table. */
    public static synchronized OffLineAlreadyHelper getOffAlreadyHelper(Context context) {
        if (sOffAlreadyHelper == null) {
            sOffAlreadyHelper = new OffLineAlreadyHelper(context.getApplicationContext());
        }
        return sOffAlreadyHelper;
    }

    public static Cursor query(SQLiteDatabase db, String table, String[] columns, String selection,
                               String[] selectionArgs, String groupBy, String having, String orderBy) {
        return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    /**
     * The new row id, or -1 when the row was not inserted, e.g. a second row for the same user
     * and course_id.
     */
    public static long insertData(SQLiteDatabase db, String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    /** The number of rows changed. */
    public static int updateData(SQLiteDatabase db, String table, ContentValues values, String whereClause,
                                 String[] whereArgs) {
        return db.update(table, values, whereClause, whereArgs);
    }

    /** The number of rows deleted. */
    public static int deleteData(SQLiteDatabase db, String table, String whereClause, String[] whereArgs) {
        return db.delete(table, whereClause, whereArgs);
    }

    /**
     * Tolerates null and an already closed database, so it can sit in a finally block whether or
     * not opening succeeded.
     */
    public static void closedDb(SQLiteDatabase db) {
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    /** Cart rows as courses, all selected. Closes the cursor. */
    public static List<CourseProduct> CourseToList(Cursor cursor) {
        // The cursor must come from the "course" table with all columns, e.g. a query with columns
        // null. A missing column makes getColumnIndex return -1 and the getter throw; the finally
        // still closes the cursor.
        ArrayList<CourseProduct> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                CourseProduct course = new CourseProduct();
                // course_id is an INTEGER column in the cart, read as int here, while the offline
                // tables store it as TEXT and read it as String.
                course.setProductId(cursor.getInt(cursor.getColumnIndex("course_id")));
                course.setName(cursor.getString(cursor.getColumnIndex("course_title")));
                course.setVipPrice(cursor.getFloat(cursor.getColumnIndex("course_svip_price")));
                course.setPrice(cursor.getFloat(cursor.getColumnIndex("course_price")));
                course.setPlaybackEndTime(cursor.getString(cursor.getColumnIndex("course_time")));
                course.setMobileIconUrl(cursor.getString(cursor.getColumnIndex("course_img")));
                // course_delivery is an INTEGER column, but it is read as a String; SQLite
                // converts the stored number to its text form, e.g. 1 becomes "1".
                course.setDelivery(cursor.getString(cursor.getColumnIndex("course_delivery")));
                course.setChecked(true);
                list.add(course);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** offNow (or offAlready) rows as an ArrayList. Closes the cursor. */
    public static List<OffNowBean> CursorToOffNow(Cursor cursor) {
        ArrayList<OffNowBean> list = new ArrayList<>();
        readOff(cursor, list, false);
        return list;
    }

    /** offNow rows as a CopyOnWriteArrayList. Closes the cursor. */
    public static List<OffNowBean> CursorToOffNow2(Cursor cursor) {
        // Every add to a CopyOnWriteArrayList copies the array, so filling it costs more than an
        // ArrayList. In return, the list can be iterated while another thread changes it.
        CopyOnWriteArrayList<OffNowBean> list = new CopyOnWriteArrayList<>();
        readOff(cursor, list, false);
        return list;
    }

    /** offAlready rows with their download time. Closes the cursor. */
    public static List<OffNowBean> CursorToOffAlready(Cursor cursor) {
        ArrayList<OffNowBean> list = new ArrayList<>();
        readOff(cursor, list, true);
        return list;
    }

    /**
     * Shared reader for both offline tables. The twelve columns read here come from
     * OffLineHelper.OFF_COLUMNS, which both tables declare.
     */
    private static void readOff(Cursor cursor, List<OffNowBean> list, boolean withDownloadTime) {
        try {
            while (cursor.moveToNext()) {
                OffNowBean bean = new OffNowBean();
                bean.setKnowledgeId(cursor.getString(cursor.getColumnIndex("course_id")));
                bean.setClassTitle(cursor.getString(cursor.getColumnIndex("course_title")));
                bean.setHallId(cursor.getString(cursor.getColumnIndex("hall_id")));
                bean.setHallName(cursor.getString(cursor.getColumnIndex("hall_name")));
                bean.setTeacherName(cursor.getString(cursor.getColumnIndex("teacher")));
                bean.setTime(cursor.getString(cursor.getColumnIndex("course_time")));
                bean.setImgUrl(cursor.getString(cursor.getColumnIndex("course_img")));
                bean.setClassId(cursor.getString(cursor.getColumnIndex("classId")));
                bean.setP(cursor.getString(cursor.getColumnIndex("params_p")));
                bean.setErr_message(cursor.getString(cursor.getColumnIndex("error_message")));
                bean.setConsumerType(cursor.getString(cursor.getColumnIndex("consumerType")));
                bean.setStatus(cursor.getInt(cursor.getColumnIndex("off_status")));
                // Only offAlready has download_time. Passing true for an offNow cursor would make
                // getColumnIndex return -1 and the read throw.
                if (withDownloadTime) {
                    bean.setDownloadTime(cursor.getString(cursor.getColumnIndex("download_time")));
                }
                list.add(bean);
            }
        } finally {
            // Runs even when a column read throws, so the cursor is closed in every case, and the
            // caller must not use it afterwards.
            cursor.close();
        }
    }
}
