/*
 * Only the name is set by the constructor. The ids and sequence stay 0 until assigned.
 */
package com.pelnerio.MobileClientLib;

/**
 * Plain holder of one camera group. dwParentID 0 marks a top-level group.
 */
public class GroupInfo
{
	public int dwGroupID;
	public int dwParentID;
	public int dwSequence;
	public String GroupName;

	public GroupInfo(String GroupName)
	{
		super();
		this.GroupName = GroupName;
	}
}
