// Stand-in for the native client library: VGUser's native methods, handed to NativeLib.
package com.pelnerio.stub;

import com.pelnerio.MobileClientLib.VGUser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Forwards VGUser's native calls to NativeLib. LAN explore start and flush both call lanExplore,
 * stop only returns 0, and push info drops device type and language.
 */
@Implements(VGUser.class)
public class ShadowVGUser {

	@RealObject
	private VGUser real;

	@Implementation
	protected int nativeCreateUser(int type) {
		return NativeLib.createUser(real, type);
	}

	@Implementation
	protected int nativeDestroyUser(int handle) {
		NativeLib.users.remove(handle);
		return 0;
	}

	@Implementation
	protected int nativeLogin(int handle, String serverIp, String name, String pwd) {
		return NativeLib.login(handle, serverIp, name, pwd);
	}

	@Implementation
	protected int nativeGetCameraList(int handle) {
		return NativeLib.getCameraList(handle);
	}

	@Implementation
	protected int nativeLanExploreStart(int handle) {
		return NativeLib.lanExplore(handle);
	}

	@Implementation
	protected int nativeLanExploreStop(int handle) {
		return 0;
	}

	@Implementation
	protected int nativeLanExploreFlush(int handle) {
		return NativeLib.lanExplore(handle);
	}

	@Implementation
	protected int nativeLanExploreLogin(int handle, int nDeviceType, int dwDeviceID, String name, String pwd) {
		return NativeLib.lanLogin(handle, nDeviceType, dwDeviceID, name, pwd);
	}

	@Implementation
	protected int nativeSetPushInfo(int handle, boolean bOn, String name, String pushId, int nDeviceType, int nLanguage) {
		return NativeLib.setPushInfo(handle, bOn, name, pushId);
	}
}
