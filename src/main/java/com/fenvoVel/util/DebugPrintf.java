/*
 * Thin wrappers that send strings and integers to the debug log, using the fixed tag unless a tag
 * is given.
 */
package com.fenvoVel.util;

import android.util.Log;

/**
 * Debug output to the log.
 */
public class DebugPrintf {
	private static final String TAG = "FenvoVel";

	public static void Message(String msg) {
		Log.d(TAG, msg);
	}

	public static void Message(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void Message(int value) {
		Log.d(TAG, String.valueOf(value));
	}
}
