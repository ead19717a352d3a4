package com.pelnerio.MobileClientLib;

/**
 * One end of a connection attempt (the camera or the relay server): its address, port and
 * network type.
 */
public class DevConInfo
{
	public String strIP;
	public int wPort;
	public int nNetType;

	public DevConInfo(String strIP, int wPort, int nNetType)
	{
		super();
		this.strIP = strIP;
		this.wPort = wPort;
		this.nNetType = nNetType;
	}
}
