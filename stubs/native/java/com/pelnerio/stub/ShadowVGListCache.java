// Stand-in for the native client library: VGListCache's native methods, the lists NativeLib
// computes for the cache's user.
package com.pelnerio.stub;

import com.pelnerio.MobileClientLib.CameraInfo;
import com.pelnerio.MobileClientLib.GroupInfo;
import com.pelnerio.MobileClientLib.NvrInfo;
import com.pelnerio.MobileClientLib.VGListCache;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;

/**
 * Routes the three list queries to NativeLib, dropping nType, and for the NVR list also nListType
 * and the filters.
 */
@Implements(VGListCache.class)
public class ShadowVGListCache {

	@Implementation
	protected ArrayList<NvrInfo> nativeGetNvrList(int handle, int nType, int nListType) {
		return NativeLib.nvrList(handle);
	}

	@Implementation
	protected ArrayList<GroupInfo> nativeGetGroupList(int handle, int nType, int nListType, int dwNvrID, int dwGroupID,
			boolean bRecursive, boolean bOnlyValid) {
		return NativeLib.groupList(handle, nListType, dwNvrID, dwGroupID, bRecursive, bOnlyValid);
	}

	@Implementation
	protected ArrayList<CameraInfo> nativeGetCameraList(int handle, int nType, int nListType, int dwNvrID, int dwGroupID,
			boolean bRecursive, boolean bOnlyValid) {
		return NativeLib.cameraList(handle, nListType, dwNvrID, dwGroupID, bRecursive, bOnlyValid);
	}
}
