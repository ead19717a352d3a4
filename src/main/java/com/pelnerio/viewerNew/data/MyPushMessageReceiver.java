package com.pelnerio.viewerNew.data;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.fenvoVel.util.DebugPrintf;
import com.fenvoVel.util.Tools;
import com.pelnerio.MobileClientLib.PushInfo;
import com.pelnerio.viewer.preferences.LoginCheckBoxPreferences;
import com.pelnerio.viewer.preferences.LoginChekBox;
import com.pelnerio.viewerNew.activity.VideoViewActivity;

import java.util.List;

/**
 * Push消息处理receiver： onBind处理startWork返回值；
 * onMessage用来接收透传消息； onSetTags、onDelTags、onListTags是tag相关操作的回调；
 * onNotificationClicked在通知被点击时回调； onUnbind是stopWork接口的返回值回调；
 * onNotificationArrived在新通知到达时把它记入推送记录。
 */
public class MyPushMessageReceiver extends PushMessageReceiver {
	/** TAG to Log */
	public static final String TAG = MyPushMessageReceiver.class
			.getSimpleName();

	/**
	 * Cleared by onNotificationArrived, which has just rebuilt the push log. The next onBind then
	 * skips reloading it from storage and sets the flag back to true.
	 */
	private static boolean push = true;

	/**
	 * 绑定请求的结果通过onBind返回。保存user id和channel id，
	 * 并从存储中恢复推送记录。
	 * 
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appid
	 *            应用id
	 * @param userId
	 *            应用user id
	 * @param channelId
	 *            应用channel id
	 * @param requestId
	 *            向服务端发起的请求id
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		DebugPrintf.Message("onBind");
		System.out.println("--------------userId   " + userId);
		System.out.println("---------------channelId    " + channelId);
		FenvoVelApplication.userId = userId;
		FenvoVelApplication.channelId = channelId;
		if (push == true) {
			FenvoVelApplication.pushLog.clear();
			FenvoVelApplication.myPushLog.clear();
			LoginCheckBoxPreferences mypre = new LoginCheckBoxPreferences(
					context, "pushMessage");
			mypre.getSPMembers();
			LoginChekBox access = mypre.getUser("pushMessage");

			if (access != null) {
				// The log is saved as entries each followed by "bx". String.split drops the
				// trailing empty piece, so "abxcbx" gives two entries. Entries must not contain
				// "bx" themselves, or they come back split.
				String[] my = access.push.split("bx");
				int m = 0;

				// At most 100 entries are loaded. pushLog and myPushLog are filled together, so
				// index i refers to the same message in both. The lists were emptied above, so a
				// second bind does not load the log twice.
				while (m < 100 && my.length > m) {

					FenvoVelApplication.pushLog.add(my[m]);
					FenvoVelApplication.myPushLog.add(new PushInfo(Tools
							.catchCameraName(my[m]), Tools
							.catchCameraSerialNO(my[m]), Tools
							.catchPushState(my[m]), Tools
							.catchPushDate(my[m])));
					m++;
				}
			}
		}
		push = true;
		String responseString = "onBind errorCode=" + errorCode + " appid="
				+ appid + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId;
		Log.d(TAG, responseString);
	}

	/**
	 * 接收透传消息的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            推送的消息
	 * @param customContentString
	 *            自定义内容
	 */
	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		
		System.out.println("-------------------  " + message);
		String messageString = "透传消息 message=\"" + message
				+ "\" customContentString=" + customContentString;
		Log.d(TAG, messageString);
		DebugPrintf.Message(messageString);
	}

	/**
	 * 接收通知点击的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		String notifyString = "通知点击 title=\"" + title + "\" description=\""
				+ description + "\" customContent=" + customContentString;
		Log.d(TAG, notifyString); // 打印消息体
		System.out.println("---------------通知被点击");
		DebugPrintf.Message("通知被点击 : " + notifyString);
		Tools.isBackground(context);
		{
			// These static fields are set before startActivity, so they hold this notification's
			// camera, state and date when the activity is launched.
			FenvoVelApplication.isPushMsg = true;
			FenvoVelApplication.pushCamSerialNO = Tools
					.catchCameraSerialNO(description);
			FenvoVelApplication.pushCamName = Tools
					.catchCameraName(description);
			FenvoVelApplication.pushState = Tools.catchPushState(description);
			DebugPrintf.Message(FenvoVelApplication.pushCamSerialNO + " | "
					+ FenvoVelApplication.pushCamName + " | "
					+ FenvoVelApplication.pushState);
			String Date = Tools.catchPushDate(description);
			DebugPrintf.Message(Date);
			int day = Tools.GetpDay(Date);
			DebugPrintf.Message(day);
			int hour = Tools.GetpHour(Date);
			DebugPrintf.Message(hour);
			int min = Tools.GetpMin(Date);
			DebugPrintf.Message(min);
			DebugPrintf.Message("day " + day + " hour " + hour + " min " + min);

			Intent intent = new Intent();
			intent.setClass(context.getApplicationContext(),
					VideoViewActivity.class);
			// Needed when starting an activity from a non-activity context such as this
			// receiver's.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// 打开自定义的Activity
			DebugPrintf.Message("VideoViewActivity Start App");
			context.getApplicationContext().startActivity(
					intent);
			DebugPrintf.Message("VideoViewActivity Start Over ");
		}

	}

	/**
	 * setTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param sucessTags
	 *            设置成功的tag
	 * @param failTags
	 *            设置失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onSetTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		Log.d(TAG, responseString);
		DebugPrintf.Message("responseString :" + responseString);

	}

	/**
	 * delTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param sucessTags
	 *            成功删除的tag
	 * @param failTags
	 *            删除失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onDelTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		Log.d(TAG, responseString);
		DebugPrintf.Message("responseString :" + responseString);
	}

	/**
	 * listTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param tags
	 *            当前应用设置的所有tag。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
		String responseString = "onListTags errorCode=" + errorCode + " tags="
				+ tags;
		Log.d(TAG, responseString);
		DebugPrintf.Message("responseString :" + responseString);
	}

	/**
	 * PushManager.stopWork() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode
				+ " requestId = " + requestId;
		Log.d(TAG, responseString);
		DebugPrintf.Message("responseString :" + responseString);
		DebugPrintf.Message("onUnbind");

	}

	@Override
	public void onNotificationArrived(Context context, String title,
			String description, String customContentString) {
		DebugPrintf.Message("新通知到達");
		// Tells the next onBind not to reload the log this method is about to rebuild.
		push = false;
		// Clearing both lists before reloading keeps them the same length and index-aligned with
		// the stored string.
		FenvoVelApplication.pushLog.clear();
		FenvoVelApplication.myPushLog.clear();
		LoginCheckBoxPreferences mypre = new LoginCheckBoxPreferences(context,
				"pushMessage");
		mypre.getSPMembers();
		LoginChekBox access = mypre.getUser("pushMessage");
		int m = 0;
		String send = "";
		if (access != null) {
			String[] my = access.push.split("bx");
			while (m < 100 && my.length > m) {

				FenvoVelApplication.pushLog.add(my[m]);
				FenvoVelApplication.myPushLog.add(new PushInfo(Tools
						.catchCameraName(my[m]), Tools
						.catchCameraSerialNO(my[m]), Tools
						.catchPushState(my[m]), Tools.catchPushDate(my[m])));
				m++;
			}
		}
		// keep at most 100 entries: drop the oldest before adding the new one
		if (access != null) {
			String[] size = access.push.split("bx");
			// With 100 stored entries, 100 are loaded, the oldest is dropped to leave 99, and the
			// new one makes 100 again. Both lists drop index 0 together to stay aligned.
			if (size.length >= 100 || FenvoVelApplication.pushLog.size() >= 100) {
				FenvoVelApplication.pushLog.remove(0);
				FenvoVelApplication.myPushLog.remove(0);
			}
		}
		FenvoVelApplication.pushLog.add(description);
		FenvoVelApplication.myPushLog.add(new PushInfo(Tools
				.catchCameraName(description), Tools
				.catchCameraSerialNO(description), Tools
				.catchPushState(description), Tools.catchPushDate(description)));
		// The stored string is rebuilt from pushLog alone, each entry followed by "bx", which is
		// the form onBind and this method split on.
		for (String pu : FenvoVelApplication.pushLog) {
			send = send + pu + "bx";
		}
		// Replaces the whole saved log with the capped list, including the new notification.
		mypre.saveSPMember("pushMessage", "null", "null", send);
	}
}
