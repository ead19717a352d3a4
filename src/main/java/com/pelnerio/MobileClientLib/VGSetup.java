/*
 * Wraps a native setup object bound to a VGView and forwards commands to it: live play, quality,
 * decode count, PTZ and DO control, record type, day/hour/minute record queries, playback play,
 * pause, seek, resume, speed and stop, audio and voice switches, audio upload, and Wi-Fi query and
 * set. Each command passes the stored handle and returns the native int result unchanged. The
 * IVGSetupSink methods this class implements relay each call to the application's sink, or return
 * -1 when none is set. destroy releases the native object once; finalize calls it as a fallback.
 */
package com.pelnerio.MobileClientLib;

import java.util.ArrayList;

public class VGSetup implements VGSink.IVGSetupSink {
    /**
     * Zero means no native object; destroy resets it to 0 so a second destroy or the later
     * finalize does nothing.
     */
    private int mHandle = 0;
    VGView mView = null;
    VGSink.IVGSetupSink mSink = null;

    public VGSetup(VGView view, VGSink.IVGSetupSink sink) {
        mView = view;
        mSink = sink;

        // The view's handle is read only here; if that view was already destroyed, 0 is passed to
        // the native create.
        mHandle = nativeCreateSetup(mView.mHandle);
    }

    /**
     * Runs destroy when the garbage collector reclaims this object, so an unreleased native setup
     * is still freed then; after an explicit destroy this is a no-op.
     */
    @Override
    protected void finalize() {
        destroy();
    }

    public void destroy() {
        if (mHandle != 0) {
            nativeDestroySetup(mHandle);
            mHandle = 0;
        }
    }

    /**
     * Takes effect for the next callback; passing null makes every relay below return -1.
     */
    public void SetSink(VGSink.IVGSetupSink sink) {
        mSink = sink;
    }

    /**
     * Like every command below, this passes mHandle as it is now, which is 0 after destroy.
     */
    public int RealtimePlay() {
        return nativeRealtimePlay(mHandle);
    }

    public int SetQuality(byte cFps, byte cRes, int wBps) {
        return nativeSetQuality(mHandle, cFps, cRes, wBps);
    }

    /**
     * Java char is an unsigned 16-bit value, so counts range from 0 to 65535.
     */
    public int SetDecodeMediaCount(char count) {
        return nativeSetDecodeMediaCount(mHandle, count);
    }

    public int PTZControl(int nCmd) {
        return nativePTZControl(mHandle, nCmd);
    }
    
    public int DOControl(int nTime) {
        return nativeDOControl(mHandle, nTime);
    }

    public int SetRecordType(int nType) {
        return nativeSetRecordType(mHandle, nType);
    }

    public int GetDayInfo() {
        return nativeGetDayInfo(mHandle);
    }

    public int GetHourInfo(int dwDay) {
        return nativeGetHourInfo(mHandle, dwDay);
    }

    public int GetMinuteInfo(int dwDay, int nHour) {
        return nativeGetMinuteInfo(mHandle, dwDay, nHour);
    }

    public int PlaybackPlay(int dwPlaySec) {
        return nativePlaybackPlay(mHandle, dwPlaySec);
    }

    public int Pause() {
        return nativePause(mHandle);
    }

    public int Seek(int dwPlaySec) {
        return nativeSeek(mHandle, dwPlaySec);
    }

    public int Resume() {
        return nativeResume(mHandle);
    }

    public int PlayMotion(int nOn) {
        return nativePlayMotion(mHandle, nOn);
    }

    public int PlaySpeed(byte cPlaySpeed) {
        return nativePlaySpeed(mHandle, cPlaySpeed);
    }

    public int Stop() {
        return nativeStop(mHandle);
    }

    public int SwitchAudio(int nOn) {
        return nativeSwitchAudio(mHandle, nOn);
    }

    public int SwitchVoice(int nOn) {
        return nativeSwitchVoice(mHandle, nOn);
    }

    public int SendAudioData(byte[] pData, int nLen) {
        return nativeSendAudioData(mHandle, pData, nLen);
    }

    /**
     * The int ID widens to the long parameter of nativeWifiQuery with sign extension, e.g.
     * 0x80000000 arrives as -2147483648L, not 2147483648L.
     */
    public int WifiQuery(int cameraID) {
        return nativeWifiQuery(mHandle, cameraID);
    }

    /**
     * Same widening of cameraID as WifiQuery; ssid and pwd go to native code as Java strings.
     */
    public int WifiSet(int cameraID, byte bWirelessPowerOn, String ssid, String pwd) {
        return nativeWifiSet(mHandle, cameraID, bWirelessPowerOn, ssid, pwd);
    }

    /**
     * Each relay from here on has the same shape: forward the arguments to mSink unchanged, and
     * return -1 without calling anything when mSink is null.
     */
    @Override
    public int OnGetQuality(VGSetup setup, byte cFps, byte cRes, int wBps) {
        return (mSink == null) ? -1 : mSink.OnGetQuality(setup, cFps, cRes, wBps);
    }

    @Override
    public int OnGetDayInfo(VGSetup setup, ArrayList<Integer> tDays) {
        return (mSink == null) ? -1 : mSink.OnGetDayInfo(setup, tDays);
    }

    @Override
    public int OnGetHourInfo(VGSetup setup, int dwDay, ArrayList<Byte> tHours) {
        return (mSink == null) ? -1 : mSink.OnGetHourInfo(setup, dwDay, tHours);
    }

    @Override
    public int OnGetMinuteInfo(VGSetup setup, int dwDay, int nHour, ArrayList<Byte> tMinutes) {
        return (mSink == null) ? -1 : mSink.OnGetMinuteInfo(setup, dwDay, nHour, tMinutes);
    }

    @Override
    public int OnSetupError(VGSetup setup, int nErrNo) {
        return (mSink == null) ? -1 : mSink.OnSetupError(setup, nErrNo);
    }

    @Override
    public int OnWifiQueryReport(VGSetup setup, int dwCameraID, byte bSupportWifi, byte bWifiPower, String ssid) {
        return (mSink == null) ? -1 : mSink.OnWifiQueryReport(setup, dwCameraID, bSupportWifi, bWifiPower, ssid);
    }

    @Override
    public int OnWifiList(VGSetup setup, int dwCameraID, ArrayList<WifiInfo> wifiInfo) {
        return (mSink == null) ? -1 : mSink.OnWifiList(setup, dwCameraID, wifiInfo);
    }

    @Override
    public int OnWifiSetReport(VGSetup setup, int dwCameraID) {
        return (mSink == null) ? -1 : mSink.OnWifiSetReport(setup, dwCameraID);
    }

    /**
     * Returns the int handle stored in mHandle; the Java side treats 0 as no object.
     */
    private native int nativeCreateSetup(int nViewHandle);

    private native int nativeDestroySetup(int handle);

    private native int nativeGetQuality(int handle);

    private native int nativeRealtimePlay(int handle);

    private native int nativeSetQuality(int handle, byte cFps, byte cRes, int wBps);

    private native int nativeSetDecodeMediaCount(int handle, char count);

    private native int nativePTZControl(int handle, int nCmd);
    
    private native int nativeDOControl(int handle, int nTime);

    private native int nativeSetRecordType(int handle, int nType);

    private native int nativeGetDayInfo(int handle);

    private native int nativeGetHourInfo(int handle, int dwDay);

    private native int nativeGetMinuteInfo(int handle, int dwDay, int nHour);

    private native int nativePlaybackPlay(int handle, int dwPlaySec);

    private native int nativePause(int handle);

    private native int nativeSeek(int handle, int dwPlaySec);

    private native int nativeResume(int handle);

    private native int nativePlayMotion(int handle, int nOn);

    private native int nativePlaySpeed(int handle, byte cPlaySpeed);

    private native int nativeStop(int handle);

    private native int nativeSwitchAudio(int handle, int nOn);

    private native int nativeSwitchVoice(int handle, int nOn);

    private native int nativeSendAudioData(int handle, byte[] pData, int nLen);

    /**
     * Takes the camera ID as long, while the public wrappers accept int.
     */
    private native int nativeWifiQuery(int handle, long alCameraID);

    private native int nativeWifiSet(int handle, long alCameraID, byte bWirelessPowerOn, String ssid, String pwd);
}
