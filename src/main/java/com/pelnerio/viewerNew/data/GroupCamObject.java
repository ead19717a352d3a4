/*
 * A node of the group and camera tree. Children are added by whoever builds the tree and are kept
 * in order. A node starts expanded and at level 0, and nothing here computes the level; it stays
 * at whatever the builder sets.
 */
package com.pelnerio.viewerNew.data;

import com.pelnerio.MobileClientLib.CameraInfo;
import com.pelnerio.MobileClientLib.GroupInfo;

import java.util.ArrayList;

/**
 * One row of the camera tree: either a group (group set, camera null) or a camera (camera set,
 * group null). nPlatformID is the NVR the camera hangs under, 0 when none.
 */
public class GroupCamObject {
	public GroupInfo group = null;
	public CameraInfo camera = null;
	public int nPlatformID = 0;
	/**
	 * getChildList returns this same list, so changes made through it change the node.
	 */
	private ArrayList<GroupCamObject> childList = new ArrayList<GroupCamObject>();
	private boolean expanded = true;
	private int level = 0;

	public GroupCamObject(GroupInfo group) {
		this.group = group;
	}

	public GroupCamObject(CameraInfo camera, int nPlatformID) {
		this.camera = camera;
		this.nPlatformID = nPlatformID;
	}

	public void addChild(GroupCamObject child) {
		childList.add(child);
	}

	public ArrayList<GroupCamObject> getChildList() {
		return childList;
	}

	public boolean isMhasChild() {
		return !childList.isEmpty();
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
