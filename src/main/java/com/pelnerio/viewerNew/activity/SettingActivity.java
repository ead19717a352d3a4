/*
 * Shows and edits the login settings (account, built-in server picked from a spinner or a custom
 * server, remember-password, auto-login and push checkboxes) and starts a platform login from
 * them. onCreate wires the views, loads the saved setting from FenvoVelSharedPrefs into
 * tempAllSetting and fills the form; pressing the list button copies the form back into
 * tempAllSetting, saves it to preferences and the history database, then calls VGUser.Login. The
 * login outcome returns through the IVGUserSink callbacks, which post message 100 or 200 to a
 * Handler so the dialogs and navigation run on the thread that built the activity. When the
 * account needs SMS checking, the AuthCallback path in onAuthRet finishes the same
 * save-and-go-to-camera-list step.
 */
package com.pelnerio.viewerNew.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvoVel.util.DebugPrintf;
import com.fenvoVel.util.Tools;
import com.powertech.ccgn.R;
import com.pelnerio.MobileClientLib.UserInfo;
import com.pelnerio.MobileClientLib.VGSink.IVGUserSink;
import com.pelnerio.MobileClientLib.VGUser;
import com.pelnerio.viewer.preferences.LoginCheckBoxPreferences;
import com.pelnerio.viewer.preferences.LoginChekBox;
import com.pelnerio.viewerNew.adapter.ServerListAdapter;
import com.pelnerio.viewerNew.data.DatabaseHelper;
import com.pelnerio.viewerNew.data.ErrorMessage;
import com.pelnerio.viewerNew.data.FenvoVelApplication;
import com.pelnerio.viewerNew.data.FenvoVelSharedPrefs;
import com.pelnerio.viewerNew.data.FenvoVelSharedPrefs.AccountElement;
import com.pelnerio.viewerNew.data.FenvoVelSharedPrefs.ActiveSettingElement;
import com.pelnerio.viewerNew.data.FenvoVelSharedPrefs.AllSettingElement;
import com.pelnerio.viewerNew.data.FenvoVelSharedPrefs.ServerElement;
import com.pelnerio.viewerNew.data.NetworkAlert;
import com.pelnerio.viewerNew.data.SMSAuthAlert;
import com.pelnerio.viewerNew.data.SMSAuthAlert.AuthCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SettingActivity extends Activity implements Callback,OnTouchListener,
OnGestureListener,IVGUserSink,AuthCallback{

	
	private static final int FLING_MIN_DISTANCE = 50;  
    private static final int FLING_MIN_VELOCITY = 0;  
	
	
	/**
	 * Static, so one flag is shared by every instance and read by other classes through
	 * isSettingChanged(); updateTempSetting recomputes it and onCreate resets it to false.
	 */
	private static boolean isSettingChanged = false;
	Button btnConfirm = null;
	Button btnList = null;
	/**
	 * Error number saved by OnUserError so the handler's case 200 can show the matching dialog.
	 */
	int error = 0;
	LinearLayout serverSpinParent = null;
	EditText txtUsername = null;
	EditText txtPassword = null;
	EditText txtIp = null;
	EditText txtPort = null;
	CheckBox rememberPwd = null;
	CheckBox autoLogin = null; 
	CheckBox push = null; 
	LoginCheckBoxPreferences nvrUser = null;
	LoginChekBox userState = null;
	CheckBox checkBoxCustom = null;
	EditText txtCustomServerName = null;
	EditText txtCustomServerIp = null;
	EditText txtCustomServerPort = null;
	TextView exep1 = null;
	TextView exep2 = null;
	private FenvoVelSharedPrefs pref = null;
	private ActiveSettingElement curSetting = null;
	private String ip = null;
	private String name = null;
	private String pwd = null;
	private TextView textView4 = null;
	private LinearLayout liner = null;
	/**
	 * Set by the exep1/exep2 demo buttons so the next login uses a fixed address instead of the
	 * selected server; the login click clears them, so each affects one attempt only.
	 */
	private boolean isExpren1 = false;
	private boolean isExpren2 = false;
	Spinner spinServer = null;
	Button btnHistory = null;
	ServerListAdapter serverAdapter = null;
	private ProgressDialog progress = null;
	private FenvoVelSharedPrefs mPref = null;
	/**
	 * Working copy of all settings: filled from preferences or a chosen history row, overwritten
	 * from the form by updateTempSetting, then persisted.
	 */
	private AllSettingElement tempAllSetting = null;
	private static final int GET_HISTORY_CODE = 1;
	FenvoVelApplication MyApp = null;
	private  GestureDetector mGestureDetector;
	/**
	 * False until the spinner's first selection callback, which restores the saved server rather
	 * than treating the adapter's default item as a user choice.
	 */
	private boolean serverHadSelected = false;
	VGUser mUser = null;
	private ArrayList<ServerElement> mSystemServerList = null;
	
	public void SettingLayout(){
		// The conditions compare fixed literals, so with the values written here only the
		// "powertech_" block runs, hiding the custom-server checkbox and both demo entries.
		if("powertech_".equals("foshan_")){
		push.setVisibility(View.INVISIBLE);	
		checkBoxCustom.setVisibility(View.INVISIBLE);
		exep1.setVisibility(View.INVISIBLE);
		exep2.setVisibility(View.INVISIBLE);
		}
		if("powertech_".equals("powertech_")){
			checkBoxCustom.setVisibility(View.INVISIBLE);
			exep1.setVisibility(View.INVISIBLE);
			exep2.setVisibility(View.INVISIBLE);
		}
		if("powertech_".equals("notrademark_")){
				exep1.setVisibility(View.INVISIBLE);
				exep2.setVisibility(View.INVISIBLE);
		}

		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugPrintf.Message("SettingActivity.onCreate");
		setContentView(R.layout.setting);
		
		// Order matters: views must be found before fetchData sets the spinner adapter, and
		// tempAllSetting must be loaded before fillSettingView reads it.
		initializeComponent();
		SettingLayout();
		fetchData();
		fillSettingView(tempAllSetting);
		attachTriggers();	
		serverHadSelected = false;
		isSettingChanged = false;
		mGestureDetector = new GestureDetector(this);
		LinearLayout ll=(LinearLayout)findViewById(R.id.setting);
		ll.setOnTouchListener(this);
		ll.setLongClickable(true);
		// The checkbox states come from per-username preferences, so this must run after
		// fillSettingView has put the saved username in the field.
		setAutoLoginOrRemPwd();
		// The password field was filled from preferences just above; it is blanked here when that
		// user did not ask to remember it.
		if(!rememberPwd.isChecked()){
			txtPassword.setText("");
		}
	}
	/*回显密码框和复选框数据*/
	public void setAutoLoginOrRemPwd(){
		// Looks up the stored "true"/"false" strings for the username now in the field; when no
		// entry exists, userState is null and all three checkboxes keep their current state.
		nvrUser = new LoginCheckBoxPreferences(this, txtUsername.getText().toString());
		nvrUser.getSPMembers();
		userState = nvrUser.getUser(txtUsername.getText().toString());
		if (userState != null) {
			 if(userState.remPwd.equals("true")){
				 // setChecked fires the listeners from attachTriggers, so the order matters: with
				 // remPwd "false" and autoLogin "true", remember is unchecked first, then checking
				 // auto-login forces remember back on, leaving both checked.
				 rememberPwd.setChecked(true);
			 }else{
				 rememberPwd.setChecked(false); 
			 }
			 if(userState.autoLogin.equals("true")){
				 autoLogin.setChecked(true);
			 }else{
				 autoLogin.setChecked(false); 
			 }
			 if(userState.push.equals("true")){
				 push.setChecked(true);
			 }else{
				 push.setChecked(false); 
			 }
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		Tools.switchlandandvar(this, FenvoVelApplication.landscape);
		MyApp = (FenvoVelApplication)getApplication();
		if (VideoViewActivity.theVideoViewActivityInstance == null
				|| VideoViewActivity.theVideoViewActivityInstance.isFinishing()) {
			// finish() only requests closing; the rest of onResume still runs.
			finish();
		}
		setAutoLoginOrRemPwd();
		// auto login only on the first run
		if(autoLogin.isChecked()){
			if(FenvoVelApplication.isfirstRun){
				btnList.performClick();
			}
		}
		// Cleared after the check, so auto-login fires on the first resume only and later resumes
		// never click the list button by themselves.
		FenvoVelApplication.isfirstRun = false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if(requestCode == GET_HISTORY_CODE) {
			// Any result except RESULT_CANCELED applies the setting chosen in
			// HistoryRecordActivity.
			if(resultCode != RESULT_CANCELED) {
				if (HistoryRecordActivity.theSelectedSetting != null) {
					tempAllSetting = HistoryRecordActivity.theSelectedSetting;
					fillSettingView(tempAllSetting);
				}
				// Shows the history entry's name taken from the result intent as a short toast.
				String name = data.getStringExtra("historyname");
				Toast.makeText(this, name, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void initializeComponent()
	{
		btnConfirm = (Button) findViewById(R.id.confirmBtn);
		btnList = (Button) findViewById(R.id.listBtn);
		txtUsername = (EditText) findViewById(R.id.usernameTxt);
		txtPassword = (EditText) findViewById(R.id.pwdTxt);
		exep1 = (TextView) findViewById(R.id.exep1);
		exep2 = (TextView) findViewById(R.id.exep2);
		rememberPwd = (CheckBox) findViewById(R.id.rememberPwd);
		autoLogin = (CheckBox) findViewById(R.id.autoLogin);
		spinServer = (Spinner) findViewById(R.id.serverSpin);
		push = (CheckBox) findViewById(R.id.push);
		serverSpinParent = (LinearLayout) findViewById(R.id.serverSpinParent);
		textView4 = (TextView)findViewById(R.id.textView4);
		liner = (LinearLayout)findViewById(R.id.customServerLayout);
		checkBoxCustom = (CheckBox) findViewById(R.id.checkBox);
		txtCustomServerName = (EditText) findViewById(R.id.customNameTxt);
		txtCustomServerIp = (EditText) findViewById(R.id.customIpTxt);
		txtCustomServerPort = (EditText) findViewById(R.id.customPortTxt);
		btnHistory = (Button) findViewById(R.id.historyBtn);

		
	}

	private void fetchData()
	{
		mPref = new FenvoVelSharedPrefs(this);
		tempAllSetting = mPref.readAllSetting();
		// The spinner lists the built-in servers; fillSystemServerView later finds a saved server
		// in this list by its IP.
		mSystemServerList = FenvoVelSharedPrefs.getSystemServerList(this);
		serverAdapter = new ServerListAdapter(this, mSystemServerList);
		spinServer.setAdapter(serverAdapter);
	}

	private void attachTriggers()
	{
		btnConfirm.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Closes this screen and opens whichever video screen FenvoVelApplication.isVideoV
				// selects.
				finish();
				if (FenvoVelApplication.isVideoV) {
					startActivity(new Intent(SettingActivity.this, VideoViewActivity.class));
					
				} else {
					startActivity(new Intent(SettingActivity.this, PBVideoViewActivity.class));
				}
				
			}
		});

		btnList.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Stops here when the network check reports no connection; otherwise any earlier
				// VGUser is destroyed before a new one is made.
				if(!NetworkAlert.WithoutNetworkAlert(SettingActivity.this))
					return;
				if (MyApp.mUser != null) {
					MyApp.mUser.destroy();
				}
				
				// storeSetting writes preferences only when the form differs from them; when
				// nothing changed the stored active setting already equals the form, so reading it
				// back below gives the same values either way.
				storeSetting();
				pref = new FenvoVelSharedPrefs(SettingActivity.this);
				curSetting = pref.readActiveSetting();
				ip = curSetting.mServer.mServerip;
				name = curSetting.mAccount.mUsername;
				pwd = curSetting.mAccount.mPassword;
				
                if(name.equals("") || pwd.equals(""))
                {
                	Toast.makeText(SettingActivity.this, getString(R.string.NO_EMPTY), Toast.LENGTH_LONG).show();
                	
                }
                else
                {
                	FenvoVelApplication.login = "User";
                	progress = ProgressDialog.show(SettingActivity.this, "", getString(R.string.logging), true, true);
                	// This activity is passed as the sink, so OnConnect, OnAuthenticate and
                	// OnUserError receive the result of the Login call below.
                	mUser = new VGUser(SettingActivity.this, 0);
                	Tools.setLogText(name, getString(R.string.palatformLogin));
                	// A demo flag overrides the IP read from the settings just for this attempt
                	// and is reset at once.
                	if(isExpren1)
                	{
                		ip = "203.0.113.10";
                		isExpren1 = false;
                	}
                	if(isExpren2)
                	{
                		ip = "203.0.113.20";
                		isExpren2 = false;
                	}
    		        mUser.Login(ip, name, pwd);
    		        // Kept in the application so the next login click, here or after returning,
    		        // can destroy it first.
    		        MyApp.mUser = mUser;
                }
			}

		});
		
		checkBoxCustom.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked)
			{
				if (isChecked)
				{
					spinServer.setVisibility(View.GONE);
					textView4.setVisibility(View.GONE);
					liner.setVisibility(View.VISIBLE);
				}
				else {
					spinServer.setVisibility(View.VISIBLE);
					textView4.setVisibility(View.VISIBLE);
					liner.setVisibility(View.GONE);
				}
					// Besides the visibility change above, this also hides the spinner's parent
					// row and enables or disables every view inside the custom-server layout.
					setCustomServerEnabled(isChecked);
			}
		});
		
		rememberPwd.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Together with the auto-login listener this keeps one rule: auto-login is never
				// on without remember-password. Each listener only sets the other box in the
				// direction that keeps the rule, so they cannot call each other in a loop.
				if (!isChecked) {
					autoLogin.setChecked(false);
				}
				
			}
		});
		
		autoLogin.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					rememberPwd.setChecked(true);
				}
				
			}
		});
		// Tapping anywhere on the row opens the spinner's drop-down.
		serverSpinParent.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				spinServer.performClick();
				
			}
		});
		spinServer.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(
					AdapterView<?> parent, View view, int pos, long id)
			{
				// Later selections store the picked server as the spinner tag through
				// fillSystemServerView, which is where updateTempSetting reads mSystemServer from.
				if (serverHadSelected) {
					ServerElement systemServer = serverAdapter.getItem(pos);
					fillSystemServerView(systemServer);
				}
				else {
					// First callback, fired when the adapter is attached: looks up the saved
					// server's IP and, only if it is in the list, selects that row and fills from
					// the item the callback reported.
					serverHadSelected = true;
					/*记录用户选中的服务器*/
					int position=serverAdapter.getServerPosition(tempAllSetting.mSystemServer.mServerip);
					if (position >= 0 && position < serverAdapter.getCount()) {
						spinServer.setSelection(position);
						ServerElement systemServer = serverAdapter.getItem(pos);
						fillSystemServerView(systemServer);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
		
		exep1.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Fills the demo credentials, selects the first built-in server and runs the same
				// login path as the list button, with isExpren1 swapping in its fixed address.
				checkBoxCustom.setChecked(false);
				txtUsername.setText("demoalpha");
				txtPassword.setText("demobeta");
				spinServer.setSelection(0, true);
				isExpren1 = true;
				btnList.performClick();
			}
		});
		
		exep2.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Same as exep1 but with the credentials swapped, the second built-in server and
				// the isExpren2 address.
				checkBoxCustom.setChecked(false);
				txtUsername.setText("demobeta");
				txtPassword.setText("demoalpha");
				spinServer.setSelection(1, true);
				isExpren2 = true;
				btnList.performClick();
			}
		});
		
		
		btnHistory.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(SettingActivity.this, HistoryRecordActivity.class);
				// The chosen row comes back in onActivityResult through
				// HistoryRecordActivity.theSelectedSetting.
				startActivityForResult(intent, GET_HISTORY_CODE);
				
				
			}
		});
	}
	
	public static boolean isSettingChanged()
	{
		return isSettingChanged;
	}
	
	public static void setSettingChanged(boolean value)
	{
		isSettingChanged = value;
	}

	/**
	 * Returns false when the system server's IP or port, or the username or password, is an empty
	 * string; all four must be non-empty for true.
	 */
	private Boolean isSettingValid(AllSettingElement setting)
	{
		if (setting.mSystemServer.mServerip.length() <= 0) return false;
		if (setting.mSystemServer.mServerport.length() <= 0) return false;
		if (setting.mAccount.mUsername.length() <= 0) return false;
		if (setting.mAccount.mPassword.length() <= 0) return false;
		return true;
	}
	

	private void storeSetting()
	{
		// updateTempSetting must run first because it sets isSettingChanged, which decides whether
		// storeOrUpdateToPref writes anything.
		updateTempSetting(tempAllSetting);
		storeOrUpdateToPref(tempAllSetting);
		storeOrUpdateToHistoryDB(tempAllSetting);
	}
	
	private void storeOrUpdateToPref(AllSettingElement setting)
	{
		if (isSettingChanged)
		{
			mPref.storeAllSetting(setting);
		}
	}
	
	private void storeOrUpdateToHistoryDB(AllSettingElement setting)
	{
		// One history row is kept per server and username: a row with an equal server and a
		// username matching case-insensitively is overwritten, for example "Admin" on server S is
		// replaced when "admin" logs in to S; with no match a new row is inserted.
		DatabaseHelper mDbHelper = new DatabaseHelper(this);
		mDbHelper.open();
		List<AllSettingElement> allHistory = mDbHelper.selectAllHistory();
		ActiveSettingElement activeSetting = setting.getActiveSetting();
		boolean isUpdated = false;
		for (AllSettingElement historySetting : allHistory)
		{
			ActiveSettingElement historyActiveSetting = historySetting.getActiveSetting();
			if (activeSetting.mServer.equals(historyActiveSetting.mServer) 
					&& activeSetting.mAccount.mUsername.equalsIgnoreCase(historyActiveSetting.mAccount.mUsername))
			{
				// mId is stored as a string and parsed to the row id; only the first matching row
				// is updated.
				mDbHelper.updateHistoryRow(Integer.parseInt(historySetting.mId), DatabaseHelper.constructInsertCv(setting));
				isUpdated = true;
				break;
			}
		}
		if (!isUpdated)
		{
			mDbHelper.insertHistoryRow(DatabaseHelper.constructInsertCv(setting));
		}
		mDbHelper.close();
	}
	
	private void updateTempSetting(AllSettingElement setting)
	{
		setting.mAccount.mUsername = txtUsername.getText().toString();
		setting.mAccount.mPassword = txtPassword.getText().toString();
	
		// The system server is taken from the spinner tag set by fillSystemServerView, not from
		// the spinner's selected item.
		setting.mSystemServer = (ServerElement)spinServer.getTag();	
		setting.mUseCustomServer = checkBoxCustom.isChecked();
		setting.mCustomServer.mServername = txtCustomServerName.getText().toString();
		setting.mCustomServer.mServerip = txtCustomServerIp.getText().toString();
		setting.mCustomServer.mServerport = txtCustomServerPort.getText().toString();	
		// Compares against a fresh read of preferences, so the flag is true only when the active
		// server or account on the form differs from what is saved.
		if (setting.getActiveSetting().equals(mPref.readAllSetting().getActiveSetting()))
		{
			isSettingChanged = false;
		}
		else
		{
			isSettingChanged = true;
		}
	}

	private void fillSettingView(AllSettingElement setting)
	{
		fillAccoutView(setting.mAccount);
		fillSystemServerView(setting.mSystemServer);
		fillCustomServerView(setting.mCustomServer);
		checkBoxCustom.setChecked(setting.mUseCustomServer);
		setCustomServerEnabled(checkBoxCustom.isChecked());
	}
	
	private void fillAccoutView(AccountElement data)
	{
		txtUsername.setText(data.mUsername);
		txtPassword.setText(data.mPassword);
	}
	
	private void fillSystemServerView(ServerElement data)
	{
		// The tag is set even when the IP is not in the built-in list; then getServerPosition
		// gives a position outside 0..count-1 and the spinner selection stays as it was.
		spinServer.setTag(data);
		int position=serverAdapter.getServerPosition(data.mServerip);
		if (position >= 0 && position < serverAdapter.getCount()) {
			spinServer.setSelection(position);
		}
	}
	
	private void fillCustomServerView(ServerElement data)
	{
		txtCustomServerName.setText(data.mServername);
		txtCustomServerIp.setText(data.mServerip);
		txtCustomServerPort.setText(data.mServerport);
	}

	private void setCustomServerEnabled(boolean enabled)
	{
		LinearLayout layoutCustomServer = (LinearLayout) findViewById(R.id.customServerLayout);
		if (enabled) {
			serverSpinParent.setVisibility(View.GONE);
			liner.setVisibility(View.VISIBLE);
		}
		else {
			serverSpinParent.setVisibility(View.VISIBLE);
			liner.setVisibility(View.GONE);
		}
		setViewGroupEnabled(layoutCustomServer, enabled);
	}

	/**
	 * Walks the tree depth-first: nested groups are recursed into and only leaf views are enabled
	 * or disabled.
	 */
	private void setViewGroupEnabled(ViewGroup vg, boolean enabled)
	{
		for (int i = 0; i < vg.getChildCount(); i++)
		{
			View v = vg.getChildAt(i);
			if (v instanceof ViewGroup)
				setViewGroupEnabled((ViewGroup) v, enabled);
			else
				v.setEnabled(enabled);
		}

	}

	/*push 推送功能*/
	private boolean pushInfo(){
		final int push = 0x100;
	    // True when no user info is stored yet or bit 0x100 of nPurviewInfo is clear; the handler
	    // sends push settings only in that case.
	    return (FenvoVelApplication.userInfo == null) || ((FenvoVelApplication.userInfo.nPurviewInfo & push) == 0);
	}
		
	/*判断系统语言*/
	private int SysLanguage(){
		Locale l=Locale.getDefault();
		// Uses the country code, not the language code, so for example a zh_TW locale gives "TW"
		// and returns 1, while any country not listed falls back to 2.
		String language=l.getCountry(); 
		if(language.endsWith("CN")){//simple chinese
			 return 0;
		}else if(language.endsWith("TW") || language.endsWith("HK") ){//tratitional chinese
			return 1;
        }else if(language.endsWith("US")){//English
			return 2;
		}else if(language.endsWith("ES")){//Spanish
			return 3; 
        }else if(language.endsWith("JP")){//Japanese
			return 4;
        }
        return 2;//English
	}
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {
		
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	/**
	 * Forwards touches on the settings layout to the gesture detector; every gesture callback
	 * above returns false, so no gesture is consumed here.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	

	
	/**
	 * Case 100 follows a successful authentication and case 200 an error; both are sent from the
	 * VGUser sink callbacks.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				progress.dismiss();
				// With SMS checking required, the alert takes this activity as its callback and
				// the flow continues in onAuthRet instead of here.
				if (FenvoVelApplication.userInfo.nIsSMSCheck) {
					SMSAuthAlert tipsDialog = new SMSAuthAlert(SettingActivity.this,FenvoVelApplication.userInfo.SMSServerIP,
																		FenvoVelApplication.userInfo.phone,SettingActivity.this);
				}
				else {
				FenvoVelApplication.login = name;
                LoginCheckBoxPreferences mypre = new LoginCheckBoxPreferences(SettingActivity.this, name);
		 		mypre.getSPMembers();
		 		// Checkbox states are saved as the strings "true" or "false", the form
		 		// setAutoLoginOrRemPwd compares against when it reads them back.
		 		mypre.saveSPMember(name, ""+rememberPwd.isChecked(), ""+autoLogin.isChecked(), ""+push.isChecked());//保存密码
		 		if(pushInfo()){
    				// Push info is sent only when a non-empty device user ID is known; the ID and
    				// channel ID are joined with "+" and sent with the SysLanguage code.
    				if(!(FenvoVelApplication.userId).equals("")){
    					mUser.SetPushInfo(push.isChecked(), name, FenvoVelApplication.userId+"+"+FenvoVelApplication.channelId, 2, SysLanguage());
    					System.out.println("sendpush------------");
    				}
		 		}
		        Intent intent = new Intent(SettingActivity.this, CameraListActivity.class);
        		startActivity(intent);
        		SettingActivity.this.finish();
				}
				
				
				break;
			case 200:
				// Uses the error number stored by OnUserError before it posted this message.
				ErrorMessage.showDialog(SettingActivity.this, error);
				if(progress != null)
					progress.dismiss();
				break;

			default:
				break;
			}
		};
	
	};
	@Override
	public int OnConnect(VGUser user) {
		System.out.println("连接成功");
		Tools.setLogText(name, getString(R.string.SuccessfulConnection));
		return 0;
	}
	@Override
	public int OnAuthenticate(VGUser user, UserInfo tInfo) {
		// Stored before posting message 100 because the handler reads nIsSMSCheck, SMSServerIP,
		// phone and nPurviewInfo from this object.
		FenvoVelApplication.userInfo = tInfo;
		System.out.println("jjjjjjjjjjjjjjj   "+tInfo.nPurviewInfo);
		Tools.setLogText(name, getString(R.string.SuccessfulAuthentication));
		Message mes = new Message(); 
        mes.what = 100;  
        handler.sendMessage(mes);
		return 0;
	}
	@Override
	public int OnNewListInfo(VGUser user, int nListType, int dwPlatformID,
			boolean bThisFinish, boolean bAllFinish) {
		return 0;
	}
	@Override
	public int OnUserError(VGUser user, int nErrNo) {
		// Error 21007 returns without posting, so no error dialog is shown and the progress dialog
		// is not dismissed for it.
		if (nErrNo == 21007) return 0;
		error = nErrNo;
		Message mes = new Message(); 
        mes.what = 200;  
        handler.sendMessage(mes);
		return 0;
	}
	@Override
	public void onAuthRet(boolean result) {
		 	   // A failed SMS check returns and leaves the user on this screen; success repeats
		 	   // the handler's save and navigation steps, without sending push info.
		 	   if (!result) {
		 		   return;
		 	   }
		 	   FenvoVelApplication.login = name;
               LoginCheckBoxPreferences mypre = new LoginCheckBoxPreferences(SettingActivity.this, name);
		 	   mypre.getSPMembers();
		 	   mypre.saveSPMember(name, ""+rememberPwd.isChecked(), ""+autoLogin.isChecked(), ""+push.isChecked());//保存密码
		       Intent intent = new Intent(SettingActivity.this, CameraListActivity.class);
       		   startActivity(intent);
       		   SettingActivity.this.finish();
				
	}
	
	}
