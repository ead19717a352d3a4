// Stand-in for the native client library: VGMobClientSDK's native side. Its static block's
// System.loadLibrary is skipped, and MobClientSDKInit starts a fresh stand-in library.
package com.pelnerio.stub;

import com.pelnerio.MobileClientLib.VGMobClientSDK;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(VGMobClientSDK.class)
public class ShadowVGMobClientSDK {

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected static int MobClientSDKInit() {
		return NativeLib.init();
	}
}
