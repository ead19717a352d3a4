/*
 * Keeps the SSID of one network. The level and encryption passed in are not stored.
 */
package com.pelnerio.MobileClientLib;

/**
 * One Wi-Fi network by its SSID (the signal level and encryption it is made with are not kept).
 * wifi_static marks the network the camera is on.
 */
public class WifiInfo
{
	public String ssid;
	public boolean wifi_static;

	public WifiInfo(String ssid, String level, String encrypt)
	{
		super();
		// wifi_static stays false until someone sets it after construction.
		this.ssid = ssid;
	}
}
