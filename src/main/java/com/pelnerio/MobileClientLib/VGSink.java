/*
 * Groups the three callback interfaces used by user, view and setup objects. VGView and VGSetup
 * each implement their own interface and relay every call to a second instance of it supplied by
 * the application, so one implementation receives the events of that object. Every method returns
 * an int.
 */
package com.pelnerio.MobileClientLib;

import java.util.ArrayList;

public interface VGSink
{
	public interface IVGUserSink
	{
		public int OnConnect(VGUser user);
	
		public int OnAuthenticate(VGUser user, UserInfo tUserInfo);
	
		public int OnNewListInfo(VGUser user, int nListType, int dwPlatformID, boolean bThisFinish, boolean bAllFinish);
	
		public int OnUserError(VGUser user, int nErrNo);
	}
	
	public interface IVGViewSink
	{
		public int OnConnectInfo(VGView view, DevConInfo tCameraCon, DevConInfo tRelayCon);

		public int OnConnect(VGView view, DevConSuccInfo tDevConSuccInfo);

		public int OnAuthenticate(VGView view);

		public int OnGetCameraModule(VGView view, DevModule tDevModule);
	
		public int OnAudioData(VGView view, MediaDataInfo mdAudio);
	
		/**
		 * Implementers must supply both OnVideoData overloads: this one with MediaDataInfo, and
		 * the next one with MediaDataV2Info plus ThermalDataInfo.
		 */
		public int OnVideoData(VGView view, MediaDataInfo mdVideo);	
		
		public int OnVideoData(VGView view, MediaDataV2Info mdVideo, ThermalDataInfo mdThermal);
	
		public int OnPlaybackFinished(VGView view);
	
		public int OnViewError(VGView view, int nErrNo);
		
		public int OnViewAnalyzeResult(VGView view, int nOutNum, int nInNum);
	
		public int OnViewAccountAssign(VGView view, int viewinfo);
	}
	
	public interface IVGSetupSink
	{
		public int OnGetQuality(VGSetup setup, byte cFps, byte cRes, int wBps);
		
		/**
		 * Days arrive as Integer values, while hours and minutes below arrive as Byte values.
		 */
		public int OnGetDayInfo(VGSetup setup, ArrayList<Integer> tDays);
		
		public int OnGetHourInfo(VGSetup setup, int dwDay, ArrayList<Byte> tHours);
		
		public int OnGetMinuteInfo(VGSetup setup, int dwDay, int nHour, ArrayList<Byte> tMinutes);
	
		public int OnSetupError(VGSetup setup, int nErrNo);
	
		public int OnWifiQueryReport(VGSetup setup, int nCameraID, byte bSupportWifi, byte bWifiPower, String ssid);

		public int OnWifiList(VGSetup setup, int nCameraId, ArrayList<WifiInfo> wifiList);

		public int OnWifiSetReport(VGSetup setup, int nCameraId);
	}
}
