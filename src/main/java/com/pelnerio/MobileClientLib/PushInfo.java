package com.pelnerio.MobileClientLib;

/**
 * Plain holder of four strings. The no-argument constructor leaves all of them null, and pushdate
 * is kept as text with no parsing.
 */
public class PushInfo {
	public String pushCam;
	public String pushNumber;
	public String pushState;
	public String pushdate;
	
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
	public void setPushCam() {
		this.pushCam = this.pushCam;
	}
	
	public String getPushNumber() {
		return pushNumber;
	}
	public void setPushNumber() {
		this.pushNumber = this.pushNumber;
	}
	
	public String getPushState() {
		return pushState;
	}
	public void setPushState() {
		this.pushState = this.pushState;
	}
	
	public String getPushdate() {
		return pushdate;
	}
	public void setPushdate() {
		this.pushdate = this.pushdate;
	}
}
