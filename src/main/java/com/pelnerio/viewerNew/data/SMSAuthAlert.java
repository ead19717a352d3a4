/*
 * Shows a non-cancelable dialog that asks for an SMS code. Its button sends the code to `phone`
 * through an SMSAuth built for `ip`, and on success starts a GetSMSTimer that posts countdown
 * messages to this class's Handler, which changes the button's state. OK checks the entered code
 * and keeps the dialog open on a mismatch, while Cancel closes it. getListener must run before the
 * builder, because it creates the view and the SMSAuth that the dialog and the listeners use.
 */
package com.pelnerio.viewerNew.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fenvoVel.net.SMSAuth;
import com.fenvoVel.util.GetSMSTimer;
import com.powertech.ccgn.R;

import java.lang.reflect.Field;

public class SMSAuthAlert implements Handler.Callback {

	/**
	 * Static, so each new alert replaces the instance used by every earlier alert's listeners.
	 */
	private static SMSAuth smsAuth = null;
	private EditText txtAuth = null;
	private Button btnAuth = null;
	
	private Handler handler = null;
	private Activity activity = null;
	
	private long ip = 0;
	private String phone = null;
	
	private View view = null;
	
	private AuthCallback callback = null;
	
	public SMSAuthAlert(Activity activity, long ip, String phone, AuthCallback callback){
	
		handler = new Handler(this);
		this.activity = activity;
		this.ip = ip;
		this.phone = phone;
		this.callback = callback;
		
		// Must run before the builder: it inflates the view that setView reads.
		DialogInterface.OnClickListener listener = getListener();
		
		new AlertDialog.Builder(activity)
		.setView(view)
		.setTitle(R.string.smsAuth)
		.setCancelable(false)
		.setPositiveButton(R.string.ok, listener)
		.setNegativeButton(R.string.cancel, listener)
		.show();
	}
	
	private GetSMSTimer timer = null;
	
	private DialogInterface.OnClickListener getListener(){
		
		smsAuth = new SMSAuth(ip);
		
		view = LayoutInflater.from(activity).inflate(R.layout.smsauth, null);
		txtAuth = (EditText) view.findViewById(R.id.smsAuthCodeTxt);
		btnAuth = (Button) view.findViewById(R.id.getSMSAuthCodeBtn);
		
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					
					// toggling the dialog's "mShowing" flag keeps it open after a failed check
					Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
					field.setAccessible(true);
					
					switch(which){
					case DialogInterface.BUTTON_POSITIVE:
						
						boolean result = smsAuth.checkRandNo(String.valueOf(txtAuth.getText()));
						
						Log.d("SMSAuthDialog", "SMSAuthDialog.result: " + result);
						
						if(!result){
							
							field.set(dialog, false);
							
							Toast.makeText(activity, R.string.smsAuthFail, Toast.LENGTH_SHORT).show();
							
						}else{
							field.set(dialog, true);
							smsAuth.SMSFinish();
							if(timer != null)
								timer.stopTimer();
							// The callback is only ever called here, so it always receives true; a
							// failed check and Cancel never call it.
							callback.onAuthRet(result);
						}
						
						break;
						
					case DialogInterface.BUTTON_NEGATIVE:
						
						// Cancel sets the flag back to true so the dialog closes even after a
						// failed check set it to false.
						field.set(dialog, true);
						
						smsAuth.SMSFinish();
						
						if(timer != null)
							timer.stopTimer();
						
						break;
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		btnAuth.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				// A nonzero return counts as failure; on success any earlier timer reference is
				// overwritten by the new one.
				int ret = smsAuth.sendShortMsg(phone);
				
				if(ret != 0){
					Toast.makeText(activity, R.string.getSMSAuthCodeFail, Toast.LENGTH_SHORT).show();
				}else{
					timer = new GetSMSTimer(handler);
				}
			}
		});
		
		return listener;
	}
	private void btnState(boolean state, String txtContent){
		btnAuth.setEnabled(state);
		btnAuth.setText(txtContent);
	}
	@Override
	public boolean handleMessage(Message msg) {
		if(msg.what == 0)
			btnState(true, activity.getString(R.string.getSMSAuthCode));
		else
			btnState(false, msg.what + activity.getString(R.string.getSMSAuthCodeAgain));
		return false;
	}
	
	public interface AuthCallback{
		public void onAuthRet(boolean ret);
	}
}
