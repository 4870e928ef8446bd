/*
 * Lazily created singleton over an SQLite file, at the path SDKBufDir gives for the
 * ThirdSDKManager context, holding one table of payment order rows matched by userId. The
 * constructor opens the file and creates the table; if that fails the database stays null, and the
 * methods that check for it do nothing or return false or null. doAction dispatches "insert",
 * which inserts or rewrites the user's row, and "query", which rewrites it only if it exists.
 * getAll reads every row newest first, and delete removes the file and drops the singleton so the
 * next getDB starts over.
 */
package com.tormebex.googleplay.trivialdrive.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.util.DESPlus;
import com.alritra.gamesdk.util.SDKBufDir;

import java.io.File;
import java.util.ArrayList;

public class TormebexThirdPayDB {
	static String TAG = TormebexThirdPayDB.class.getSimpleName();
	protected static final String COLUMN_USERID = "userId";
	protected static final String COLUMN_AMOUNT = "Amount";
	protected static final String COLUMN_AMOUNTMD5 = "AmountMD5";
	protected static final String COLUMN_APPID = "appId";
	protected static final String COLUMN_APPINFO = "appInfo";
	protected static final String COLUMN_AUTHORCODE = "authorCode";
	protected static final String COLUMN_CLIENTID = "clientId";
	protected static final String COLUMN_ORDERID = "platformOrderId";
	protected static final String COLUMN_STATUS = "status";

	protected static final String COLUMN_HAOJIE = "haojie";

	protected static final String COLUMN_TIME = "time";

	protected static final String TABLE_NAME = "tuyoothirdPay";// 表名，存放订单数据
	protected final static String key = "YOUR_DES_KEY";
	/**
	 * Null when opening failed or after delete; closeDB leaves the closed handle here, so isDBOK
	 * still returns true after it.
	 */
	private SQLiteDatabase database = null;

	private DESPlus des = null;

	/**
	 * An exception from DESPlus skips openDatabase and leaves database null; errors are printed,
	 * not thrown, so callers learn of a failure only through isDBOK.
	 */
	private TormebexThirdPayDB() {
		try {
			des = new DESPlus(key);
			openDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static TormebexThirdPayDB ins = null;

	/**
	 * 获取数据库单例
	 */
	public static TormebexThirdPayDB getDB() {
		// Created on the first call and kept even if opening failed, so later calls get that same
		// instance; check isDBOK before relying on it.
		if (ins == null) {
			ins = new TormebexThirdPayDB();
		}
		return ins;
	}

	public boolean isDBOK() {
		return database != null;
	}

	/**
	 * 关闭数据库
	 */
	public void closeDB() {
		database.close();
	}

	/**
	 * 删除数据库
	 */
	public void delete() {
		database.close();

		// Removes the database file itself. The closed handle is dropped, so isDBOK reports false,
		// and the next getDB() opens a new database.
		File dbDir = new File(SDKBufDir.GetOldAccountDBFile(ThirdSDKManager
				.get().getContext()));
		if (dbDir.exists()) {
			dbDir.delete();
		}
		database = null;
		ins = null;
	}

	/**
	 * Deletes by platformOrderId, and only while the database is open.
	 */
	public void deleteByOrderId(String orderId) {
		if (database != null && database.isOpen()) {
			String[] whereArgs = { orderId };
			// Removes every row whose platformOrderId equals orderId; with no match nothing
			// changes.
			database.delete(TABLE_NAME, COLUMN_ORDERID + "=?", whereArgs);
		}
	}

	/**
	 * Any other action string does nothing; a null action throws NullPointerException inside the
	 * try, where it is printed, as are errors from insert and update.
	 */
	public void doAction(String action, String userid, String amount, String amountmd5, String appId, String appInfo, String authorCode, String clientId, String orderId, String status, String haojie) {
		if (database == null) {
			return;
		}
		try {
			if (database.isOpen()) {
				if (action.equals("insert")) {
					insert(userid, amount, amountmd5, appId, appInfo,
							authorCode,clientId, orderId, status, haojie);
				} else if (action.equals("query")) {
					// The "query" action never inserts: it rewrites the row only when one already
					// exists for userid.
					boolean flag = queryUser(userid);
					if (flag) {
					update(userid, amount, amountmd5, appId, appInfo,
										authorCode,clientId, orderId, status, haojie);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean queryUser(String userid) {
		boolean flag = false;
		if (database == null) {
			return flag;
		}
		String columns[] = {COLUMN_USERID};
		String selection = COLUMN_USERID + "=?";
		String[] selectionArgs = { userid };
		Cursor cursor = database.query(TABLE_NAME, columns, selection,
				selectionArgs, null, null, null);
		// True when at least one row has this userId; the cursor is closed in both cases.
		if (cursor != null && cursor.getCount() != 0) {
			flag = true;
		}
		if (cursor != null) {
			cursor.close();
		}
		return flag;
	}

	/**
	 * 按时间倒序取出表tuyoothirdPay中的全部数据
	 */
	public ArrayList<String[]> getAll() {
		// Returns null when there is no database or any step throws, and an empty list when the
		// table has no rows.
		try {
			if (database == null) {
				return null;
			}

			ArrayList preList = new ArrayList();

			String columns[] = { COLUMN_AMOUNT, COLUMN_AMOUNTMD5, COLUMN_APPID,
					COLUMN_APPINFO, COLUMN_AUTHORCODE, COLUMN_CLIENTID,
					COLUMN_ORDERID, COLUMN_STATUS, COLUMN_USERID, COLUMN_TIME, COLUMN_HAOJIE };
			// Time is written as System.currentTimeMillis into a varchar column, so SQLite stores
			// and sorts it as text; this matches numeric order while every value has the same
			// digit count, such as 13.
			String orderString = COLUMN_TIME + " DESC";
			Cursor cursor = database.query(TABLE_NAME, columns, null, null,
					null, null, orderString);
			if (cursor != null && cursor.getCount() != 0) {
				// 从库中读取数据
				while (cursor.moveToNext()) {
					// Indices are looked up by name, so the order of the columns array above does
					// not matter.
					int cu = cursor.getColumnIndex(COLUMN_USERID);
					int ca = cursor.getColumnIndex(COLUMN_AMOUNT);
					int cam = cursor.getColumnIndex(COLUMN_AMOUNTMD5);
					int cai = cursor.getColumnIndex(COLUMN_APPID);
					int cap = cursor.getColumnIndex(COLUMN_APPINFO);
					int cauc = cursor.getColumnIndex(COLUMN_AUTHORCODE);
					int cc = cursor.getColumnIndex(COLUMN_CLIENTID);
					int co = cursor.getColumnIndex(COLUMN_ORDERID);
					int cs = cursor.getColumnIndex(COLUMN_STATUS);
					int ch = cursor.getColumnIndex(COLUMN_HAOJIE);

					String us = cursor.getString(cu);
					String as = cursor.getString(ca);
					String ams = cursor.getString(cam);
					String ais = cursor.getString(cai);
					String aps = cursor.getString(cap);
					String auc = cursor.getString(cauc);
					String cls = cursor.getString(cc);
					String os = cursor.getString(co);
					String ss = cursor.getString(cs);
					String scs = cursor.getString(ch);
					// Each entry is userId, amount, amountMD5, appId, appInfo, authorCode,
					// clientId, orderId, status, haojie; time is read but not returned, so callers
					// index by this order.
					String[] str = { us, as, ams, ais, aps, auc, cls, os, ss, scs };
					preList.add(str);
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			return preList;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Works as an upsert by userId: the table has no key or unique constraint, and only this
	 * existence check stops a second row being added for a user.
	 */
	private synchronized void insert(String userid, String amount, String amountmd5, String appId, String appInfo, String authorCode, String clientId, String orderId, String status, String haojie) {
		if (database == null) {
			return;
		}
		boolean flag = queryUser(userid);
		if (flag) {
			// update user data
			update(userid, amount, amountmd5, appId, appInfo, authorCode,
					clientId, orderId, status, haojie);
		} else {
			ContentValues initialValues = new ContentValues();
			initialValues.put(COLUMN_USERID, userid);
			initialValues.put(COLUMN_AMOUNT, amount);
			initialValues.put(COLUMN_AMOUNTMD5, amountmd5);
			initialValues.put(COLUMN_APPID, appId);
			initialValues.put(COLUMN_APPINFO, appInfo);
			initialValues.put(COLUMN_AUTHORCODE, authorCode);
			initialValues.put(COLUMN_CLIENTID, clientId);
			initialValues.put(COLUMN_ORDERID, orderId);
			initialValues.put(COLUMN_STATUS, status);
			initialValues.put(COLUMN_HAOJIE, haojie);

			// Both insert and update stamp the current time, so the order from getAll follows each
			// row's latest write.
			initialValues.put(COLUMN_TIME, System.currentTimeMillis());
			database.insert(TABLE_NAME, null, initialValues);
		}
	}

	private synchronized void update(String userid, String amount, String amountmd5,
			String appId, String appInfo, String authorCode, String clientId,
			String orderId, String status, String haojie) {
		if (database == null) {
			return;
		}
		// Every column, time included, is rewritten for all rows matching userid; with no match
		// nothing changes.
		ContentValues initialValues = new ContentValues();
		initialValues.put(COLUMN_USERID, userid);
		initialValues.put(COLUMN_AMOUNT, amount);
		initialValues.put(COLUMN_AMOUNTMD5, amountmd5);
		initialValues.put(COLUMN_APPID, appId);
		initialValues.put(COLUMN_APPINFO, appInfo);
		initialValues.put(COLUMN_AUTHORCODE, authorCode);
		initialValues.put(COLUMN_CLIENTID, clientId);
		initialValues.put(COLUMN_ORDERID, orderId);
		initialValues.put(COLUMN_STATUS, status);
		initialValues.put(COLUMN_HAOJIE, haojie);
		initialValues.put(COLUMN_TIME, System.currentTimeMillis());
		String whereClause = COLUMN_USERID + "=?";
		String[] args = { userid };
		database.update(TABLE_NAME, initialValues, whereClause, args);
	}

	private void openDatabase() {
		Log.d(TAG, "openDatabase "
				+ SDKBufDir.GetOldAccountDBFile(ThirdSDKManager.get()
						.getContext()));
		try {
			// Opens the existing file or creates it; CREATE TABLE IF NOT EXISTS keeps an existing
			// table and its rows.
			database = SQLiteDatabase.openOrCreateDatabase(SDKBufDir
					.GetOldAccountDBFile(ThirdSDKManager.get().getContext()),
					null);
			String sqlCreateTuyoothirdPay = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
					+ COLUMN_USERID + " varchar(100) NOT NULL " + ", "
					+ COLUMN_AMOUNT + " varchar(100) DEFAULT NULL" + ", "
					+ COLUMN_AMOUNTMD5 + " varchar(100) DEFAULT NULL" + ", "
					+ COLUMN_APPID + " varchar(100) DEFAULT NULL" + ", "
					+ COLUMN_APPINFO + " varchar(100) DEFAULT NULL" + ", "
					+ COLUMN_AUTHORCODE + " varchar(100) DEFAULT NULL" + ", "
					+ COLUMN_CLIENTID + " varchar(100) DEFAULT NULL" + ", "
					+ COLUMN_ORDERID + " varchar(100) DEFAULT NULL" + ", "
					+ COLUMN_STATUS + " varchar(100) DEFAULT NULL" + ", "
					+ COLUMN_HAOJIE + " varchar(100) DEFAULT NULL" + ", "
					+ COLUMN_TIME + " varchar(100) DEFAULT NULL" + " )";

			database.execSQL(sqlCreateTuyoothirdPay);

		} catch (Exception ex) {
			// If opening throws, database stays null; if only the CREATE fails, database is open
			// but the table may be missing.
			ex.printStackTrace();
		}
	}

}
