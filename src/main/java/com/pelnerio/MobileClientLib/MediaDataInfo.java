/*
 * Stores one frame's metadata and payload exactly as given. nRawLen is a separate field from
 * pRawData and is the count of bytes the frame carries.
 */
package com.pelnerio.MobileClientLib;

/**
 * Holds one media frame (video or audio) as passed to IVGViewSink.OnVideoData/OnAudioData. Fields
 * are public and set once by the constructor; the format values are MediaDataV2Info's.
 */
public class MediaDataInfo
{
	public int 	dwCameraID;
	public int	tCameraTime;
	public int  tMediaTime;
	public int 	nISeq;
	public int	nSubSeq;
	public int 	nFlipType;
	public int 	nMediaFormat;
	public int 	nRawLen;
	/**
	 * The byte array is the caller's own array and is not copied.
	 */
	public byte pRawData[];

	public MediaDataInfo(int dwCameraID, int tCameraTime, int tMediaTime, int nISeq, int nSubSeq,
			int nFlipType, int nMediaFormat, int nRawLen, byte pRawData[])
	{
		super();
		this.dwCameraID = dwCameraID;
		this.tCameraTime = tCameraTime;
		this.tMediaTime = tMediaTime;
		this.nISeq = nISeq;
		this.nSubSeq = nSubSeq;
		this.nFlipType = nFlipType;
		this.nMediaFormat = nMediaFormat;
		this.nRawLen = nRawLen;
		this.pRawData = pRawData;
	}
}
