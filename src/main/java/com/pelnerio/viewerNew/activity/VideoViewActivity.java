/*
 * Hosts live camera playback: a grid of VideoLayout cells inside videoTableLayout, with one
 * selected cell, and a swipeable control panel whose pages hold PTZ buttons, stream quality
 * settings, capture and layout tools, and a connection-info list. Buttons, touch gestures and
 * Handler messages all act on mSelectedVideo, and setSelectedVideo keeps the play, sound,
 * microphone and record icons in step with that cell. A camera reaches the grid through
 * videoStopThenPlay, which picks a cell with getVideoChannelToPlay, may ask for a password through
 * passwordCam, and starts it with startVideo. Touches on the video table follow
 * FenvoVelApplication.gestureType: 0 passes them on, 1 turns drags and pinches into PTZ commands,
 * 2 drags and scales the table. onCreate must inflate the panel pages through InitViewPager before
 * initializeComponents attaches listeners to their buttons.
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
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.fenvoVel.adapter.ChannelAdapter;
import com.fenvoVel.util.Anim;
import com.fenvoVel.util.CalculateBPS;
import com.fenvoVel.util.DebugPrintf;
import com.fenvoVel.util.SDOperation;
import com.fenvoVel.util.Tools;
import com.fenvoVel.view.VideoLayout;
import com.powertech.ccgn.R;
import com.pelnerio.MobileClientLib.CameraInfo;
import com.pelnerio.MobileClientLib.CameraInfo.CameraType;
import com.pelnerio.MobileClientLib.VGSetup;
import com.pelnerio.viewerNew.adapter.MainTab;
import com.pelnerio.viewerNew.adapter.MyAdapter;
import com.pelnerio.viewerNew.data.ErrorMessage;
import com.pelnerio.viewerNew.data.FenvoVelApplication;
import com.pelnerio.viewerNew.data.GroupCamObject;
import com.pelnerio.viewerNew.data.NetworkAlert;
import com.pelnerio.viewerNew.data.NvrCamlistTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VideoViewActivity extends Activity implements OnTouchListener, OnGestureListener, AnimationListener, Handler.Callback, OnSeekBarChangeListener{
	/**
	 * Display size read in InitList from the default Display; public and static so other classes
	 * can read it without a reference to this activity.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	/**
	 * Set in onCreate to the running instance so other classes can reach this activity through the
	 * class.
	 */
	public static VideoViewActivity theVideoViewActivityInstance = null;
	/**
	 * Thresholds for onFling: a swipe must cover more than 50 pixels along its main axis, and the
	 * velocity bound of 0 accepts any nonzero speed.
	 */
	private static final int FLING_MIN_DISTANCE = 50, FLING_MIN_VELOCITY = 0;
	private MainTab tab = null;
	private LayoutInflater mInflater = null;
	private FrameLayout vo = null;
	private LinearLayout mainTab = null;
	private ImageButton moreMenu = null;
	private ViewPager mPager;
	private TextView t1, t2, t3, t4;
	private ImageView cursor;
	private ListView list1=null;
	private View view4=null;
	private View view1 = null;
	private View view2 = null;
	private View view3 = null;
	private LinearLayout menu1=null;
	private GestureDetector mGestureDetector;
	/**
	 * Duration passed to doControl; onProgressChanged keeps it at the seek bar progress plus 10,
	 * so a progress of 0 gives 10.
	 */
	private int doTimes=60;
	
	private FenvoVelApplication app=null;
	private ArrayList<GroupCamObject> yy=null;
	private LinearLayout.LayoutParams layoutParams = null;
	private Handler mHandler = null;
	private Context mContext = null;
	private MyAdapter my= null;		
	private List<View> listViews; // Tab页面列表
	/**
	 * Static, so the flag set in onPause survives until onResume reads and clears it;
	 * aboveOrNextPlay also sets and clears it around its own restart.
	 */
	static private boolean isNeededToPlay = false;//记录onpause前视频播放状态
	/**
	 * The grid cell that every control button, PTZ command and Handler message acts on; it is
	 * assigned only inside setSelectedVideo.
	 */
	public VideoLayout mSelectedVideo = null;
	private ProgressDialog progress = null;
	
	/**
	 * Number of cells per row and per column, so the grid holds its square; it is 0 only until
	 * initVideoChannel builds the first 1 by 1 grid.
	 */
	private int mSideLengthOfVideoChannels = 0;
	/**
	 * Remembers whether scanOpen was the last call, so the auto-PTZ button alternates between
	 * scanOpen and scanStop; message 4 resets it to false.
	 */
	boolean autoPtzOpen = false;
	/**
	 * In expand mode, set on each first finger down and cleared by the first pinch move that
	 * starts the hint animation, so Anim.startAnim runs once per touch.
	 */
	static private boolean animing=false;
	
	
	/**
	 * Whether setVideoZoom last gave the selected cell weight 0; btnFullScreen and a double tap in
	 * onTouch flip it together with the call.
	 */
	private boolean isVideoZoomOut = false;
	/**
	 * Set by the first onItemSelected call of spinnerChannel, which then changes nothing; every
	 * later selection rebuilds the grid.
	 */
	private boolean channelHadSelected = false;
	/**
	 * Positions in the frame rate table of changeFPS (0 to 9) and in the device resolution list;
	 * static, so they outlive the activity instance, and message 10 reloads both from the device.
	 */
	static private int fpsIndex = 0, resIndex=0;
	
	/**
	 * Cleared just before videoStopThenPlay stops a cell to switch cameras; handleMessage case 4
	 * then consumes the flag instead of resetting the icons and sets it back to true.
	 */
	private boolean isCloseByUser = true;
	/**
	 * True while a gesture-driven PTZ command runs; sendPTZCommand sends nothing while it is set,
	 * so a stream of move events sends one start command, and finger up clears it before sending
	 * the stop.
	 */
	private boolean ptzing = false; 
	Button list =null;
	/**
	 * Time of the previous finger up on the video area; two ups less than 200 ms apart count as a
	 * double tap.
	 */
	long mCurTime = 0;
	TextView doTime=null;
	SeekBar seekBar=null;
	/**
	 * Finger distance at the last pinch that sent a PTZ zoom command; a new distance within 40
	 * pixels of it is ignored.
	 */
	float newDist = 0;
	//宽高
	private int windowWidthPix =0, windowHightPix = 0, otherHightPix=0, tableHight=0, i=0, j=0;
	//宽高比例
	private float p = 0;
	//初始值
	private int initi=0;
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	/**
	 * Touch mode for both gesture types: DRAG after the first finger goes down, ZOOM after a
	 * second finger lands more than 10 pixels away, NONE after a finger lifts.
	 */
	private int mode = NONE;
	/**
	 * Where the PTZ drag began; each move event is measured against this point.
	 */
	private PointF start = new PointF();
	/**
	 * X positions of the last down and up on the video area; an up within 8 pixels of its down
	 * counts as a tap that toggles menu1.
	 */
	private int downX, upX;
	
	ViewGroup _root;
	TableLayout videoTableLayout=null;
	RelativeLayout linearLayout1=null;
	/**
	 * Offset from the finger to the table's margins, taken on finger down so a drag keeps the
	 * table under the finger.
	 */
	private int _xDelta;
	private int _yDelta;
	private ImageView image1 = null;
	private ImageView image2 = null;
	private ImageView image3 = null;
	private ImageView image4 = null;
	private LinearLayout linear1=null;
	private LinearLayout linear2=null;
	
	ImageButton btnZoomPlus = null;
	ImageButton btnleftUp = null;
	ImageButton btnUp = null;
	ImageButton btnRightUp = null;
	ImageButton btnZoomMinus = null;
	ImageButton btnFocusPlus = null;
	ImageButton btnleft = null;
	ImageButton btnOpenfile = null;
	ImageButton btnAutoPtz = null;
	ImageButton btnRight = null;
	ImageButton btnFocusMinus = null;
	ImageButton btnIrisPlus = null;
	ImageButton btnLeftDown = null;
	ImageButton btnDown = null;
	ImageButton btnRightDown = null;
	ImageButton btnDo=null;
	ImageButton btnIrisMinus = null;
	
	ImageButton btnPlay = null;
	ImageButton btnSound = null;
	ImageButton btnMicro = null;
	ImageButton btnPb = null;
	ImageButton btnSet = null;
	ImageButton btnWifiSet = null;
	ImageButton btnCapture = null;
	ImageButton btnRecord = null;
	Spinner spinnerChannel = null;
	ChannelAdapter channelAdapter = null;
	ImageButton btnFullScreen=null;
	ImageButton btnAboveCam=null;
	ImageButton btnNextCam=null;
	
	private ImageButton ptz=null;
	private ImageButton expand=null;
	private TextView textFPS=null;
	private ImageButton reduceFPS=null;
	private ImageButton addFPS=null;
	
	private TextView textRES = null;
	private ImageButton reduceRES=null;
	private ImageButton addRES=null;
	private EditText edtBPS=null;
	private TextView btnOK=null;
	/**
	 * Camera waiting for a password reply; passwordCam sets it and handleMessage case 11 starts
	 * it.
	 */
	private GroupCamObject object=null;
	/**
	 * fpsValue comes from the changeFPS table, and bpsValue from CalculateBPS or from what the
	 * user typed in edtBPS; btnOK sends them.
	 */
	private int fpsValue = 0, resValue=0, bpsValue=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugPrintf.Message("VideoViewActivity.onCreate");
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 定义全屏参数
		setContentView(R.layout.videoview_activity);// 全屏必须在setContentView之前
		videoTableLayout = (TableLayout) findViewById(R.id.videoTableLayout);
		_root = (ViewGroup)findViewById( R.id.video );
		
		windowHightPix = Tools.getwindow(VideoViewActivity.this).heightPixels;
		windowWidthPix = Tools.getwindow(VideoViewActivity.this).widthPixels;
		// The table gets 62 percent of the height left after taking away 45 dp and the value of
		// Tools.zhuantai. For a 1920-pixel window, with 45 dp worth 135 pixels and a value of 72,
		// otherHightPix is 1713 and tableHight is (int)(1713 × 0.62) = 1062.
		otherHightPix = windowHightPix-Tools.dipToPx(VideoViewActivity.this, 45)-Tools.zhuantai(VideoViewActivity.this);
		tableHight = (int) (otherHightPix*0.62);
		
		// This same LayoutParams object stays in layoutParams, and the expand-mode drag and zoom
		// write its margins and size directly before reapplying it.
		layoutParams = (LinearLayout.LayoutParams) videoTableLayout.getLayoutParams();
		layoutParams.leftMargin = 0;
		layoutParams.topMargin = 0;
		layoutParams.width =windowWidthPix;
		layoutParams.height = tableHight;
		videoTableLayout.setLayoutParams(layoutParams);
		// Short-lived: initializeComponents later gives videoTableLayout its own anonymous
		// listener, and a view keeps one touch listener, so that one replaces this.
		videoTableLayout.setOnTouchListener(this);//视频部分触控	
		
		
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		mContext = VideoViewActivity.this;
		
		// The activity is its own Handler.Callback; mHandler is handed to every VideoLayout and
		// NvrCamlistTask created here, and messages sent to it arrive in handleMessage.
		mHandler = new Handler(this);
		
		theVideoViewActivityInstance = this;
		
		btnPlay = (ImageButton) findViewById(R.id.playBtn);
		btnSound = (ImageButton) findViewById(R.id.soundBtn);
		btnMicro = (ImageButton) findViewById(R.id.microBtn);
		
		
		ptz=(ImageButton) findViewById(R.id.ptz);
		expand=(ImageButton) findViewById(R.id.expand);
		
		btnDo=(ImageButton) findViewById(R.id.doBtn);
		btnWifiSet = (ImageButton) findViewById(R.id.wifiSetting);
		menu1 = (LinearLayout) findViewById(R.id.menu1);
		
		linearLayout1 = (RelativeLayout) findViewById(R.id.linearLayout1);
		
		image1=(ImageView) findViewById(R.id.image1);
		image2=(ImageView) findViewById(R.id.image2);
		image3=(ImageView) findViewById(R.id.image3);
		image4=(ImageView) findViewById(R.id.image4);
		linear1=(LinearLayout) findViewById(R.id.linear1);
		linear2=(LinearLayout) findViewById(R.id.linear2);

		/**
		 * 左右滑动模块
		 */
		cursor = (ImageView) findViewById(R.id.cursor);// 实现滑动的图片
		mPager = (ViewPager) findViewById(R.id.vPager);// 左右滑动部分
		moreMenu = (ImageButton) findViewById(R.id.moreMenu); //上滑按钮
		mainTab = (LinearLayout) findViewById(R.id.tabhost);// 滑动后显示的各种按钮部分
		mInflater = getLayoutInflater();
		vo = (FrameLayout) findViewById(R.id.vo);
		// MainTab must exist before InitTextView and InitViewPager, because their click listeners,
		// page adapter and page listener are its inner classes.
		tab = new MainTab(cursor, mPager, mInflater, this);
		app=(FenvoVelApplication)getApplication();
		InitTextView();// 表头初始化
		// InitViewPager inflates the panel pages through InitList, which is where every panel
		// button is found; initializeComponents below only attaches listeners, so this order must
		// stay.
		InitViewPager();// 显示范围初始化
		// Fills i, j, p and initi from the current layout; the orientation branch below calls it
		// again after changing visibility.
		setInit();
		
		// Fed by onTouch; its onFling callback switches cameras or toggles the panel.
		mGestureDetector = new GestureDetector(this); // 左右滑动手势
		LinearLayout video = (LinearLayout) findViewById(R.id.video);// 竖屏时候视屏和上滑控制按钮
		video.setOnTouchListener(this);
		video.setLongClickable(true);
		/**
		 * 按钮设置监听事件
		 */
		initializeComponents();
		
		
		try {
			// 判断是横版还是竖版
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// Landscape: the video fills the screen, the panel starts hidden, and the bar
				// linearLayout1 takes the visibility of menu1.
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				vo.setLayoutParams(new FrameLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				mainTab.setLayoutParams(new FrameLayout.LayoutParams(
						Tools.getwindow(VideoViewActivity.this).heightPixels, Tools.dipToPx(VideoViewActivity.this,230)));
				mainTab.setVisibility(View.GONE);
				if (menu1.getVisibility() == View.GONE){
					linearLayout1.setVisibility(View.GONE);
				}else{
					linearLayout1.setVisibility(View.VISIBLE);
				}
				
				setInit();//设置初始值
			
			} else{
				// Portrait: the video sits on top at tableHight and the panel is docked at the
				// bottom with the rest of otherHightPix.
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				vo.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, tableHight));
				mainTab.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, otherHightPix-tableHight,Gravity.BOTTOM));
				linearLayout1.setVisibility(View.VISIBLE);
				
				setInit();//设置初始值
			}
		}catch (Exception e) {e.printStackTrace();}
		//视频上滑控制按钮事件
		moreMenu.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// In portrait the video frame is shrunk to make room for the panel or grown to
				// reclaim it, and restoreSurfView then matches the table to the frame; in
				// landscape the panel just slides over the video.
				Animation aUp = AnimationUtils.loadAnimation(VideoViewActivity.this,R.anim.push_up_in);
				aUp.setAnimationListener(VideoViewActivity.this);
				Animation aDown= AnimationUtils.loadAnimation(VideoViewActivity.this,R.anim.push_down_in);
				aDown.setAnimationListener(VideoViewActivity.this);
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
					if (mainTab.getVisibility() == View.GONE) {
						mainTab.startAnimation(aUp);
						vo.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, tableHight));
						mainTab.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, otherHightPix-tableHight, Gravity.BOTTOM));
						mainTab.setVisibility(View.VISIBLE);
						moreMenu.setImageResource(R.drawable.control_down_ebtn);
						
						restoreSurfView();//视频尺寸调整
					} else {
						mainTab.startAnimation(aDown);
						vo.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
						mainTab.setVisibility(View.GONE);
						moreMenu.setImageResource(R.drawable.control_up_ebtn);
						
						restoreSurfView();//视频尺寸调整
					}
				}else{
					if (mainTab.getVisibility() == View.GONE) {
						mainTab.startAnimation(aUp);
						mainTab.setVisibility(View.VISIBLE);
						moreMenu.setImageResource(R.drawable.control_down_ebtn);
					} else {
						mainTab.startAnimation(aDown);
						mainTab.setVisibility(View.GONE);
						moreMenu.setImageResource(R.drawable.control_up_ebtn);
					}
				}
			}
		});
		
		//List按钮
		list=(Button) findViewById(R.id.button33);
		list.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Opens CameraListActivity; onResume also clicks this button for a first-run User
				// login or a push message.
				list();
		}});
		
		//更多按钮
		Button more = (Button) findViewById(R.id.button3);
		more.setOnClickListener(new Button.OnClickListener(){
		@Override
		public void onClick(View arg0) {
			More();
		}});
		
		/**百度推送**/
		PushManager.startWork(getApplicationContext(), 0, "");
	}
	@Override
    protected void onResume() {
    	super.onResume();
    	DebugPrintf.Message("VideoViewActivity.onResume");
    	
		// Applies the stored orientation choice before anything else reads the configuration.
		Tools.switchlandandvar(VideoViewActivity.this, FenvoVelApplication.landscape);// 切换方向
    	
    	FenvoVelApplication.isVideoV=true;
    	
		// If the playback screen's instance exists, its stop button is clicked so that screen
		// stops streaming when this one returns.
		if (PBVideoViewActivity.thePBVideoViewActivityInstance != null) {
			PBVideoViewActivity.thePBVideoViewActivityInstance.btnStop.performClick();
		}
		
		// isClosed is set by the exit dialog, so this screen finishes when it comes back after the
		// user chose to exit.
		if(FenvoVelApplication.isClosed)
			finish();
		if(FenvoVelApplication.login.equals("User")&&FenvoVelApplication.isfirstRun)		
			list.performClick();
		// Restarts what onPause stopped, then clears the flag so a later resume with nothing
		// paused starts nothing.
		if(getNeededToPlay()) {
			videoStopThenPlay();
			setNeededToPlay(false);
		}

		if(FenvoVelApplication.isPushMsg)
			list.performClick();
	}
	
	@Override
    protected void onPause() {
		super.onPause();
		// Only a playing selected cell is stopped and remembered; other playing cells keep
		// running.
		if (mSelectedVideo != null && mSelectedVideo.isVideoOn()) {
			stopVideo();
			setNeededToPlay(true);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Stops every cell in the grid, then ends the whole process with System.exit after the
		// normal teardown.
		List<VideoLayout> videos = getAllVideoChannels();
		for (VideoLayout video : videos) {
			if (video != null){
				video.stopVideo();
			}
		}
		super.onDestroy();
		System.exit(0);
	}
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
       super.onConfigurationChanged(newConfig);	//重写方法,实现自定义监听
       Log.d("VideoViewActivity", "VideoViewActivity.onConfigurationChanged");
       
       // Same layout rules as onCreate, but restoreSurfView resizes the table and resets the
       // expand-mode values; in landscape the panel is sized with the window height as its width
       // and aligned right.
       try {
    	   if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
    		   getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    		   vo.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    		   mainTab.setLayoutParams(new FrameLayout.LayoutParams(Tools.getwindow(VideoViewActivity.this).heightPixels,otherHightPix-tableHight, Gravity.RIGHT));
    		   mainTab.setVisibility(View.GONE);
    		   if (menu1.getVisibility() == View.GONE){
    			   linearLayout1.setVisibility(View.GONE);
    		   }else{
    			   linearLayout1.setVisibility(View.VISIBLE);
    		   }
    		   restoreSurfView();//视频尺寸调整
    		   
    	   } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
    		   getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    		   vo.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, tableHight));
    		   mainTab.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, otherHightPix-tableHight,Gravity.BOTTOM));
    		   mainTab.setVisibility(View.VISIBLE);
    		   linearLayout1.setVisibility(View.VISIBLE);
    		   
    		   restoreSurfView();//视频尺寸调整
    	   }
    	   // The arrow points up while the panel is hidden and down while it is shown, whatever
    	   // the orientation.
    	   if (mainTab.getVisibility() == View.GONE) {
    		   moreMenu.setImageResource(R.drawable.control_up_ebtn);
    	   } else {
    		   moreMenu.setImageResource(R.drawable.control_down_ebtn);
    	   }
       } catch (Exception e) {
    	   e.printStackTrace();
       }
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Back asks for confirmation instead of leaving at once; other keys get the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			AlertDialog.Builder mDialog = new AlertDialog.Builder(this);
			mDialog.setTitle(R.string.exit);
			// The exit text is picked by comparing the prefix literal with each branding name;
			// R.string.exitAlert is the fallback.
			if ("powertech_".equals("powertech_"))
				mDialog.setMessage(getString(R.string.powertech_exitAlert));
			else if ("powertech_".equals("gviewer_"))
				mDialog.setMessage(getString(R.string.gviewer_exitAlert));
			else if ("powertech_".equals(""))
				mDialog.setMessage(getString(R.string.oemy5bus_exitAlert));
			else if ("powertech_".equals("notrademark_"))
				mDialog.setMessage(getString(R.string.notrademark_exitAlert));
			else
				mDialog.setMessage(getString(R.string.exitAlert));
			mDialog.setPositiveButton(this.getString(R.string.ok),new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					// Marks the application closed so onResume finishes this screen if it is shown
					// again.
					finish();
					FenvoVelApplication.isClosed = true;
				}
			});
			mDialog.setNegativeButton(this.getString(R.string.cancel), null);
			mDialog.show();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	private void initializeComponents() {
		// initVideoChannel builds the 1 by 1 grid and selects its cell, which must happen before
		// any listener can touch mSelectedVideo.
		initVideoChannel();
		
		// Each PTZ button sends its command code with true on press and the same code with false
		// on release; returning false leaves the event to the button's own handling.
		btnZoomPlus.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					sendPTZCommand((short) 16416, true);
				if(event.getAction() == MotionEvent.ACTION_UP)
					sendPTZCommand((short) 16416, false);
				return false;
			}
		});
		btnleftUp.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					sendPTZCommand((short) 16396, true);
				if(event.getAction() == MotionEvent.ACTION_UP)
					sendPTZCommand((short) 16396, false);
				return false;
			}
		});
		
		btnOpenfile.setOnClickListener(new OnClickListener(){
		@Override
		public void onClick(View v) {
			// With external storage removed an error is shown; otherwise FileManagerActivity
			// opens.
			if(Environment.MEDIA_REMOVED.equals(Environment.getExternalStorageState())){
				ErrorMessage.show(mContext.getString(R.string.OPENFILE_ERROR), mContext);
			}else{
		    	Intent remote=new Intent(VideoViewActivity.this,FileManagerActivity.class);
		    	startActivity(remote);
			}
		}});
		
		btnUp.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					sendPTZCommand((short) 16392, true);
				if(event.getAction() == MotionEvent.ACTION_UP)
					sendPTZCommand((short) 16392, false);
				return false;
			}
		});
		btnRightUp.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					sendPTZCommand((short) 16394, true);
				if(event.getAction() == MotionEvent.ACTION_UP)
					sendPTZCommand((short) 16394, false);
				return false;
			}
		});
		btnZoomMinus.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					sendPTZCommand((short) 16448, true);
				if(event.getAction() == MotionEvent.ACTION_UP)
					sendPTZCommand((short) 16448, false);
				return false;
			}
		});
		btnFocusPlus.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					sendPTZCommand((short) 1, true);
				if(event.getAction() == MotionEvent.ACTION_UP)
					sendPTZCommand((short) 1, false);
				return false;
			}
		});
		btnAutoPtz.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// On Platform the toggle needs permission 4, the same one sendPTZCommand checks;
				// the unbraced if guards the whole toggle below it.
				if(!FenvoVelApplication.playType.equals("Platform")|| !ErrorMessage.permissionsWarning(VideoViewActivity.this, 4))					
				if (!mSelectedVideo.isVideoOn()) {
					Toast.makeText(VideoViewActivity.this,getString(R.string.PLEASE_FIRST_SELECT_CAMERA), Toast.LENGTH_SHORT).show();
				}else{
					if (autoPtzOpen){
						btnAutoPtz.setImageResource(R.drawable.scanstop);
						mSelectedVideo.scanStop();
						autoPtzOpen = false;
					}else{
						mSelectedVideo.scanOpen();
						btnAutoPtz.setImageResource(R.drawable.scanopen);
						autoPtzOpen = true;
					}
				}
			}
		});
		
		btnleft.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					sendPTZCommand((short) 16388, true);
				if(event.getAction() == MotionEvent.ACTION_UP)
					sendPTZCommand((short) 16388, false);
				return false;
			}
		});
		btnRight.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					sendPTZCommand((short) 16386, true);
				if(event.getAction() == MotionEvent.ACTION_UP)
					sendPTZCommand((short) 16386, false);
				return false;
			}
		});
		btnFocusMinus.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					sendPTZCommand((short) 16512, true);
				if(event.getAction() == MotionEvent.ACTION_UP)
					sendPTZCommand((short) 16512, false);
				return false;
			}
		});
		btnIrisPlus.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					sendPTZCommand((short) 2, true);
				if(event.getAction() == MotionEvent.ACTION_UP)
					sendPTZCommand((short) 2, false);
				return false;
			}
		});
		btnLeftDown.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					sendPTZCommand((short) 16404, true);
				if(event.getAction() == MotionEvent.ACTION_UP)
					sendPTZCommand((short) 16404, false);
				return false;
			}
		});
		btnDown.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					sendPTZCommand((short) 16400, true);
				if(event.getAction() == MotionEvent.ACTION_UP)
					sendPTZCommand((short) 16400, false);
				return false;
			}
		});
		btnRightDown.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					sendPTZCommand((short) 16402, true);
				if(event.getAction() == MotionEvent.ACTION_UP)
					sendPTZCommand((short) 16402, false);
				return false;
			}
		});
		btnIrisMinus.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					sendPTZCommand((short) 4, true);
				if(event.getAction() == MotionEvent.ACTION_UP)
					sendPTZCommand((short) 4, false);
				return false;
			}
		});
		
		
		btnPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Stops the selected cell if it plays; otherwise starts its camera, except that a
				// User login on Platform gets the select-camera toast instead.
				if (mSelectedVideo.isVideoOn()) {
					stopVideo();
				} else {
					GroupCamObject camera = mSelectedVideo.getCamera();
					if (camera == null) {
						Toast.makeText(VideoViewActivity.this,getString(R.string.PLEASE_FIRST_SELECT_CAMERA), Toast.LENGTH_SHORT).show();
					} 
					else if(FenvoVelApplication.login.equals("User")&&FenvoVelApplication.playType.equals("Platform")){
						Toast.makeText(VideoViewActivity.this,getString(R.string.PLEASE_FIRST_SELECT_CAMERA), Toast.LENGTH_SHORT).show();
					}else {
						if (camera != null) {
							startVideo(camera);
						}
						
					}
				}
			}
		});
		btnSound.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sound needs permission 7 on Platform and a device that supports voice out; the
				// icon follows isSoundOn after the switch.
				if(!FenvoVelApplication.playType.equals("Platform")|| !ErrorMessage.permissionsWarning(VideoViewActivity.this, 7)){
					if(!mSelectedVideo.getSupportVout()){
						AlertDialog.Builder mDialog = new AlertDialog.Builder(VideoViewActivity.this);
						mDialog.setTitle(R.string.account_permit);mDialog.setMessage(getString(R.string.voice_out_unspp));
						mDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {}
						});mDialog.show();
					}else{
						mSelectedVideo.soundSwitch();
						if (mSelectedVideo.isSoundOn()) {
							btnSound.setImageResource(R.drawable.sound_on_ebtn);
						} else {
							btnSound.setImageResource(R.drawable.sound_off_ebtn);
						}
					}
				}
			}
		});
		btnMicro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Microphone needs permission 6 on Platform and getSupportVin; the icon is then
				// set from isMicroOn.
				if(!FenvoVelApplication.playType.equals("Platform")|| !ErrorMessage.permissionsWarning(VideoViewActivity.this, 6)){
					if(!mSelectedVideo.getSupportVin()){
						AlertDialog.Builder mDialog = new AlertDialog.Builder(VideoViewActivity.this);
						mDialog.setTitle(R.string.account_permit);mDialog.setMessage(getString(R.string.voice_input_unspp));
						mDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {}
						});mDialog.show();
					} else
					mSelectedVideo.microSwitch();
					if (mSelectedVideo.isMicroOn()) {
						btnMicro.setImageResource(R.drawable.micro_on_ebtn);
					} else {
						btnMicro.setImageResource(R.drawable.micro_off_ebtn);
					}
				}
			}
		});
		
		//视频Do1控制功能
		btnDo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The dialog is built anew on each click; its seek bar reports to
				// onProgressChanged of this activity, which updates doTime and doTimes.
				View diaView = View.inflate(VideoViewActivity.this,R.layout.do_dialog, null);
				final Dialog dialog = new Dialog(VideoViewActivity.this, R.style.dialog2);//设置界面布局
				dialog.setContentView(diaView);
				dialog.setCanceledOnTouchOutside(true);//点击Dialog外部消失
				dialog.show();//设置界面属性
				final TextView button = (TextView) diaView.findViewById(R.id.doBtn);
				doTime=(TextView) diaView.findViewById(R.id.doTime);
				seekBar=(SeekBar) diaView.findViewById(R.id.doSeekbar);
				seekBar.setOnSeekBarChangeListener(VideoViewActivity.this);
				doTimes = seekBar.getProgress() + 10; // the time shown, not one left from an earlier dialog
				
				button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The camera check sits on the dialog's button, so the dialog stays open when
					// the selected cell has no camera.
					GroupCamObject camera = mSelectedVideo.getCamera();
					if(camera==null)Toast.makeText(VideoViewActivity.this,getString(R.string.PLEASE_FIRST_SELECT_CAMERA), Toast.LENGTH_SHORT).show();
						else{
							mSelectedVideo.doControl(doTimes);
							dialog.dismiss();
					}
				}});
			}
		});
		
		//ptz按钮
		ptz.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Toggles gestureType between 0 and 1; leaving expand mode first restores the table
			// size, and entering PTZ mode releases the expand icon.
			if(FenvoVelApplication.gestureType==2)
				restoreSurfView();
			if(FenvoVelApplication.gestureType==1){
				FenvoVelApplication.gestureType=0;
				ptz.setImageResource(R.drawable.ptz);
			}else{
				FenvoVelApplication.gestureType=1;
				ptz.setImageResource(R.drawable.ptz_pressed);
				expand.setImageResource(R.drawable.expand);
				Toast.makeText(VideoViewActivity.this,getString(R.string.ptzgesture), Toast.LENGTH_SHORT).show();
			}
		}});
		
		// wifi设置
		btnWifiSet.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Wi-Fi setup opens only for a playing cell whose camera passes
				// ErrorMessage.supportWifi(21, ...) and only for a LOCAL camera type.
				if (!mSelectedVideo.isVideoOn()) {
					Toast.makeText(VideoViewActivity.this,getString(R.string.PLEASE_FIRST_SELECT_CAMERA), Toast.LENGTH_SHORT).show();
				} else if(ErrorMessage.supportWifi(21, getCamera()) && FenvoVelApplication.Type_local==CameraType.LOCAL){
					startActivity(new Intent(VideoViewActivity.this, WifiListActivity.class));
				}else{
					Toast.makeText(VideoViewActivity.this,getString(R.string.noWifi), Toast.LENGTH_SHORT).show();
				}
			}
		});
		expand.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Expand mode works only with a 1 by 1 grid; it toggles gestureType between 2 and 0,
			// restoring the table size on the way out.
			if(mSideLengthOfVideoChannels!=1){
				Toast.makeText(VideoViewActivity.this,getString(R.string.zoominvalid), Toast.LENGTH_SHORT).show();
			}else{
				if(FenvoVelApplication.gestureType==2){
					FenvoVelApplication.gestureType=0;
					expand.setImageResource(R.drawable.expand);
					restoreSurfView();
				}else{
					FenvoVelApplication.gestureType=2;
					expand.setImageResource(R.drawable.expand_pressed);
					ptz.setImageResource(R.drawable.ptz);
					Toast.makeText(VideoViewActivity.this,getString(R.string.VideoExpand), Toast.LENGTH_SHORT).show();
				}
			}
		}});
		
		btnCapture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Capture needs permission 2 on Platform; SDOperation.captureAccess saves the
				// cell's bitmap under its camera name, and both a false result and an IOException
				// show the capture error.
				if(!FenvoVelApplication.playType.equals("Platform")|| !ErrorMessage.permissionsWarning(VideoViewActivity.this, 2)){
					if (!mSelectedVideo.isVideoOn()){
						Toast.makeText(VideoViewActivity.this,getString(R.string.PLEASE_FIRST_SELECT_CAMERA), Toast.LENGTH_SHORT).show();
					}else{
						try {
							boolean saved = SDOperation.captureAccess(mSelectedVideo.getCameraName(),mSelectedVideo.getBitmap());
							if (saved == false)ErrorMessage.show(mContext.getString(R.string.CAPTURE_ERROR), mContext);
							else Toast.makeText(VideoViewActivity.this,getString(R.string.captureSuccess), Toast.LENGTH_SHORT).show();
						}catch (IOException e) {e.printStackTrace();ErrorMessage.show(mContext.getString(R.string.CAPTURE_ERROR), mContext);}
					}
				}
			}
		});
		btnOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Quality needs permission 5 on Platform and is sent only when isDirect; an empty
				// BPS field sends nothing, and the resolution goes out as the number
				// CalculateBPS.getResNumber gives for the shown text and the device module.
				if(!FenvoVelApplication.playType.equals("Platform")|| !ErrorMessage.permissionsWarning(VideoViewActivity.this, 5)){
					if(!FenvoVelApplication.isDirect)Toast.makeText(VideoViewActivity.this,getString(R.string.warnQulity), 1000).show();
					else{
						if(!"".equals(edtBPS.getText().toString())){
							Toast.makeText(VideoViewActivity.this,getString(R.string.qulityinfo), Toast.LENGTH_LONG).show();
							bpsValue = Integer.valueOf(edtBPS.getText().toString());
							mSelectedVideo.setQuality((byte)fpsValue, 
									CalculateBPS.getResNumber(textRES.getText().toString(),mSelectedVideo.getDevModule()), bpsValue);
						}
					}
				}
			}
		});
		btnRecord.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Recording needs permission 3 on Platform and a playing cell; the button
				// alternates between openRecord and closeRecord.
				if(!FenvoVelApplication.playType.equals("Platform")|| !ErrorMessage.permissionsWarning(VideoViewActivity.this, 3)){
					if (!mSelectedVideo.isVideoOn()) {
						Toast.makeText(VideoViewActivity.this,getString(R.string.PLEASE_FIRST_SELECT_CAMERA), Toast.LENGTH_SHORT).show();
					} else {
						if (!mSelectedVideo.isRecordOn()) openRecord();
						else closeRecord();
					}
				}
			}
		});
		
		channelAdapter = new ChannelAdapter(this);
		spinnerChannel.setAdapter(channelAdapter);
		spinnerChannel.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// 目的: 避免一开始出现的onItemSelected事件
				if (!channelHadSelected) {
					channelHadSelected = true;
				} else {
					// setMediaCount runs first so changeVideoChannels already sends the new decode
					// count to the cells it keeps playing.
					Integer sideLengthOfChannel = channelAdapter.getItem(position);
					setMediaCount(position);
					changeVideoChannels(sideLengthOfChannel);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		// 目的: 扩大模式
		btnFullScreen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Zooming one cell needs at least a 2 by 2 grid; the flag flips together with the
				// call.
				if (mSideLengthOfVideoChannels <= 1) {
					Toast.makeText(VideoViewActivity.this,getString(R.string.zoomAlertWhenSingle), Toast.LENGTH_SHORT).show();
				}else {
					setVideoZoom(!isVideoZoomOut);
					isVideoZoomOut = !isVideoZoomOut;
				}
			}
		});
		
		btnAboveCam.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			aboveOrNextPlay("above");
		}});
		
		btnNextCam.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				aboveOrNextPlay("next");
		}});

		// Moves the index toward higher rates and wraps from 0 to 9; index 0 (25 fps) becomes 9 (1
		// fps), and changeFPS refreshes the shown rate and bitrate.
		addFPS.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!FenvoVelApplication.isDirect)Toast.makeText(VideoViewActivity.this,getString(R.string.warnQulity), 1000).show();
				else{
					if(fpsIndex == 0)fpsIndex = 9;
					else fpsIndex--;
					changeFPS();
				}
			}
		});
		// Moves the index toward lower rates and wraps from 9 back to 0.
		reduceFPS.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if(!FenvoVelApplication.isDirect)Toast.makeText(VideoViewActivity.this,getString(R.string.warnQulity), 1000).show();
			else{
				if(fpsIndex == 9)fpsIndex = 0;
				else fpsIndex++;
				changeFPS();
			}
		}});

		addRES.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!FenvoVelApplication.isDirect)Toast.makeText(VideoViewActivity.this,getString(R.string.warnQulity), 1000).show();
				else{
					if(mSelectedVideo.getDevModule()==null)
						Toast.makeText(VideoViewActivity.this,getString(R.string.PLEASE_FIRST_SELECT_CAMERA), Toast.LENGTH_SHORT).show();
					else{
						// The index cycles through the device's resolution list: with 3 entries
						// maxIndex is 2 and clicks go 0, 1, 2, 0; a list of one or no entries
						// gives maxIndex 0.
						int maxIndex = CalculateBPS.getResTest(mSelectedVideo.getDevModule()).length-1;
						if(maxIndex<1)maxIndex=0;
						if(resIndex>=maxIndex)resIndex = 0;
						else resIndex++;
						changeRES();
					}
				}
			}
		});
		reduceRES.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!FenvoVelApplication.isDirect)Toast.makeText(VideoViewActivity.this,getString(R.string.warnQulity), 1000).show();
				else{
					if(mSelectedVideo.getDevModule()==null)
						Toast.makeText(VideoViewActivity.this,getString(R.string.PLEASE_FIRST_SELECT_CAMERA), Toast.LENGTH_SHORT).show();
					else{
						int maxIndex = CalculateBPS.getResTest(mSelectedVideo.getDevModule()).length-1;
						if(maxIndex<1)maxIndex=0;
						// Same list walked backwards; from 0 the index jumps to maxIndex.
						if(resIndex<=0)resIndex = maxIndex;
						else resIndex--;
						changeRES();
					}
				}
			}
		});

		//缩放滑动放大
		videoTableLayout.setOnTouchListener(new OnTouchListener() {
			private float oldDist;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final int X = (int) event.getRawX();
				final int Y = (int) event.getRawY();
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					downX=(int) event.getX();
				} else if (event.getAction() == MotionEvent.ACTION_UP){
					upX=(int) event.getX();
					// Two ups less than 200 ms apart form a double tap, which in landscape toggles
					// linearLayout1 and resizes the table to match. The first up of the pair was
					// far from the earlier one, so it went through the tap branch and toggled
					// menu1.
					long mLastTime =mCurTime;
					mCurTime = System.currentTimeMillis();  
					if (mCurTime - mLastTime < 200) {  
						if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){                       
						if (linearLayout1.getVisibility() == View.GONE)
							linearLayout1.setVisibility(View.VISIBLE);
						else
							linearLayout1.setVisibility(View.GONE);
						restoreSurfView();
						}                    
					}else if(downX - upX < 8 && downX - upX > -8) {
						if (menu1.getVisibility() == View.GONE)
							menu1.setVisibility(View.VISIBLE);
						else
							menu1.setVisibility(View.GONE);
					}
				}
				
				// Mode 0 returns false, leaving the touch unconsumed.
				if(FenvoVelApplication.gestureType==0){
			        return false;
				} else if(FenvoVelApplication.gestureType==1){//云台
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
			        case MotionEvent.ACTION_DOWN:
			        	// Every DRAG measures against this start point, so the move has to stay on
			        	// one side to keep a direction.
			        	start.set(event.getX(), event.getY());
			        	mode = DRAG;
			            break;
			        case MotionEvent.ACTION_POINTER_DOWN:
			            oldDist = spacing(event);
			            
			            if (oldDist > 10f) 
			                mode = ZOOM;
			            break;
			        case MotionEvent.ACTION_UP:
			        case MotionEvent.ACTION_POINTER_UP:
			            mode = NONE;
			            ptzing = false;
			            // Finger up clears ptzing before sending command 0 with false, so the stop
			            // is not blocked by the gesture flag.
			            sendPTZCommand((short) 0, false);
			            break;
			        case MotionEvent.ACTION_MOVE:
			        	if (mode == DRAG) { // movement of 1 finger
			        		// Moves closer than 40 pixels to the start are ignored.
			        		double q=Math.sqrt((event.getY() - start.y)*(event.getY() - start.y)+(event.getX() - start.x)*(event.getX() - start.x));
			        		if(q < 40){
			        			return false;
			        		}
			        		// atan of |dy|/|dx| lies between 0 and about 1.571. Below 0.3 is
			        		// horizontal, from 1.3 vertical, and the diagonal band 0.3 to 1.5 is
			        		// tested after the vertical ones, so 1.3 to 1.5 counts as vertical.
			        		// Example dx = −100, dy = 20: atan(0.2) ≈ 0.197, so the left-button
			        		// code 16388 is sent. With dx = 0 the float division gives infinity
			        		// and atan about 1.571, a vertical move.
			        		double atandig = Math.atan(Math.abs(event.getY() - start.y)/Math.abs(event.getX() - start.x));
			                if ((event.getX() - start.x<0)&& (0 <= atandig && atandig< 0.3)) {
			                	System.out.println("");
			                	sendPTZCommand((short) 16388, true);
			                	ptzing = true;
			                }else if(event.getX() - start.x>0 && 0 <= atandig && atandig< 0.3){
			                	System.out.println("you");
			                	sendPTZCommand((short) 16386, true);
			                	ptzing = true;
			                }else if(event.getY() - start.y>0 && 1.3 <= atandig && atandig< 2){
			                	System.out.println("");
			                	sendPTZCommand((short) 16400, true);
			                	ptzing = true;
			                }else if(event.getY() - start.y<0 && 1.3 <= atandig && atandig< 2){
			                	System.out.println("");
			                	sendPTZCommand((short) 16392, true);
			                	ptzing = true;
			                }else if(event.getX() - start.x>0 && event.getY() - start.y<0 && 0.3 <= atandig && atandig< 1.5){
			                	System.out.println("");
			                	sendPTZCommand((short) 16394, true);
			                	ptzing = true;
			                }else if(event.getX() - start.x<0 && event.getY() - start.y<0 && 0.3 <= atandig && atandig< 1.5){
			                	System.out.println("");
			                	sendPTZCommand((short) 16396, true);
			                	ptzing = true;
			                }else if(event.getX() - start.x>0 && event.getY() - start.y>0 && 0.3 <= atandig && atandig< 1.5){
			                	System.out.println("");
			                	sendPTZCommand((short) 16402, true);
			                	ptzing = true;
			                }else if(event.getX() - start.x<0 && event.getY() - start.y>0 && 0.3 <= atandig && atandig< 1.5){
			                	System.out.println("");
			                	sendPTZCommand((short) 16404, true);
			                	ptzing = true;
			                }else{
			                	System.out.println("\ufffd\ufffd\ufffd");
			                }
			            }else if (mode == ZOOM) { // pinch zooming
			            	// This local shadows the field VideoViewActivity.this.newDist, which
			            	// remembers the distance of the last zoom command sent.
			            	float newDist = spacing(event);
			            	if (newDist > 10f) {
			            		
			            		// Example: fingers landing 100 pixels apart set oldDist to 100; a
			            		// move to 150 differs from the stored 0 by 150, so scale 1.5 sends
			            		// the zoom-plus code and stores 150; a move to 170 differs by 20
			            		// and is ignored.
			            		float tmp = Math.abs(VideoViewActivity.this.newDist-newDist);
			            		if(tmp<40)
			            			return true;
			                    float scale = newDist / oldDist; // scale > 1 means zoom in, scale < 1 means zoom out
			                    VideoViewActivity.this.newDist = newDist;
			                    if(scale > 1){
			                    	System.out.println("");
			                    	sendPTZCommand((short) 16416, true);
			                    	ptzing = true;
			                    	
			                    }else{
			                    	System.out.println("");
			                    	sendPTZCommand((short) 16448, true);
			                    	ptzing = true;
			                    }
			            	  }
			                
			            }
			            break;
			    }
					// Consumes the event in PTZ mode so the rest of the gesture keeps arriving
					// here.
					_root.invalidate();
					return true;
				}else {//缩放滑动
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
		            case MotionEvent.ACTION_DOWN:
		                mode = DRAG;
		                // Offsets use raw screen coordinates, so moving the table does not shift
		                // the reference point under the finger.
		                _xDelta = X - layoutParams.leftMargin;
					    _yDelta = Y - layoutParams.topMargin;
					    animing=true;
		                break;
		            case MotionEvent.ACTION_POINTER_DOWN:
		            	oldDist = spacing(event);
		                if (oldDist > 10f) 
		                    mode = ZOOM;
		                break;
		            case MotionEvent.ACTION_UP:
		            	// Last finger up hides the hint images and stops their animation; the size
		            	// and position reached stay as they are.
		            	linear1.setVisibility(View.GONE);
						linear2.setVisibility(View.GONE);		
						Anim.stopAnim();
		                break;
		            case MotionEvent.ACTION_POINTER_UP:
		                mode = NONE;
		                break;
		            case MotionEvent.ACTION_MOVE:
				    	
		                if (mode == DRAG) {
		                    layoutParams.leftMargin = X - _xDelta;
					        layoutParams.topMargin = Y - _yDelta;
					        videoTableLayout.setLayoutParams(layoutParams); 

		                }else if (mode == ZOOM) {
		                    
		                    float newDist = spacing(event);
		                    float zoomfump=0;
		                    
		                    if (newDist > 10f) {
		    
			                   
		                    	zoomfump = newDist / oldDist;
		                        
		                        // Each pinch move steps the width by 10 pixels however far the
		                        // fingers moved; the direction compares the current distance with
		                        // the one when the second finger landed.
		                        if (zoomfump<1) {
		                        	if(animing){		                        		
				                        linear1.setVisibility(View.VISIBLE);				        	
						        		linear2.setVisibility(View.VISIBLE);	
						        		Anim.startAnim(image1,image2,image3,image4,"narrow");
						        		animing=false;
		                        	}
		                        	// Example: initi 1080 and p 0.983; a spreading move gives i
		                        	// 1090 and j (int)(0.983 × 1090) = 1071, while a pinching move
		                        	// at i 1080 stays clamped at 1080.
		                        	i=i-10;
		                        	j=(int) (p*i);
			                        if(i<=initi){
			                        	i=initi;
			                        	j=(int) (initi*p);
			                        }
		                        }else {
		                        	if(animing){
		                        		linear1.setVisibility(View.VISIBLE);				        	
						        		linear2.setVisibility(View.VISIBLE);	
						        		Anim.startAnim(image1,image2,image3,image4,"");
						        		animing=false;
		                        	}
		                        	i=i+10;
		                        	j=(int) (p*i);
			                        // At four times initi the size is clamped and a toast shown,
			                        // and the return skips the layout update below, so the table
			                        // keeps the size of the previous move.
			                        if( i > 4*initi){
			                        	i=4*initi;
			                        	j=(int) (4*initi*p);
			                        	Toast.makeText(VideoViewActivity.this,getString(R.string.alreadyBiggst), Toast.LENGTH_LONG).show();
			                        	return true;
			                        }
			                        
		                        }
		
					       }
		                   layoutParams.width = i;
					       layoutParams.height = j;
					       videoTableLayout.setLayoutParams(layoutParams);       
		                }
		                break;
		            }
		        _root.invalidate();
		        return true;
				}
			}
			//缩放计算
			private float spacing(MotionEvent event) {
			    // Distance between the first two pointers; fingers 30 pixels apart horizontally
			    // and 40 vertically give 50.
			    float x = event.getX(0) - event.getX(1);
			    float y = event.getY(0) - event.getY(1);
			    return (float) Math.sqrt(x * x + y * y);
			} 
		});
	}
	
	// 设置窗口变化后各个窗口的显示的窗口变化图(mContext、监控通道、设置通道分辨率)
	public void setMediaCount(int pos){
		// Maps spinner positions 0 to 3 to decode counts 1, 4, 9 and 16; any other position leaves
		// the count unchanged.
		switch (pos){
		case 0:
			FenvoVelApplication.MediaCount = 1;
			break;
		case 1:
			FenvoVelApplication.MediaCount = 4;
			break;
		case 2:
			FenvoVelApplication.MediaCount = 9;
			break;
		case 3:
			FenvoVelApplication.MediaCount = 16;
			break;
		}	
	} 
	public void changeMedia(VideoLayout video, char count) {
		// Only playing cells are told; for connection type 3 the count is sent as is, otherwise
		// 128 is added, so a count of 4 is sent as 132.
		if (video.isVideoOn()) {
			if (video.getDevConSuccInfo().nConType == 3) {
				video.SetDecodeMediaCount(count);
			} else {
				count+=128;
				video.SetDecodeMediaCount(count);
			}	
		}
	}
	
	public void initPtzAndExpand(){
		// Returns gesture mode to 0 with both icons released and the table size restored;
		// stopVideo calls this before stopping a cell.
		FenvoVelApplication.gestureType=0;
		ptz.setImageResource(R.drawable.ptz);
		expand.setImageResource(R.drawable.expand);
		restoreSurfView();
	}
	
	/**
	 * 给尺寸赋值初始值
	 */
	private void setInit(){
		// Captures the current table width, height and ratio as the base that expand-mode zooming
		// scales from and clamps to.
		i=getInitWidth();
		j=getInitHight();
		p=getp();
		initi=getInitWidth();
	}
	
	/**
	 * 得到视屏部分初始高度
	 */
	private int getInitHight(){
		
		// Landscape height is the whole window, less 45 dp when linearLayout1 shows; portrait
		// height is otherHightPix with the panel hidden, tableHight with it shown.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if(linearLayout1.getVisibility()==View.GONE)
				return Tools.getwindow(VideoViewActivity.this).heightPixels;
			else
				return Tools.getwindow(VideoViewActivity.this).heightPixels-Tools.dipToPx(VideoViewActivity.this, 45);
		} else
			if(mainTab.getVisibility()==View.GONE)
				return otherHightPix;
			else
				return tableHight;
    }
  
	/**
	 * 得到视频部分初始宽度
	 */
	private int getInitWidth(){
		return Tools.getwindow(VideoViewActivity.this).widthPixels;
	}
	/**
	 * 得到宽高比例
	 */
	private float getp(){
		// Divides in double before narrowing to float; 1062 by 1080 gives about 0.983.
		return (float) (getInitHight()/(getInitWidth()+0.0));
	}
	/**
	 * 控制视屏尺寸
	 */
	private void restoreSurfView(){
		// Chooses the same heights as getInitHight, then calls setInit so expand mode starts again
		// from the restored size.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			if(linearLayout1.getVisibility()==View.GONE)
				setSurfaceView(Tools.getwindow(VideoViewActivity.this).widthPixels, Tools.getwindow(VideoViewActivity.this).heightPixels);
			else
				setSurfaceView(Tools.getwindow(VideoViewActivity.this).widthPixels, Tools.getwindow(VideoViewActivity.this).heightPixels-Tools.dipToPx(VideoViewActivity.this, 45));
		}else{
			if(mainTab.getVisibility()==View.GONE)
				setSurfaceView(Tools.getwindow(VideoViewActivity.this).widthPixels, otherHightPix);
			else
				setSurfaceView(Tools.getwindow(VideoViewActivity.this).widthPixels, tableHight);
		}
		setInit();
	}
	
	/**
	 * 设置视屏尺寸
	 */
	private void setSurfaceView(int width,int hight) {
		// A new params object replaces layoutParams, so any margins left by an expand-mode drag
		// are dropped.
		layoutParams = new LinearLayout.LayoutParams(width,hight);
		videoTableLayout.setLayoutParams(layoutParams);
	}
	
	/**
	 * 改变帧率
	 */
	public void changeFPS(){
		// Index 0 to 9 maps to 25, 12, 8, 7, 6, 5, 4, 3, 2 and 1 fps; handleMessage case 10 uses
		// the same table.
		if (fpsIndex == 0)fpsValue = 25;
		else if (fpsIndex == 1)fpsValue = 12;
		else if (fpsIndex == 2)fpsValue = 8;
		else if (fpsIndex == 3)fpsValue = 7;
		else if (fpsIndex == 4)fpsValue = 6;
		else if (fpsIndex == 5)fpsValue = 5;
		else if (fpsIndex == 6)fpsValue = 4;
		else if (fpsIndex == 7)fpsValue = 3;
		else if (fpsIndex == 8)fpsValue = 2;
		else fpsValue = 1;
		// The bitrate comes from CalculateBPS for the shown resolution text and the frame rate
		// index, and lands in edtBPS where the user can still edit it before OK.
		int dex = CalculateBPS.getdex(textRES.getText().toString());
		bpsValue = CalculateBPS.getBPSValue(dex, fpsIndex);
		textFPS.setText(new CalculateBPS().getFPS(fpsIndex));
		edtBPS.setText(String.valueOf(bpsValue));
		Log.d("spinFPS.setOnItemSelectedListener", "position: " + fpsIndex
					+ " resValue: " + resValue + " fpsValue: " + fpsValue
					+ " bpsValue: " + bpsValue);
		
	}
	
	/**
	 * 改变分辨率
	 */
	public void changeRES(){
		// Needs the selected cell's device module; the resolution buttons check for it before
		// calling.
		textRES.setText(new CalculateBPS().getRES(resIndex,mSelectedVideo.getDevModule()));
		int dex = CalculateBPS.getdex(textRES.getText().toString());
		bpsValue = CalculateBPS.getBPSValue(dex, fpsIndex);
		edtBPS.setText(String.valueOf(bpsValue));
	} 
	
	public static void setNeededToPlay(boolean isNeeded) {
		VideoViewActivity.isNeededToPlay = isNeeded;
	} 
	public static boolean getNeededToPlay() {
		return VideoViewActivity.isNeededToPlay;
	}
	private void videoStopThenPlay() {
		// Clears the connection-info list first so it refills from messages 1000 and 2000 for the
		// new camera.
		my.xx.clear();
		my.notifyDataSetChanged();
		// The camera to play is the one cached in the application, as set by aboveOrNextPlay or
		// the camera list.
		GroupCamObject camera = ((FenvoVelApplication)getApplication()).getCamera();
		if (camera == null) {
			Toast.makeText(VideoViewActivity.this,getString(R.string.PLEASE_FIRST_SELECT_CAMERA), Toast.LENGTH_SHORT).show();
		} else {
			VideoLayout video = getVideoChannelToPlay(camera);
			setSelectedVideo(video);
			// If the chosen cell already plays this camera only its quality and attributes are
			// refreshed, with no restart.
			if (mSelectedVideo.isVideoOn() && camera.equals(mSelectedVideo.getCamera())) {
				mSelectedVideo.updateQulityAndAttribute();
			}else {
				if (mSelectedVideo.isVideoOn()) {
					// Clearing the flag before stopping lets handleMessage case 4 skip its icon
					// reset for this stop.
					isCloseByUser = false;
					stopVideo();
				}
				// For LOCAL cameras passwordCam runs first; with a password set and no stored user
				// entry this returns, and the start comes later from handleMessage case 11.
				if(FenvoVelApplication.playType.equals("LOCAL")){
					passwordCam(camera);
					if(Tools.havePassword(camera.camera.CameraPassword)&&FenvoVelApplication.appUser.get(camera.camera.CameraSerialNO)==null)
						return;
				}
				// A User login on Platform never starts video here.
				if(!(FenvoVelApplication.login.equals("User")&&FenvoVelApplication.playType.equals("Platform"))){				
					startVideo(camera);
				}
			}
		}
	}
	
	private void passwordCam(GroupCamObject camera){
		// Acts only on cameras with nPlatformID 0. With a password and no stored user entry it
		// asks for the password; with no password it starts NvrCamlistTask with an empty one when
		// no entry is stored; with a password and a stored entry it does nothing.
		if(camera.nPlatformID==0){	
			if(Tools.havePassword(camera.camera.CameraPassword)&&FenvoVelApplication.appUser.get(camera.camera.CameraSerialNO)==null){
				object=camera;
				View diaView = View.inflate(mContext,R.layout.login, null);
				final Dialog dialog = new Dialog(mContext, R.style.dialog2);//设置界面布局
				dialog.setContentView(diaView);
				dialog.show();//设置界面属性
				final TextView button = (TextView) diaView.findViewById(R.id.login);
				TextView button1 = (TextView) diaView.findViewById(R.id.cancel);
				final EditText text2=(EditText) diaView.findViewById(R.id.text2);
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String password=text2.getText().toString();
						// The progress dialog stays up until handleMessage case 11 or 12 dismisses
						// it.
						progress = ProgressDialog.show(VideoViewActivity.this, "",getString(R.string.waitingForConnection), true, true);
						new NvrCamlistTask(VideoViewActivity.this,mHandler,object.camera.dwDeviceID,object,"",password);
						dialog.dismiss();	
				}});				
				button1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
				}});
			}else if(!Tools.havePassword(camera.camera.CameraPassword)){
				object=camera;
				if(FenvoVelApplication.appUser.get(camera.camera.CameraSerialNO)==null)
					new NvrCamlistTask(VideoViewActivity.this,mHandler,object.camera.dwDeviceID,object,"","");
			}
		}
	}	
	
	private void startVideo(GroupCamObject camera) {
		// Starts only when NetworkAlert.WithoutNetworkAlert returns true; the stop icon is set
		// before the cell starts.
		if(NetworkAlert.WithoutNetworkAlert(mContext)){
			btnPlay.setImageResource(R.drawable.stop_on_ebtn);
			mSelectedVideo.startVideo(camera);
		}
	}
	
	private void stopVideo() {
		// Resets gesture mode and all four icons before the cell stops, so the panel matches a
		// stopped cell.
		initPtzAndExpand();
		
		btnPlay.setImageResource(R.drawable.play_ebtn);
		btnSound.setImageResource(R.drawable.sound_off_ebtn);
		btnMicro.setImageResource(R.drawable.micro_off_ebtn);
		btnRecord.setImageResource(R.drawable.record_off_ebtn);
		
		mSelectedVideo.stopVideo();
	}
	public void tryStopVideo() {
		// Checks for a selected, playing cell first, so callers can use it when nothing plays.
		if ((mSelectedVideo != null) && mSelectedVideo.isVideoOn()) {
			stopVideo();
		}
	}
	
	private void openRecord() {
		int ret = mSelectedVideo.openRecord();
		// The record icon turns on only when openRecord returns 0.
		if (ret == 0) btnRecord.setImageResource(R.drawable.record_on_ebtn);
	}
	private void closeRecord() {
		btnRecord.setImageResource(R.drawable.record_off_ebtn);
		mSelectedVideo.closeRecord();
	}
	
	private void sendPTZCommand(short cmdType, boolean isActionDown) {
		// On Platform, missing permission 4 blocks every PTZ command; during a gesture ptzing
		// blocks repeats.
		if((FenvoVelApplication.playType.equals("Platform")&&ErrorMessage.permissionsWarning(VideoViewActivity.this, 4)))
			return;
		if(!ptzing && mSelectedVideo.isVideoOn())
			mSelectedVideo.sendPTZCommand(cmdType, isActionDown);
	}
	
	private VideoLayout getVideoChannelToPlay(GroupCamObject camera) {
		VideoLayout videoTmp = null;
		VideoLayout videoChannel;
		
		// A stopped selected cell is the first fallback; the loop cannot replace it.
		if (!mSelectedVideo.isVideoOn()){
			videoTmp = mSelectedVideo;
		}
		
		/*
		 * 搜索视屏没有打开或者视屏正在播放
		 */
		for (int index = 0; index < (mSideLengthOfVideoChannels * mSideLengthOfVideoChannels); index++) {
			videoChannel = getVideoChannel(index);
			if (videoChannel.isVideoOn()) {
				/*
				 * 某一个通道正在播放所选择的摄像头
				 */
				if (camera.equals(videoChannel.getCamera()))
					return videoChannel;
			} else {
				if (videoTmp == null) videoTmp = videoChannel;
				if (camera.equals(videoChannel.getCamera())) videoChannel.clearCamera();
			}
		}
		
		if (videoTmp != null) videoChannel = videoTmp;
		else videoChannel = mSelectedVideo;
		return videoChannel;
	}
	
	private void initVideoChannel() {
		// Starting from side 0, changeVideoChannels(1) creates one cell and one row; the selection
		// then goes to that cell.
		mSideLengthOfVideoChannels = 0;
		mSideLengthOfVideoChannels = changeVideoChannels(1);
		
		setSelectedVideo(getVideoChannel(0, 0));
	}
	
	private int changeVideoChannels(int toSideLength) {
		/*
		 * 视屏窗口尺寸调整
		 */
		setVideoZoom(false);
		
		List<VideoLayout> allVideos = getAllVideoChannels();
		List<VideoLayout> onVideos = new ArrayList<VideoLayout>();
		List<VideoLayout> offVideos = new ArrayList<VideoLayout>();
		
		for (VideoLayout video : allVideos) {
			
			if (video.isVideoOn()) {
				// Cells that keep playing get the decode count set by setMediaCount before the
				// rebuild.
				changeMedia(video, FenvoVelApplication.MediaCount);
				onVideos.add(video);
			} else {
				offVideos.add(video);
			}
			
		}
		allVideos.clear();
		
		int dif = toSideLength - mSideLengthOfVideoChannels;
		if (dif != 0) {
			if (dif > 0) {//窗口变大
				// Growing from side 2 to 3 creates 9 − 4 = 5 new cells, each of which selects
				// itself when touched.
				for (int i = 0; i < ((toSideLength * toSideLength) - (mSideLengthOfVideoChannels * mSideLengthOfVideoChannels)); i++) {
					VideoLayout video = new VideoLayout(mContext, mHandler);
					video.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							setSelectedVideo(((VideoLayout) v));
							return false;
						}
					});
					offVideos.add(video);
				}
				
				/*
				 * 清除这行所有摄像头
				 */
				for (int x = 0; x < toSideLength; x++) {
					// Missing rows are created, and every row up to the new side is emptied so
					// cells can be placed again in a new order.
					TableRow tableRow = (TableRow) videoTableLayout.getChildAt(x);
					if (tableRow == null) {
						tableRow = new TableRow(mContext);
						videoTableLayout.addView(tableRow, new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
					}
					tableRow.removeAllViews();
				}
				for (int x = 0; x < toSideLength; x++) {
					TableRow tableRow = (TableRow) videoTableLayout.getChildAt(x);
					
					for (int y = 0; y < toSideLength; y++) {
						VideoLayout video = null;
						// Cells are placed row by row, playing cells first, then stopped ones, so
						// playing video keeps the top-left positions.
						if (onVideos.size() > 0) {
							video = onVideos.get(0);
							onVideos.remove(0);
						} else {
							if (offVideos.size() > 0) {
								video = offVideos.get(0);
								offVideos.remove(0);
							}
						}
						tableRow.addView(video, new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
					}
				}
			} else if (dif < 0) {//窗口变小
				// Shrinking empties rows from the last one back and removes rows at or past the
				// new side before refilling the rest.
				for (int x = mSideLengthOfVideoChannels - 1; x >= 0; x--) {
					TableRow tableRow = (TableRow) videoTableLayout.getChildAt(x);
					tableRow.removeAllViews();
					if (x >= toSideLength) videoTableLayout.removeView(tableRow);
				}
				for (int x = 0; x < toSideLength; x++) {
					TableRow tableRow = (TableRow) videoTableLayout.getChildAt(x);
					for (int y = 0; y < toSideLength; y++) {
						VideoLayout video = null;
						if (onVideos.size() > 0) {
							video = onVideos.get(0);
							onVideos.remove(0);
						} else {
							if (offVideos.size() > 0) {
								video = offVideos.get(0);
								offVideos.remove(0);
							}
						}
						tableRow.addView(video, new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
					}
				}
			}
		}
		
		// Cells left over after placing are stopped; if the selected cell is among them, selection
		// moves to the top-left cell. Example 3 to 2 with 5 playing: 4 playing cells are placed,
		// and 1 playing plus 4 stopped cells are stopped here.
		for (VideoLayout video : onVideos) {
			video.stopVideo();
			if (video == mSelectedVideo) setSelectedVideo(getVideoChannel(0, 0));
		}
		onVideos.clear();
		
		for (VideoLayout video : offVideos) {
			video.stopVideo();
			if (video == mSelectedVideo) setSelectedVideo(getVideoChannel(0, 0));
		}
		offVideos.clear();
		
		// Updated only after the leftovers are handled, so getVideoChannel(0, 0) above still
		// checks against the old side.
		mSideLengthOfVideoChannels = toSideLength;
		return toSideLength;
	}
	
	private VideoLayout getVideoChannel(int x, int y) {
		// x is the row and y the column; positions outside the current side return null.
		if ((x < mSideLengthOfVideoChannels) && (y < mSideLengthOfVideoChannels)) {
			TableRow tableRow = (TableRow) videoTableLayout.getChildAt(x);
			return (VideoLayout) tableRow.getChildAt(y);
		} else {
			return null;
		}
	}
	
	private VideoLayout getVideoChannel(int index) {
		if (index >= (mSideLengthOfVideoChannels * mSideLengthOfVideoChannels)) {
			return null;
		} else {
			// Row-major index: with side 3, index 5 gives row 1, column 2.
			int x = index / mSideLengthOfVideoChannels;
			int y = index % mSideLengthOfVideoChannels;
			return getVideoChannel(x, y);
		}
	}
	
	/*
	 * 返回所有视屏
	 */
	private List<VideoLayout> getAllVideoChannels() {
 		// Returns cells row by row; with side 0 the list is empty.
 		List<VideoLayout> videos = new ArrayList<VideoLayout>();
		for (int x = 0; x < mSideLengthOfVideoChannels; x++) {
			for (int y = 0; y < mSideLengthOfVideoChannels; y++) {
				videos.add(getVideoChannel(x, y));
			}
		}
		return videos;
	}
	

	
	/*
	 * 视屏窗口尺寸
	 */
	private void setVideoZoom(boolean zoomOut) {
		// Has effect only with more than one cell per side. Zooming out gives the selected cell
		// and its row weight 0 and decode count 1; zooming back restores weight 1 and MediaCount.
		if (mSideLengthOfVideoChannels > 1) {
			float weight = zoomOut ? 0 : 1;
			if(zoomOut){ 
				FenvoVelApplication.isZoomOut = true;
				changeMedia(mSelectedVideo, (char) 1);
			}else{
				FenvoVelApplication.isZoomOut = false;
				changeMedia(mSelectedVideo, FenvoVelApplication.MediaCount);
			}
			mSelectedVideo.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, weight));
			((TableRow) mSelectedVideo.getParent()).setLayoutParams(new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, weight));
		}
	}
		
	/*
	 * 更换视屏当前所选窗口
	 */
	private VideoLayout setSelectedVideo(VideoLayout video) {
		// Selecting the current cell again does nothing; otherwise the old cell is told it lost
		// selection and the four icons are set from the new cell's state.
		if (mSelectedVideo != video) {
			if (mSelectedVideo != null)  mSelectedVideo.setSelectedVideo(false);
			
			if (video != null){
				mSelectedVideo = video;
				mSelectedVideo.setSelectedVideo(true);
			}
			
			if (mSelectedVideo.isVideoOn()) btnPlay.setImageResource(R.drawable.stop_on_ebtn);
			else btnPlay.setImageResource(R.drawable.play_ebtn);
			
			if (mSelectedVideo.isSoundOn()) btnSound.setImageResource(R.drawable.sound_on_ebtn);
			else btnSound.setImageResource(R.drawable.sound_off_ebtn);
			
			if (mSelectedVideo.isMicroOn()) btnMicro.setImageResource(R.drawable.micro_on_ebtn);
			else btnMicro.setImageResource(R.drawable.micro_off_ebtn);
			
			if (mSelectedVideo.isRecordOn()) btnRecord.setImageResource(R.drawable.record_on_ebtn);
			else btnRecord.setImageResource(R.drawable.record_off_ebtn);
		}
		return mSelectedVideo;
	}
	
	/**
	 * 跳转到MoreActivity
	 */
	public void More(){
		Intent it = new Intent(this, MoreActivity.class);
		// Request code 0; the slide animation replaces the default transition.
		startActivityForResult(it, 0);
		overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
	}
	
	public VGSetup getSetup(){
		return mSelectedVideo.getSetup();
	}
	
	public CameraInfo getCamera(){
		// Needs a camera on the selected cell; returns its CameraInfo.
		return mSelectedVideo.getCamera().camera;
	}
	
	
	/***
	 * 播放
	 * **/
	public void mplay(){
		// Same start rules as the play button's start branch, for callers outside this class.
		GroupCamObject camera = mSelectedVideo.getCamera();
			if (camera == null) {
				Toast.makeText(VideoViewActivity.this,getString(R.string.PLEASE_FIRST_SELECT_CAMERA), Toast.LENGTH_SHORT).show();
			} else if(FenvoVelApplication.login.equals("User")&&FenvoVelApplication.playType.equals("Platform")){
					Toast.makeText(VideoViewActivity.this,getString(R.string.PLEASE_FIRST_SELECT_CAMERA), Toast.LENGTH_SHORT).show();
			}else {
				if (camera != null) {
					startVideo(camera);
				}
			}
	}
	
	/**
	 * 跳转到CameraListActivity
	 */
	public void list() {
		Intent it = new Intent(this, CameraListActivity.class);
		startActivityForResult(it, 0);
		overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
	}

	
	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}
	

	/*
	 * 切换播放摄像头
	 */
	public void aboveOrNextPlay(String s){
		// The camera list comes from the application for the current play type: SERVER for
		// Platform, LOCAL for LOCAL, DIRECT otherwise.
		if(FenvoVelApplication.playType.equals("Platform"))
			yy=app.getCams(CameraType.SERVER);
		else if(FenvoVelApplication.playType.equals("LOCAL"))
			yy=app.getCams(CameraType.LOCAL);
		else
		    yy=app.getCams(CameraType.DIRECT);
		/**切换前个摄像头**/
		if(!yy.isEmpty()){
		// "above" walks forward and stops at the last camera with a toast; an index past the end
		// is reset to −1 so the increment gives 0. With 3 cameras, index 2 shows the toast and
		// index 5 becomes 0.
		if(s.equals("above")){
			if(FenvoVelApplication.index == yy.size()-1){
				Toast.makeText(VideoViewActivity.this, getString(R.string.nocamera), Toast.LENGTH_LONG).show();
				return;
			}
			
			if (FenvoVelApplication.index > yy.size() -1){
				FenvoVelApplication.index  = -1;
			}
			FenvoVelApplication.index ++;
		}
		if(s.equals("next")){
			// "next" walks backward and stops at index 0 with a toast.
			if(FenvoVelApplication.index == 0){
				Toast.makeText(VideoViewActivity.this, getString(R.string.nocamera), Toast.LENGTH_LONG).show();
				return;
			}
			FenvoVelApplication.index --;
		}
		// The camera is cached in the application, then videoStopThenPlay reads it back; the play
		// flag is set only for the duration of that call.
		setNeededToPlay(true);
		app.cacheCamera(yy.get(FenvoVelApplication.index));
		if(FenvoVelApplication.playType.equals("Platform"))
			app.cacheSelectCamera(yy.get(FenvoVelApplication.index), CameraType.SERVER);
		else if(FenvoVelApplication.playType.equals("LOCAL"))
			app.cacheSelectCamera(yy.get(FenvoVelApplication.index),CameraType.LOCAL);
		else
			app.cacheSelectCamera(yy.get(FenvoVelApplication.index),CameraType.DIRECT);
		videoStopThenPlay();
		setNeededToPlay(false);
		}
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		// Flings act only in gesture mode 0. A mostly horizontal swipe right to left calls "above"
		// and left to right "next"; a mostly vertical swipe in either direction toggles the panel
		// through moreMenu.
		if(FenvoVelApplication.gestureType==0){
		 if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX)>FLING_MIN_VELOCITY && Math.abs(velocityX)>=Math.abs(velocityY)) {
			 aboveOrNextPlay("above");
			 System.out.println("");
	        } else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX)>FLING_MIN_VELOCITY && Math.abs(velocityX)>=Math.abs(velocityY)) {
	        	System.out.println("");
	        	 aboveOrNextPlay("next");
           } else {  
          	if (e1.getY() - e2.getY() > FLING_MIN_DISTANCE && Math.abs(velocityY)>FLING_MIN_VELOCITY && Math.abs(velocityX)<Math.abs(velocityY)) {
        		System.out.println("");
            	moreMenu.performClick();
           }else if(e2.getY()-e1.getY() > FLING_MIN_DISTANCE && Math.abs(velocityY)>FLING_MIN_VELOCITY && Math.abs(velocityX)<Math.abs(velocityY)){
       	       System.out.println("");
           	   moreMenu.performClick();
           }}
		    }
		return false;
	}

	/**
	 *初始化textview
	 */
	private void InitTextView() {
		t1 = (TextView) findViewById(R.id.text1);
		t2 = (TextView) findViewById(R.id.text2);
		t3 = (TextView) findViewById(R.id.text3);
		t4 = (TextView) findViewById(R.id.text4);

		// Each header text switches the pager to its page index 0 to 3.
		t1.setOnClickListener(tab.new MyOnClickListener(0));
		t2.setOnClickListener(tab.new MyOnClickListener(1));
		t3.setOnClickListener(tab.new MyOnClickListener(2));
		t4.setOnClickListener(tab.new MyOnClickListener(3));

	}
	
	/**
	 * 页卡切换时,动态显示
	 */
	public void setTextColor(int index) {
		// Highlights the header of the current page in green and turns the other three white.
		if (index == 0) {
			t1.setTextColor(Color.GREEN);
			t2.setTextColor(getResources().getColor(R.color.white));
			t3.setTextColor(getResources().getColor(R.color.white));
			t4.setTextColor(getResources().getColor(R.color.white));
		} else if (index == 1) {
			t1.setTextColor(getResources().getColor(R.color.white));
			t2.setTextColor(Color.GREEN);
			t3.setTextColor(getResources().getColor(R.color.white));
			t4.setTextColor(getResources().getColor(R.color.white));
		} else if (index == 2) {
			t1.setTextColor(getResources().getColor(R.color.white));
			t2.setTextColor(getResources().getColor(R.color.white));
			t3.setTextColor(Color.GREEN);
			t4.setTextColor(getResources().getColor(R.color.white));
		} else {
			t1.setTextColor(getResources().getColor(R.color.white));
			t2.setTextColor(getResources().getColor(R.color.white));
			t3.setTextColor(getResources().getColor(R.color.white));
			t4.setTextColor(Color.GREEN);
		}
	}
	
	/**
	 * 初始化ViewPager
	 */
	private void InitViewPager() {

		InitList();
		listViews = new ArrayList<View>();
		// Page order in the pager is PTZ (view3), settings (view2), the front tools (view1) and
		// the connection list (view4).
		listViews.add(view3);
		listViews.add(view2);
		listViews.add(view1);
		listViews.add(view4);

		mPager.setAdapter(tab.new MyPagerAdapter(listViews));
		mPager.setCurrentItem(0); 
		mPager.setOnPageChangeListener(tab.new MyOnPageChangeListener());
	}
	
	/**
	 * 初始化每个页面list
	 */
	public void InitList() {
		// Inflates all four pages up front so their buttons exist before initializeComponents
		// wires them.
		view4 = mInflater.inflate(R.layout.lay4, null);
		view3 = mInflater.inflate(R.layout.lay3, null);
		view2 = mInflater.inflate(R.layout.lay2, null);
		view1 = mInflater.inflate(R.layout.lay1, null);
		list1=(ListView) view4.findViewById(R.id.list1);
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		
		// Front Pattern
		
		btnCapture = (ImageButton) view1.findViewById(R.id.captureBtn);
		btnRecord = (ImageButton) view1.findViewById(R.id.recordBtn);
		spinnerChannel = (Spinner) view1.findViewById(R.id.channelSpinner);
		btnFullScreen = (ImageButton) view1.findViewById(R.id.fullScreenBtn);
		btnOpenfile=(ImageButton) view1.findViewById(R.id.openfileBtn);
		btnAboveCam=(ImageButton)view1.findViewById(R.id.above);
		btnNextCam=(ImageButton)view1.findViewById(R.id.next);

		//Settings initialization.
		textFPS=(TextView) view2.findViewById(R.id.textFPS);
		textRES=(TextView) view2.findViewById(R.id.textRES);
		addFPS=(ImageButton) view2.findViewById(R.id.addFps);
		reduceFPS=(ImageButton) view2.findViewById(R.id.reduceFps);
		addRES=(ImageButton) view2.findViewById(R.id.addRes);
		reduceRES=(ImageButton) view2.findViewById(R.id.reduceRes);
		edtBPS=(EditText) view2.findViewById(R.id.editBPS);
		btnOK=(TextView) view2.findViewById(R.id.btnOK);
		// Starts the bitrate field at 0 until changeFPS, changeRES or message 10 fills it.
		edtBPS.setText("0");
		
		//PTZ initialization.
		btnZoomPlus = (ImageButton) view3.findViewById(R.id.zoomPlusBtn);
		btnleftUp=(ImageButton) view3.findViewById(R.id.leftUpBtn);
		btnUp = (ImageButton) view3.findViewById(R.id.upBtn);
		btnRightUp = (ImageButton) view3.findViewById(R.id.rightUpBtn);
		btnZoomMinus = (ImageButton) view3.findViewById(R.id.zoomMinusBtn);
		btnAutoPtz = (ImageButton) view3.findViewById(R.id.autoPtzBtn);
		btnFocusPlus = (ImageButton) view3.findViewById(R.id.focusPlusBtn);
		btnleft = (ImageButton) view3.findViewById(R.id.leftBtn);
		btnRight = (ImageButton) view3.findViewById(R.id.rightBtn);
		btnFocusMinus = (ImageButton) view3.findViewById(R.id.focusMinusBtn);
		btnIrisPlus = (ImageButton) view3.findViewById(R.id.irisPlusBtn);
		btnLeftDown = (ImageButton) view3.findViewById(R.id.leftDownBtn);
		btnDown = (ImageButton) view3.findViewById(R.id.downBtn);
		btnRightDown = (ImageButton) view3.findViewById(R.id.rightDownBtn);
		btnIrisMinus = (ImageButton) view3.findViewById(R.id.irisMinusBtn);

		
		// This adapter receives connection details in handleMessage cases 1000 and 2000 and is
		// cleared by videoStopThenPlay.
		my=new MyAdapter(this);
		list1.setAdapter(my);
		
		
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
	 
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Used on the video frame. A double tap toggles single-cell zoom, or shows a toast in a 1
		// by 1 grid; a near-still tap toggles menu1; every event then goes to the gesture
		// detector, whose result is returned.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX=(int) event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_UP){
			upX=(int) event.getX();
			long mLastTime =mCurTime;
			mCurTime = System.currentTimeMillis();  
			if (mCurTime - mLastTime < 200) {  
				if(mSideLengthOfVideoChannels <= 1)
					Toast.makeText(VideoViewActivity.this,getString(R.string.zoomAlertWhenSingle), Toast.LENGTH_SHORT).show();
				else {
       	        setVideoZoom(!isVideoZoomOut);
		        isVideoZoomOut = !isVideoZoomOut;
				}
		        DebugPrintf.Message("");
	        }else if(downX - upX < 8 && downX - upX >-8) {
	        	if (menu1.getVisibility() == View.GONE)
					menu1.setVisibility(View.VISIBLE);
				else
					menu1.setVisibility(View.GONE);
			}
		}
		return mGestureDetector.onTouchEvent(event);
	}
	 
	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 4:
			// A stop started by videoStopThenPlay is swallowed once; any other message 4 resets
			// the four icons and the auto-PTZ state.
			if(!isCloseByUser){
				isCloseByUser = true;
				break;
			}
			
			btnPlay.setImageResource(R.drawable.play_ebtn);
			btnSound.setImageResource(R.drawable.sound_off_ebtn);
			btnRecord.setImageResource(R.drawable.record_off_ebtn);
			btnMicro.setImageResource(R.drawable.micro_off_ebtn);
			
			btnAutoPtz.setImageResource(R.drawable.scanstop);
			autoPtzOpen = false;
			break;
		case 10:
			// With a device module known, the shown frame rate, resolution and bitrate, both
			// indexes and fpsValue are loaded from the cell.
			if(mSelectedVideo.getDevModule() != null){
				byte res = mSelectedVideo.getRes();
				byte fps = mSelectedVideo.getFps();
				int bps = mSelectedVideo.getBps();
				System.out.println(res+"   "+fps+"    "+bps);
				textFPS.setText(""+new CalculateBPS().getFPS(CalculateBPS.getFPSIndex(fps)));
				textRES.setText(CalculateBPS.getRes(res, mSelectedVideo.getDevModule()));
				edtBPS.setText(String.valueOf(bps));
				resIndex = CalculateBPS.getRESIndex(res, mSelectedVideo.getDevModule());
				fpsIndex = CalculateBPS.getFPSIndex(fps);
				if (fpsIndex == 0)fpsValue = 25;
				else if (fpsIndex == 1)fpsValue = 12;
				else if (fpsIndex == 2)fpsValue = 8;
				else if (fpsIndex == 3)fpsValue = 7;
				else if (fpsIndex == 4)fpsValue = 6;
				else if (fpsIndex == 5)fpsValue = 5;
				else if (fpsIndex == 6)fpsValue = 4;
				else if (fpsIndex == 7)fpsValue = 3;
				else if (fpsIndex == 8)fpsValue = 2;
				else fpsValue = 1;
				break;
			}
			// 没有设备型号时，继续执行case 1000刷新连接信息
		case 1000:
			 my.packagCamCon(mSelectedVideo.getCameraCon(), mSelectedVideo.getRelayCo());
			 my.notifyDataSetChanged();
			 break;
		case 50:
			// Messages 50 and 51 stop a playing Platform stream; 50 also shows a toast.
			if(mSelectedVideo.isVideoOn()&&FenvoVelApplication.playType.equals("Platform")){
				stopVideo();
				Toast.makeText(VideoViewActivity.this,getString(R.string.beyondtime), Toast.LENGTH_LONG).show();
			}
			 break;
		case 51:
			if(mSelectedVideo.isVideoOn()&&FenvoVelApplication.playType.equals("Platform"))
				stopVideo();
			 break;
		case 11:
			// Starts object only when it has a password and a stored user entry for its serial
			// number, then caches it as the selected LOCAL camera.
			if(Tools.havePassword(object.camera.CameraPassword)&&FenvoVelApplication.appUser.get(object.camera.CameraSerialNO)!=null){ 
				if(progress != null){ 
					progress.dismiss();
				}
				startVideo(object);
				setNeededToPlay(false);
				FenvoVelApplication app = (FenvoVelApplication)getApplication();
				app.cacheCamera(object);
				app.cacheSelectCamera(object,CameraType.LOCAL);
			}
			break;
		case 12:
			if(progress != null){
				progress.dismiss();
			}
			break;
		case 2000:
			
			my.packageCamSuc(mSelectedVideo.getDevConSuccInfo(),mSelectedVideo.getCamera());
			my.notifyDataSetChanged();
	        // Re-sends the decode count after a connection succeeds, unless a single cell is
	        // zoomed out.
	        if(mSelectedVideo.isVideoOn() && !FenvoVelApplication.isZoomOut)
	        	changeMedia(mSelectedVideo, FenvoVelApplication.MediaCount);
	        
			break;
			
		default:
			break;
		}
		// Returns false, so the Handler's own handleMessage still runs after this callback.
		return false;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Shows and stores the progress plus 10; the same offset sets doTimes when the dialog
		// opens.
		doTime.setText((progress+10)+"");
		doTimes=progress+10;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
}
