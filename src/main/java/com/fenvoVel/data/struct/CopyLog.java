/*
 * All the work is done in the constructor. Building an instance replaces the clipboard contents
 * with the text, and the object keeps no state afterwards.
 */
package com.fenvoVel.data.struct;

import android.content.Context;

/**
 * Copies text to the clipboard with the text-only clipboard of Android below API 11.
 */
public class CopyLog {

	@SuppressWarnings("deprecation")
	public CopyLog(String text, Context context) {
		android.text.ClipboardManager cmb = (android.text.ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(text);
	}
}
