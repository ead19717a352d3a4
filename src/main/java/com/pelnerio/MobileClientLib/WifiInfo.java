package com.pelnerio.MobileClientLib;

/**
 * One Wi-Fi network: its SSID, signal level and encryption as text. wifi_static marks the
 * network the camera is on.
 */
public class WifiInfo
{
	public String ssid;
	public String level;
	public String encrypt;
	public boolean wifi_static;

	public WifiInfo(String ssid, String level, String encrypt)
	{
		super();
		this.ssid = ssid;
		this.level = level;
		this.encrypt = encrypt;
	}
}
