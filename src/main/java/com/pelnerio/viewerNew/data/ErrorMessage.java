/*
 * Static helpers for user-facing messages. show is a long toast. showDialog, permissionsWarning
 * and the network checks all build their dialogs through alert. permissionsWarning tests the
 * account's right bits held in FenvoVelApplication.userInfo, and supportWifi tests a camera's
 * ability bits.
 */
package com.pelnerio.viewerNew.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import com.pelnerio.MobileClientLib.CameraInfo;
import com.powertech.ccgn.R;

/**
 * Error and permission messages shown to the user.
 */
public class ErrorMessage {

	public static void show(String message, Context context) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * An error code reported by the client library.
	 */
	public static void showDialog(Context context, int errNo) {
		// errNo 12 gives "(" followed by the errorCode text and then "12)".
		alert(context, R.string.app_name, "(" + context.getString(R.string.errorCode) + errNo + ")");
	}

	/** A dialog with a title, a message and an OK button. */
	static void alert(Context context, int title, String message) {
		AlertDialog.Builder mDialog = new AlertDialog.Builder(context);
		mDialog.setTitle(title);
		mDialog.setMessage(message);
		// No listener is set, so the button only dismisses the dialog.
		mDialog.setPositiveButton(context.getString(R.string.ok), null);
		mDialog.show();
	}

	/**
	 * Rights of the platform account (UserInfo.nPurviewInfo): bit (1 << right) set means the
	 * function is not allowed, as for push (0x100) in SettingActivity. Rights: 1 playback,
	 * 2 capture, 3 record, 4 PTZ, 5 quality, 6 microphone, 7 sound.
	 * Returns true when not allowed, after telling the user.
	 */
	public static boolean permissionsWarning(Activity activity, int right) {
		// With no user info every right is allowed. For right 4, the mask is 1 << 4 = 0x10, so an
		// nPurviewInfo of 0x10 refuses PTZ.
		if (FenvoVelApplication.userInfo == null
				|| (FenvoVelApplication.userInfo.nPurviewInfo & (1 << right)) == 0) {
			return false;
		}
		alert(activity, R.string.account_permit, activity.getString(R.string.noPermission));
		return true;
	}

	/**
	 * Whether the camera's ability bits have the given bit set (21: Wi-Fi).
	 */
	public static boolean supportWifi(int bit, CameraInfo camera) {
		// Bit 21 of dwAbility 0x200000 shifts down to 1, so the result is true.
		return ((camera.dwAbility >> bit) & 1) == 1;
	}
}
