/*
 * Plain holder for one push notification record, its camera, number, state and date, all kept as
 * strings with a getter and setter each.
 */
package com.pelnerio.MobileClientLib;

public class PushInfo {
	public String pushCam;
	public String pushNumber;
	public String pushState;
	/**
	 * Kept as text; no date parsing or format check happens here.
	 */
	public String pushdate;
	
	/**
	 * Leaves all four fields null until set.
	 */
	public PushInfo() {}
	public PushInfo(String pushCam,String pushNumber,String pushState, String pushdate){
		 this.pushCam = pushCam;
		 this.pushNumber = pushNumber;
		 this.pushState = pushState;
		 this.pushdate = pushdate;
	}
	
	public String getPushCam() {
		return pushCam;
	}
	public void setPushCam(String pushCam) {
		this.pushCam = pushCam;
	}
	
	public String getPushNumber() {
		return pushNumber;
	}
	public void setPushNumber(String pushNumber) {
		this.pushNumber = pushNumber;
	}
	
	public String getPushState() {
		return pushState;
	}
	public void setPushState(String pushState) {
		this.pushState = pushState;
	}
	
	public String getPushdate() {
		return pushdate;
	}
	public void setPushdate(String pushdate) {
		this.pushdate = pushdate;
	}
}
