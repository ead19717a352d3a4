// Stand-in for the cloud push SDK's PushManager (no registry serves that SDK).
// startWork binds at once: the answer is a bind broadcast to this app's PushMessageReceiver,
// posted so that it arrives after the call, with a user id and channel id that this device
// keeps across runs.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Random;

public class PushManager {

	/**
	 * In this stub, loginType is ignored and the bind always reports error code 0, with ids made
	 * and kept locally. The push SDK instead registers with its server and can report a failed
	 * bind.
	 */
	public static void startWork(Context context, int loginType, final String apiKey) {
		final Context app = context.getApplicationContext();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				SharedPreferences sp = app.getSharedPreferences("pushservice", Context.MODE_PRIVATE);
				if (!sp.contains(PushMessageReceiver.EXTRA_USER_ID)) {
					Random random = new Random();
					sp.edit().putString(PushMessageReceiver.EXTRA_USER_ID, String.valueOf(Math.abs(random.nextLong())))
							.putString(PushMessageReceiver.EXTRA_CHANNEL_ID, String.valueOf(Math.abs(random.nextLong())))
							.commit();
				}
				Intent intent = new Intent(PushMessageReceiver.ACTION_BIND);
				intent.setPackage(app.getPackageName());
				intent.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, 0);
				intent.putExtra(PushMessageReceiver.EXTRA_APP_ID, apiKey);
				intent.putExtra(PushMessageReceiver.EXTRA_USER_ID, sp.getString(PushMessageReceiver.EXTRA_USER_ID, ""));
				intent.putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, sp.getString(PushMessageReceiver.EXTRA_CHANNEL_ID, ""));
				intent.putExtra(PushMessageReceiver.EXTRA_REQUEST_ID, String.valueOf(System.currentTimeMillis()));
				app.sendBroadcast(intent);
			}
		});
	}
}
