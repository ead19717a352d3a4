/*
 * Stores the account's playtime limit, rights, SMS check flag, SMS gateway address and phone as
 * passed in.
 */
package com.pelnerio.MobileClientLib;

/**
 * What the platform reports about an account on authentication. nPlayTime is in seconds (0 no
 * limit); nPurviewInfo holds right bits; SMSServerIP is an IPv4 address as a number, first byte
 * highest.
 */
public class UserInfo
{
	public int nPlayTime;
	public int nPurviewInfo;
	public boolean nIsSMSCheck;
	/**
	 * SMSAuth narrows this value to an int before turning it into a host string.
	 */
	public long SMSServerIP;
	public String phone;

	public UserInfo(int nPlayTime, int nPurviewInfo, boolean nIsSMSCheck, long SMSServerIP, String phone)
	{
		super();
		this.nPlayTime = nPlayTime;
		this.nPurviewInfo = nPurviewInfo;
		this.nIsSMSCheck = nIsSMSCheck;
		this.SMSServerIP = SMSServerIP;
		this.phone = phone;
	}
}
