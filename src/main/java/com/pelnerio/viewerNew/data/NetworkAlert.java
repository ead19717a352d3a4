/*
 * Two checks that run before network work. DataflowAlert answers through its callback, at once or
 * from a dialog button. WithoutNetworkAlert returns its answer directly. Both rely on
 * getActiveNetwork, which counts only a connected network.
 */
package com.pelnerio.viewerNew.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.powertech.ccgn.R;

/**
 * Network checks before using the network.
 */
public class NetworkAlert {

	public interface NetworkAlertCallback {
		public void onNetworkAlert(boolean yes);
	}

	/**
	 * On a mobile network, asks once whether to go on using mobile data; the application keeps the
	 * "yes" (ignoreflowfee) so it is not asked again. Otherwise answers yes at once.
	 */
	public static void DataflowAlert(Activity activity, final NetworkAlertCallback callback) {
		final FenvoVelApplication app = (FenvoVelApplication) activity.getApplication();
		NetworkInfo info = getActiveNetwork(activity);
		// No network also answers yes here, because stopping for that is WithoutNetworkAlert's
		// job. Only a mobile connection without the stored yes leads to the question.
		if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE || app.getIgnoreflowfee()) {
			callback.onNetworkAlert(true);
			return;
		}
		AlertDialog.Builder mDialog = new AlertDialog.Builder(activity);
		mDialog.setTitle(R.string.app_name);
		mDialog.setMessage(activity.getString(R.string.dataflowAlert));
		// The dialog cannot be cancelled, so the callback always gets an answer from one of the
		// two buttons.
		mDialog.setCancelable(false);
		mDialog.setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Stored before the callback runs, so a check made from inside the callback
				// already skips the question.
				app.ignoreflowfee(true);
				callback.onNetworkAlert(true);
			}
		});
		mDialog.setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Nothing is stored on cancel, so the question comes back on the next call.
				callback.onNetworkAlert(false);
			}
		});
		mDialog.show();
	}

	/**
	 * False, with an alert, when the phone has no network.
	 */
	public static boolean WithoutNetworkAlert(Context context) {
		if (getActiveNetwork(context) != null) {
			return true;
		}
		ErrorMessage.alert(context, R.string.app_name, context.getString(R.string.noNetwork));
		return false;
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that is known but not connected counts as none.
		return (info != null && info.isConnected()) ? info : null;
	}
}
