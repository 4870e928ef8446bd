/*
 * Checks TormebexThirdPayDB through doAction, getAll and deleteByOrderId against the SQLite file
 * it keeps. act() writes rows that differ only in user, amount and order, and rows() reduces
 * getAll's output to "user:order:amount" strings. The assertions require one row per user, with a
 * later insert replacing that user's earlier row, newest first; a query that updates only users
 * who already have a row; and deletion by order id only. At the end the file named by
 * SDKBufDir.GetOldAccountDBFile is opened read-only to confirm that the remaining row is stored
 * there.
 */
package com.tormebex.googleplay.trivialdrive.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alritra.gamesdk.util.SDKBufDir;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TormebexThirdPayDBTest {

    private static void act(TormebexThirdPayDB db, String action, String user, String amount, String order)
            throws InterruptedException {
        db.doAction(action, user, amount, "md5-" + amount, "9999", "chips_1000*1", "auth", "client", order, "0", "h");
        Thread.sleep(5); // rows are ordered by their millisecond time
    }

    /** userId:platformOrderId:Amount of each row, as getAll gives them. */
    private static List<String> rows(TormebexThirdPayDB db) {
        List<String> out = new ArrayList<>();
        for (String[] r : db.getAll()) {
            out.add(r[0] + ":" + r[7] + ":" + r[1]);
        }
        return out;
    }

    @Test
    public void oneRowPerUserNewestFirstInTheOldAccountDatabase() throws Exception {
        // the app (AppContext from the manifest) has started the SDK, which gives the database its context
        TormebexThirdPayDB db = TormebexThirdPayDB.getDB();
        assertTrue(db.isDBOK());
        act(db, "insert", "u1", "100", "o1");
        act(db, "insert", "u1", "200", "o2");
        act(db, "insert", "u2", "300", "o3");
        // u1 keeps one row after two inserts: o2 replaced o1. u2 is listed first because its row
        // is the newest.
        assertEquals(List.of("u2:o3:300", "u1:o2:200"), rows(db));

        act(db, "query", "u1", "250", "o2");
        act(db, "query", "u3", "999", "o9"); // query only updates, never adds
        // The query for u1 set the amount to 250 and moved u1 ahead of u2, so it also renews the
        // row's time, and u3 gained no row.
        assertEquals(List.of("u1:o2:250", "u2:o3:300"), rows(db));

        db.deleteByOrderId("o3");
        // deleteByOrderId matches only the order column, so passing a user id removes nothing.
        db.deleteByOrderId("u1"); // a user id matches no order
        assertEquals(List.of("u1:o2:250"), rows(db));

        String file = SDKBufDir.GetOldAccountDBFile(RuntimeEnvironment.getApplication());
        try (SQLiteDatabase raw = SQLiteDatabase.openDatabase(file, null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = raw.rawQuery("SELECT userId, platformOrderId FROM tuyoothirdPay", null)) {
            assertTrue(c.moveToFirst());
            // The one row left is read straight from the file, so the database object's view and
            // the file on disk agree.
            assertEquals(1, c.getCount());
            assertEquals("u1", c.getString(0));
        }
    }
}
