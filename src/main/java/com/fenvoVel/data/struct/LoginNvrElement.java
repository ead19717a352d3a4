/*
 * Bundles one NVR with eight group and camera lists, one pair for each list type. The lists are
 * filled through either constructor and are then read through the public fields.
 */
package com.fenvoVel.data.struct;

import com.pelnerio.MobileClientLib.CameraInfo;
import com.pelnerio.MobileClientLib.GroupInfo;
import com.pelnerio.MobileClientLib.NvrInfo;
import com.pelnerio.MobileClientLib.VGUser;

import java.util.ArrayList;

/**
 * An NVR with its groups and cameras per list type: live (1), SD, NAS and Servlet (network/NVR
 * recordings), in the list types 0, 1, 2 and 3 of VGListCache.
 */
public class LoginNvrElement {
	public NvrInfo nvr = null;
	/**
	 * The live list pair, which is list type 0.
	 */
	public ArrayList<GroupInfo> groupList1 = new ArrayList<GroupInfo>();
	public ArrayList<CameraInfo> cameraList1 = new ArrayList<CameraInfo>();
	/**
	 * The SD recording pair, which is list type 1.
	 */
	public ArrayList<GroupInfo> groupSDList = new ArrayList<GroupInfo>();
	public ArrayList<CameraInfo> cameraSDList = new ArrayList<CameraInfo>();
	/**
	 * The NAS recording pair, which is list type 2.
	 */
	public ArrayList<GroupInfo> groupNASList = new ArrayList<GroupInfo>();
	public ArrayList<CameraInfo> cameraNASList = new ArrayList<CameraInfo>();
	/**
	 * The network or NVR recording pair, which is list type 3. cameraServetList is its camera
	 * half.
	 */
	public ArrayList<GroupInfo> groupServletList = new ArrayList<GroupInfo>();
	public ArrayList<CameraInfo> cameraServetList = new ArrayList<CameraInfo>();

	// An NVR found on the LAN: only its live list.
	public LoginNvrElement(NvrInfo nvr, ArrayList<GroupInfo> groups, ArrayList<CameraInfo> cameras) {
		// The other six lists keep the empty lists from their field initialisers, so readers never
		// meet null in them. The lists passed in are stored as the same objects and are not
		// copied.
		this.nvr = nvr;
		this.groupList1 = groups;
		this.cameraList1 = cameras;
	}

	// An NVR logged into (the user stays in FenvoVelApplication.appUser): all four list types.
	public LoginNvrElement(NvrInfo nvr, VGUser user,
			ArrayList<GroupInfo> groups, ArrayList<CameraInfo> cameras,
			ArrayList<GroupInfo> groupsSD, ArrayList<CameraInfo> camerasSD,
			ArrayList<GroupInfo> groupsNAS, ArrayList<CameraInfo> camerasNAS,
			ArrayList<GroupInfo> groupsServlet, ArrayList<CameraInfo> camerasServlet) {
		// The user argument is not stored anywhere in this object.
		this.nvr = nvr;
		this.groupList1 = groups;
		this.cameraList1 = cameras;
		this.groupSDList = groupsSD;
		this.cameraSDList = camerasSD;
		this.groupNASList = groupsNAS;
		this.cameraNASList = camerasNAS;
		this.groupServletList = groupsServlet;
		this.cameraServetList = camerasServlet;
	}
}
