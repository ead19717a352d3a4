/*
 * Holds the thermal readings passed alongside a MediaDataV2Info in OnVideoData: mode, pixel bits,
 * color mode, scaling, segment count, distance, upper and lower limit values and temperatures, the
 * maximum and minimum temperature with the X/Y position of each, and a region given by two X and
 * two Y bounds.
 */
package com.pelnerio.MobileClientLib;

public class ThermalDataInfo
{
	public int nMode;
	public int nPixeBit;
	public int nColorMode;
	public int nScaling;
	public int nSegNumber;
	public int nDistance;
	public int nIUpperLimiValue;
	public int nILowerLimiValue;
	public int nMaxTemp;
	public int nMinTemp;
	public int nIUpperLimiTemp;
	public int nILowerLimiTemp;
	public int nMaxTempX;
	public int nMaxTempY;
	public int nMinTempX;
	public int nMinTempY;
	/**
	 * Nothing here orders the bounds, so X1 may exceed X2 and Y1 may exceed Y2.
	 */
	public int nRoiX1;
	public int nRoiX2;
	public int nRoiY1;
	public int nRoiY2;
	
	/**
	 * Copies each of the twenty int arguments into the field of the same name; because every
	 * parameter is int, a swapped argument compiles silently.
	 */
	public ThermalDataInfo(
			int nMode, int nPixeBit, int nColorMode, int nScaling, int nSegNumber,
			int nDistance, int nIUpperLimiValue, int nILowerLimiValue, int nMaxTemp, int nMinTemp,
			int nIUpperLimiTemp, int nILowerLimiTemp, int nMaxTempX,
			int nMaxTempY, int nMinTempX, int nMinTempY, int nRoiX1, int nRoiX2, int nRoiY1, int nRoiY2)
	{
		super();
		this.nMode = nMode;
		this.nPixeBit = nPixeBit;
		this.nColorMode = nColorMode;
		this.nScaling = nScaling;
		this.nSegNumber = nSegNumber;
		this.nDistance = nDistance;
		this.nIUpperLimiValue = nIUpperLimiValue;
		this.nILowerLimiValue = nILowerLimiValue;
		this.nMaxTemp = nMaxTemp;
		this.nMinTemp = nMinTemp;
		this.nIUpperLimiTemp = nIUpperLimiTemp;
		this.nILowerLimiTemp = nILowerLimiTemp;
		this.nMaxTempX = nMaxTempX;
		this.nMaxTempY = nMaxTempY;
		this.nMinTempX = nMinTempX;
		this.nMinTempY = nMinTempY;
		this.nRoiX1 = nRoiX1;
		this.nRoiX2 = nRoiX2;
		this.nRoiY1 = nRoiY1;
		this.nRoiY2 = nRoiY2;
	}
}
