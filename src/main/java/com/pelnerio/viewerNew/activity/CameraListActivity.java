/*
 * Shows the camera lists of the platform login or of the direct connections, either as the live
 * list or as one of four playback list types, and hands the picked camera to VideoViewActivity or
 * PBVideoViewActivity. onResume works out the mode from FenvoVelApplication state (isdirect,
 * mUser, listDate). It registers this activity as the platform user's sink and requests the list
 * if it has not been loaded. The VGUser callbacks only store values and post codes to handler,
 * which does all the list and dialog work. currentSelec, setList and changeTypeList rebuild
 * FenvoVelApplication.groupCam and cache the result per CameraType in the application. A direct
 * login goes: dialog, Login, message 100, GetCameraList, message 300, then directConnected.
 */
package com.pelnerio.viewerNew.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvoVel.adapter.CameraListAdapter;
import com.fenvoVel.data.struct.LoginNvrElement;
import com.fenvoVel.util.DebugPrintf;
import com.fenvoVel.util.StartPushVideo;
import com.fenvoVel.util.Tools;
import com.geniuseoe.spiner.demo.widget.AbstractSpinerAdapter.IOnItemSelectListener;
import com.geniuseoe.spiner.demo.widget.SpinerPopWindow;
import com.powertech.ccgn.R;
import com.pelnerio.MobileClientLib.CameraInfo;
import com.pelnerio.MobileClientLib.CameraInfo.CameraType;
import com.pelnerio.MobileClientLib.GroupInfo;
import com.pelnerio.MobileClientLib.NvrInfo;
import com.pelnerio.MobileClientLib.UserInfo;
import com.pelnerio.MobileClientLib.VGListCache;
import com.pelnerio.MobileClientLib.VGSink.IVGUserSink;
import com.pelnerio.MobileClientLib.VGUser;
import com.pelnerio.viewer.preferences.LoginCheckBoxPreferences;
import com.pelnerio.viewer.preferences.LoginChekBox;
import com.pelnerio.viewerNew.data.ErrorMessage;
import com.pelnerio.viewerNew.data.FenvoVelApplication;
import com.pelnerio.viewerNew.data.GroupCamObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The platform (SERVER*) and direct (DIRECT*) camera lists, the counterpart of LocalCamList on the
 * same cameralist layout. FenvoVelApplication.isdirect chooses which of the two is shown: a direct
 * connection turns it on, a new platform login turns it off.
 */
public class CameraListActivity extends Activity implements IVGUserSink, IOnItemSelectListener, OnClickListener
{
	/** VGUser type of a direct connection (0 platform, 2 LAN). */
	private static final int DIRECT_USER = 1;
	/** The platform user whose list was loaded last; a new login reloads it. */
	private static VGUser listUser = null;

	/**
	 * The code treats FenvoVelApplication.groupCam as this adapter's rows. It clears or fills that
	 * list and then calls notifyDataSetChanged.
	 */
	private CameraListAdapter cameraListAdapter = null;

	private TextView currentCamList , playbackType ;
	private EditText searchText = null ;
	private TextView cancel = null ;
	private Button addBtn = null ;
	private LinearLayout playbackLinear = null ;
	/**
	 * Spinner position 0–3 of the playback type. onResume restores it from direct_playbackId or
	 * server_playbackId, so each mode keeps its own choice.
	 */
	int playbackId = 0 ;
	private Button camback = null ;
	private TextView userman = null ;
	/**
	 * Set by OnUserError just before message 200; the handler reads it and resets it to 0.
	 */
	int error = 0 ;
	private SpinerPopWindow mSpinerPopWindow;

	/**
	 * Counts taps on playbackLinear and spinner picks, and the live tab resets it to 0. From the
	 * live list, a first tap sets it to 1 and onItemClick raises it to 2; the next tap makes it 3
	 * and opens the spinner.
	 */
	private int times = 0 ;
	private ProgressDialog progress = null;
	ListView cameraList = null;
	/**平台分组对象*/
	GroupInfo g1 = null;
	/**
	 * Platform NVRs, set from ServerNvrlist in onResume or from the cache on message 300. While it
	 * is null, changeTypeList adds no platform NVR entries.
	 */
	ArrayList<NvrInfo> nvrList = null;
	/**保存在线摄像机对象列表*/
	ArrayList<GroupCamObject> cams = new ArrayList<GroupCamObject>();
	private Context mContext = null;
	/**平台列表缓存*/
	VGListCache cache = null;
	private ImageButton btnRefresh = null;
	private ImageButton user = null;
	private FenvoVelApplication mApp = null;
	/**
	 * Rebuilt on every changeTypeList call with each NVR's group and camera lists for the current
	 * type.
	 */
	ArrayList<LoginNvrElement> list = new ArrayList<LoginNvrElement>();

	/**
	 * The list type being shown. onResume and setList overwrite it, and isLive and every per-type
	 * cache lookup read it.
	 */
	public CameraType Type = FenvoVelApplication.Type_servlet;

	/**
	 * Spinner labels from R.array.hero_name. Their indexes match setList positions 0–3.
	 */
	private List<String> nameList = new ArrayList<String>();
	/** Whether this list opened on the first run; the login it opens still counts as the first run. */
	private boolean firstRun = false;

	/**直连对话框*/
	private Dialog directDialog = null;
	private EditText ipText, portText, userText, pwdText;
	/**正在直连登录的用户及其登录信息*/
	private VGUser dUser = null;
	/**
	 * Kept from the login click until directConnected writes them to the history.
	 */
	private String dIp, dPort, dName, dPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugPrintf.Message("CameraListActivity.onCreate");
		setContentView(R.layout.cameralist);
		mContext = this;
		mApp = (FenvoVelApplication) getApplication();
		// The first run ends once its list is shown, or VideoViewActivity would open the list again.
		firstRun = FenvoVelApplication.isfirstRun;
		FenvoVelApplication.isfirstRun = false;

		cameraListAdapter = new CameraListAdapter(this, CameraType.SERVER, false);

		btnRefresh = (ImageButton)findViewById(R.id.refreshBtn);
		userman = (TextView)findViewById(R.id.userman);
		addBtn = (Button)findViewById(R.id.addBtn);
		playbackType = (TextView)findViewById(R.id.playbackType);
		playbackLinear = (LinearLayout)findViewById(R.id.playbackLinear);
		searchText = (EditText) findViewById(R.id.searchText);
		cancel  = (TextView) findViewById(R.id.cancel);
		camback = (Button)findViewById(R.id.backBtn);
		currentCamList = (TextView) findViewById(R.id.currentCamList);
		cameraList = (ListView) findViewById(R.id.tblistview);
		user = (ImageButton) findViewById(R.id.user);
		cameraList.setAdapter(cameraListAdapter);
		playbackLinear.setOnClickListener(this);
		setupViews();
		g1 = new GroupInfo(getString(R.string.Platform));

		camback.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// PBVideoViewActivity clears isVideoV in its onResume, so back returns to
				// whichever player screen was resumed last.
				if(FenvoVelApplication.isVideoV == true)
				{
					startActivity(new Intent(CameraListActivity.this, VideoViewActivity.class));
				}
				else
				{
					startActivity(new Intent(CameraListActivity.this, PBVideoViewActivity.class));
				}
			}
		});

		/**用户按钮: 平台登录*/
		user.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FenvoVelApplication.isfirstRun = firstRun; // SettingActivity's auto login
				startActivity(new Intent(CameraListActivity.this, SettingActivity.class));
				finish();
			}
		});

		/**添加按钮: 局域网列表、直连、推送事件列表*/
		addBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The push event list is offered only when logged in. The third item, and so the
				// last else below, exists only in that case.
				final boolean logged = isLogged();
				String[] items = logged ? new String[] { getString(R.string.localList), getString(R.string.directConnect), getString(R.string.pushEventList) }
						: new String[] { getString(R.string.localList), getString(R.string.directConnect) };
				new AlertDialog.Builder(CameraListActivity.this).setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0)
							startActivity(new Intent(CameraListActivity.this, LocalCamList.class));
						else if (which == 1)
							showDirectDialog();
						else
							startActivity(new Intent(CameraListActivity.this, PushListActivity.class));
					}
				}).show();
			}
		});

		/**刷新按钮点击事件*/
		btnRefresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// In direct mode, refresh only clears the cached per-type rows and rebuilds from
				// Direct_Nvrlist. On the platform, it also requests the list again; the result
				// comes back as message 300.
				if (mApp.isdirect) {
					mApp.cleanDirectSer();
					currentSelec();
				} else if (isLogged()) {
					Tools.setLogText(getString(R.string.Platform), getString(R.string.RefreshList));
					mApp.cleanSer();
					FenvoVelApplication.mUser.GetCameraList();
					Tools.showLoading(CameraListActivity.this, handler);
				}
			}
		});

		currentCamList.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// With times at 0, the next tap on playbackLinear reselects the saved playback
				// type instead of opening the spinner.
				times = 0 ;
				setList(4);
				setBackground();
			}
		});

		cameraList.setOnItemClickListener(new OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				final GroupCamObject object = (GroupCamObject) cameraListAdapter.getItem(position);
				// Group rows go to Tools.TYPE. Only camera rows can start playback, and only if
				// the camera is online.
				if(object.group != null)
				{
					Tools.TYPE(object,position,cameraListAdapter,CameraListActivity.this,Type);
				}
				else if(object.camera.IsOnline)
				{
					FenvoVelApplication.playType = mApp.isdirect ? "Direct" : "Platform";
					// Platform playback needs the playback right (as in PushListActivity).
					if(!isLive() && !mApp.isdirect && ErrorMessage.permissionsWarning(CameraListActivity.this, 1))
						return;
					// Finds this camera in the online list of the current Type, matching serial
					// number and platform id. If nothing matches, FenvoVelApplication.index keeps
					// its old value.
					ArrayList<GroupCamObject> online = mApp.getCams(Type);
					for(int i=0;i<online.size();i++)
					{
						if(object.camera.CameraSerialNO.equals(online.get(i).camera.CameraSerialNO)
								&& object.nPlatformID == online.get(i).nPlatformID)
						{
							FenvoVelApplication.index = i;
							break;
						}
					}
					FenvoVelApplication app = (FenvoVelApplication)getApplication();
					// The camera is cached before the player starts. setNeededToPlay(true) makes
					// the player's onResume start it from this cache.
					app.cacheCamera(object);
					app.cacheSelectCamera(object,Type);
					if(isLive())
					{
						VideoViewActivity.setNeededToPlay(true);
						startActivity(new Intent(CameraListActivity.this, VideoViewActivity.class));
					}
					else {
						PBVideoViewActivity.setNeededToPlay(true);
						startActivity(new Intent(CameraListActivity.this, PBVideoViewActivity.class));
					}
					finish();
				}
				else
				{
					Toast.makeText(CameraListActivity.this,  getString(R.string.PLEASE_SELECT_ONLINE_CAMERA), Toast.LENGTH_SHORT).show();
				}
			}
		});

		searchText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Emptying the search box restores the full list. currentSelec then clicks cancel
				// again, which does nothing because the text is already empty.
				if (searchText.getText().toString().length() != 0) {
					setFilterText(searchText.getText().toString());
				} else {
					currentSelec();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		/*********取消按钮清空关键词**********/
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!searchText.getText().toString().equals(""))
					searchText.setText("");
			}
		});
	}

	private boolean isLogged() {
		// A login name of "User" counts as not logged in; PBVideoViewActivity applies the same
		// test before platform playback.
		return FenvoVelApplication.mUser != null && !FenvoVelApplication.login.equals("User");
	}

	private boolean isLive() {
		return Type == CameraType.SERVER || Type == CameraType.DIRECT;
	}

	public void setFilterText(String filterText) {
		ArrayList<GroupCamObject> serachList = new ArrayList<GroupCamObject>();
		ArrayList<GroupCamObject> camList = mApp.getCams(Type);
		for (int i = 0; i < camList.size(); i++) {
			// Case-sensitive substring match over the online cameras cached for this Type, so
			// group rows and offline cameras drop out while a filter is active.
			if (camList.get(i).camera.CameraName.contains(filterText)) {
				serachList.add(camList.get(i));
			}
		}
		FenvoVelApplication.groupCam.clear();
		FenvoVelApplication.groupCam.addAll(serachList);
		cameraListAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		DebugPrintf.Message("CameraListActivity.onResume");
		// Cleared first, because each path below rebuilds it or leaves the screen.
		FenvoVelApplication.groupCam.clear();
		Tools.switchlandandvar(this,FenvoVelApplication.landscape);
		// A pushed notification plays its camera once the platform is logged in.
		if(FenvoVelApplication.isPushMsg && isLogged())
		{
			new StartPushVideo(this).StartPushVideo();
			finish();
			return;
		}
		// A new platform login shows the platform list and loads it afresh.
		if(isLogged() && FenvoVelApplication.mUser != listUser)
		{
			listUser = FenvoVelApplication.mUser;
			// With listDate false and isdirect false, the platform branch below calls
			// GetCameraList again for the new user.
			FenvoVelApplication.listDate = false;
			mApp.isdirect = false;
			mApp.cleanSer();
		}
		if(mApp.isdirect)
		{
			Type = FenvoVelApplication.Type_direct;
			playbackId = FenvoVelApplication.direct_playbackId;
			userman.setText(getString(R.string.directConnect));
		}
		else
		{
			Type = FenvoVelApplication.Type_servlet;
			playbackId = FenvoVelApplication.server_playbackId;
			userman.setText(isLogged() ? FenvoVelApplication.login : getString(R.string.Platform));
			if(isLogged())
			{
				// The platform user's list reports come here while the list is shown.
				FenvoVelApplication.mUser.SetSink(this);
				cache = FenvoVelApplication.mUser.GetListCache();
				nvrList = FenvoVelApplication.ServerNvrlist;
				// listDate becomes true once message 300 has stored the platform list, so coming
				// back from a player reuses the cached lists.
				if(!FenvoVelApplication.listDate)
				{
					FenvoVelApplication.mUser.GetCameraList();
					Tools.showLoading(this, handler);
				}
			}
		}
		// The history entry picked in HistoryRecordDirectActivity fills the open dialog.
		if(FenvoVelApplication.directObject != null && directDialog != null && directDialog.isShowing())
		{
			ipText.setText(FenvoVelApplication.directObject.getIp());
			portText.setText(FenvoVelApplication.directObject.getPort());
			userText.setText(FenvoVelApplication.directObject.getUsername());
			pwdText.setText(FenvoVelApplication.directObject.getPassword());
			// Cleared after use, so the history entry fills the fields only once.
			FenvoVelApplication.directObject = null;
		}
		currentSelec();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// A list that is not shown takes no more platform reports.
		if(FenvoVelApplication.mUser != null)
			FenvoVelApplication.mUser.SetSink(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret = true;
		if(KeyEvent.KEYCODE_BACK == keyCode)
		{
			// Back does the same as the camback button.
			camback.performClick();
		}
		else
			ret = super.onKeyDown(keyCode, event);
		return ret;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		currentSelec();
	}

	/**
	 * Live types rebuild through setList(4). A playback type goes through onItemClick(playbackId),
	 * which also updates the spinner label and times.
	 */
	public void currentSelec()
	{
		if (isLive()) {
			setBackground();
			setList(4);
		}
		else {
			onItemClick(playbackId);
		}
	}

	/**
	 * Positions 0 to 3 are the spinner's playback types (SD, NAS, network, NVR) and 4 is the live
	 * list, for the platform or the direct connections.
	 */
	private void setList(int pos)
	{
		boolean direct = mApp.isdirect;
		switch (pos) {
		case 0:
			Type = direct ? CameraType.DIRECT_SD : CameraType.SERVER_SD;
			changeTypeList(1,Type,true);
			break;
		case 1:
			Type = direct ? CameraType.DIRECT_NAS : CameraType.SERVER_NAS;
			changeTypeList(2,Type,true);
			break;
		case 2:
			Type = direct ? CameraType.DIRECT_NETWORK : CameraType.SERVER_NETWORK;
			changeTypeList(3,Type,true);
			break;
		case 3:
			Type = direct ? CameraType.DIRECT_NVR : CameraType.SERVER_NVR;
			// Uses the same listType 3 as the network case. SERVER_NVR differs only in
			// changeTypeList, where it leaves out the platform group.
			changeTypeList(3,Type,true);
			break;
		case 4:
			Type = direct ? CameraType.DIRECT : CameraType.SERVER;
			// Only the live list passes bOnlyValid false; every playback type passes true.
			changeTypeList(0,Type,false);
			break;
		default:
			break;
		}
	}

	public void changeTypeList(int listType,CameraType Type,boolean bOnlyValid){
		// Saving Type in the application lets onResume restore the same list type for each mode.
		if (mApp.isdirect)
			FenvoVelApplication.Type_direct = Type;
		else
			FenvoVelApplication.Type_servlet = Type;
		FenvoVelApplication.groupCam.clear();
		cameraListAdapter.notifyDataSetChanged();
		list.clear();
		if (mApp.isdirect) {
			// Direct lists come from the per-NVR lists that directConnected stored: listType 0 is
			// live, 1 is SD, 2 is NAS, and any other value uses the servlet lists.
			for (LoginNvrElement mynvr : FenvoVelApplication.Direct_Nvrlist) {
				if (listType == 0)
					list.add(new LoginNvrElement(mynvr.nvr, mynvr.groupList1, mynvr.cameraList1));
				else if (listType == 1)
					list.add(new LoginNvrElement(mynvr.nvr, mynvr.groupSDList, mynvr.cameraSDList));
				else if (listType == 2)
					list.add(new LoginNvrElement(mynvr.nvr, mynvr.groupNASList, mynvr.cameraNASList));
				else
					list.add(new LoginNvrElement(mynvr.nvr, mynvr.groupServletList, mynvr.cameraServetList));
			}
		} else if (nvrList != null && cache != null) {
			for (NvrInfo nvr : nvrList) {
				list.add(new LoginNvrElement(nvr, cache.GetGroupList(0, listType, nvr.dwNvrID, 0, false, false), cache.GetCameraList(0, listType, nvr.dwNvrID, 0, false, bOnlyValid)));
			}
		}
		// An empty cache for this Type means it has not been built since the last cleanSer or
		// cleanDirectSer. Otherwise the saved rows are reused without asking the adapter to
		// regroup.
		if (mApp.getGroCam(Type).isEmpty())
		{
			if (mApp.isdirect || Type == CameraType.SERVER_NVR) {
				// NVRs only, without the platform group.
				cameraListAdapter.resetGroup(null, list, new ArrayList<GroupInfo>(), new ArrayList<CameraInfo>());
			} else if (cache != null) {
				// SERVER_NETWORK shows the platform group's own groups and cameras without NVR
				// entries; the other platform types show both. If cache is null, the adapter is
				// not reset.
				cameraListAdapter.resetGroup(g1, Type == CameraType.SERVER_NETWORK ? new ArrayList<LoginNvrElement>() : list,
						cache.GetGroupList(0, listType, 0, 0, false, false), cache.GetCameraList(0, listType, 0, 0, false, bOnlyValid));
			}
			cameraListAdapter.notifyDataSetChanged();
			cams.clear();
			// Only online camera rows go into the per-type camera list; it feeds the search filter
			// and the player index.
			for (GroupCamObject yy : FenvoVelApplication.groupCam) {
				if(yy.camera != null && yy.camera.IsOnline)
				{
					cams.add(yy);
				}
			}
			mApp.setCams(cams,Type);
		}
		else {
			cameraListAdapter.setNVR(list);
			FenvoVelApplication.groupCam.addAll(mApp.getGroCam(Type));
			cameraListAdapter.notifyDataSetChanged();
		}
	}

	/** Dialog of a direct connection: ip, port, username and password, and the history. */
	private void showDirectDialog()
	{
		// Every call inflates a new dialog and rebinds the four fields. onResume fills those
		// fields when the history screen returns.
		View diaView = View.inflate(mContext, R.layout.direct_login, null);
		directDialog = new Dialog(mContext, R.style.dialog2);
		directDialog.setContentView(diaView);
		directDialog.show();
		ipText = (EditText) diaView.findViewById(R.id.text1);
		portText = (EditText) diaView.findViewById(R.id.text2);
		userText = (EditText) diaView.findViewById(R.id.text3);
		pwdText = (EditText) diaView.findViewById(R.id.text4);
		diaView.findViewById(R.id.historyBtn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CameraListActivity.this, HistoryRecordDirectActivity.class));
			}
		});
		diaView.findViewById(R.id.login).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dIp = ipText.getText().toString().trim();
				dPort = portText.getText().toString().trim();
				dName = userText.getText().toString();
				dPwd = pwdText.getText().toString();
				// All four fields are required; IP and port are trimmed, while the name and
				// password are used exactly as typed.
				if (dIp.equals("") || dPort.equals("") || dName.equals("") || dPwd.equals("")) {
					Toast.makeText(mContext, getString(R.string.NO_EMPTY), Toast.LENGTH_SHORT).show();
					return;
				}
				directDialog.dismiss();
				progress = ProgressDialog.show(CameraListActivity.this, "", getString(R.string.waitingForConnection), true, true);
				Tools.setLogText(dIp + ":" + dPort, getString(R.string.waitingForConnection));
				// The login result comes back through this activity's callbacks. OnAuthenticate
				// leads to message 100, then GetCameraList, then message 300 and directConnected;
				// a failure leads to message 200, which destroys dUser.
				dUser = new VGUser(CameraListActivity.this, DIRECT_USER);
				dUser.Login(dIp + ":" + dPort, dName, dPwd);
			}
		});
		diaView.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				directDialog.dismiss();
			}
		});
	}

	/** The logged-in direct NVRs go into Direct_Nvrlist and appDirectUser, the login into directHistory. */
	private void directConnected()
	{
		VGListCache dcache = dUser.GetListCache();
		// Any earlier entry with the same NVR name is removed first, and x-- keeps adjacent
		// duplicates from being skipped. For example, [A, B, A] with a new A becomes [B], and then
		// A is appended.
		for (NvrInfo nvr : dcache.GetNvrList(DIRECT_USER, 0)) {
			for (int x = 0; x < FenvoVelApplication.Direct_Nvrlist.size(); x++) {
				if (nvr.NvrName.equals(FenvoVelApplication.Direct_Nvrlist.get(x).nvr.NvrName)) {
					FenvoVelApplication.Direct_Nvrlist.remove(x);
					x--;
				}
			}
			// Stores the live list and list types 1–3 for this NVR; changeTypeList later chooses
			// among them by listType.
			FenvoVelApplication.Direct_Nvrlist.add(new LoginNvrElement(nvr, dUser,
					dcache.GetGroupList(DIRECT_USER, 0, nvr.dwNvrID, 0, false, false),
					dcache.GetCameraList(DIRECT_USER, 0, nvr.dwNvrID, 0, false, false),
					dcache.GetGroupList(DIRECT_USER, 1, nvr.dwNvrID, 0, false, false),
					dcache.GetCameraList(DIRECT_USER, 1, nvr.dwNvrID, 0, false, true),
					dcache.GetGroupList(DIRECT_USER, 2, nvr.dwNvrID, 0, false, false),
					dcache.GetCameraList(DIRECT_USER, 2, nvr.dwNvrID, 0, false, true),
					dcache.GetGroupList(DIRECT_USER, 3, nvr.dwNvrID, 0, false, false),
					dcache.GetCameraList(DIRECT_USER, 3, nvr.dwNvrID, 0, false, true)));
			// Maps each NVR name to the VGUser that owns it, and the latest login wins.
			FenvoVelApplication.appDirectUser.put(nvr.NvrName, dUser);
		}
		// Cleared so that later 200 or 300 messages about this user no longer match dUser.
		dUser = null;
		// Entries "ip_port_user_pwd", each followed by "bx", as DirectHistoryRecordAdapter writes them.
		String entry = dIp + "_" + dPort + "_" + dName + "_" + dPwd;
		LoginCheckBoxPreferences mypre = new LoginCheckBoxPreferences(this, "directHistory");
		mypre.getSPMembers();
		LoginChekBox history = mypre.getUser("directHistory");
		String message = history == null ? "" : history.push;
		// History is the push field of a record named "directHistory" under the key
		// "directHistory". With entry E, a message that starts with "Ebx" or contains "bxEbx" is
		// left as it is; otherwise "Ebx" is appended.
		if (!(message.startsWith(entry + "bx") || message.contains("bx" + entry + "bx")))
			mypre.saveSPMember("directHistory", "null", "null", message + entry + "bx");
		Tools.setLogText(dIp + ":" + dPort, getString(R.string.listSuccess));
		// Switches to direct mode and drops the cached direct rows; the click runs the live-tab
		// handler, which calls setList(4) to rebuild.
		mApp.isdirect = true;
		mApp.cleanDirectSer();
		Type = CameraType.DIRECT;
		currentCamList.performClick();
	}

	@Override
	public int OnConnect(VGUser user) {
		return 0;
	}

	@Override
	public int OnAuthenticate(VGUser user, UserInfo tInfo) {
		// Posted for every user; the handler only acts when dUser is set.
		handler.sendEmptyMessage(100);
		return 0;
	}

	@Override
	public int OnNewListInfo(VGUser user, int nListType, int dwPlatformID,
			boolean bThisFinish, boolean bAllFinish)
	{
		// Only a report that all lists are finished posts 300, and a report with list type 3 never
		// does. The user object travels in msg.obj.
		if( bAllFinish && nListType != 3 )
			handler.obtainMessage(300, user).sendToTarget();
		return 0;
	}

	@Override
	public int OnUserError(VGUser user, int nErrNo) {
		// Kept in a field because sendEmptyMessage carries no data.
		error = nErrNo;
		handler.sendEmptyMessage(200);
		return 0;
	}

	/**
	 * 0: Tools.showLoading is done; 100: a direct user authenticated; 300: the lists of the
	 * platform user or of the direct user in msg.obj are complete; 200: a user error.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what == 200)
			{
				if(progress != null)
					progress.dismiss();
				ErrorMessage.showDialog(CameraListActivity.this,error);
				error = 0;
				// Ends a direct login that failed; the progress dialog is also dismissed above.
				if(dUser != null)
					dUser.destroy();
				dUser = null;
			}
			else if(msg.what == 0)
			{
				Tools.dismissLoading();
			}
			else if(msg.what == 100)
			{
				if(dUser != null)
					dUser.GetCameraList();
			}
			else if(msg.what == 300)
			{
				// A report is taken only from the current platform user, so one for a user
				// replaced by a new login is dropped. cleanSer discards rows built from the old
				// lists.
				if(msg.obj == FenvoVelApplication.mUser && isLogged())
				{
					FenvoVelApplication.listDate = true;
					cache = FenvoVelApplication.mUser.GetListCache();
					nvrList = cache.GetNvrList(0,0);
					FenvoVelApplication.ServerNvrlist = nvrList;
					mApp.cleanSer();
					Tools.setLogText(getString(R.string.Platform), getString(R.string.listSuccess));
					// The platform list is redrawn only while it is the one being shown.
					if(!mApp.isdirect)
						currentSelec();
				}
				else if(msg.obj == dUser)
				{
					if(progress != null)
						progress.dismiss();
					directConnected();
				}
			}
		}
	};

	private void setupViews(){
		String[] names = getResources().getStringArray(R.array.hero_name);
		for (int i = 0; i < names.length; i++) {
			nameList.add(names[i]);
		}
		mSpinerPopWindow = new SpinerPopWindow(CameraListActivity.this);
		// Loads the labels into the spinner with position 0 selected.
		mSpinerPopWindow.refreshData(nameList, 0);
		mSpinerPopWindow.setItemListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.playbackLinear:
			times ++ ;
			// The first tap selects the saved playback type and later taps open the spinner.
			if (times>=2) {
				showSpinWindow();
			}else{
				onItemClick(playbackId);
			}
			break;
		default:
			break;
		}
	}

	private void setHero(int pos) {
		playbackType.setText(nameList.get(pos));
	}

	private void showSpinWindow() {
		// The spinner is as wide as the playback tab it drops down from.
		mSpinerPopWindow.setWidth(playbackLinear.getWidth());
		mSpinerPopWindow.showAsDropDown(playbackType);
	}

	@Override
	public void onItemClick(int pos) {
		times ++ ;
		setHero(pos);
		setList(pos);
		playbackId = pos ;
		if (mApp.isdirect)
			FenvoVelApplication.direct_playbackId = pos;
		else
			FenvoVelApplication.server_playbackId = pos;
		setBackground();
	}

	public void setBackground(){
		if (isLive()) {
			currentCamList.setBackgroundResource(R.drawable.back);
			currentCamList.setTextColor(getResources().getColor(R.color.textcolor));
			playbackLinear.setBackgroundDrawable(null);
			playbackType.setTextColor(getResources().getColor(R.color.black));
		}
		else {
			playbackLinear.setBackgroundResource(R.drawable.back);
			playbackType.setTextColor(getResources().getColor(R.color.textcolor));
			currentCamList.setBackgroundDrawable(null);
			currentCamList.setTextColor(getResources().getColor(R.color.black));
		}
		// Clicking cancel empties the search box whenever the tab changes. If it held text, the
		// TextWatcher runs currentSelec again, and that call stops because the text is now empty.
		cancel.performClick();
	}
}
