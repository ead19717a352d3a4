/*
 * SQLite store for the login history, in one table built in onCreate from ALL_SETTING_FIElDS. Its
 * first column is the autoincrement id and every other column is TEXT. open must run before the
 * query, insert, update and delete methods, because mDb is null until then. constructInsertCv
 * turns a setting into column values for insertHistoryRow or updateHistoryRow, and
 * selectAllHistory reads rows back by column position.
 */
package com.pelnerio.viewerNew.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelnerio.viewerNew.data.FenvoVelSharedPrefs.AllSettingElement;

import java.util.ArrayList;
import java.util.List;

import static com.pelnerio.viewerNew.data.FenvoVelSharedPrefs.*;

/**
 * Login history: one row per account and server, in the order the rows were inserted. The row id
 * is handed out as AllSettingElement.mId. Values always go in as parameters, never as SQL text.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "fenvoVelHistory.db";
	private static final int DATABASE_VERSION = 1;

	private static final String TABLE_HISTORY = "history";
	/** The columns: the row id, then the nine values of a setting in AllSettingElement(String[]) order. */
	private static final String[] HISTORY_COLUMNS = ALL_SETTING_FIElDS;

	private SQLiteDatabase mDb = null;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// With AUTOINCREMENT, SQLite does not hand a deleted row's id to a later row, so an id
		// held in AllSettingElement.mId never points at a different login.
		String sql = "CREATE TABLE " + TABLE_HISTORY + " (" + PREFS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT";
		// Starts at 1 because index 0 is the id column already written.
		for (int i = 1; i < HISTORY_COLUMNS.length; i++)
			sql += ", " + HISTORY_COLUMNS[i] + " TEXT";
		db.execSQL(sql + ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void open() {
		// Any method using mDb before this call throws NullPointerException.
		mDb = getWritableDatabase();
	}

	/**
	 * Every row, oldest first; mId is the row id as text.
	 */
	public List<AllSettingElement> selectAllHistory() {
		List<AllSettingElement> list = new ArrayList<AllSettingElement>();
		// Ordered by id. Ids only grow, so this is insertion order.
		Cursor cursor = mDb.query(TABLE_HISTORY, HISTORY_COLUMNS, null, null, null, null, PREFS_ID);
		try {
			while (cursor.moveToNext()) {
				// Positions follow the column array: 0 is the id as text and 1 to 9 feed the
				// constructor in order.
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
		// The new row id, or -1 when SQLite refuses the insert.
		return mDb.insert(TABLE_HISTORY, null, cv);
	}

	public int updateHistoryRow(int id, ContentValues cv) {
		// The number of rows changed, 0 when no row has this id.
		return mDb.update(TABLE_HISTORY, cv, PREFS_ID + "=?", new String[] { String.valueOf(id) });
	}

	public int deleteHistoryRow(int id) {
		return mDb.delete(TABLE_HISTORY, PREFS_ID + "=?", new String[] { String.valueOf(id) });
	}

	/**
	 * The values of a setting, without its id.
	 */
	public static ContentValues constructInsertCv(AllSettingElement setting) {
		// No id is put, so an insert gets a fresh id and an update keeps the row's id.
		ContentValues cv = new ContentValues();
		cv.put(PREFS_USERNAME, setting.mAccount.mUsername);
		cv.put(PREFS_PASSWORD, setting.mAccount.mPassword);
		cv.put(PREFS_SERVERNAME, setting.mSystemServer.mServername);
		cv.put(PREFS_SERVERIP, setting.mSystemServer.mServerip);
		cv.put(PREFS_SERVERPORT, setting.mSystemServer.mServerport);
		cv.put(PREFS_CUSTOM_SERVERNAME, setting.mCustomServer.mServername);
		cv.put(PREFS_CUSTOM_SERVERIP, setting.mCustomServer.mServerip);
		cv.put(PREFS_CUSTOM_SERVERPORT, setting.mCustomServer.mServerport);
		// Stored as "true" or "false" text, which selectAllHistory turns back with
		// Boolean.valueOf.
		cv.put(PREFS_USE_CUSTOM_SERVER, setting.mUseCustomServer.toString());
		return cv;
	}
}
