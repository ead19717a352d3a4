/*
 * Holds one native user handle, created in the constructor and released by destroy or finalize.
 * Every public operation passes that handle to its native counterpart. The class also implements
 * the user sink interface and forwards each callback to whichever sink is current. GetListCache
 * copies the handle, so list reads need a user that has been created and not destroyed.
 */
package com.pelnerio.MobileClientLib;

/**
 * Java wrapper around one native user handle: a platform account (type 0), a direct connection
 * (type 1) or the LAN explorer and its device logins (type 2). It also relays user callbacks to
 * the current sink.
 */
public class VGUser implements VGSink.IVGUserSink
{
	/**
	 * The value 0 means no user, either because creation returned 0 or because destroy already
	 * ran.
	 */
	int mHandle = 0;
	VGSink.IVGUserSink mSink = null;

	public VGUser(VGSink.IVGUserSink sink, int type)
	{
		mSink = sink;
		// The type selects platform, direct or LAN behaviour, as listed in the class comment.
		mHandle = nativeCreateUser(type);
	}

	@Override
	protected void finalize()
	{
		// Cleanup also runs from finalize, so destroy must stay safe to call twice.
		destroy();
	}

	/**
	 * Zeroing the handle after the native destroy makes repeat calls do nothing.
	 */
	public void destroy()
	{
		if (mHandle != 0)
		{
			nativeDestroyUser(mHandle);
			// Every later wrapper call passes handle 0 to the native side.
			mHandle = 0;
		}
	}

	/**
	 * Replacing the sink affects only callbacks that come after it. Setting it to null makes them
	 * return -1.
	 */
	public void SetSink(VGSink.IVGUserSink sink)
	{
		mSink = sink;
	}

	public int Login(String serverIp, String name, String pwd)
	{
		// The result is the native return code. The outcome of the login itself arrives later
		// through the sink callbacks.
		return nativeLogin(mHandle, serverIp, name, pwd);
	}

	/**
	 * The cache reads the lists this user has received so far; it holds the user's handle.
	 */
	public VGListCache GetListCache()
	{
		// Each call makes a new cache that holds the handle as it is at this moment.
		return new VGListCache(this);
	}

	public int GetCameraList()
	{
		// The returned code reports the request. The lists become readable through GetListCache
		// after OnNewListInfo.
		return nativeGetCameraList(mHandle);
	}

	public int LanExploreStart()
	{
		return nativeLanExploreStart(mHandle);
	}

	public int LanExploreStop()
	{
		return nativeLanExploreStop(mHandle);
	}

	public int LanExploreFlush()
	{
		return nativeLanExploreFlush(mHandle);
	}

	public int LanExploreLogin(int nDeviceType, int dwDeviceID, String name, String pwd)
	{
		// The device is chosen by its type and id, and the login goes through the explorer that
		// LanExploreStart started.
		return nativeLanExploreLogin(mHandle, nDeviceType, dwDeviceID, name, pwd);
	}

	public int SetPushInfo(boolean bOn, String name, String pushId, int nDeviceType, int nLanguage)
	{
		// bOn switches push on or off for the given name and push id. The other arguments pass
		// straight through.
		return nativeSetPushInfo(mHandle, bOn, name, pushId, nDeviceType, nLanguage);
	}

	/**
	 * Every callback below forwards to mSink with the same arguments. It returns -1 when no sink
	 * is set and otherwise returns the sink's result.
	 */
	@Override
	public int OnConnect(VGUser user)
	{
		return (mSink == null) ? -1 : mSink.OnConnect(user);
	}

	@Override
	public int OnAuthenticate(VGUser user, UserInfo tUserInfo)
	{
		return (mSink == null) ? -1 : mSink.OnAuthenticate(user, tUserInfo);
	}

	@Override
	public int OnNewListInfo(VGUser user, int nListType, int dwPlatformID, boolean bThisFinish, boolean bAllFinish)
	{
		return (mSink == null) ? -1 : mSink.OnNewListInfo(user, nListType, dwPlatformID, bThisFinish, bAllFinish);
	}

	@Override
	public int OnUserError(VGUser user, int nErrNo)
	{
		return (mSink == null) ? -1 : mSink.OnUserError(user, nErrNo);
	}

	private native int nativeCreateUser(int type);
	private native int nativeDestroyUser(int handle);
	private native int nativeLogin(int handle, String serverIp, String name, String pwd);
	private native int nativeGetCameraList(int handle);
	private native int nativeLanExploreStart(int handle);
	private native int nativeLanExploreStop(int handle);
	private native int nativeLanExploreFlush(int handle);
	private native int nativeLanExploreLogin(int handle, int nDeviceType, int dwDeviceID, String name, String pwd);
	private native int nativeSetPushInfo(int handle, boolean bOn, String name, String pushId, int nDeviceType, int nLanguage);
}
