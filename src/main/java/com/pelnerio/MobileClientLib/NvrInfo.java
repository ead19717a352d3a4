/*
 * Holds the id, name, serial number and online flag of one NVR, as passed in.
 */
package com.pelnerio.MobileClientLib;

/**
 * Plain holder of one NVR as listed by the SDK.
 */
public class NvrInfo
{
	public int dwNvrID;
	public String NvrName;
	public String SerialNo;
	public boolean IsOnline;

	public NvrInfo(int dwNvrID, String NvrName, String SerialNo, boolean IsOnline)
	{
		super();
		this.dwNvrID = dwNvrID;
		this.NvrName = NvrName;
		this.SerialNo = SerialNo;
		this.IsOnline = IsOnline;
	}
}
