package com.pelnerio.viewerNew.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelnerio.viewerNew.data.FenvoVelSharedPrefs.AllSettingElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Login history: one row per account and server, in the order the rows were inserted. The row id
 * is handed out as AllSettingElement.mId. Values always go in as parameters, never as SQL text.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "fenvoVelHistory.db";
	private static final int DATABASE_VERSION = 1;

	private static final String TABLE_HISTORY = "history";
	private static final String KEY_ID = "_id";
	private static final String KEY_USERNAME = "username";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_SERVERNAME = "servername";
	private static final String KEY_SERVERIP = "serverip";
	private static final String KEY_SERVERPORT = "serverport";
	private static final String KEY_CUSTOM_SERVERNAME = "customservername";
	private static final String KEY_CUSTOM_SERVERIP = "customserverip";
	private static final String KEY_CUSTOM_SERVERPORT = "customserverport";
	private static final String KEY_USE_CUSTOM_SERVER = "usecustomserver";

	private static final String[] HISTORY_COLUMNS = { KEY_ID, KEY_USERNAME, KEY_PASSWORD,
		KEY_SERVERNAME, KEY_SERVERIP, KEY_SERVERPORT,
		KEY_CUSTOM_SERVERNAME, KEY_CUSTOM_SERVERIP, KEY_CUSTOM_SERVERPORT,
		KEY_USE_CUSTOM_SERVER };

	private SQLiteDatabase mDb = null;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_HISTORY + " ("
				+ KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ KEY_USERNAME + " TEXT, " + KEY_PASSWORD + " TEXT, "
				+ KEY_SERVERNAME + " TEXT, " + KEY_SERVERIP + " TEXT, " + KEY_SERVERPORT + " TEXT, "
				+ KEY_CUSTOM_SERVERNAME + " TEXT, " + KEY_CUSTOM_SERVERIP + " TEXT, " + KEY_CUSTOM_SERVERPORT + " TEXT, "
				+ KEY_USE_CUSTOM_SERVER + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void open() {
		mDb = getWritableDatabase();
	}

	/**
	 * Every row, oldest first; mId is the row id as text.
	 */
	public List<AllSettingElement> selectAllHistory() {
		List<AllSettingElement> list = new ArrayList<AllSettingElement>();
		Cursor cursor = mDb.query(TABLE_HISTORY, HISTORY_COLUMNS, null, null, null, null, KEY_ID);
		try {
			while (cursor.moveToNext()) {
				list.add(new AllSettingElement(cursor.getString(0), cursor.getString(1),
						cursor.getString(2), cursor.getString(3), cursor.getString(4),
						cursor.getString(5), cursor.getString(6), cursor.getString(7),
						cursor.getString(8), Boolean.valueOf(cursor.getString(9))));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public long insertHistoryRow(ContentValues cv) {
		return mDb.insert(TABLE_HISTORY, null, cv);
	}

	public int updateHistoryRow(int id, ContentValues cv) {
		return mDb.update(TABLE_HISTORY, cv, KEY_ID + "=?", new String[] { String.valueOf(id) });
	}

	public int deleteHistoryRow(int id) {
		return mDb.delete(TABLE_HISTORY, KEY_ID + "=?", new String[] { String.valueOf(id) });
	}

	/**
	 * The values of a setting, without its id.
	 */
	public static ContentValues constructInsertCv(AllSettingElement setting) {
		ContentValues cv = new ContentValues();
		cv.put(KEY_USERNAME, setting.mAccount.mUsername);
		cv.put(KEY_PASSWORD, setting.mAccount.mPassword);
		cv.put(KEY_SERVERNAME, setting.mSystemServer.mServername);
		cv.put(KEY_SERVERIP, setting.mSystemServer.mServerip);
		cv.put(KEY_SERVERPORT, setting.mSystemServer.mServerport);
		cv.put(KEY_CUSTOM_SERVERNAME, setting.mCustomServer.mServername);
		cv.put(KEY_CUSTOM_SERVERIP, setting.mCustomServer.mServerip);
		cv.put(KEY_CUSTOM_SERVERPORT, setting.mCustomServer.mServerport);
		cv.put(KEY_USE_CUSTOM_SERVER, setting.mUseCustomServer.toString());
		return cv;
	}
}
