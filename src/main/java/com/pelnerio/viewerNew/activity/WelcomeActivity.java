/*
 * Shows a branded splash image and, once the network check in onResume answers yes, plays an
 * animation on it. When the animation ends it opens VideoViewActivity and closes itself. onCreate
 * must run first, so that the view and the animation exist before onNetworkAlert starts them. A no
 * from the check finishes the activity without moving on.
 */
package com.pelnerio.viewerNew.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.fenvoVel.util.DebugPrintf;
import com.powertech.ccgn.R;
import com.pelnerio.viewerNew.data.NetworkAlert;

public class WelcomeActivity extends Activity  implements Animation.AnimationListener, NetworkAlert.NetworkAlertCallback{

	private ImageView welcomeView = null;
	private Animation welcomeAnim = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		DebugPrintf.Message("WelcomeActivity.onCreate");

		// The layout is chosen by comparing fixed string literals; with these values only the
		// powertech branch matches.
		if ("powertech_".equals("y5bus_")) {
			this.setContentView(R.layout.oem_y5bus_welcome);
			welcomeView = (ImageView) findViewById(R.id.oen_y5bus_welcome);
		}
		else if ("powertech_".equals("powertech_")){
			this.setContentView(R.layout.oem_powertech_welcome);
			welcomeView = (ImageView) findViewById(R.id.oem_powertech_welcome);
		}
		else if ("powertech_".equals("notrademark_")){
			this.setContentView(R.layout.welcome_notrademark);
			welcomeView = (ImageView) findViewById(R.id.welcome_notrademark);
		}
		else{
			this.setContentView(R.layout.welcome);
			welcomeView = (ImageView) findViewById(R.id.welcome);
		}
		
		welcomeAnim = AnimationUtils.loadAnimation(this, R.anim.welcome_anim);
		// Fill-after keeps the image at the animation's last frame instead of snapping back while
		// the next activity starts.
		welcomeAnim.setFillEnabled(true);
		welcomeAnim.setFillAfter(true);
		welcomeAnim.setAnimationListener(this);
		
	}

	@Override
	protected void onResume() {
		super.onResume();

		NetworkAlert.DataflowAlert(this, this);
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		
		Intent intent = new Intent(this, VideoViewActivity.class);
		this.startActivity(intent); 
		finish();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onNetworkAlert(boolean yes) {
		if (yes) {
			welcomeView.startAnimation(welcomeAnim);
		} else {
			finish();
		}
	}

	/**
	 * Returning false without calling the superclass skips Activity's own key handling, which Back
	 * depends on, so keys don't leave the splash.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
