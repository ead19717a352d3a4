/*
 * Shows the app's version text and an About dialog, both built from the installed package's
 * versionName and versionCode. onCreate also starts the Baidu push service. Because attachTriggers
 * calls getAppInfo before it formats any string, the version fields are filled before use. The
 * on-screen back button and the hardware back key both close the screen with a slide-right
 * animation. onResume reapplies the shared orientation flag each time the screen comes to the
 * front.
 */
package com.pelnerio.viewerNew.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.fenvoVel.util.Tools;
import com.powertech.ccgn.R;
import com.pelnerio.viewerNew.data.FenvoVelApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

public class InfoActivity extends Activity{
	
	Button btnBack = null;
	Button btnAbout = null;
	TextView tvInfo = null;
	/**
	 * If the package lookup fails, the version fields keep 0 and "" and the formatted strings show
	 * those values.
	 */
	int versionCode = 0;
	String versionName = "";
	String buildDate = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
		
		initializeComponent();
		attachTriggers();
		// Runs on every creation of this activity and uses the application context, not the
		// activity.
		PushManager.startWork(getApplicationContext(),
                0, 
                "YOUR_BAIDU_PUSH_API_KEY");
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}
	
	private void initializeComponent(){
		btnBack = (Button) findViewById(R.id.backBtn);
		btnAbout = (Button) findViewById(R.id.aboutBtn);
		tvInfo = (TextView) findViewById(R.id.infoTextView);
	}
	
	private void attachTriggers(){
		getAppInfo();
		String info;
		// Each condition compares two fixed literals, so the result never changes: only the third
		// comparison is true, and that branch's format string is the one used.
		if("powertech_".equals("y5bus_"))
			info = String.format(getString(R.string.oemy5bus_infoText), versionName, versionCode);
		else if ("powertech_".equals("gviewer_"))
			info = String.format(getString(R.string.gviewer_infoText), versionName, versionCode);
		else if ("powertech_".equals("powertech_"))
			info = String.format(getString(R.string.powertech_infoText), versionName, versionCode);
		else if ("powertech_".equals("notrademark_"))
			info = String.format(getString(R.string.notrademark_infoText), versionName, versionCode);
		else
			info = String.format(getString(R.string.infoText), versionName, versionCode);
		tvInfo.setText(info);
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Calling this right after finish sets the closing animation to the right-slide
				// pair.
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		
		btnAbout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder mDialog = new AlertDialog.Builder(InfoActivity.this);
				String title;
				String message;
				
				// The same fixed comparison as above picks the third branch, which sets that
				// branch's title, icon and about text.
				if("powertech_".equals("y5bus_")) {
					title = getString(R.string.about) + " " + getString(R.string.oemy5bus_app_name);
					mDialog.setIcon(R.drawable.y5bus72);
					message = String.format(getString(R.string.oemy5bus_aboutText), versionName, versionCode);
				} else if ("powertech_".equals("notrademark_")) {
					title = getString(R.string.about) + " " + getString(R.string.notrademark_app_name);
					mDialog.setIcon(R.drawable.icon_small);
					message = String.format(getString(R.string.notrademark_aboutText), versionName, versionCode);
				} else if ("powertech_".equals("powertech_")) {
					title = getString(R.string.about) + " " + getString(R.string.powertech_app_name);
					mDialog.setIcon(R.drawable.ccgn72);
					message = String.format(getString(R.string.powertech_aboutText), versionName, versionCode);
				} else if ("powertech_".equals("gviewer_")) {
					title = getString(R.string.about) + " " + getString(R.string.gviewer_app_name);
					mDialog.setIcon(R.drawable.icon_small);
					message = String.format(getString(R.string.gviewer_aboutText), versionName, versionCode);
				} else {
					title = getString(R.string.about) + " " + getString(R.string.app_name);
					mDialog.setIcon(R.drawable.icon_small);
					message = String.format(getString(R.string.aboutText), versionName, versionCode);
				}
				
				mDialog.setTitle(title);
		    	mDialog.setMessage(message);
		    	mDialog.setPositiveButton(getString(R.string.ok), null);
		    	mDialog.show();
			}
		});
	}
	
	private void getAppInfo(){
		try {
			versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
			// Both values come from a separate getPackageInfo call on this app's own package name
			// with no flags.
			versionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// buildDate gets the current date in yyyy-MM-dd form when the screen opens.
		buildDate = sdf.format(new Date());
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is routed through btnBack, so it runs the same finish and
        // animation. The method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
       	 btnBack.performClick();
        }
        return false;
    }
	  @Override  
      protected void onResume() {  
        super.onResume();  
         // Reapplied on each resume so that an orientation change made on the settings screen
         // takes effect on return.
         Tools.switchlandandvar(this,FenvoVelApplication.landscape);  
      }

}
