/*
 * Stores whole JSON response strings in a one-table SQLite database, keyed by a string the caller
 * supplies, and reads them back as JSON objects. The constructor opens one writable handle that
 * every method shares, so closeDB must be the last call; later calls on the closed handle fail.
 * updateData2Cache overwrites any row with the same key and stamps it with the current time, while
 * getData2Cache unwraps a successful envelope to its data object.
 */
package com.nortarex.travel.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口缓存：以请求地址（去掉 sign 和 t）为 key 保存整条响应
 */
public class CacheTabUtil {
	/**
	 * The CREATE statement and every query use this table name.
	 */
	private static final String TABLE = "cache";

	private final SQLiteDatabase db;

	/**
	 * Version 1 schema: key is the primary key, so the table holds at most one row per key.
	 */
	private static class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			super(context, "nortarex_cache.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (key TEXT PRIMARY KEY, value TEXT, time INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public CacheTabUtil(Context context) {
		// Using the application context keeps the helper from holding an Activity;
		// getWritableDatabase creates the file and the table on first use.
		db = new Helper(context.getApplicationContext()).getWritableDatabase();
	}

	/**
	 * 取缓存，没有时为 null。成功响应（code 为 A0006）返回其中的 data，与网络返回时交给 onSuccess 的内容一致
	 */
	public JSONObject getData2Cache(String key) {
		// Only the value column is read and the stored time is ignored, so entries never expire
		// here.
		Cursor cursor = db.query(TABLE, new String[] { "value" }, "key = ?", new String[] { key }, null, null, null);
		try {
			if (!cursor.moveToFirst())
				return null;
			// Stored text that is not a JSON object goes to the catch and returns null, the same
			// result as a cache miss.
			JSONObject json = new JSONObject(cursor.getString(0));
			JSONObject data = json.optJSONObject("data");
			// Example: {"code":"A0006","data":{"x":1}} returns {"x":1}, while
			// {"code":"E1","data":{...}}, or an A0006 envelope whose data is not an object,
			// returns the whole envelope.
			if (data != null && "A0006".equals(json.optString("code")))
				return data;
			return json;
		} catch (JSONException e) {
			return null;
		} finally {
			cursor.close();
		}
	}

	public void updateData2Cache(String key, String value) {
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("value", value);
		values.put("time", System.currentTimeMillis());
		// CONFLICT_REPLACE deletes the old row on a primary-key clash and inserts the new one, so
		// time always holds the latest write.
		db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** 清空全部缓存 */
	public void cleanData() {
		db.delete(TABLE, null, null);
	}

	public void closeDB() {
		db.close();
	}
}
