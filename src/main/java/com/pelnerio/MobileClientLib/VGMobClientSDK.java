/*
 * Loads the native library as soon as the class is first used and exposes the one-time
 * initialisation call.
 */
package com.pelnerio.MobileClientLib;

/**
 * Entry point of the native client library. Loading the class loads the library; MobClientSDKInit
 * must run once before any VGUser is created.
 */
public class VGMobClientSDK
{
	static
	{
		// A load failure throws while the class is initialised, so no native method here can run.
		System.loadLibrary("MobileClientLib");
	}

	public static native int MobClientSDKInit();
}
