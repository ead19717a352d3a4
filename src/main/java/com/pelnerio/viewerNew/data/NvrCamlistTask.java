/*
 * Logs in to a device through a VGUser and turns the IVGUserSink callbacks into messages on an
 * internal Handler. Which constructor runs decides the mode, kept in `type`. In NVR mode (true),
 * authentication makes the handler fetch the list cache and request the camera list, and each list
 * notification rebuilds this NVR's entry in the application lists and refreshes the adapter. In
 * camera mode (false), the VGUser is registered in appUser under the camera serial, and the
 * caller's Handler gets what 11 on authentication and what 12 on some errors. A nonzero `error`
 * field, written by the callback and read and cleared by the handler, overrides any message type.
 */
package com.pelnerio.viewerNew.data;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fenvoVel.adapter.CameraListAdapter;
import com.fenvoVel.data.struct.LoginNvrElement;
import com.fenvoVel.util.Tools;
import com.powertech.ccgn.R;
import com.pelnerio.MobileClientLib.CameraInfo;
import com.pelnerio.MobileClientLib.GroupInfo;
import com.pelnerio.MobileClientLib.NvrInfo;
import com.pelnerio.MobileClientLib.UserInfo;
import com.pelnerio.MobileClientLib.VGListCache;
import com.pelnerio.MobileClientLib.VGSink;
import com.pelnerio.MobileClientLib.VGUser;

import java.util.ArrayList;

public class NvrCamlistTask implements VGSink.IVGUserSink{

	private ArrayList<CameraInfo> localCameralist = new ArrayList<CameraInfo>();
	private ArrayList<GroupInfo> localCameraGroup = new ArrayList<GroupInfo>();

	private Context context = null;
	private FenvoVelApplication mApp = null;
	private NvrInfo nvr = null;
	
	private ProgressDialog progress = null;
	private String camType = null;
	private String password = null;
	private String name = null;
	private int nDeviceType = 0;
	/**
	 * Set by OnUserError and reset to 0 by the handler after it shows the error dialog; while
	 * nonzero, every handled message only shows that error.
	 */
	private int error = 0;
	/**
	 * True only from the NVR constructor; it selects the branch in the callbacks and in the
	 * handler.
	 */
	private boolean type = false;
	GroupCamObject cam = null;
	CameraListAdapter adapter = null;
	
	VGUser mUser = null;
	VGListCache cache = null;
	
	Handler hand = null;

	public NvrCamlistTask(){}
	
	/**
	 * Shows a cancelable, indeterminate progress dialog, then starts the login against
	 * nvr.dwNvrID; the results arrive later through the sink callbacks.
	 */
	public NvrCamlistTask(Context context, int nDeviceType, NvrInfo nvr, 
			String name, String password,CameraListAdapter adapter){
		progress = ProgressDialog.show(context, "", context.getString(R.string.waitingForConnection), true, true);
		mApp = (FenvoVelApplication) context.getApplicationContext();
		type = true;
		this.context = context;
		this.nvr = nvr;
		this.password = password;
		this.name = name;
		this.nDeviceType = nDeviceType;
		this.adapter = adapter;
		mUser = new VGUser(this, 2);
		mUser.LanExploreLogin(nDeviceType, nvr.dwNvrID, name, password);
	}
	
	/**
	 * No progress dialog here; the camera's VGUser is published in appUser right after the login
	 * call, replacing any user stored under the same serial.
	 */
	public NvrCamlistTask(Context context, Handler hand, int nDeviceType, GroupCamObject cam, 
			String name, String password){
		mApp = (FenvoVelApplication) context.getApplicationContext();
		type = false;
		this.context = context;
		this.cam = cam;
		this.password = password;
		this.name = name;
		this.nDeviceType = nDeviceType;
		this.hand = hand;
		mUser = new VGUser(this, 2);
		mUser.LanExploreLogin(nDeviceType, cam.camera.dwCameraID, name, password);
		if(FenvoVelApplication.appUser.get(cam.camera.CameraSerialNO) != null){
			FenvoVelApplication.appUser.remove(cam.camera.CameraSerialNO);
		}
		FenvoVelApplication.appUser.put(cam.camera.CameraSerialNO, mUser);
	}
	
	@Override
	public int OnConnect(VGUser arg0) {
		System.out.println("qqqqqqqqqqqqqqqqqqqq22");
		return 0;
	}
	@Override
	public int OnAuthenticate(VGUser arg0, UserInfo arg1) {
		System.out.println("qqqqqqqqqqqqqq333");
		Message mes = new Message();
		mes.what = 1;
		handle.sendMessage(mes);
		if(!type){
			Message mess = new Message();
			mess.what = 11;
			hand.sendMessage(mess);
		}else{
			mApp.cleanLocalSer();
		}
		return 0;
	}

	@Override
	public int OnNewListInfo(VGUser arg0, int arg1, int arg2, boolean arg3,
			boolean arg4) {
		System.out.println("qqqqqqqqqqqqqqq4");
		Message mes = new Message();
		mes.what = 2;
		// arg4 marks the final list notification; it becomes what 3, the only message that
		// dismisses the progress dialog.
		if(arg4)
			mes.what = 3;
		handle.sendMessage(mes);
		return 0;
	}

	@Override
	public int OnUserError(VGUser arg0, int arg1) {
		System.out.println("qqqqqqqqqqqqqqq55     "+arg1);
		error = arg1;
		handle.sendEmptyMessage(0);
		// Only in camera mode, only when Tools.havePassword accepts the camera password and only
		// for error codes other than 31224, does the user leave appUser and the caller get what
		// 12.
		if(!type && Tools.havePassword(cam.camera.CameraPassword) && arg1 != 31224){
			FenvoVelApplication.appUser.remove(cam.camera.CameraSerialNO);
			Message mess = new Message();
			mess.what = 12;
			hand.sendMessage(mess);
			
		}
		return 0;
	}
	
	// what 1: authenticated, request the camera list; 2/3: list info arrived (3 when all lists are finished)
	private Handler handle = new Handler(){
    	@Override
    	public void handleMessage(Message msg){
    		
    		// The error check comes first, so a what 1, 2 or 3 message that arrives after an error
    		// is not handled as such.
    		if(error!=0){
    			if(progress!=null)
    				progress.dismiss();
    			ErrorMessage.showDialog(context, error);
        		error = 0;
    		}else if(type){
        		if(msg.what == 1){
        			cache = mUser.GetListCache();
            		mUser.GetCameraList();
        		}else{
        			// Removes every entry with this NvrName; x-- undoes the index shift so
        			// adjacent matches are not skipped, e.g. [A, A, B] at x=0 removes one A, x
        			// goes to -1 and then 0, and the second A is removed too.
        			for(int x=0;x<mApp.localNvrObject.size();x++){
        				if(nvr.NvrName.equals(mApp.localNvrObject.get(x).nvr.NvrName)){
        					
        					mApp.localNvrObject.remove(x);
        					x--;
        				}
        			} 
        			FenvoVelApplication.groupCam.clear();
        			adapter.notifyDataSetChanged();
            		// Eight cache queries, a group list and a camera list for each second argument
            		// 0 to 3, rebuild this NVR's entry; this repeats on every what 2 or 3 message.
            		mApp.localNvrObject.add(new LoginNvrElement(nvr, mUser, 
            				cache.GetGroupList(2, 0, nvr.dwNvrID, 0, false, false),
            				cache.GetCameraList(2, 0, nvr.dwNvrID, 0, false, false),
            				cache.GetGroupList(2, 1, nvr.dwNvrID, 0, false, false),
            				cache.GetCameraList(2, 1, nvr.dwNvrID, 0, false, true),
            				cache.GetGroupList(2, 2, nvr.dwNvrID, 0, false, false),
            				cache.GetCameraList(2, 2, nvr.dwNvrID, 0, false, true),
            				cache.GetGroupList(2, 3, nvr.dwNvrID, 0, false, false),
            				cache.GetCameraList(2, 3, nvr.dwNvrID, 0, false, true)));
        			mApp.readyLoginNvr.add(nvr.NvrName);
            		if(FenvoVelApplication.appUser.get(nvr.SerialNo) != null){
            			FenvoVelApplication.appUser.remove(nvr.SerialNo);
            		}
            		FenvoVelApplication.appUser.put(nvr.SerialNo, mUser);
            		adapter.resetGroup(new GroupInfo(context.getString(R.string.Platform)), mApp.localNvrObject, 
            				cache.GetGroupList(2, 0, 0, 0, false, false), FenvoVelApplication.localCam);
            		adapter.notifyDataSetChanged();
            		// A what 2 message rebuilds the entry but leaves the dialog showing.
            		if(msg.what == 3)
            			progress.dismiss();
        		}
    		}else{
    			// Camera mode does nothing here, because the callbacks already notified the
    			// caller's Handler.
    			if(msg.what == 1){
    			}else{
    			}
    		}
    	}
    };
}
