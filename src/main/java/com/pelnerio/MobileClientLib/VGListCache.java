/*
 * Answers NVR, group and camera list queries for one user by passing that user's native handle to
 * matching native calls. The cache has no Java-side state beyond the handle.
 */
package com.pelnerio.MobileClientLib;

import java.util.ArrayList;

/**
 * Reads the NVR, group and camera lists a VGUser has received. nType is the user type (2 LAN);
 * nListType is 0 live, 1 SD, 2 NAS, 3 network/NVR recordings. dwNvrID 0 means devices outside any
 * NVR; bOnlyValid keeps only cameras that have recordings of the list type.
 */
public class VGListCache
{
	/**
	 * This is a copy of the handle. VGUser.destroy zeroes the user's field but not this one.
	 */
	int mHandle = 0;
	VGUser mUser = null;

	public VGListCache(VGUser user)
	{
		mUser = user;
		// The user's handle is read once here, so the user must be created first.
		mHandle = mUser.mHandle;
	}

	public ArrayList<NvrInfo> GetNvrList(int nType, int nListType)
	{
		// The result comes straight from the native side with no filtering in Java.
		return nativeGetNvrList(mHandle, nType, nListType);
	}

	public ArrayList<GroupInfo> GetGroupList(int nType, int nListType, int dwNvrID, int dwGroupID, boolean bRecursive, boolean bOnlyValid)
	{
		// The NVR and group ids pick the subtree that is listed. The two flags pass through
		// unchanged.
		return nativeGetGroupList(mHandle, nType, nListType, dwNvrID, dwGroupID, bRecursive, bOnlyValid);
	}

	public ArrayList<CameraInfo> GetCameraList(int nType, int nListType, int dwNvrID, int dwGroupID, boolean bRecursive, boolean bOnlyValid)
	{
		return nativeGetCameraList(mHandle, nType, nListType, dwNvrID, dwGroupID, bRecursive, bOnlyValid);
	}

	private native ArrayList<NvrInfo> nativeGetNvrList(int handle, int nType, int nListType);
	private native ArrayList<GroupInfo> nativeGetGroupList(int handle, int nType, int nListType, int dwNvrID, int dwGroupID, boolean bRecursive, boolean bOnlyValid);
	private native ArrayList<CameraInfo> nativeGetCameraList(int handle, int nType, int nListType, int dwNvrID, int dwGroupID, boolean bRecursive, boolean bOnlyValid);
}
