/*
 * Shows the entries of FenvoVelApplication.pushLog once, as text, with a back button that closes
 * the screen. The text is built only in onCreate, so entries added later appear only after the
 * activity is opened again.
 */
package com.pelnerio.viewerNew.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenvoVel.util.Tools;
import com.powertech.ccgn.R;
import com.pelnerio.viewerNew.data.FenvoVelApplication;

public class PushLogActivity extends Activity{
	
	private Button back = null;
	private TextView pushLog = null;
	private String pushStr = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_activity);
		
		back 			= (Button)findViewById (R.id.backBtn);
		pushLog		= (TextView)findViewById (R.id.pushLog);
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				PushLogActivity.this.finish();
				PushLogActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		
		for(int i=0 ; i<FenvoVelApplication.pushLog.size() ; i++){
			// Each entry is followed by two CRLFs, so ["x","y"] gives "x\r\n\r\ny\r\n\r\n", with a
			// blank line between entries.
			pushStr += FenvoVelApplication.pushLog.get(i) + "\r\n\r\n";
		}
		pushLog.setText(pushStr);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// There is no repeat-count check here, so each back key-down, including repeats from a
		// held key, clicks the back button.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			back.performClick();
		}
		return false;
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();	
		//判斷橫直屏
		Tools.switchlandandvar(this, FenvoVelApplication.landscape);
	}

}
