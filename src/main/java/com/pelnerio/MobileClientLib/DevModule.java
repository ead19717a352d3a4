/*
 * Holds three model bytes. CalculateBPS treats bCameraType 0 as standard definition.
 */
package com.pelnerio.MobileClientLib;

/**
 * The camera's model bytes: camera type, main type and sub type.
 */
public class DevModule
{
	public byte bCameraType;
	public byte bMainType;
	public byte bSubType;

	public DevModule(byte bCameraType, byte bMainType, byte bSubType)
	{
		super();
		this.bCameraType = bCameraType;
		this.bMainType = bMainType;
		this.bSubType = bSubType;
	}
}
