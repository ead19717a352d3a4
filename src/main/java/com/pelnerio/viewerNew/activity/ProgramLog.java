/*
 * Shows the application's log lines in a text view and keeps them current while the screen is
 * open. onCreate joins FenvoVelApplication.logText into logString for the first display and starts
 * a worker thread whose run loop rebuilds logString every two seconds. The worker then posts a
 * message to a handler on the main thread, which puts logString into the view. isOpenThread is the
 * state both sides share: the back button and onDestroy clear it to end the loop. The copy button
 * copies the text to the clipboard.
 */
package com.pelnerio.viewerNew.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvoVel.data.struct.CopyLog;
import com.fenvoVel.util.Tools;
import com.powertech.ccgn.R;
import com.pelnerio.viewerNew.data.FenvoVelApplication;

public class ProgramLog extends Activity implements Runnable{

	private TextView textlog = null;
	private Button copy = null;
	private Button back = null;
	/**
	 * Polled by run; once false, the loop ends after its current pass.
	 */
	private boolean isOpenThread = true;
	private String logString = "";
	private Message mes = null; 
	private int version = Build.VERSION.SDK_INT;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
	    super.onCreate(savedInstanceState); 
	    setContentView(R.layout.program_log_activity);
	    
	    textlog 			= ( TextView ) findViewById (R.id.logtext);
	    copy 				= ( Button ) findViewById (R.id.copy);
	    back 				= ( Button	) findViewById (R.id.backBtn);
		
		// The thread sleeps before its first rebuild, so the text below is the only content for
		// the first two seconds.
		new Thread(this).start();
	    
	   // Each entry is followed by CRLF, so entries "a" and "b" give "a\r\nb\r\n".
	   for(String log : FenvoVelApplication.logText){
		   logString += log+ "\r\n";
	   }
	   
	   textlog.setText(logString);
	   
	   copy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// Below API 11 the copy goes through CopyLog. From it on, the copy goes through
				// ClipboardManager.
				if(version < Build.VERSION_CODES.HONEYCOMB){
					new CopyLog(logString, ProgramLog.this);
					Toast.makeText(ProgramLog.this, getString(R.string.copytext), 2000).show();
				}else if(version >= Build.VERSION_CODES.HONEYCOMB){
					copy(logString, ProgramLog.this);
					Toast.makeText(ProgramLog.this, getString(R.string.copytext), 1000).show();
				}else{
					Toast.makeText(ProgramLog.this, "error", 1000).show();
				}
			}
		});
	   
	   back.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			// CLEAR_TOP with SINGLE_TOP reuses an existing MoreActivity in the task and removes
			// the activities above it, rather than stacking a new copy.
			finish();
			isOpenThread = false;
			Intent i_more = new Intent(ProgramLog.this, MoreActivity .class);
			i_more.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(i_more);
			ProgramLog.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	});
   
	}
	/**
	 * Created on the main thread when the activity is built, so handleMessage runs there and may
	 * touch the view; the message contents are ignored.
	 */
	private Handler handler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) { 
    	   textlog.setText(logString);
        }  
    };  
    
    @Override
	protected void onResume() {
		super.onResume();	
		//判斷橫直屏
		Tools.switchlandandvar(this, FenvoVelApplication.landscape);
}

    @Override
	protected void onDestroy() {
		super.onDestroy();
		isOpenThread = false;
	}
    
    

/**
 * Only the first press of a held back key clicks the back button; repeats are ignored. Every key
 * returns false.
 */
public boolean onKeyDown(int keyCode, KeyEvent event) {
	if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
		back.performClick();
	}
	return false;
}


/**
 * Puts logString into the clipboard as plain text with no label.
 */
public void copy(String content, Context context) {
	ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); 
	cmb.setPrimaryClip(ClipData.newPlainText(null, logString));
}


@Override
public void run() {
	// Runs until the back button or onDestroy clears isOpenThread. Each pass rebuilds the text
	// from logText and then replaces logString with it.
	while (isOpenThread) {
		try{
			Thread.sleep(2000);  //运行结果的更新速率,自定义
			mes = new Message();
		}catch(InterruptedException e1){
		e1.printStackTrace();
		}
		String text = "";
		for(String log : FenvoVelApplication.logText){
		   text += log+ "\r\n";
		}
		logString = text;
		// Each pass sends a freshly created Message, since a Message cannot be queued twice.
		handler.sendMessage(mes);
	}	
}

}
