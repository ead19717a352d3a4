/*
 * Stores each field of one camera exactly as given. The CameraType enum names the source and list
 * a camera list belongs to.
 */
package com.pelnerio.MobileClientLib;

/**
 * Plain holder of one camera as listed by the SDK. dwAbility is a bit set of the camera's
 * abilities (bit 21: Wi-Fi). CameraPassword is all zero bytes when the camera has no password.
 */
public class CameraInfo
{
	/**
	 * Where a camera list comes from (platform, LAN, direct) and which list of it: live, NVR, NAS,
	 * SD or network recordings.
	 */
	public enum CameraType
	{
		/**
		 * Three sources with the same five lists each, in the same order on every row.
		 */
		SERVER, SERVER_NVR, SERVER_NAS, SERVER_SD, SERVER_NETWORK,
		LOCAL, LOCAL_NVR, LOCAL_NAS, LOCAL_SD, LOCAL_NETWORK,
		DIRECT, DIRECT_NVR, DIRECT_NAS, DIRECT_SD, DIRECT_NETWORK
	}

	public int dwCameraID;
	public int dwDeviceID;
	public int dwParentID;
	public int dwAbility;
	public boolean IsOnline;
	public String CameraName;
	public String CameraSerialNO;
	/**
	 * The password array is kept as the caller's own array and is not copied.
	 */
	public byte CameraPassword[];

	public CameraInfo(int dwCameraID, int dwDeviceID, int dwParentID, int dwAbility, boolean IsOnline,
			String CameraName, String CameraSerialNO, byte CameraPassword[])
	{
		super();
		this.dwCameraID = dwCameraID;
		this.dwDeviceID = dwDeviceID;
		this.dwParentID = dwParentID;
		this.dwAbility = dwAbility;
		this.IsOnline = IsOnline;
		this.CameraName = CameraName;
		this.CameraSerialNO = CameraSerialNO;
		this.CameraPassword = CameraPassword;
	}
}
