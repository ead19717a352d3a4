/*
 * Maps between frame-rate steps, resolution codes, resolution names and a suggested bit rate.
 * Resolution codes index RES and BPS. Positions in the offered list, RES_SD or RES_HD chosen by
 * bCameraType, are a separate index, and getRESIndex and getRES convert between the two.
 */
package com.fenvoVel.util;

import com.pelnerio.MobileClientLib.DevModule;

/**
 * Quality values of a camera: frame rate steps, resolutions (by code, as the camera reports and
 * takes them) and a suggested bit rate for a resolution and frame rate.
 */
public class CalculateBPS {
	// 帧率档位, index 0..9 as in VideoViewActivity.changeFPS
	static final int[] FPS = {25, 12, 8, 7, 6, 5, 4, 3, 2, 1};
	// 分辨率, the index is the resolution code
	static final String[] RES = {"QCIF", "CIF", "D1", "720P", "1080P"};
	// 25 帧时的码率 (kbps) per resolution code
	static final int[] BPS = {64, 256, 768, 1536, 3072};
	// resolutions offered by standard-definition (bCameraType 0) and HD cameras
	static final String[] RES_SD = {"QCIF", "CIF", "D1"};
	static final String[] RES_HD = {"CIF", "D1", "720P", "1080P"};

	public String getFPS(int fpsIndex) {
		// fpsIndex must be 0 to 9, or the array access throws.
		return String.valueOf(FPS[fpsIndex]);
	}

	/**
	 * The step of the highest frame rate not above fps.
	 */
	public static int getFPSIndex(byte fps) {
		for (int i = 0; i < FPS.length; i++) {
			// FPS is in descending order, so the first match is the highest allowed rate. For
			// example, fps 10 skips 25 and 12 and returns step 2, which is 8.
			if (FPS[i] <= fps) return i;
		}
		// A rate below 1, including a negative byte, gets the lowest step.
		return FPS.length - 1;
	}

	public static String getRes(byte res, DevModule module) {
		if (res < 0 || res >= RES.length) return "";
		return RES[res];
	}

	/**
	 * Position of the resolution code among those the camera offers, 0 when not offered.
	 */
	public static int getRESIndex(byte res, DevModule module) {
		String name = getRes(res, module);
		String[] offered = getResTest(module);
		for (int i = 0; i < offered.length; i++) {
			if (offered[i].equals(name)) return i;
		}
		// For example, code 0 (QCIF) on an HD camera is not in RES_HD and maps to position 0,
		// which is CIF.
		return 0;
	}

	public static String[] getResTest(DevModule module) {
		if (module.bCameraType == 0) return RES_SD;
		return RES_HD;
	}

	public String getRES(int resIndex, DevModule module) {
		// resIndex is a position in the offered list and not a resolution code.
		return getResTest(module)[resIndex];
	}

	/**
	 * Resolution code of a resolution name, -1 when unknown.
	 */
	public static int getdex(String res) {
		for (int i = 0; i < RES.length; i++) {
			if (RES[i].equals(res)) return i;
		}
		return -1;
	}

	/**
	 * Bit rate for resolution code dex at frame-rate step fpsIndex; 0 for an unknown resolution.
	 */
	public static int getBPSValue(int dex, int fpsIndex) {
		if (dex < 0) return 0;
		// The rate scales linearly with fps, with integer division and a floor of 32. For example,
		// D1 at 12 fps gives 768*12/25, which is 368. QCIF at 1 fps gives 2, which is raised to
		// 32.
		return Math.max(32, BPS[dex] * FPS[fpsIndex] / 25);
	}

	/**
	 * Resolution code of a resolution name, 0 when unknown.
	 */
	public static byte getResNumber(String res, DevModule module) {
		int dex = getdex(res);
		// An unknown name falls back to code 0, which is QCIF.
		return (byte) (dex < 0 ? 0 : dex);
	}
}
