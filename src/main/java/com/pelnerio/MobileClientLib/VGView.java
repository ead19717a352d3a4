/*
 * Wraps a native view object created from a VGUser's native handle. ViewCamera asks that native
 * view to open a camera by serial number, platform ID, view type and subtype, and a VGSetup built
 * on this view reads mHandle when it is created. The IVGViewSink methods implemented here pass
 * each event to the application's sink and return -1 when none is set. destroy releases the native
 * view once and zeroes the handle, and finalize calls it as a fallback.
 */
package com.pelnerio.MobileClientLib;

public class VGView implements VGSink.IVGViewSink
{	
	/**
	 * Package-private so VGSetup can read it at construction; 0 means no native view.
	 */
	int mHandle = 0;
	VGUser mUser = null;
	VGSink.IVGViewSink mSink = null;
	
	public VGView(VGUser user, VGSink.IVGViewSink sink)
	{
		mUser = user;
		mSink = sink;
		
		// The user's handle is read once here and not kept in sync afterwards.
		mHandle = nativeCreateView(mUser.mHandle);
	}
	
	@Override
	protected void finalize()
	{
		destroy();
	}
	
	public void destroy()
	{			
		// The zero check plus reset lets destroy and finalize both run without releasing the
		// native view twice.
		if (mHandle != 0)
		{
			nativeDestroyView(mHandle);
			mHandle = 0;
		}
	}

	/**
	 * Replaces the relay target for later events; null makes each relay return -1.
	 */
	public void SetSink(VGSink.IVGViewSink sink)
	{
		mSink = sink;
	}
	
	/**
	 * Passes the current handle, which is 0 after destroy, and returns the native result
	 * unchanged.
	 */
	public int ViewCamera(String serialNo, int nPlatformID, int nViewType, int nViewSubType)
	{
		return nativeViewCamera(mHandle, serialNo, nPlatformID, nViewType, nViewSubType);
	}

    @Override
    public int OnConnectInfo(VGView view, DevConInfo tCameraCon, DevConInfo tRelayCon)
    {
        return (mSink == null) ? -1 : mSink.OnConnectInfo(view, tCameraCon, tRelayCon);
    }

	@Override
    public int OnConnect(VGView view, DevConSuccInfo tDevConSuccInfo)
    {
        return (mSink == null) ? -1 : mSink.OnConnect(view, tDevConSuccInfo);
    }
	
	@Override
	public int OnAuthenticate(VGView view)
	{
        return (mSink == null) ? -1 : mSink.OnAuthenticate(view);
	}

	@Override
	public int OnGetCameraModule(VGView view, DevModule tDevModule)
	{
	    return (mSink == null) ? -1 : mSink.OnGetCameraModule(view, tDevModule);
	}

	@Override
	public int OnVideoData(VGView view, MediaDataInfo mdVideo)
	{
        return (mSink == null) ? -1 : mSink.OnVideoData(view, mdVideo);
	}
	
	/**
	 * Overload carrying the second media layout together with its thermal data; both objects reach
	 * the sink as given.
	 */
	@Override
	public int OnVideoData(VGView view, MediaDataV2Info mdVideo, ThermalDataInfo mdThermal)
	{
	    return (mSink == null) ? -1 : mSink.OnVideoData(view, mdVideo, mdThermal);
	}
	
	@Override
	public int OnAudioData(VGView view, MediaDataInfo mdAudio)
	{
        return (mSink == null) ? -1 : mSink.OnAudioData(view, mdAudio);
	}

	@Override
	public int OnPlaybackFinished(VGView view)
	{
        return (mSink == null) ? -1 : mSink.OnPlaybackFinished(view);		
	}

	@Override
	public int OnViewError(VGView view, int nErrNo)
	{
        return (mSink == null) ? -1 : mSink.OnViewError(view, nErrNo);
	}

	@Override
    public int OnViewAnalyzeResult(VGView view, int nOutNum, int nInNum)
	{
        return (mSink == null) ? -1 : mSink.OnViewAnalyzeResult(view, nOutNum, nInNum);
	}
	
	@Override
	public int OnViewAccountAssign(VGView view, int viewinfo) {
        return (mSink == null) ? -1 : mSink.OnViewAccountAssign(view, viewinfo);
    }
	
	private native int nativeCreateView(int nUserHandle);
	private native int nativeDestroyView(int nViewHandle);
	private native int nativeViewCamera(int handle, String serialNo, int nPlatformID, int nViewType, int nViewSubType);
}
