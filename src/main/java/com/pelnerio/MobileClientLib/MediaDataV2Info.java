/*
 * Carries one media frame with its camera ID, camera and media times, absolute and relative
 * sequence numbers, flip and format codes, the raw payload with a separate length, and the
 * placement and opacity of a thermal overlay; it reaches an IVGViewSink in OnVideoData, paired
 * with a ThermalDataInfo. The constructor stores each argument unchanged, and the payload array is
 * kept by reference, so later writes to the caller's buffer show through here.
 */
package com.pelnerio.MobileClientLib;

public class MediaDataV2Info
{
	public final static int AAC8K 		= 0x41;
	public final static int AAC16K 		= 0x42;

	public final static int GSM8K 		= 0x21;
	public final static int GSM16K 		= 0x22;

	public final static int MediaFmt_AudioGSM 	= 0;
	public final static int MediaFmt_VideoH264	= 1;
	
	public final static int FlipType_None 		= 0;
	public final static int FlipType_MirrorH 	= 1;
	/**
	 * MirrorV sits in a different nibble from MirrorH, so the Rotate value is their bitwise OR:
	 * 0x01 | 0x10 = 0x11.
	 */
	public final static int FlipType_MirrorV 	= 0x10;
	public final static int FlipType_Rotate 	= 0x11;
	
	public int 	dwCameraID;				// 摄像机ID
	public int	tCameraTime;			// 摄像机时间
	public int  tMediaTime;
	public int 	nISeq;					// 绝对帧序号
	public int	nSubSeq;				// 相对帧序号
	public int 	nFlipType;				// 翻转和镜像模式. FlipType_XXX
	public int 	nMediaFormat;			// 媒体格式. MediaFmt_XXX
	/**
	 * Stored independently of the payload array: nothing ties this value to pH264RawData.length,
	 * so readers should not assume the two agree.
	 */
	public int 	nH264RawLen;
	public byte pH264RawData[];			// 媒体数据
	
	public int 	nMediaType;             // 媒体类型
	public int 	mediaTypeEx;            // 扩展媒体类型

	public int 	nThermalOverLapX1;      // 热成像数据叠加的坐标信息
	public int 	nThermalOverLapX2;
	public int 	nThermalOverLapY1;
	public int 	nThermalOverLapY2;
	
	public int 	nTransParency;          // 热成像数据叠加的透明度（RGB中的A）
	
	public int 	nVersion;               // 数据结构版本号
	public int 	nMirror;                // 沿Y轴镜像
	public int 	nReverse;               // 沿X轴翻转

	/**
	 * All nineteen parameters follow field order; most are int, so two swapped int arguments still
	 * compile.
	 */
	public MediaDataV2Info(
			int dwCameraID, int tCameraTime, int tMediaTime, int nISeq, int nSubSeq, int nFlipType,
			int nMediaFormat, int nH264RawLen, byte pH264RawData[], int nMediaType, int mediaTypeEx,
			int nThermalOverLapX1, int nThermalOverLapX2, int nThermalOverLapY1, int nThermalOverLapY2,
			int nTransParency, int nVersion, int nMirror, int nReverse)
	{
		super();
		this.dwCameraID         = dwCameraID;
		this.tCameraTime        = tCameraTime;
		this.tMediaTime			= tMediaTime;
		this.nISeq              = nISeq;
		this.nSubSeq            = nSubSeq;
		this.nFlipType          = nFlipType;
		this.nMediaFormat       = nMediaFormat;
		this.nH264RawLen        = nH264RawLen;
		this.pH264RawData       = pH264RawData;
		this.nMediaType         = nMediaType;
		this.mediaTypeEx        = mediaTypeEx;
		this.nThermalOverLapX1  = nThermalOverLapX1;
		this.nThermalOverLapX2  = nThermalOverLapX2;
		this.nThermalOverLapY1  = nThermalOverLapY1;
		this.nThermalOverLapY2  = nThermalOverLapY2;
		this.nTransParency      = nTransParency;
		this.nVersion           = nVersion;
		this.nMirror            = nMirror;
		this.nReverse           = nReverse;
	}
}
