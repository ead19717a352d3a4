/*
 * Opens live video for the camera named in the last push message. It sets static flags on
 * FenvoVelApplication and builds a server camera entry from the stored push name and serial. It
 * then marks VideoViewActivity to start playback and launches it. Finally it caches the camera as
 * the application's selected SERVER camera.
 */
package com.fenvoVel.util;

import android.content.Context;
import android.content.Intent;

import com.pelnerio.MobileClientLib.CameraInfo;
import com.pelnerio.viewerNew.activity.VideoViewActivity;
import com.pelnerio.viewerNew.data.FenvoVelApplication;
import com.pelnerio.viewerNew.data.GroupCamObject;

public class StartPushVideo
{
	Context context;
	public StartPushVideo(Context context)
	{
		this.context = context;
	}
	
	/**
	 * This method has the class's name but a void return, so it is a plain method, not a
	 * constructor; callers invoke it after constructing with a context.
	 */
	public void StartPushVideo() {
		FenvoVelApplication.playType = "Platform";
		FenvoVelApplication.isPushMsg = false;
		DebugPrintf.Message("StartPushVideo On");
		CameraInfo cameraInfo1 =new CameraInfo(0, 0, 0, 0, true, FenvoVelApplication.pushCamName, FenvoVelApplication.pushCamSerialNO, null);
		GroupCamObject groupCamObject = new GroupCamObject(cameraInfo1, 0);
        VideoViewActivity.setNeededToPlay(true);
        Intent intent = new Intent(context,VideoViewActivity.class);
        context.startActivity(intent);
		DebugPrintf.Message("pushOk");
		
		// The context's application must be a FenvoVelApplication, or this cast throws
		// ClassCastException.
		FenvoVelApplication ap =(FenvoVelApplication) context.getApplicationContext();	

		ap.cacheCamera(groupCamObject);		
		ap.cacheSelectCamera(groupCamObject, CameraInfo.CameraType.SERVER);
	};
}
