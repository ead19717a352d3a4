/*
 * Lists LAN cameras found by a VGUser and opens a chosen one for live view or playback. The
 * activity is the user's sink: OnNewListInfo posts a message to handler, whose default branch
 * reloads NVR, group and camera lists from the VGListCache into the application's shared lists and
 * then calls setList. setList and changeTypeList pick the live list (case 4) or one of four
 * playback lists and fill the static FenvoVelApplication.groupCam that the adapter shows, reusing
 * mApp.getGroCam when it already has entries. Clicking an online camera may start an
 * NvrCamlistTask that is given the same handler, then opens a viewer and finishes. LAN exploring
 * is started in onResume and stopped in onPause.
 */
package com.pelnerio.viewerNew.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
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
import com.pelnerio.viewerNew.data.ErrorMessage;
import com.pelnerio.viewerNew.data.FenvoVelApplication;
import com.pelnerio.viewerNew.data.GroupCamObject;
import com.pelnerio.viewerNew.data.NvrCamlistTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The animation callbacks are empty and every gesture callback returns false; onItemClick(int) is
 * reached both from the spinner and from currentSelec and playbackCurrent.
 */
public class LocalCamList extends Activity implements OnTouchListener, OnGestureListener,AnimationListener, IVGUserSink, IOnItemSelectListener, OnClickListener
{
	/**
	 * Built for CameraType.LOCAL; the selected list reaches it through resetGroup, setNVR and the
	 * static groupCam, with notifyDataSetChanged after each change.
	 */
	private CameraListAdapter cameraListAdapter = null;
	
	private TextView currentCamList , playbackType ;
    private EditText searchText = null ;
    private TextView cancel = null ;
    private Button addBtn = null ;
    private LinearLayout playbackLinear = null ;
    /**
     * This and Type start from static fields, so the last selection outlives this activity
     * instance.
     */
    int playbackId = FenvoVelApplication.local_playbackId ;
    private Button camback = null ;
    private  TextView userman = null ;
	 /**
	  * Last error number from OnUserError; the next handled message shows it instead of doing its
	  * own work, then resets it to 0.
	  */
	 int error = 0 ;
	private SpinerPopWindow mSpinerPopWindow;
    
    /**
     * Counts playback-tab clicks and spinner selections; the live-list tab resets it to 0, so the
     * first playback click only switches lists and a later one opens the dropdown.
     */
    private int times = 0 ;
    /**屏幕的宽度和高度*/
	int HwinPix = 0,VwinPix = 0 ;
	/**窗格模式(平均分配)下的宽度和高度*/
	int winPix = 0 ;
	/**包括Normal和Local模式的摄像机列表的进度条*/
	private ProgressDialog progress = null;
	ListView cameraList = null;
	/**LAN摄像机分组对象*/
	GroupInfo g1 = null;
	/**Cell单元格的宽度*/
	int avg_width = 0;
	/**保存NVR列表对象*/
	ArrayList<NvrInfo> nvrList = null;
	/**保存camera对象列表*/
	ArrayList<GroupCamObject> camList = null;
	/**保存GroupInfo对象列表*/
	ArrayList<GroupInfo> grpList = null;
	/**保存在线摄像机对象列表*/
	ArrayList<GroupCamObject> cams = new ArrayList<GroupCamObject>();
	/**保存单个对象*/
	GroupCamObject object = null;
	/**标志分组列表是否更新*/
	boolean isfresh = false;
	/**上下文*/
	private Context mContext = null;
	/**列表缓存*/
	VGListCache cache = null;
	/**刷新按钮*/
	private ImageButton btnRefresh = null;
	/**用户管理*/
	private ImageButton user = null;
	/**手机终端为客户端的用户对象*/
	VGUser lUser = null;
	
	private FenvoVelApplication mApp = null;

	/**保存NVR对象的列表*/
	ArrayList<LoginNvrElement> list = new ArrayList<LoginNvrElement>();
	
	 public CameraType Type = FenvoVelApplication.Type_local;
	 
	 /**
	  * Spinner labels from R.array.hero_name; a position goes straight to setList, so the array
	  * order has to follow its cases 0 SD, 1 NAS, 2 network, 3 NVR.
	  */
	 private List<String> nameList = new ArrayList<String>();
	 
	    @Override
	    protected void onDestroy() {
	        super.onDestroy();

	    }
	/**每次打开Activity时调用*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugPrintf.Message("LocalCamList.onCreate");
		setContentView(R.layout.cameralist);
		
		cameraListAdapter = new CameraListAdapter(this,CameraType.LOCAL,true);
		
		btnRefresh = (ImageButton)findViewById(R.id.refreshBtn);
		userman = (TextView)findViewById(R.id.userman);
		addBtn = (Button)findViewById(R.id.addBtn);
		playbackType = (TextView)findViewById(R.id.playbackType);
		playbackLinear = (LinearLayout)findViewById(R.id.playbackLinear);
		searchText = (EditText) findViewById(R.id.searchText);
		cancel  = (TextView) findViewById(R.id.cancel);
		userman.setText(getString(R.string.localList));
		// initViews must run before the listeners below, which use camback and currentCamList.
		initViews();
		
		mContext = this;

		playbackLinear.setOnClickListener(this);
		/**注册手势检测*/
		mGestureDetector = new GestureDetector(this);
		/**初始化控件*/
		cameraList = (ListView) findViewById(R.id.tblistview);
		user = (ImageButton) findViewById(R.id.user);
		user.setVisibility(View.GONE);
		addBtn.setVisibility(View.GONE);
		//注册监听器
		cameraList.setOnTouchListener(this);
        cameraList.setLongClickable(true);//设置长按可以调用事件
        //设置适配器
		cameraList.setAdapter(cameraListAdapter);
		mApp = (FenvoVelApplication) getApplication();
		//创建用户对象
		lUser = new VGUser(this,2);
		// lUser gets this activity as its sink, so its OnNewListInfo and OnUserError calls land
		// here; the cache taken from it feeds every list rebuild, each query using the same 2 as
		// the constructor.
		cache = lUser.GetListCache();
		lUser.GetCameraList();
		setupViews();
		g1 = new GroupInfo(getString(R.string.LANCamera));
		
		camback.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				// Back leaves for the viewer chosen by the static isVideoV flag, without finishing
				// this activity.
				if(FenvoVelApplication.isVideoV == true)
				{
					startActivity(new Intent(LocalCamList.this, VideoViewActivity.class));
				}
				else
				{
					startActivity(new Intent(LocalCamList.this, PBVideoViewActivity.class));
				}
			}
		});
		
		/**刷新按钮点击事件*/
		btnRefresh.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// isfresh makes the next list message merge per-NVR lists from logged-in users in
				// mApp.appUser; the LOCAL group list is cleared so changeTypeList rebuilds it
				// instead of reusing old rows.
				isfresh = true;
				Tools.setLogText(getString(R.string.localList), getString(R.string.RefreshList));
				mApp.getGroCam(CameraInfo.CameraType.LOCAL).clear();
				mApp.cleanLocalSer();
				lUser.LanExploreFlush();
				Tools.showLoading(LocalCamList.this,handler);
			}
		});
	    
		 currentCamList.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
					// Resetting times means the next playback-tab click switches lists rather than
					// opening the dropdown.
					times = 0 ;
					setList(4);
					setBackground();
			}
		});
	    
		/***
		** 绑定Listview的点击事件
		**/
		  cameraList.setOnItemClickListener(new OnItemClickListener() 
		  {
			  
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				final GroupCamObject object = (GroupCamObject) cameraListAdapter.getItem(position);
				// Group rows go to Tools.TYPE with their position; only camera rows lead to a
				// viewer.
				if(object.group != null)
				{
					Tools.TYPE(object,position,cameraListAdapter,LocalCamList.this,Type);
				}
				else{
					if(object.camera.IsOnline)
					{
						FenvoVelApplication.playType = "LOCAL";
						// In the live list the tab click reloads the list before the index lookup
						// below reads cams.
						if(Type == CameraType.LOCAL)
							currentCamList.performClick();
						// Only cameras with platform ID 0 go through NvrCamlistTask; others open
						// the viewer directly.
						if( object.nPlatformID == 0)
						{
							/**判断密码是否为空*/
							if(Tools.havePassword(object.camera.CameraPassword))
							{
								// A login dialog appears only when the camera has a password and
								// no user is stored under its serial; the method then returns and
								// the handler opens the viewer on message 11. With a stored user
								// it falls through and opens the viewer at once.
								if(null == mApp.appUser.get(object.camera.CameraSerialNO))
								{
									// 自定义的dialog
									 LocalCamList.this.object = object;
									 // The clicked row was saved in the object field because the
									 // handler reads it on message 11.
									 View diaView = View.inflate(mContext, R.layout.login,
												 null);
		                            final Dialog dialog = new Dialog(mContext,R.style.dialog2);
		                            dialog.setContentView(diaView);
		                            dialog.show();
									final TextView button = (TextView)diaView.findViewById(R.id.login);
									TextView button1 = (TextView)diaView.findViewById(R.id.cancel);
									final EditText text2 = (EditText)diaView.findViewById(R.id.text2);
									button.setOnClickListener(new OnClickListener() {
										   
										   @Override
										   public void onClick(View v) {
											   // The typed password goes to NvrCamlistTask with an
											   // empty second string; the progress dialog stays
											   // until the handler gets message 11 or 12.
											   String password = text2.getText().toString();
											/**开启进度条*/
											   progress = ProgressDialog.show(LocalCamList.this,"", getString(R.string.waitingForConnection), true,true);
											   new NvrCamlistTask(LocalCamList.this, handler,object.camera.dwDeviceID,object,"",password);
											   dialog.dismiss();	
										   }
										  });
									button1.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											dialog.dismiss();	
										}
									});
									return;
								}
							}
							else {
								// Without a password the task starts and the code still falls
								// through to open the viewer right away; message 11 then skips
								// navigation because havePassword is false.
								LocalCamList.this.object = object;
								   new NvrCamlistTask(LocalCamList.this, handler,object.camera.dwDeviceID,object,"","");
							}
						}
						/*******************************记录点击了摄像机名称的Cell********************************/
						
						for(int i=0;i<cams.size();i++)
						{
							// Finds the clicked camera among the online cameras in cams by serial
							// number; with no match FenvoVelApplication.index keeps its previous
							// value.
							if(object.camera.CameraSerialNO.equals(cams.get(i).camera.CameraSerialNO))
							{
								FenvoVelApplication.index = i;
								break;
							}
						}
							// setNeededToPlay is set before the viewer starts; the camera is
							// cached afterwards and the activity finishes.
							if(Type == CameraType.LOCAL)
							{
								VideoViewActivity.setNeededToPlay(true);
								startActivity(new Intent(LocalCamList.this, VideoViewActivity.class));
							}
							else {
								PBVideoViewActivity.setNeededToPlay(true);
								startActivity(new Intent(LocalCamList.this, PBVideoViewActivity.class));
							}
								// 保存当前camera
			    			FenvoVelApplication app = (FenvoVelApplication)getApplication();
			    			app.cacheCamera(object);
			    			app.cacheSelectCamera(object,Type);
							finish();
					}
					else
					{
						Toast.makeText(LocalCamList.this,  getString(R.string.PLEASE_SELECT_ONLINE_CAMERA), Toast.LENGTH_SHORT).show();
					}
				}
				
			
			}
		});
	    
		searchText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the field rather than s; non-empty text filters, and emptying it rebuilds
				// the current list through currentSelec.
				if (searchText.getText().toString().length() != 0) {  
					 setFilterText(searchText.getText().toString());
				} else {  
					clearTextFilter();			
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				System.out.println("sssssssss1");
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		/*********取消按钮清空关键词**********/
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The emptiness check ends a loop: setText fires the watcher, which calls
				// currentSelec, whose setBackground clicks this button again, now with empty text.
				if(!searchText.getText().toString().equals(""))
					searchText.setText("");
			}
		});
	}
   
	@Override
	protected void onStop() {
		super.onStop();

	}

	/**
	 * Filters the list stored for Type through mApp.setCams in changeTypeList with a
	 * case-sensitive substring test, so group and NVR rows drop out. Example: "Door" keeps "Front
	 * Door" but not "door 2". The matches replace the contents of the shared groupCam.
	 */
	public void setFilterText(String filterText) {
    	ArrayList<GroupCamObject> serachList = new ArrayList<GroupCamObject>();
    	ArrayList<GroupCamObject>  camList = mApp.getCams(Type);
    	for (int i = 0; i < camList.size(); i++) {
			if (camList.get(i).camera.CameraName.contains(filterText)) {
				serachList.add(camList.get(i));
			}
		}
    // 展示搜索结果
    	FenvoVelApplication.groupCam.clear();
    	FenvoVelApplication.groupCam.addAll(serachList);
    	cameraListAdapter.notifyDataSetChanged();
	}

	public void clearTextFilter() {
    	currentSelec();
	}
	
	/**
	 * playbackId 0 to 2 select the matching entry; any other value falls back to 3, the NVR list.
	 * Going through onItemClick also raises times and stores the id again.
	 */
	public void playbackCurrent(){
		if (playbackId == 0) {
			onItemClick(0);
		}else if (playbackId == 1){
			onItemClick(1);
		}else if (playbackId == 2){
			onItemClick(2);
		}else {
			onItemClick(3);
		}
		
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		DebugPrintf.Message("LocalCamList.onResume");
		// groupCam is static and shared, so it is emptied before currentSelec refills it for this
		// instance.
		FenvoVelApplication.groupCam.clear();
		//屏幕转换
		Tools.switchlandandvar(this,FenvoVelApplication.landscape);
		// Paired with LanExploreStop in onPause.
		lUser.LanExploreStart();
		System.out.println("ffffffffffffffffstart");

		currentSelec();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		System.out.println("--------------局域网停止搜索");
		lUser.LanExploreStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean ret = true;
		// Back is always consumed and routed to camback, so the default back handling never
		// finishes this activity.
		if(KeyEvent.KEYCODE_BACK == keyCode)
		{
			camback.performClick();
		}
		else
			ret = super.onKeyDown(keyCode, event);
		return ret;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The list is rebuilt for the current Type after a configuration change delivered to the
		// activity.
		currentSelec();
	}
	
	/**
	 * Live mode highlights the tab and loads case 4; playback mode replays playbackId through
	 * onItemClick with the same mapping as playbackCurrent.
	 */
	public void currentSelec()
	{
		if (Type == CameraType.LOCAL) {
			setBackground();
			setList(4);
		}
		else {
			if (playbackId == 0) {
				onItemClick(0);
			}else if (playbackId == 1){
				onItemClick(1);
			}else if (playbackId == 2){
				onItemClick(2);
			}else {
				onItemClick(3);
			}
		}
	}
	   
    private void initViews(){
    	camback = (Button)findViewById(R.id.backBtn);
    	currentCamList = (TextView) findViewById(R.id.currentCamList);
    }
    
    
   
    /**
     * Maps a tab or spinner position to Type and a cache list type: 0 SD (1), 1 NAS (2), 2 network
     * (3), 3 NVR (3), 4 live (0); other values change nothing. Example: setList(1) sets LOCAL_NAS
     * and rebuilds with list type 2.
     */
    private void setList(int pos)
    {
    	switch (pos) {
		case 0:
			Type = CameraType.LOCAL_SD;
			changeTypeList(1,CameraType.LOCAL_SD,true);
			break;
		case 1:
			Type = CameraType.LOCAL_NAS;
			changeTypeList(2,CameraType.LOCAL_NAS,true);
			break;
		case 2:
			Type = CameraType.LOCAL_NETWORK;
			changeTypeList(3,CameraType.LOCAL_NETWORK,true);
			break;
		case 3:
			Type = CameraType.LOCAL_NVR;
			changeTypeList(3,CameraType.LOCAL_NVR,true);
			break;
		case 4:
			Type = CameraType.LOCAL;
			changeTypeList(0,CameraType.LOCAL,false);
			break;
		default:
			break;
		}
    }
    
    /**
     * The Type parameter shadows the field, so each branch tests the requested type; it is also
     * written to the static Type_local so a new activity starts on the same list.
     */
    public void changeTypeList(int listType,CameraType Type,boolean bOnlyValid){
    	FenvoVelApplication.Type_local = Type;
    	FenvoVelApplication.groupCam.clear();
		cameraListAdapter.notifyDataSetChanged();
		list.clear();
    	// An empty cached group list triggers a rebuild from NVR entries and the cache; otherwise
    	// the cached rows are copied into groupCam and cams is left as it was.
    	if(mApp.getGroCam(Type).size() == 0)
		{
    		if(Type == CameraType.LOCAL_NETWORK)
			{
				// The network list gets no NVR entries, only the LAN group, the type 3 groups and
				// the saved network cameras.
				cameraListAdapter.resetGroup(g1,new ArrayList<LoginNvrElement>(), cache.GetGroupList(2,listType, 0, 0, false, false), FenvoVelApplication.localNETWORKCam);
			}
			else if(Type == CameraType.LOCAL_NVR)
			{
				// Per-NVR lists are copied only once Local_Nvrlist is set in the handler's reload
				// branch; before that list stays empty after the clear above.
				if(FenvoVelApplication.Local_Nvrlist != null)
				{
					for (LoginNvrElement mynvr : mApp.localNvrObject)
					{
						list.add(new LoginNvrElement(mynvr.nvr,mynvr.groupServletList, mynvr.cameraServetList));
					}
				}
				// The NVR list shows NVR rows only: no LAN group and empty group and camera lists.
				cameraListAdapter.resetGroup(null,list,new ArrayList<GroupInfo>(),new ArrayList<CameraInfo>());
			}
			else if(Type == CameraType.LOCAL_SD)
			{
				if(FenvoVelApplication.Local_Nvrlist != null)
				{
					for (LoginNvrElement mynvr : mApp.localNvrObject)
					{
						list.add(new LoginNvrElement(mynvr.nvr,mynvr.groupSDList, mynvr.cameraSDList));
					}
				}
				cameraListAdapter.resetGroup(g1,list,cache.GetGroupList(2,listType, 0, 0, false, false),FenvoVelApplication.localSDCam);
			}
			else if(Type == CameraType.LOCAL)
			{
				if(FenvoVelApplication.Local_Nvrlist != null)
				{
					for (LoginNvrElement mynvr : mApp.localNvrObject)
					{
						list.add(new LoginNvrElement(mynvr.nvr,mynvr.groupList1, mynvr.cameraList1));
					}
				}
				cameraListAdapter.resetGroup(g1,list,cache.GetGroupList(2,0, 0, 0, false, false),FenvoVelApplication.localCam);
			}else{
	    		// Any remaining type, which from setList means LOCAL_NAS, uses the NAS lists.
	    		if(FenvoVelApplication.Local_Nvrlist != null)
				{
					for (LoginNvrElement mynvr : mApp.localNvrObject)
					{
						list.add(new LoginNvrElement(mynvr.nvr,mynvr.groupNASList, mynvr.cameraNASList));
					}
				}
			cameraListAdapter.resetGroup(g1,list,cache.GetGroupList(2,listType, 0, 0, false, false),FenvoVelApplication.localNASCam);
		}
			cameraListAdapter.notifyDataSetChanged();
			// cams keeps only groupCam rows whose camera is online; the click handler searches it
			// for the index, and it is handed to mApp for the search filter.
			cams.clear();
			for (GroupCamObject yy : FenvoVelApplication.groupCam) {
				if(yy.camera != null)
				{
					if(yy.camera.IsOnline)
					{
						cams.add(yy);
					}
				}
			}
			mApp.setCams(cams,Type);
		}
    	else {
    		cameraListAdapter.setNVR(mApp.localNvrObject);
    		FenvoVelApplication.groupCam.addAll(mApp.getGroCam(Type));
    		cameraListAdapter.notifyDataSetChanged();
		}
    }
	/*******(开始)绑定onTouch*********/
	
	@Override
	public void onAnimationEnd(Animation arg0) {
		
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
		
	}

	@Override
	public void onAnimationStart(Animation arg0) {
		
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
	
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}
	private GestureDetector mGestureDetector;
	/**
	 * Every callback returns false, so the detector reports nothing consumed and the ListView
	 * still handles scrolling and clicks itself.
	 */
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		return mGestureDetector.onTouchEvent(arg1);
	}
	/*******(结束)绑定onTouch*********/

	@Override
	public int OnConnect(VGUser user) {
		return 0;
	}

	@Override
	public int OnAuthenticate(VGUser user, UserInfo tInfo) {
		return 0;
	}

	@Override
	public int OnNewListInfo(VGUser user, int nListType, int dwPlatformID,
			boolean bThisFinish, boolean bAllFinish)
	{
		
		// Each notification becomes a handler message so the list work runs in handleMessage on
		// the thread that created handler. 300 marks all lists done for a type other than 3,
		// otherwise 200; both reach the same reload branch.
		Log.v("OnNewListInfo", "type: "+nListType+"; pid: "+dwPlatformID
				+"; tFini: "+bThisFinish+"; aFini: "+bAllFinish);
		if( 3 == nListType )
		{
			Log.v("OnNewListInfo", "camera ex info");
			
		}
		Message mes = new Message();
		if( bAllFinish && nListType != 3 )
			mes.what = 300;
		else
			mes.what = 200;
		handler.sendMessage(mes);
		
		return 0;
	}
    @Override
    public int OnUserError(VGUser user, int nErrNo) {
    	error = nErrNo;
        return 0;
    }
   
	 /**更新主UI上的控件*/

		private Handler handler = new Handler() {
			
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				
				// A pending error replaces this message's normal handling, so its list update is
				// not applied.
				if(error != 0)
				{
					ErrorMessage.showDialog(LocalCamList.this,error);
					error = 0;
				}
				else
				{
					// Message 0 dismisses the loading view and still continues into the reload
					// branch below, since it is neither 11 nor 12.
					if(msg.what == 0)
						Tools.dismissLoading();
					if(msg.what == 11)
					{
						// Uses the object saved by the item click and navigates only for cameras
						// with a password, since the password-free path already opened the viewer.
						// In the live list with no online cameras, the live tab is reloaded first.
						if(Tools.havePassword(object.camera.CameraPassword))
						{
								if(progress != null)
								progress.dismiss();
								if(Type == CameraType.LOCAL)
						{
									if(cams.size() == 0)
									currentCamList.performClick();
										
								VideoViewActivity.setNeededToPlay(true);
								startActivity(new Intent(LocalCamList.this, VideoViewActivity.class));
						}
						else {
							PBVideoViewActivity.setNeededToPlay(true);
								startActivity(new Intent(LocalCamList.this, PBVideoViewActivity.class));
						}
								// 保存当前camera
						FenvoVelApplication app = (FenvoVelApplication)getApplication();
						app.cacheCamera(object);
						app.cacheSelectCamera(object,Type);
							finish();
						}
					}
					else
					{
						/****************收到登录/验证信息发来的handler消息*****************/
						if(msg.what == 12)
						{
								if(progress != null)
								progress.dismiss();
						}
						else
						{
							/***************收到分组/摄像机列表信息发来的handler消息*****************/
							
							nvrList = cache.GetNvrList(2,0);
							// Local_Nvrlist being non-null is what lets changeTypeList copy
							// per-NVR lists.
							FenvoVelApplication.Local_Nvrlist = nvrList;
							FenvoVelApplication.groupCam.clear();
							cameraListAdapter.notifyDataSetChanged();
							list.clear();
							// One entry per NVR holding its type 0 groups and cameras, selected by
							// dwNvrID.
							for (NvrInfo nvr : nvrList) {
									list.add(new LoginNvrElement(nvr, cache.GetGroupList(2,0, nvr.dwNvrID, 
											0, false, false),	cache.GetCameraList(2,0, nvr.dwNvrID, 0, false, false)));
							}
							cameraListAdapter.notifyDataSetChanged();
							/**清除缓存中已有的nvr信息*/
							mApp.localCam.clear();mApp.localSDCam.clear();mApp.localNASCam.clear();mApp.localNETWORKCam.clear();
							// The shared lists are all emptied before refilling so repeated
							// messages add no duplicate rows; the SD, NAS and network camera lists
							// take cache list types 1, 2 and 3.
							mApp.localNvrObject.clear();
							mApp.localCam.addAll(cache.GetCameraList(2,0, 0, 0, false, false));
							mApp.localSDCam.addAll(cache.GetCameraList(2,1, 0, 0, false, true));
							mApp.localNASCam.addAll(cache.GetCameraList(2,2, 0, 0, false, true));
							mApp.localNETWORKCam.addAll(cache.GetCameraList(2,3, 0, 0, false, true));
							mApp.localNvrObject.addAll(list);
							cameraListAdapter.resetGroup(g1,list,cache.GetGroupList(2,0, 0, 0, false, false),cache.GetCameraList(2,0, 0, 0, false, false));
							if(isfresh)
							{
								for (NvrInfo nvr : nvrList) {
									if (mApp.appUser.get(nvr.SerialNo) != null) {
										// Old entries with the same NvrName are removed, and x--
										// keeps the index on the element that slid into the
										// removed slot. The replacement uses the logged-in user's
										// own cache for all four group and camera list types.
										for(int x=0;x<mApp.localNvrObject.size();x++)
										{
											if(nvr.NvrName.equals(mApp.localNvrObject.get(x).nvr.NvrName))
											{
												mApp.localNvrObject.remove(x);
												x--;
											}
										}
										VGListCache cachelocal = mApp.appUser.get(nvr.SerialNo).GetListCache();
										mApp.localNvrObject.add(new LoginNvrElement(	nvr,mApp.appUser.get(nvr.SerialNo),cachelocal.GetGroupList(2,0, nvr.dwNvrID, 0, false, false),
												cachelocal.GetCameraList(2,0, nvr.dwNvrID, 0, false, false),
												cachelocal.GetGroupList(2,1, nvr.dwNvrID, 0, false, false),
												cachelocal.GetCameraList(2,1, nvr.dwNvrID, 0, false, true),
												cachelocal.GetGroupList(2,2, nvr.dwNvrID, 0, false, false),
												cachelocal.GetCameraList(2,2, nvr.dwNvrID, 0, false, true),
												cachelocal.GetGroupList(2,3, nvr.dwNvrID, 0, false, false),
												cachelocal.GetCameraList(2,3, nvr.dwNvrID, 0, false, true)));
									}
								}
								cameraListAdapter.resetGroup(g1, mApp.localNvrObject, cache.GetGroupList(2,0, 0, 0, false, false),cache.GetCameraList(2,0, 0, 0, false, false));
								cameraListAdapter.notifyDataSetChanged();
								// After a refresh, this returns to the live LAN list with the
								// merged NVR entries. The refresh ends with its loading message 0.
								currentCamList.performClick();
								if(msg.what == 0)
									isfresh = false;
							}
							
							/*******************************记录刷新局域网列表*****************************/
							Tools.setLogText(getString(R.string.localList), getString(R.string.listSuccess));
							// Reopens the list the user was on: LOCAL maps to 4, otherwise
							// playbackId, so playbackId 2 reloads the network list. After a
							// refresh the live-tab click above has already set Type to LOCAL.
							setList(Type == CameraType.LOCAL ? 4 : playbackId);
						}
					}
				}
		  };
	 };
	    private void setupViews(){
	    	playbackType = (TextView) findViewById(R.id.playbackType);
    	     String[] names = getResources().getStringArray(R.array.hero_name);
     	     for (int i = 0; i < names.length; i++) {
     	      nameList.add(names[i]);
     	     }
     	     mSpinerPopWindow = new SpinerPopWindow(LocalCamList.this); 
     	     mSpinerPopWindow.refreshData(nameList, 0);
     	     mSpinerPopWindow.setItemListener(this);
	    }

		@Override
		public void onClick(View view) {
				// From the live tab: times goes 0 to 1, playbackCurrent runs and its onItemClick
				// makes it 2; the next click reaches 3 and opens the dropdown.
				switch (view.getId()) {
				case R.id.playbackLinear:
					times ++ ;
					if (times>=2) {
						showSpinWindow();
					}else{
						playbackCurrent();
					}
					break;

				default:
					break;
			
			}
		}
		
		private void setHero(int pos) {
			// Positions outside nameList leave the label unchanged.
			if (pos >= 0 && pos < nameList.size()) {
			   String value = nameList.get(pos);
			   playbackType.setText(value);
			 }
			}
		
		private void showSpinWindow() {
			Log.e("", "showSpinWindow");
			// The dropdown takes the tab's width and is anchored below the label.
			mSpinerPopWindow.setWidth(playbackLinear.getWidth());
			mSpinerPopWindow.showAsDropDown(playbackType);
		}
		
		@Override
		public void onItemClick(int pos) {
				times ++ ;
			 setHero(pos);
			 setList(pos);
			 playbackId = pos ;
			 FenvoVelApplication.local_playbackId = pos;
			 setBackground();
		}
		
		public void setBackground(){
			// Highlights the active tab; the cancel click at the end clears any search text, which
			// rebuilds the list through the watcher.
			if (Type == CameraType.LOCAL) {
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
				cancel.performClick();
		}
}
