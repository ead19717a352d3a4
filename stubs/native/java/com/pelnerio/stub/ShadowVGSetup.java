// Stand-in for the native client library: VGSetup's native methods, handed to NativeLib.
package com.pelnerio.stub;

import com.pelnerio.MobileClientLib.VGSetup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Forwards most of VGSetup's native calls to NativeLib, and creation also passes the real VGSetup.
 * Pause and resume both call NativeLib.pause, with true and false. The decode-media count, PTZ
 * commands and DO times are only stored in Received. The record type is ignored. Those four
 * methods always return 0.
 */
@Implements(VGSetup.class)
public class ShadowVGSetup {

	@RealObject
	private VGSetup real;

	@Implementation
	protected int nativeCreateSetup(int nViewHandle) {
		return NativeLib.createSetup(real, nViewHandle);
	}

	@Implementation
	protected int nativeDestroySetup(int handle) {
		return NativeLib.destroySetup(handle);
	}

	@Implementation
	protected int nativeGetQuality(int handle) {
		return NativeLib.getQuality(handle);
	}

	@Implementation
	protected int nativeRealtimePlay(int handle) {
		return NativeLib.realtimePlay(handle);
	}

	@Implementation
	protected int nativeSetQuality(int handle, byte cFps, byte cRes, int wBps) {
		return NativeLib.setQuality(handle, cFps, cRes, wBps);
	}

	@Implementation
	protected int nativeSetDecodeMediaCount(int handle, char count) {
		Received.decodeMediaCount = count;
		return 0;
	}

	@Implementation
	protected int nativePTZControl(int handle, int nCmd) {
		Received.ptz.add(nCmd);
		return 0;
	}

	@Implementation
	protected int nativeDOControl(int handle, int nTime) {
		Received.doTimes.add(nTime);
		return 0;
	}

	@Implementation
	protected int nativeSetRecordType(int handle, int nType) {
		return 0;
	}

	@Implementation
	protected int nativeGetDayInfo(int handle) {
		return NativeLib.getDayInfo(handle);
	}

	@Implementation
	protected int nativeGetHourInfo(int handle, int dwDay) {
		return NativeLib.getHourInfo(handle, dwDay);
	}

	@Implementation
	protected int nativeGetMinuteInfo(int handle, int dwDay, int nHour) {
		return NativeLib.getMinuteInfo(handle, dwDay, nHour);
	}

	@Implementation
	protected int nativePlaybackPlay(int handle, int dwPlaySec) {
		return NativeLib.playbackPlay(handle, dwPlaySec);
	}

	@Implementation
	protected int nativePause(int handle) {
		return NativeLib.pause(handle, true);
	}

	@Implementation
	protected int nativeSeek(int handle, int dwPlaySec) {
		return NativeLib.seek(handle, dwPlaySec);
	}

	@Implementation
	protected int nativeResume(int handle) {
		return NativeLib.pause(handle, false);
	}

	@Implementation
	protected int nativePlayMotion(int handle, int nOn) {
		return NativeLib.playMotion(handle, nOn);
	}

	@Implementation
	protected int nativePlaySpeed(int handle, byte cPlaySpeed) {
		return NativeLib.playSpeed(handle, cPlaySpeed);
	}

	@Implementation
	protected int nativeStop(int handle) {
		return NativeLib.stop(handle);
	}

	@Implementation
	protected int nativeSwitchAudio(int handle, int nOn) {
		return NativeLib.switchAudio(handle, nOn);
	}

	@Implementation
	protected int nativeSwitchVoice(int handle, int nOn) {
		return NativeLib.switchVoice(handle, nOn);
	}

	@Implementation
	protected int nativeSendAudioData(int handle, byte[] pData, int nLen) {
		return NativeLib.sendAudioData(handle, pData, nLen);
	}

	@Implementation
	protected int nativeWifiQuery(int handle, long alCameraID) {
		return NativeLib.wifiQuery(handle, alCameraID);
	}

	@Implementation
	protected int nativeWifiSet(int handle, long alCameraID, byte bWirelessPowerOn, String ssid, String pwd) {
		return NativeLib.wifiSet(handle, alCameraID, bWirelessPowerOn, ssid, pwd);
	}
}
