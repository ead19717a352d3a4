/*
 * Records which path the connection took and the peer that answered, as passed in.
 */
package com.pelnerio.MobileClientLib;

/**
 * The connection that succeeded. nConType 0 LAN direct, 1 internet direct, 2 relay, 3 platform
 * relay; strIP and wPort are the peer actually reached.
 */
public class DevConSuccInfo
{
	public int nConType;
	public String strIP;
	public int wPort;

	public DevConSuccInfo(int nConType, String strIP, int wPort)
	{
		super();
		this.nConType = nConType;
		this.strIP = strIP;
		this.wPort = wPort;
	}
}
