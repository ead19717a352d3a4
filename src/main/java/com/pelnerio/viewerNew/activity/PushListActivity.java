/*
 * Lists the stored push notifications in reverse of their stored order and, when one is tapped,
 * finds recorded video at that push's day, hour and minute and opens playback there. A tap stores
 * the target time in FenvoVelApplication and posts message 1 to handler, which tries the storage
 * types in turn. For each type, setList rebuilds cameraListAdapter, searchCam looks for the online
 * camera with the push's name and serial, and startTrans opens a GetPBTSAsyncTask session on it.
 * That session's callbacks drive the day, hour and minute queries through handler, and any miss or
 * view error posts message 1 again to move to the next type. A full match stops the session and
 * starts PBVideoViewActivity; once all four types have failed, an empty-record message is shown.
 */
package com.pelnerio.viewerNew.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.fenvoVel.adapter.CameraListAdapter;
import com.fenvoVel.adapter.TimeListAdapter;
import com.fenvoVel.data.struct.LoginNvrElement;
import com.fenvoVel.util.DebugPrintf;
import com.fenvoVel.util.Tools;
import com.powertech.ccgn.R;
import com.pelnerio.MobileClientLib.CameraInfo;
import com.pelnerio.MobileClientLib.DevConInfo;
import com.pelnerio.MobileClientLib.DevConSuccInfo;
import com.pelnerio.MobileClientLib.DevModule;
import com.pelnerio.MobileClientLib.GroupInfo;
import com.pelnerio.MobileClientLib.MediaDataInfo;
import com.pelnerio.MobileClientLib.MediaDataV2Info;
import com.pelnerio.MobileClientLib.NvrInfo;
import com.pelnerio.MobileClientLib.PushInfo;
import com.pelnerio.MobileClientLib.ThermalDataInfo;
import com.pelnerio.MobileClientLib.UserInfo;
import com.pelnerio.MobileClientLib.VGListCache;
import com.pelnerio.MobileClientLib.VGSetup;
import com.pelnerio.MobileClientLib.VGSink;
import com.pelnerio.MobileClientLib.VGUser;
import com.pelnerio.MobileClientLib.VGView;
import com.pelnerio.MobileClientLib.WifiInfo;
import com.pelnerio.viewerNew.adapter.BaseAdapterHelper;
import com.pelnerio.viewerNew.adapter.QuickAdapter;
import com.pelnerio.viewerNew.data.ErrorMessage;
import com.pelnerio.viewerNew.data.FenvoVelApplication;
import com.pelnerio.viewerNew.data.GroupCamObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

/** 回放清單頁面 */
public class PushListActivity extends Activity implements VGSink.IVGUserSink
{
	/**
	 * Holds the camera list for the storage type being searched; setList fills it through
	 * changeTypeList, and searchCam walks its items.
	 */
	private CameraListAdapter cameraListAdapter = null;
	private ProgressDialog progress = null;
	private ErrorMessage mErrorMessage = null;
	/**
	 * Platform group passed to resetGroup for every storage type except SERVER_NVR, which is given
	 * null instead.
	 */
	GroupInfo g1 = null;
	ArrayList<NvrInfo> nvrList = null;
	/**
	 * Scratch list reused by changeTypeList to collect the online cameras handed to mApp.setCams
	 * for the current type.
	 */
	ArrayList<GroupCamObject> cams = new ArrayList<GroupCamObject>();
	ArrayList<LoginNvrElement> list = new ArrayList<LoginNvrElement>();
	private Context mContext = null;
	VGListCache cache = null;
	VGUser mUser = null;
	private FenvoVelApplication mApp = null;
	FenvoVelApplication app = null;

	public CameraInfo.CameraType Type = FenvoVelApplication.Type_servlet;
	private Handler mHandler = null;

	private Button back = null;

	/**
	 * Rows shown by mAdapter: a copy of FenvoVelApplication.myPushLog that is reversed once in
	 * onCreate.
	 */
	private List<PushInfo> mDatas = new ArrayList<PushInfo>();
	private ListView mListView;
	private QuickAdapter<PushInfo> mAdapter;
	private boolean isTransOn = false;
	private boolean isFirstPlay = true;
	private boolean isVideoOn = false;
	/**
	 * Shared by searchCam and the sink callbacks; each of them resets it before its own search and
	 * reads it afterwards to decide whether to post message 1.
	 */
	private boolean isFind = false;

	/**
	 * Starts from FenvoVelApplication.server_playbackId, then handler overwrites it with
	 * PlayBacktype on every step.
	 */
	int playbackId = FenvoVelApplication.server_playbackId;

	private GetPBTSAsyncTask getTransTask = null;

	/**
	 * Session state: 0 after onCancelled, 5 after OnAuthenticate, 1 after OnViewError and
	 * RECORD_EMPTY after stopTrans.
	 */
	private short videoState = 0;

	private String mName = null;
	private String CamName = null;
	private String CamNumber = null;

	/**
	 * UPDATE_DAYS shares the value 1 with the handler's "next storage type" message, so sending
	 * UPDATE_DAYS as a message's what takes that path.
	 */
	private static final int UPDATE_DAYS = 1;
	private static final int UPDATE_HOURS = 2;
	private static final int UPDATE_MINUTES = 3;

	/**
	 * These values serve both as videoState codes and as updateTimeView attributes;
	 * OPERATION_ERROR is also a handler message code.
	 */
	private static final int RECORD_EMPTY = 4;
	private static final int RECORD_USING = 5;
	private static final int PLAYBACK_ERROR = 6;
	private static final int PLAYBACK_FINISH = 7;
	private static final int OPERATION_ERROR = 8;

	private VGView requestData = null;
	private VGSetup vgSetup = null;
	Timer timer = null;

	/** 版面上日期清單的現在位置 */
	private int mDPosition = 0;
	/** 版面上小時清單的現在位置 */
	private int mHPosition = 0;

	/** 判斷四種類型回放名單 NVR FLASH SD NAS */
	private int PlayBacktype = 0;
	/** 日期清單 */
	private ArrayList<Integer> mDays = new ArrayList<Integer>();
	/** 小時清單 */
	private ArrayList<Integer> mHours = new ArrayList<Integer>();
	/** 分鐘清單 */
	private ArrayList<Integer> mMinutes = new ArrayList<Integer>();

	private TimeListAdapter dayAdapter = null;
	private TimeListAdapter hourAdapter = null;
	private TimeListAdapter minuteAdapter = null;
	
	/**
	 * Camera currently being searched or played; startTrans must set it before GetPBTSAsyncTask is
	 * built, because the task's constructor and callbacks dereference it.
	 */
	GroupCamObject mCamera = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		DebugPrintf.Message("PushListActivity.onCreate");
		mContext = this;
		mUser = FenvoVelApplication.mUser;
		// Used only as a list model for searching; it is not attached to any view in this class.
		cameraListAdapter = new CameraListAdapter(this, CameraInfo.CameraType.SERVER, false);
		dayAdapter = new TimeListAdapter(this, mDays);
		hourAdapter = new TimeListAdapter(this, mHours);
		minuteAdapter = new TimeListAdapter(this, mMinutes);

		this.mApp = (FenvoVelApplication) this.getApplication();
		g1 = new GroupInfo(getString(R.string.Platform));
		setContentView(R.layout.pushlist);
		back = (Button) findViewById(R.id.backBtn);
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}

		});

		// The list holds its own copy of the element references, so reversing it leaves
		// FenvoVelApplication.myPushLog in its original order.
		mDatas.addAll(FenvoVelApplication.myPushLog);
		mListView = (ListView) findViewById(R.id.id_lv_main);
		Collections.reverse(mDatas);
		// Each row shows four fields of its PushInfo: camera name, camera number, state and date.
		mAdapter = new QuickAdapter<PushInfo>(this, R.layout.pushlist_item, mDatas)
		{

			@Override
			protected void convert(BaseAdapterHelper helper, PushInfo item)
			{
				helper.setText(R.id.pushCam, item.getPushCam());
				helper.setText(R.id.pushNumber, item.getPushNumber());
				helper.setText(R.id.pushState, item.getPushState());
				helper.setText(R.id.pushDate, item.getPushdate());

			}

		};

		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
			{

				// Stops any open playback screen before a new search so two sessions do not run
				// together.
				if (PBVideoViewActivity.thePBVideoViewActivityInstance != null)
				{
					PBVideoViewActivity.thePBVideoViewActivityInstance.btnStop.performClick();
				}

				// The dialog is cancelable, and it stays up until listenMinuteList or the final
				// failure in handler dismisses it.
				progress = ProgressDialog.show(PushListActivity.this, "", getString(R.string.waitingForConnection), true, true);

				PushInfo info = mAdapter.getItem(position);

				// The target day, hour and minute are parsed out of the push date string;
				// OnGetDayInfo, OnGetHourInfo and OnGetMinuteInfo compare against these values.
				FenvoVelApplication.pushDay = Tools.GetpDay(info.getPushdate());
				FenvoVelApplication.pushHour = Tools.GetpHour(info.getPushdate());
				FenvoVelApplication.pushmin = Tools.GetpMin(info.getPushdate());

				FenvoVelApplication.pdaystate = true;
				FenvoVelApplication.phourstate = true;
				FenvoVelApplication.pminstate = true;

				CamName = info.getPushCam();
				CamNumber = info.getPushNumber();

				// Reset to 0 so that the first message 1 raises it to 1 and the search starts with
				// SERVER_NETWORK.
				PlayBacktype = 0;

				DebugPrintf.Message("尋找 Can " + info.pushCam + " 序號 " + info.pushNumber);
				 
				Message mes = new Message();
				mes.what = 1;
				handler.sendMessage(mes);
			}
		});

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		DebugPrintf.Message("PushListActivity.onResume");
		Tools.switchlandandvar(this, FenvoVelApplication.landscape);
		
		// Empties the shared camera list so a later changeTypeList starts from scratch.
		FenvoVelApplication.groupCam.clear();
		cameraListAdapter.notifyDataSetChanged();

		// If no list has arrived yet, a fresh list is requested and OnNewListInfo later sets
		// listDate; otherwise the cached list and the server NVR list are reused.
		if (FenvoVelApplication.listDate == false)
		{
			DebugPrintf.Message("新載入");
			mUser.GetCameraList();
		}
		else
		{
			DebugPrintf.Message("緩存");
			cache = mUser.GetListCache();
			nvrList = mApp.ServerNvrlist;
		}
		// Stops any live video still running in the live-view activity.
		if (VideoViewActivity.theVideoViewActivityInstance != null)
		{
			VideoViewActivity.theVideoViewActivityInstance.mSelectedVideo.stopVideo();
			VideoViewActivity.theVideoViewActivityInstance.initPtzAndExpand();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back goes through the back button, so it gets the same finish and slide-out animation.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			back.performClick();
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Looks only at entries without a group whose camera is online, and matches on both CameraName
	 * and CameraSerialNO. On a hit, any previous session is stopped and a new one is started; on a
	 * miss, message 1 moves the search on to the next storage type.
	 */
	private void searchCam()
	{
		DebugPrintf.Message("開始找攝影機回放 |" + CamName + "|" + CamNumber + "|" + Type + " 日期 " + FenvoVelApplication.pushDay + " 時間 " + FenvoVelApplication.pushHour + " 分鐘 "
		        + FenvoVelApplication.pushmin);

		DebugPrintf.Message("總數量 :" + cameraListAdapter.getCount());
		isFind = false;
		for (int j = 0; j < cameraListAdapter.getCount(); j++)
		{
			mCamera = (GroupCamObject) cameraListAdapter.getItem(j);
			if (mCamera.group == null)
			{
				if (mCamera.camera.IsOnline == true)
				{
					FenvoVelApplication.playType = "Platform";
					// Both name and serial must be equal; a camera that was renamed since the push
					// was stored will not match.
					if (mCamera.camera.CameraName.equals(CamName) && mCamera.camera.CameraSerialNO.equals(CamNumber))
					{
						isFind = true;
						DebugPrintf.Message("***找到攝影機***|" + CamName + "|" + CamNumber);
						DebugPrintf.Message(mCamera.camera.CameraName + "  " + mCamera.camera.CameraSerialNO + " " + Type);

						// stopTrans runs before startTrans, so the previous session's VGView and
						// VGSetup are destroyed before new ones replace them.
						stopTrans();
						startTrans(mCamera);
						
						break;
					}
				}
			}

		}
		if (isFind == false)
		{
			DebugPrintf.Message("找不到攝影機");
			Message mes = new Message();
			mes.what = 1;
			handler.sendMessage(mes);
		}
	}

	private void StartPlayPBVideo()
	{

		DebugPrintf.Message("mCamera " + mCamera.camera.CameraName+" Type "+Type);
		FenvoVelApplication.playType = "Platform";

		// Playback starts only when permissionsWarning returns false; otherwise nothing more
		// happens here, and the progress dialog has already been dismissed by listenMinuteList.
		if (!ErrorMessage.permissionsWarning(this, 1))
		{
			PBVideoViewActivity.setNeededToPlay(true);
			startActivity(new Intent(this, PBVideoViewActivity.class));
			// The camera and its storage Type are cached in the application so the playback
			// activity can pick them up; finish then closes this list.
			app = (FenvoVelApplication) getApplication();
			app.cacheCamera(mCamera);
			app.cacheSelectCamera(mCamera, Type);
			finish();
		}

	}

	/** 依回放類型切換攝影機清單 */
	private void setList(int pos)
	{
		// Maps PlayBacktype to a storage type and list type: 1 gives SERVER_NETWORK with list 3, 2
		// gives SERVER_NVR with list 3, 3 gives SERVER_NAS with list 2, and 4 gives SERVER_SD with
		// list 1. Any other value leaves Type unchanged.
		switch (pos)
		{
			case 1:
				DebugPrintf.Message("**SERVER_NETWORK**");
				Type = CameraInfo.CameraType.SERVER_NETWORK;
				changeTypeList(3, CameraInfo.CameraType.SERVER_NETWORK, true);
				break;
			case 2:
				DebugPrintf.Message("**SERVER_NVR**");
				Type = CameraInfo.CameraType.SERVER_NVR;
				changeTypeList(3, CameraInfo.CameraType.SERVER_NVR, true);
				break;
			case 3:
				DebugPrintf.Message("**SERVER_NAS**");
				Type = CameraInfo.CameraType.SERVER_NAS;
				changeTypeList(2, CameraInfo.CameraType.SERVER_NAS, true);
				break;
			case 4:
				DebugPrintf.Message("**SERVER_SD**");
				Type = CameraInfo.CameraType.SERVER_SD;
				changeTypeList(1, CameraInfo.CameraType.SERVER_SD, true);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Created without a Looper argument, it binds to the thread that builds the activity, so
	 * callbacks that post here get their list and UI work run on that thread.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// The list cache is refetched on every message, so changeTypeList always reads the
			// newest one.
			cache = mUser.GetListCache();
			switch (msg.what)
			{
				// Advances to the next storage type, also after a view error; once PlayBacktype
				// reaches 5 all four have failed and RECORD_EMPTY is shown.
				case OPERATION_ERROR:
				case 1:
					// Example: after a miss on SERVER_NAS (3), PlayBacktype becomes 4 and SD is
					// tried; a further miss makes it 5, and the else branch ends the search.
					PlayBacktype++;
					playbackId = PlayBacktype;
					if (PlayBacktype < 5)
					{
						DebugPrintf.Message("新導向 " + PlayBacktype);
						setList(PlayBacktype);
						searchCam();

					}
					else
					{
						if (progress != null)
						{
							progress.dismiss();
						}
						stopTrans();
						mErrorMessage = new ErrorMessage();
						mErrorMessage.show(getString(R.string.RECORD_EMPTY), PushListActivity.this);
						DebugPrintf.Message("找不到 " + PlayBacktype);
					}
					break;
				// Posted by OnAuthenticate, so the day query is sent only after the view session
				// has authenticated.
				case 3:
					vgSetup.GetDayInfo();
					break;

				// Posted by OnGetDayInfo: shows the days, then asks for the hours of the day at
				// index pday.
				case 5:
					getTransTask.updateTimeView(UPDATE_DAYS);
					if (mDays.size() != 0)
					{
						listenDayList(FenvoVelApplication.pday);
					}
					break;
				// Posted by OnGetHourInfo: shows the hours, then asks for the minutes of the hour
				// at index phour.
				case 6:
					getTransTask.updateTimeView(UPDATE_HOURS);
					if (mHours.size() != 0)
					{
						listenHourList(FenvoVelApplication.phour);
					}
					break;
				// Posted by OnGetMinuteInfo: shows the minutes, then stops the session and opens
				// playback at index pmin.
				case 7:
					getTransTask.updateTimeView(UPDATE_MINUTES);
					
					
					listenMinuteList(FenvoVelApplication.pmin);
					break;
				// Posted by OnNewListInfo when all lists are done, and rebuilt with list type 0
				// and bOnlyValid false. Message 200 matches no case, so it only refreshes cache.
				case 300:
						changeTypeList(0, Type, false);
					break;
			}
		}
	};

	PBVideoViewActivity thePBVideoViewActivityInstance = null;

	/**
	 * One lookup session on mCamera: it opens a VGView and a VGSetup and reacts to their callbacks
	 * by posting handler messages. onCancelled tears the session down.
	 */
	private class GetPBTSAsyncTask implements VGSink.IVGViewSink, VGSink.IVGSetupSink
	{
		/**
		 * The day and hour for which the latest hour and minute lists were fetched; updateTimeView
		 * shows those lists only when these values still match the selected day and hour.
		 */
		private Integer mDayTag = Integer.valueOf(0);
		private Integer mHourTag = Integer.valueOf(0);

		private int error = 0;

		public GetPBTSAsyncTask()
		{
			// Reads mCamera at once, so the caller must have set it.
			mName = mCamera.camera.CameraName;
			play();
			Log.v("PBVideoLayout", "GetPBTSAsyncTask: create VGView and VGSetup!");
		}

		public void play()
		{

			// 平臺
			if (FenvoVelApplication.playType.equals("Platform"))
			{
				DebugPrintf.Message("playPlatform");

				// The view and the setup are created new for each session and stored in the outer
				// fields that stopTrans and the callbacks use.
				requestData = new VGView(mApp.mUser, this);
				vgSetup = new VGSetup(requestData, this);
				// Example: SERVER_NAS calls ViewCamera with (4, 1), SERVER_SD with (4, 0), and
				// SERVER_NETWORK or SERVER_NVR with (3, 0).
				if (Type == CameraInfo.CameraType.SERVER_NAS)
				{
					requestData.ViewCamera(mCamera.camera.CameraSerialNO, mCamera.nPlatformID, 4, 1);
				}
				else if (Type == CameraInfo.CameraType.SERVER_SD)
				{
					requestData.ViewCamera(mCamera.camera.CameraSerialNO, mCamera.nPlatformID, 4, 0);
				}
				else
				{
					requestData.ViewCamera(mCamera.camera.CameraSerialNO, mCamera.nPlatformID, 3, 0);
				}
			}
			// LOCAL
			else if (FenvoVelApplication.playType.equals("LOCAL"))
			{
				DebugPrintf.Message("playLOCAL");
				// A nonzero nPlatformID selects the user of the matching local NVR; zero selects
				// the user keyed by the camera's own serial.
				if (mCamera.nPlatformID != 0)
				{
					for (LoginNvrElement xx : app.localNvrObject)
					{
						if (xx.nvr.dwNvrID == mCamera.nPlatformID)
						{
							requestData = new VGView(app.appUser.get(xx.nvr.SerialNo), this);

							if (Type == CameraInfo.CameraType.LOCAL_NAS)
							{
								requestData.ViewCamera(mCamera.camera.CameraSerialNO, mCamera.nPlatformID, 4, 1);
							}
							else if (Type == CameraInfo.CameraType.LOCAL_SD)
							{
								requestData.ViewCamera(mCamera.camera.CameraSerialNO, mCamera.nPlatformID, 4, 0);
							}
							else
							{
								requestData.ViewCamera(mCamera.camera.CameraSerialNO, mCamera.nPlatformID, 3, 0);
							}

							vgSetup = new VGSetup(requestData, this);
							break;

						}
					}
				}
				else
				{
					requestData = new VGView(app.appUser.get(mCamera.camera.CameraSerialNO), this);
					if (Type == CameraInfo.CameraType.LOCAL_NAS)
					{
						requestData.ViewCamera(mCamera.camera.CameraSerialNO, mCamera.nPlatformID, 4, 1);
					}
					else if (Type == CameraInfo.CameraType.LOCAL_SD)
					{
						requestData.ViewCamera(mCamera.camera.CameraSerialNO, mCamera.nPlatformID, 4, 0);
					}
					else
					{
						requestData.ViewCamera(mCamera.camera.CameraSerialNO, mCamera.nPlatformID, 3, 0);
					}

					vgSetup = new VGSetup(requestData, this);

				}

			}
			else
			{
				// For any other playType, the view is opened only for the direct NVR whose ID
				// matches nPlatformID; if none matches, requestData and vgSetup keep their earlier
				// values.
				for (LoginNvrElement xx : app.Direct_Nvrlist)
				{
					if (xx.nvr.dwNvrID == mCamera.nPlatformID)
					{
						requestData = new VGView(app.appDirectUser.get(xx.nvr.NvrName), this);

						requestData.ViewCamera(mCamera.camera.CameraSerialNO, -269488145, 0, 0);

						if (Type == CameraInfo.CameraType.DIRECT_NAS)
						{
							requestData.ViewCamera(mCamera.camera.CameraSerialNO, -269488145, 4, 1);
						}
						else if (Type == CameraInfo.CameraType.DIRECT_SD)
						{
							requestData.ViewCamera(mCamera.camera.CameraSerialNO, -269488145, 4, 0);
						}
						else
						{
							requestData.ViewCamera(mCamera.camera.CameraSerialNO, -269488145, 3, 0);
						}

						vgSetup = new VGSetup(requestData, this);
						break;
					}
				}

			}

		}

		/**
		 * 更新表格內容
		 * @param timeAttr   表格的屬性
		 */
		private void updateTimeView(int timeAttr)
		{
			// Takes one of the UPDATE_ constants or a message code. The hour and minute cases
			// check bounds before calling getItem, because an empty adapter gives getCount() - 1 =
			// -1, which is below any position.
			switch (timeAttr)
			{
				case UPDATE_DAYS:
					dayAdapter.resetItems(mDays);
					break;
				case UPDATE_HOURS:
					if (dayAdapter.getCount() - 1 < mDPosition)
					{
						break;
					}
					// Hours are shown only if the day selected now is the day they were fetched
					// for; this drops a reply meant for an earlier selection.
					if ((dayAdapter.getItem(mDPosition)).equals(mDayTag))
					{
						hourAdapter.resetItems(mHours);
					}
					break;
				case UPDATE_MINUTES:
					// Minutes need both the selected day and the selected hour to match the tags
					// set when the minute list arrived.
					if ((dayAdapter.getCount() - 1 < mDPosition) || (hourAdapter.getCount() - 1 < mHPosition))
					{
						break;
					}
					else if ((dayAdapter.getItem(mDPosition)).equals(mDayTag) && (hourAdapter.getItem(mHPosition)).equals(mHourTag))
					{
						minuteAdapter.resetItems(mMinutes);
					}
					break;
				case PLAYBACK_ERROR:
					ErrorMessage.show(mContext.getString(R.string.PLAYBACK_ERROR), mContext);
					break;
				case PLAYBACK_FINISH:
					ErrorMessage.show(mContext.getString(R.string.PLAYBACK_FINISH), mContext);
					break;
				case OPERATION_ERROR:
					ErrorMessage.show(mContext.getString(R.string.OPERATION_ERROR), mContext);
					break;
			}
		}

		/**
		 * Stops and destroys the current setup and view, empties every time list and adapter, and
		 * resets the flags so a new session starts clean.
		 */
		protected void onCancelled()
		{
			Log.d("PBVideoLayout", "PBVideoLayout.onCancelled");

			Log.v("PBVideoLayout", "onCancelled: destroy VGView and VGSetup!");
			if (vgSetup != null)
			{
				vgSetup.Stop();
				vgSetup.destroy();
			}
			if (requestData != null)
			{
				requestData.destroy();
			}
			mDays.clear();
			mHours.clear();
			mMinutes.clear();
			dayAdapter.clearAllItems();
			hourAdapter.clearAllItems();
			minuteAdapter.clearAllItems();
			isTransOn = false;
			isVideoOn = false;
			isFirstPlay = true;
			videoState = 0;
		}

		// ====================== IVGSetupSink ======================

		@Override
		public int OnGetQuality(VGSetup setup, byte cFps, byte cRes, int wBps)
		{
			return 0;
		}

		/**
		 * tDays is copied unchanged, so index i in tDays is also index i in mDays, and that index
		 * is stored as pday. Example: with tDays [5, 12, 20] and pushDay 12, pday becomes 1 and
		 * message 5 is posted.
		 */
		@Override
		public int OnGetDayInfo(VGSetup setup, ArrayList<Integer> tDays)
		{
			mDays.clear();
			mHours.clear();
			mMinutes.clear();
			isFind = false;

			for (int i = 0; i < tDays.size(); i++)
			{
				mDays.add(tDays.get(i));
				DebugPrintf.Message("日期 " + String.valueOf(tDays.get(i)) + " position "+i);
				if (tDays.get(i).equals(FenvoVelApplication.pushDay))
				{
					FenvoVelApplication.pday = i;
					DebugPrintf.Message("找到日期 " + i + " 值 " + String.valueOf(tDays.get(i)));
					if(!mDays.isEmpty())
					{
						isFind = true;
					Message mes = new Message();
					mes.what = 5;
					handler.sendMessage(mes);
					}
					
				}
			}
			// If the push day is not in the list, the search moves on to the next storage type.
			if (isFind == false)
			{
				DebugPrintf.Message("找不到日期");
				Message mes = new Message();
				mes.what = 1;
				handler.sendMessage(mes);
			}
			return 0;
		}

		@Override
		public int OnGetHourInfo(VGSetup setup, int dwDay, ArrayList<Byte> tHours)
		{
			Tools.setLogText(mCamera.camera.CameraName, getString(R.string.getVideoMinutes));
			mHours.clear();
			mMinutes.clear();
			int position=-1;
			isFind = false;

			// tHours holds one flag per hour; only the hours with a nonzero flag are kept.
			// Example: flags set at hours 3, 9 and 14 with pushHour 9 give mHours [3, 9, 14] and
			// phour 1, since position counts only kept hours.
			for (int i = 0; i < tHours.size(); i++)
			{
				if (tHours.get(i) != 0)
				{
					position++;
					mHours.add(i);
					DebugPrintf.Message("小時 " + i + " position "+position);
					if (i == FenvoVelApplication.pushHour)
					{
						DebugPrintf.Message("找到小時位置 " + position+" 值 "+i);
						FenvoVelApplication.phour = position;
						if(!mHours.isEmpty())
						{
						isFind = true;
						// The tag records the day these hours belong to, which updateTimeView
						// checks before showing them.
						mDayTag = dwDay;
						Message mes = new Message();
						mes.what = 6;
						handler.sendMessage(mes);
						}
					}
				}
			}
			if (isFind == false)
			{
				DebugPrintf.Message("找不到小時");
				Message mes = new Message();
				mes.what = 1;
				handler.sendMessage(mes);
			}
			return 0;
		}

		/**
		 * Works like the hour callback: kept minutes are the indices with a nonzero flag, and pmin
		 * is the position among the kept minutes. Example: flags at 0, 30 and 45 with pushmin 45
		 * give pmin 2.
		 */
		@Override
		public int OnGetMinuteInfo(VGSetup setup, int dwDay, int nHour, ArrayList<Byte> tMinutes)
		{
			// Cleared here, so OnVideoData shows the first-data status only until the minute list
			// has arrived.
			isFirstPlay = false;
			isFind = false;
			Tools.setLogText(mCamera.camera.CameraName, getString(R.string.getVideoMinutes));
			mMinutes.clear();
			int position=-1;

			for (int i = 0; i < tMinutes.size(); i++)
			{
				if (tMinutes.get(i) != 0)
				{
					position++;
					mMinutes.add(i);
					DebugPrintf.Message("時間 " + i + " position " + position);
					if (i == FenvoVelApplication.pushmin)
					{
						FenvoVelApplication.pmin = position;
						DebugPrintf.Message("找到分鐘位置 " + position + " 值 " + i);
						if(!mMinutes.isEmpty())
						{
							isFind = true;
							mDayTag = dwDay; 
							mHourTag = nHour; 
							
							Message mes = new Message();
							mes.what = 7;
							handler.sendMessage(mes);
						}
						
					}
				}
			}
			if (isFind == false)
			{
				DebugPrintf.Message("找不到分鐘");
				Message mes = new Message();
				mes.what = 1;
				handler.sendMessage(mes);
			}

			return 0;
		}

		@Override
		public int OnSetupError(VGSetup setup, int nErrNo)
		{
			return 0;
		}

		// ====================== IVGViewSink =======================
		@Override
		public int OnConnectInfo(VGView view, DevConInfo tCameraCon, DevConInfo tRelayCon)
		{
			DebugPrintf.Message("正在連接......");
			return 0;
		}

		@Override
		public int OnConnect(VGView view, DevConSuccInfo tDevConSuccInfo)
		{
			DebugPrintf.Message("連接成功");
			return 0;
		}

		/**
		 * Marks the session as transmitting and posts message 3, which starts the day query.
		 */
		@Override
		public int OnAuthenticate(VGView view)
		{
			System.out.println("认证成功正在等待媒体数据--------------------");
			Tools.setLogText(mCamera.camera.CameraName, getString(R.string.waitingForMedia));
			isTransOn = true;
			videoState = 5;
			Message mes = new Message();
			mes.what = 3;
			handler.sendMessage(mes);

			return 0;
		}

		@Override
		public int OnGetCameraModule(VGView view, DevModule tDevModule)
		{
			return 0;
		}

		@Override
		public int OnVideoData(VGView view, MediaDataInfo mdVideo)
		{
			Log.v("OBVideoLayout", "OnVideoData: thisView = " + view + "; theView = " + String.valueOf(requestData));
			// Only data from the current requestData counts; frames from an older view are logged
			// as dropped.
			if (view != requestData)
			{
				Log.v("PBVideoLayout", "OnVideoData: drop video!");
			}
			else if (isFirstPlay)
			{
				Tools.setLogText(mCamera.camera.CameraName, getString(R.string.GetFirstData));
			}
			return 0;
		}

		@Override
		public int OnVideoData(VGView view, MediaDataV2Info mdVideo, ThermalDataInfo mdThermal)
		{
			Log.v("OBVideoLayout", "OnVideoData: thisView = " + view + "; theView = " + String.valueOf(requestData));
			if (view != requestData)
			{
				Log.v("PBVideoLayout", "OnVideoData: drop video!");
			}
			else if (isFirstPlay)
			{
				Tools.setLogText(mCamera.camera.CameraName, getString(R.string.GetFirstData));
			}
			return 0;
		}

		@Override
		public int OnAudioData(VGView view, MediaDataInfo mdAudio)
		{
			if (view != requestData)
			{
				Log.v("PBVideoLayout", "OnAudioData: drop audio!");
			}
			return 0;
		}

		/**
		 * Posts what = 1, the same value as the "next storage type" message, so the handler moves
		 * on to the next type.
		 */
		@Override
		public int OnPlaybackFinished(VGView view)
		{
			Message mes = new Message();
			mes.what = UPDATE_DAYS;
			handler.sendMessage(mes);

			return 0;
		}

		/**
		 * Errors from views that are not current are ignored. For the current view,
		 * OPERATION_ERROR shares the message-1 case in handler, so the next storage type is tried.
		 */
		@Override
		public int OnViewError(VGView view, int nErrNo)
		{
			if (view == requestData)
			{
				Tools.setLogText(mCamera.camera.CameraName, "(" + getString(R.string.errorCode) + nErrNo + ")");
				error = nErrNo;
				videoState = 1;

				Message mes = new Message();
				mes.what = OPERATION_ERROR;
				handler.sendMessage(mes);
			}
			return 0;
		}

		@Override
		public int OnViewAnalyzeResult(VGView view, int nOutNum, int nInNum)
		{
			return 0;
		}

		@Override
		public int OnViewAccountAssign(VGView view, int viewinfo)
		{
			return 0;
		}

		@Override
		public int OnWifiQueryReport(VGSetup setup, int dwCameraID, byte bSupportWifi, byte bWifiPower, String ssid)
		{

			return 0;
		}

		@Override
		public int OnWifiList(VGSetup setup, int dwCameraID, ArrayList<WifiInfo> wifiInfo)
		{

			return 0;
		}

		@Override
		public int OnWifiSetReport(VGSetup setup, int dwCameraID)
		{

			return 0;
		}

	}

	@Override
	public int OnConnect(VGUser user)
	{
		return 0;
	}

	@Override
	public int OnAuthenticate(VGUser user, UserInfo tInfo)
	{

		return 0;
	}

	@Override
	public int OnNewListInfo(VGUser user, int nListType, int dwPlatformID, boolean bThisFinish, boolean bAllFinish)
	{
		// Setting this flag makes the next onResume reuse the cache instead of requesting the list
		// again.
		FenvoVelApplication.listDate = true;
		Log.v("OnNewListInfo", "type: " + nListType + "; pid: " + dwPlatformID + "; tFini: " + bThisFinish + "; aFini: " + bAllFinish);

		if (3 == nListType)
		{
			Log.v("OnNewListInfo", "camera ex info");
		}
		Message mes = new Message();
		// Only a list that is fully finished and of a type other than 3 triggers the rebuild
		// (300); every other report sends 200.
		if (bAllFinish == true && nListType != 3)
		{
			DebugPrintf.Message("300");
			mes.what = 300;

		}
		else
		{
			DebugPrintf.Message("200");
			mes.what = 200;
		}

		handler.sendMessage(mes);
		return 0;
	}

	@Override
	public int OnUserError(VGUser user, int nErrNo)
	{
		return 0;
	}
	
	/** 依照指定 CameraType 刷新清單 */
	public void changeTypeList(int listType, CameraInfo.CameraType Type, boolean bOnlyValid)
	{
		// The parameter Type hides the field of the same name, so the field changes only where
		// setList assigns it. Type_servlet is always updated.
		FenvoVelApplication.Type_servlet = Type;
		FenvoVelApplication.groupCam.clear();
		cameraListAdapter.notifyDataSetChanged();
		list.clear();
		if (nvrList != null)
		{
			if (list != null)
			{
				for (NvrInfo nvr : nvrList)
				{
					// Each NVR gets its own groups and cameras for listType from cache, one
					// element per entry in nvrList.
					list.add(new LoginNvrElement(nvr, cache.GetGroupList(0, listType, nvr.dwNvrID, 0, false, false), cache.GetCameraList(0, listType, nvr.dwNvrID, 0, false, bOnlyValid)));
				}
			}
		}
		// Takes the first branch only when the application has no stored cameras for this Type and
		// cache is set; otherwise the stored set is reused.
		if (mApp.getGroCam(Type).isEmpty() && cache != null)
		{
			// SERVER_NETWORK shows only platform groups and cameras with no NVRs, SERVER_NVR shows
			// only NVRs, and the other types show both.
			if (Type == CameraInfo.CameraType.SERVER_NETWORK)
			{
				cameraListAdapter.resetGroup(g1, new ArrayList<LoginNvrElement>(), cache.GetGroupList(0, listType, 0, 0, false, false), cache.GetCameraList(0, listType, 0, 0, false, bOnlyValid));
			}
			else if (Type == CameraInfo.CameraType.SERVER_NVR)
			{
				cameraListAdapter.resetGroup(null, list, new ArrayList<GroupInfo>(), new ArrayList<CameraInfo>());
			}
			else
			{
				cameraListAdapter.resetGroup(g1, list, cache.GetGroupList(0, listType, 0, 0, false, false), cache.GetCameraList(0, listType, 0, 0, false, bOnlyValid));
			}
			cameraListAdapter.notifyDataSetChanged();
			// Only online cameras from FenvoVelApplication.groupCam are saved, so the else branch
			// later reuses that filtered set for this Type.
			cams.clear();
			for (GroupCamObject yy : FenvoVelApplication.groupCam)
			{
				if (yy.camera != null)
				{
					if (yy.camera.IsOnline)
					{
						 DebugPrintf.Message("加入攝影機");
						cams.add(yy);
					}
				}
			}
			DebugPrintf.Message("攝影機數量  :" + cams.size());
			mApp.setCams(cams, Type);
		}
		else
		{
			// Reuses the cameras stored for this Type instead of reading the cache again.
			cameraListAdapter.setNVR(list);
			FenvoVelApplication.groupCam.addAll(mApp.getGroCam(Type));
			cameraListAdapter.notifyDataSetChanged();
		}
	}

	public void startTrans(GroupCamObject camera)
	{
		// mCamera must be assigned before the task is built, because its constructor reads mCamera
		// and opens the view right away.
		mCamera = camera;
		getTransTask = new GetPBTSAsyncTask();
	}

	public void stopTrans()
	{
		isTransOn = false;
		// RECORD_EMPTY marks the session as stopped; a missing task or timer is skipped.
		videoState = RECORD_EMPTY;

		if (timer != null)
		{
			timer.cancel();
		}

		if (getTransTask != null)
		{
			getTransTask.onCancelled();
		}
	}

	/** monitor 項目 [日清單] */
	public void listenDayList(int position)
	{
		// Before querying, the day position is checked against mDays; an out-of-range position
		// does nothing, so no hour query is sent.
		if (videoState == OPERATION_ERROR)
		{
			videoState = PLAYBACK_FINISH;
			vgSetup.Stop();
		}
		if (position < mDays.size())
		{
			mDPosition = position;
			hourAdapter.clearAllItems();
			minuteAdapter.clearAllItems();
			dayAdapter.setSelectItem(position);
			vgSetup.GetHourInfo(mDays.get(position));
		}
	}

	/** monitor 項目 [小時清單] */
	public void listenHourList(int position)
	{
		if (videoState == OPERATION_ERROR)
		{
			videoState = PLAYBACK_FINISH;
			vgSetup.Stop();
		}
		// Both the saved day position and the requested hour position must be in range before the
		// minute query is sent.
		if ((mDPosition < mDays.size()) && (position < mHours.size()))
		{
			minuteAdapter.clearAllItems();
			mHPosition = position;
			hourAdapter.setSelectItem(position);
			vgSetup.GetMinuteInfo(mDays.get(mDPosition), mHours.get(position));
		}
	}

	/** monitor 項目 [分鐘清單] */
	public void listenMinuteList(int position)
	{

		DebugPrintf.Message("開始回放");
		// The lookup session ends before playback opens; pday, phour and pmin stay set in
		// FenvoVelApplication.
		stopTrans();
		if (progress != null)
		{
			progress.dismiss();
		}
		// The minute is highlighted only when every position is in range, but StartPlayPBVideo
		// runs in either case.
		if ((mDPosition < mDays.size()) && (mHPosition < mHours.size()) && (position < mMinutes.size()))
		{
			minuteAdapter.setSelectItem(position);
		}
		StartPlayPBVideo();

	}
}
