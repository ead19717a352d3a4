/*
 * Static helpers for a camera viewer: IP string parsing and formatting, a timed loading dialog,
 * screen and unit conversions, field extraction from delimited push-message strings, and expanding
 * and collapsing the camera tree list. TYPE drives the tree. It stores the adapter and application
 * in static fields, then inserts or removes child rows in the shared FenvoVelApplication.groupCam
 * list using sortCamera, sortGroup, setChildE and deleteChild. deleteChild refreshes the adapter
 * that TYPE stored, so TYPE must have run at least once. showLoading stores the dialog that
 * dismissLoading later closes.
 */
package com.fenvoVel.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.TranslateAnimation;

import com.fenvoVel.adapter.CameraListAdapter;
import com.powertech.ccgn.R;
import com.pelnerio.MobileClientLib.CameraInfo;
import com.pelnerio.viewerNew.data.FenvoVelApplication;
import com.pelnerio.viewerNew.data.GroupCamObject;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class Tools {
	/**
	 * Set by showLoading and read by dismissLoading; null until the first showLoading call.
	 */
	private static ProgressDialog progress = null;
	private static FenvoVelApplication ap = null;
	/**
	 * Reassigned on every TYPE call and used by deleteChild to refresh the list.
	 */
	static CameraListAdapter cameraListAdapter = null;

	public static String trimSpaces(String IP) { // 去掉IP字符串前後所有的控格

		// Once a leading or trailing space is found, trim() also strips other whitespace at both
		// ends, but a string that starts with a tab and no space is left alone; a null argument
		// throws NullPointerException.
		while (IP.startsWith(" ")) {
			IP = IP.substring(1, IP.length()).trim();
		}
		while (IP.endsWith(" ")) {
			IP = IP.substring(0, IP.length() - 1).trim();
		}
		return IP;
	}

	// 判斷是否為IP地址(簡單判定)
	public static boolean isIp(String IP) {
		boolean b = false;
		IP = trimSpaces(IP);
		if (IP.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")) {
			String[] s = IP.split("\\.");
			if (Integer.parseInt(s[0]) < 255)
				if (Integer.parseInt(s[1]) < 255)
					if (Integer.parseInt(s[2]) < 255)
						if (Integer.parseInt(s[3]) < 255)
							b = true;
		}
		return b;
	}

	/*
	 * 將32 bit的 ip address 轉換成 a.b.c.d格式
	 */
	public static String getIp(int ip) {
		StringBuilder sb = new StringBuilder();
		sb.append(ip >> 24 & 0xff).append(".");
		sb.append(ip >> 16 & 0xff).append(".");
		sb.append(ip >> 8 & 0xff).append(".");
		sb.append(ip & 0xff);
		return sb.toString();
	}

	/**
	 * 將a.b.c.d的ip轉換成整型存取
	 * 
	 * @param strIp
	 *            a.b.c.d格式的ip
	 */
	public static long ipToInt(String strIp) {
		// Expects four dot-separated decimal numbers; with fewer than three dots a substring or
		// parseInt call throws.
		int[] ip = new int[4];

		int position1 = strIp.indexOf(".");
		int position2 = strIp.indexOf(".", position1 + 1);
		int position3 = strIp.indexOf(".", position2 + 1);

		// 將每個.之間的字符串轉換成整型
		ip[0] = Integer.parseInt(strIp.substring(0, position1));
		ip[1] = Integer.parseInt(strIp.substring(position1 + 1, position2));
		ip[2] = Integer.parseInt(strIp.substring(position2 + 1, position3));
		ip[3] = Integer.parseInt(strIp.substring(position3 + 1));

		return ((long) ip[0] << 24) + (ip[1] << 16) + (ip[2] << 8) + ip[3];
	}

	public static void showLoading(Context context, final Handler handle) {
		// The dialog is indeterminate and cancelable, and it replaces any earlier reference in the
		// static field.
		progress = ProgressDialog.show(context, "",
				context.getString(R.string.Refreshing), true, true);
		// After half a second a worker thread sends an empty message with what 0 to the handler;
		// if the thread is interrupted, no message is sent.
		new Thread(new Runnable() {
			public void run() {

				try {
					Thread.sleep(500);
					handle.sendEmptyMessage(0);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}).start();

	}

	public static void dismissLoading() {
		// Throws NullPointerException if showLoading has never been called.
		progress.dismiss();
	}

	// 刪除所有是子群組的相機
	public static void deleteChild(ArrayList<GroupCamObject> xx) {
		// For each group that has children, removes those children from the shared list and
		// recurses, so grandchildren and deeper rows go too.
		for (GroupCamObject yy : xx) {
			if (yy.isMhasChild()) {
				FenvoVelApplication.groupCam.removeAll(yy.getChildList());
				deleteChild(yy.getChildList());
			}
		}
		// Runs at every recursion level, so a deep tree triggers several refreshes.
		cameraListAdapter.notifyDataSetChanged();
	}

	public static void setChildE(ArrayList<GroupCamObject> xx) {
		for (GroupCamObject yy : xx) {
			// Writes each node's own expanded value back to it, recursing through groups with
			// children.
			yy.setExpanded(yy.isExpanded());
			
			if (yy.isMhasChild()) {
				setChildE(yy.getChildList());
			}
		}
	}

	public static boolean isSupportAEC() {
		return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	// 檢查是相機還是群組
	public static void TYPE(GroupCamObject object, int position,
			CameraListAdapter cameraListAdap, Context context,CameraInfo.CameraType cameraType) {
		// Saves the application and adapter statically; deleteChild later uses this adapter.
		ap =(FenvoVelApplication) context.getApplicationContext();
		cameraListAdapter = cameraListAdap;
		// 登入到下一級
		if (object.isExpanded()) {
			object.setExpanded(false);
			if (object.isMhasChild()) {
				setChildE(object.getChildList());
				FenvoVelApplication.groupCam.removeAll(object.getChildList());
				deleteChild(object.getChildList());
			}
		} else {
			// A collapsed row expands: its direct children are split by whether group is set,
			// sorted, and inserted right after the row at position.
			object.setExpanded(true);
			int level = object.getLevel();
			int nextLevel = level + 1;
			ArrayList<GroupCamObject> gro = new ArrayList<GroupCamObject>();
			ArrayList<GroupCamObject> cam = new ArrayList<GroupCamObject>();
			for (GroupCamObject yy : object.getChildList()) {
				if (yy.group != null) {
					gro.add(yy);
				} else {
					cam.add(yy);
				}
			}
			sortCamera(cam);
			sortGroup(gro);

			// Each insert at position + 1 pushes earlier inserts down, so the final order is the
			// reverse of the sorted list; cameras sorted C, B, A show as A, B, C.
			for (GroupCamObject element : cam) {
				element.setLevel(nextLevel);
				FenvoVelApplication.groupCam.add(position + 1, element);
			}
			// Groups are inserted at the same index after the cameras, so they end up above them;
			// an expanded group with children goes to the adapter's openGroup2 instead of being
			// inserted here.
			for (GroupCamObject element : gro) {
				if (element.isExpanded() && element.isMhasChild() && element.group != null) {
					cameraListAdapter.openGroup2(position, element);				
				} else {							
					FenvoVelApplication.groupCam.add(position + 1, element);
				}
			}
		}
		// After the refresh, the list is passed to the application together with cameraType.
		cameraListAdapter.notifyDataSetChanged();
		ap.setGroCam(FenvoVelApplication.groupCam,cameraType);
	}
	// 排序 (群組內的相機)
	public static void sortCamera(ArrayList<GroupCamObject> xx) {
		// The parameter names are swapped, so this sorts names in descending order; TYPE's
		// repeated insertion at one index turns that into ascending display order.
		Collections.sort(xx, new Comparator<GroupCamObject>() {

			@Override
			public int compare(GroupCamObject rhs, GroupCamObject lhs) {
				return lhs.camera.CameraName.compareTo(
						rhs.camera.CameraName);
			}

		});
	}

	// 排序群組
	public static void sortGroup(ArrayList<GroupCamObject> xx) {
		// Sorts by dwSequence descending, then by group name descending; after TYPE reverses the
		// order, groups show the lowest sequence first and equal sequences in name order.
		Collections.sort(xx, new Comparator<GroupCamObject>() {

			@Override
			public int compare(GroupCamObject lhs, GroupCamObject rhs) {
				if (lhs.group.dwSequence != rhs.group.dwSequence) {
					return (Integer.valueOf(rhs.group.dwSequence))
							.compareTo(Integer.valueOf(lhs.group.dwSequence));
				} else {
					return (String.valueOf(rhs.group.GroupName)).compareTo(String
							.valueOf(lhs.group.GroupName));
				}
			}

		});
	}

	// 取得手機螢幕尺寸
	public static DisplayMetrics getwindow(Activity context) {

		// Fills in the metrics of the activity's default display.
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	// dp 轉 px
	public static int dipToPx(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to nearest for positive values: 11 dp at density 1.5
		// is 16.5 + 0.5, giving 17 px.
		return (int) (dpValue * scale + 0.5f);
	}

	// px 轉 dp
	public static int pxToDip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding in reverse: 17 px at density 1.5 is about 11.33 + 0.5, giving 11 dp.
		return (int) (pxValue / scale + 0.5f);
	}

	// 取得手機通知列高度
	public static int zhuantai(Context context) {

		int statusBarHeight = 0;

		try {
			// Reads the status bar height resource id by reflection on an internal class; any
			// failure is printed and the method returns 0.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources()
					.getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return statusBarHeight;

	}

	// 平移動畫
	public static void moveFrontBg(View v, int startX, int toX, int startY,
			int toY) {
		TranslateAnimation anim = new TranslateAnimation(startX, toX, startY,
				toY);
		// setFillAfter keeps the view drawn at its end position once the 200 ms animation ends.
		anim.setDuration(200);
		anim.setFillAfter(true);
		v.startAnimation(anim);
	}

	public static String getSysTime() {
		SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss:SSS");
		// Time of day to the millisecond with a trailing space, used as the log prefix in
		// setLogText.
		return df.format(new Date()) + " ";
	}

	public static void setLogText(String name, String text) {
		// Appends to the shared FenvoVelApplication.logText list in the form " <time> [name]text".
		FenvoVelApplication.logText.add(" " + getSysTime() + " [" + name + "]" + text);
	}

	public static void switchlandandvar(Activity context, boolean check) {

		// Only forces landscape; false leaves the current orientation request unchanged.
		if (check) {
			context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	// 是否有密碼
	public static boolean havePassword(byte[] pass)
	{
		// Returns true at the first nonzero byte, and false for an empty or all-zero array.
		for (int i = 0 ; i< pass.length;i++)
		{
			if (pass[i] !=0)
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Skips past the first two occurrences of character code 62, then takes from just after the
	 * next code 60 up to index 21 of what remains; a missing character makes indexOf return -1, so
	 * that cut starts at index 0.
	 */
	public static String catchCameraSerialNO(String data)
	{
		//抓取PushCamera序號
		String buffer1 = data.substring(data.indexOf(62)+1,data.length());	
		String buffer2 = buffer1.substring(buffer1.indexOf(62)+1,buffer1.length());	
		String SerialNO = buffer2.substring(buffer2.indexOf(60)+ 1 ,21);
		
		return SerialNO;
		
	}
	
	public static String catchCameraName(String data)
	{
		// Same peeling as catchCameraSerialNO but three levels deep, then the text between the
		// next code 60 and the next code 62.
		String buffer1 = data.substring(data.indexOf(62)+1,data.length());	
		String buffer2 = buffer1.substring(buffer1.indexOf(62)+1,buffer1.length());	
		String buffer3 = buffer2.substring(buffer2.indexOf(62)+1,buffer2.length());	
		String cameraName = buffer3.substring(buffer3.indexOf(60)+ 1,buffer3.indexOf(62));
		return cameraName;
	}
	/**
	 * Peels four levels of character code 62, then returns the text between the next code 60 and
	 * code 62.
	 */
	public static String catchPushDate(String data)
	{
		//抓取接收到的時間
		String buffer1 = data.substring(data.indexOf(62)+1,data.length());	
		String buffer2 = buffer1.substring(buffer1.indexOf(62)+1,buffer1.length());	
		String buffer3 = buffer2.substring(buffer2.indexOf(62)+1,buffer2.length());	
		String buffer4 = buffer3.substring(buffer3.indexOf(62)+1,buffer3.length());	
		String pushDate = buffer4.substring(buffer4.indexOf(60)+ 1,buffer4.indexOf(62));
	
		return pushDate;
	}
	
	public static int GetpDay(String pushDate)
	{
		// The first ten characters, with hyphens removed, must parse as an int; a shorter string
		// throws StringIndexOutOfBoundsException.
		String buffer = pushDate.substring(0,10).replaceAll("-","");		
		return Integer.parseInt(buffer);
	}
	public static int GetpHour(String pushDate)
	{
		// Hour digits come from indices 11–12, and GetpMin reads minute digits from 14–15.
		String buffer = pushDate.substring(11,13);		
		return Integer.parseInt(buffer);
	}
	public static int GetpMin(String pushDate)
	{
		String buffer = pushDate.substring(14,16);
		return Integer.parseInt(buffer);
	}

	public static String catchPushState(String data)
	{
		// The result is everything after the sixth occurrence of character code 62.
		String buffer1 = data.substring(data.indexOf(62)+1,data.length());  //此為偵測接收狀態
		String buffer2 = buffer1.substring(buffer1.indexOf(62)+1,buffer1.length()); 
		String buffer3 = buffer2.substring(buffer2.indexOf(62)+1,buffer2.length()); 
		String buffer4 = buffer3.substring(buffer3.indexOf(62)+1,buffer3.length()); 
		String buffer5 = buffer4.substring(buffer4.indexOf(62)+1,buffer4.length()); 
		String buffer6 = buffer5.substring(buffer5.indexOf(62)+1,buffer5.length()); 
		return buffer6;
	}

	public static boolean isBackground(Context context) {
		boolean isBackground = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks for this app's own process by package name; any importance other than
		// IMPORTANCE_FOREGROUND counts as background, and if the process is not listed the result
		// stays false.
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses)
		{
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					isBackground = true;
					DebugPrintf.Message(context.getPackageName(), "處於後台" + appProcess.processName);
				} else {
					isBackground = false;
					DebugPrintf.Message(context.getPackageName(), "處於前台" + appProcess.processName);
				}
				break;
			}
		}
		return isBackground;
	}

}
