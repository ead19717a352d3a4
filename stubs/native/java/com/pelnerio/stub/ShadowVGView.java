// Stand-in for the native client library: VGView's native methods, handed to NativeLib.
package com.pelnerio.stub;

import com.pelnerio.MobileClientLib.VGView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Forwards VGView's create, destroy and view-camera calls to NativeLib, passing the real VGView on
 * creation.
 */
@Implements(VGView.class)
public class ShadowVGView {

	@RealObject
	private VGView real;

	@Implementation
	protected int nativeCreateView(int nUserHandle) {
		return NativeLib.createView(real, nUserHandle);
	}

	@Implementation
	protected int nativeDestroyView(int nViewHandle) {
		return NativeLib.destroyView(nViewHandle);
	}

	@Implementation
	protected int nativeViewCamera(int handle, String serialNo, int nPlatformID, int nViewType, int nViewSubType) {
		return NativeLib.viewCamera(handle, serialNo, nPlatformID, nViewType, nViewSubType);
	}
}
