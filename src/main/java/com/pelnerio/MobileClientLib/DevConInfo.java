/*
 * Holds one address and port pair, stored as passed in.
 */
package com.pelnerio.MobileClientLib;

/**
 * One end of a connection attempt (the camera or the relay server): its address and port.
 */
public class DevConInfo
{
	public String strIP;
	public int wPort;

	public DevConInfo(String strIP, int wPort)
	{
		super();
		this.strIP = strIP;
		this.wPort = wPort;
	}
}
