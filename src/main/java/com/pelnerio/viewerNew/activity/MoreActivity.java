/*
 * Settings hub screen: its rows open the program log, the info screen and the push log, and a
 * switch sets the shared landscape flag. Back finishes this screen and starts one of two video
 * activities, chosen by FenvoVelApplication.isVideoV. onResume sets the switch from the shared
 * flag and applies the orientation, and the hardware back key is routed through the same back
 * button.
 */
package com.pelnerio.viewerNew.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenvoVel.util.Tools;
import com.powertech.ccgn.R;
import com.pelnerio.viewerNew.data.FenvoVelApplication;
import com.xing.xing.jar.SwitchButton;

public class MoreActivity extends Activity {
	private RelativeLayout log = null;
	private Button btn = null;
	private RelativeLayout help=null;
	private SwitchButton switchButton = null;
	private RelativeLayout push=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_activity);
		btn = (Button) findViewById(R.id.back);
		log = (RelativeLayout) findViewById(R.id.log);
		help=(RelativeLayout)findViewById(R.id.help);
		switchButton = (SwitchButton) findViewById(R.id.switchButton);
		push = (RelativeLayout) findViewById(R.id.push);
		btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// This screen finishes and then starts the video screen matching
				// FenvoVelApplication.isVideoV, with the left-slide animation.
				finish();
				if(FenvoVelApplication.isVideoV){
					startActivity(new Intent(MoreActivity.this, 
							VideoViewActivity.class));
				}else{
					startActivity(new Intent(MoreActivity.this, 
							PBVideoViewActivity.class));
				}
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				
			}
		});

		log.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MoreActivity.this,
						ProgramLog.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

			}
		});

		switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				// Checking sets the shared flag to true and applies landscape right away.
				// Unchecking leaves FenvoVelApplication.landscape unchanged and only shows a
				// toast.
				if(isChecked){
					FenvoVelApplication.landscape = isChecked;
					Tools.switchlandandvar(MoreActivity.this,FenvoVelApplication.landscape);
				}else{
					Toast.makeText(MoreActivity.this, getString(R.string.recoveryVertical), Toast.LENGTH_LONG).show();
					
				}
				
			}
		});
		
		help.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MoreActivity.this,InfoActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				
			}
		});
		
		push.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MoreActivity.this,PushLogActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				
			}
		});

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The switch is set from the shared flag before the orientation is applied, so it always
		// shows the current value.
		switchButton.setChecked(FenvoVelApplication.landscape);
		Tools.switchlandandvar(this,FenvoVelApplication.landscape);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Acting only when the repeat count is 0 means a held back key triggers the back
			// button once, not repeatedly.
			if (event.getRepeatCount() == 0) {
				btn.performClick();
			}
		}
		return false;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
}
