package net.dramevel.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoreRulesTest {

    @Test
    public void aCourseGoesIntoOnesCartOnce() {
        SQLiteDatabase db = DbManager.getHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("userId", "u" + System.nanoTime());
        row.put("course_id", 101);
        row.put("course_title", "Java");
        assertNotEquals(-1, DbManager.insertData(db, "course", null, row));
        assertEquals(-1, DbManager.insertData(db, "course", null, row));
        row.put("userId", "other" + System.nanoTime());
        assertNotEquals(-1, DbManager.insertData(db, "course", null, row));
    }

    @Test
    public void clearDataForgetsTheLogin() {
        PreferencesUtil.setSid("s1");
        PreferencesUtil.setUserId("7");
        PreferencesUtil.setVipInfo("2");
        PreferencesUtil.clearData();
        assertTrue(PreferencesUtil.getSid() == null || PreferencesUtil.getSid().isEmpty());
        assertTrue(PreferencesUtil.getUserId() == null || PreferencesUtil.getUserId().isEmpty());
        assertTrue(PreferencesUtil.getVipInfo() == null || PreferencesUtil.getVipInfo().isEmpty());
    }
}
