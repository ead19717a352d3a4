/*
 * Playback screen built around one PBVideoLayout, which owns the session, the day/hour/minute
 * adapters and the state codes. This activity maps those states onto its buttons. PBVideoLayout
 * reports through mHandler to handleMessage, which updates icons and the progress bar, stops
 * platform sessions on codes 50 and 51, and copies connection data into the application. The
 * static isNeededToPlay flag lets the camera list or onPause ask the next onResume to restart the
 * cached camera through videoStopThenPlay. For platform playback, sound, capture and record first
 * pass ErrorMessage.permissionsWarning.
 */
package com.pelnerio.viewerNew.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvoVel.util.DebugPrintf;
import com.fenvoVel.util.SDOperation;
import com.fenvoVel.util.Tools;
import com.fenvoVel.view.PBVideoLayout;
import com.powertech.ccgn.R;
import com.pelnerio.viewerNew.data.ErrorMessage;
import com.pelnerio.viewerNew.data.FenvoVelApplication;
import com.pelnerio.viewerNew.data.GroupCamObject;
import com.pelnerio.viewerNew.data.NetworkAlert;

import java.io.IOException;

/** 回放页面: the playback counterpart of VideoViewActivity, driving one PBVideoLayout. */
public class PBVideoViewActivity extends Activity implements Handler.Callback, OnSeekBarChangeListener{
	/**
	 * Static reference to the latest instance, set in onCreate and not cleared in this class.
	 */
	public static PBVideoViewActivity thePBVideoViewActivityInstance = null;
	/**
	 * Set by CameraListActivity before it starts this screen, and by onPause when a session was
	 * running; onResume uses it once and clears it.
	 */
	static private boolean isNeededToPlay = false;//记录onpause前回放状态
	/** The speed bar's middle step is normal speed; listenSpeedBar takes -SPEED_STEPS..SPEED_STEPS. */
	private static final int SPEED_STEPS = 5;

	private FenvoVelApplication app = null;
	private Handler mHandler = null;
	private Context mContext = null;
	public PBVideoLayout mPBVideo = null;

	private FrameLayout pbVideo = null;
	private ListView dayList = null;
	private ListView hourList = null;
	private ListView minuteList = null;
	/**
	 * Last tapped minute row. startVideo resets it to 0, and the play button replays from it.
	 */
	private int minutePosition = 0;

	ImageButton btnPlay = null;
	public ImageButton btnStop = null;
	ImageButton btnSound = null;
	ImageButton btnCapture = null;
	ImageButton btnRecord = null;
	CheckBox motionCheck = null;
	Button btnBack = null;
	Button btnMore = null;

	private TextView speedText = null;
	private SeekBar speedBar = null;
	private SeekBar playBar = null;
	/**
	 * While the user drags the bar, frame messages do not move it.
	 */
	private boolean isPlayBarTracking = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugPrintf.Message("PBVideoViewActivity.onCreate");

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pbvideoview_activity);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		mContext = PBVideoViewActivity.this;
		mHandler = new Handler(this);
		app = (FenvoVelApplication) getApplication();
		thePBVideoViewActivityInstance = this;

		//回放窗口
		pbVideo = (FrameLayout) findViewById(R.id.pbVideo);
		mPBVideo = new PBVideoLayout(mContext, mHandler);
		pbVideo.addView(mPBVideo, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		btnPlay = (ImageButton) findViewById(R.id.pbPlayBtn);
		btnStop = (ImageButton) findViewById(R.id.pbStopBtn);
		btnSound = (ImageButton) findViewById(R.id.pbSoundBtn);
		btnCapture = (ImageButton) findViewById(R.id.pbCaptureBtn);
		btnRecord = (ImageButton) findViewById(R.id.pbRecordBtn);
		motionCheck = (CheckBox) findViewById(R.id.pbMotionCheck);
		btnBack = (Button) findViewById(R.id.pbBackBtn);
		btnMore = (Button) findViewById(R.id.pbMoreBtn);
		speedText = (TextView) findViewById(R.id.pbSpeedText);
		speedBar = (SeekBar) findViewById(R.id.pbSpeedBar);
		playBar = (SeekBar) findViewById(R.id.pbPlayBar);

		//日、时、分列表
		dayList = (ListView) findViewById(R.id.pbDayList);
		hourList = (ListView) findViewById(R.id.pbHourList);
		minuteList = (ListView) findViewById(R.id.pbMinuteList);
		// The adapters belong to mPBVideo, so it must exist before this point.
		dayList.setAdapter(mPBVideo.dayAdapter());
		hourList.setAdapter(mPBVideo.hourAdapter());
		minuteList.setAdapter(mPBVideo.minuteAdapter());

		initializeComponents();
	}

	@Override
	protected void onResume() {
		super.onResume();
		DebugPrintf.Message("PBVideoViewActivity.onResume");

		Tools.switchlandandvar(PBVideoViewActivity.this, FenvoVelApplication.landscape);// 切换方向

		// Lets CameraListActivity's back button return to this screen.
		FenvoVelApplication.isVideoV = false;

		if(FenvoVelApplication.isClosed)
			finish();
		if(isNeededToPlay) {
			videoStopThenPlay();
			setNeededToPlay(false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The session is stopped and flagged, so onResume starts the cached camera again from
		// scratch.
		if (mPBVideo.isVideoOn() || mPBVideo.isTransOn()) {
			stopVideo();
			setNeededToPlay(true);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			btnBack.performClick();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	private void initializeComponents() {
		dayList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mPBVideo.listenDayList(position);
			}
		});
		hourList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mPBVideo.listenHourList(position);
			}
		});
		minuteList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				minutePosition = position;
				mPBVideo.listenMinuteList(position);
			}
		});

		//播放/暂停
		btnPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no session, play starts the camera, except for platform playback under the
				// "User" login. With a session, state 8 resumes, states 6 and 9 pause, and any
				// other state replays from minutePosition.
				if (!mPBVideo.isTransOn() && !mPBVideo.isVideoOn()) {
					GroupCamObject camera = mPBVideo.getCamera();
					if (camera == null || (FenvoVelApplication.login.equals("User")&&FenvoVelApplication.playType.equals("Platform"))) {
						Toast.makeText(PBVideoViewActivity.this,getString(R.string.PLEASE_FIRST_SELECT_CAMERA), Toast.LENGTH_SHORT).show();
					} else {
						startVideo(camera);
					}
				} else if (mPBVideo.videoState() == 8) {// 暂停中
					mPBVideo.resumeVideo();
					btnPlay.setImageResource(android.R.drawable.ic_media_pause);
				} else if (mPBVideo.videoState() == 6 || mPBVideo.videoState() == 9) {// 播放中
					mPBVideo.pauseVideo();
					btnPlay.setImageResource(R.drawable.play_ebtn);
				} else if (mPBVideo.isTransOn()) {// 从所选分钟播放
					mPBVideo.listenMinuteList(minutePosition);
				}
			}
		});

		//停止
		btnStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tryStopVideo();
			}
		});

		btnSound.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes ahead when playback is not Platform, or when permissionsWarning returns
				// false.
				if(!FenvoVelApplication.playType.equals("Platform")|| !ErrorMessage.permissionsWarning(PBVideoViewActivity.this, 7)){
					if(!mPBVideo.getSupportVout()){
						AlertDialog.Builder mDialog = new AlertDialog.Builder(PBVideoViewActivity.this);
						mDialog.setTitle(R.string.account_permit);mDialog.setMessage(getString(R.string.voice_out_unspp));
						mDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {}
						});mDialog.show();
					}else{
						mPBVideo.soundSwitch();
						if (mPBVideo.isSoundOn()) {
							btnSound.setImageResource(R.drawable.sound_on_ebtn);
						} else {
							btnSound.setImageResource(R.drawable.sound_off_ebtn);
						}
					}
				}
			}
		});

		btnCapture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!FenvoVelApplication.playType.equals("Platform")|| !ErrorMessage.permissionsWarning(PBVideoViewActivity.this, 2)){
					if (!mPBVideo.isVideoOn()){
						Toast.makeText(PBVideoViewActivity.this,getString(R.string.PLEASE_FIRST_SELECT_CAMERA), Toast.LENGTH_SHORT).show();
					}else{
						try {
							// A false result shows the capture error; an IOException is only
							// printed.
							boolean saved = SDOperation.captureAccess(mPBVideo.getCameraName(),mPBVideo.getBitmap());
							if (saved == false)ErrorMessage.show(mContext.getString(R.string.CAPTURE_ERROR), mContext);
							else Toast.makeText(PBVideoViewActivity.this,getString(R.string.captureSuccess), Toast.LENGTH_SHORT).show();
						}catch (IOException e) {e.printStackTrace();}
					}
				}
			}
		});

		btnRecord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!FenvoVelApplication.playType.equals("Platform")|| !ErrorMessage.permissionsWarning(PBVideoViewActivity.this, 3)){
					if (!mPBVideo.isVideoOn()) {
						Toast.makeText(PBVideoViewActivity.this,getString(R.string.PLEASE_FIRST_SELECT_CAMERA), Toast.LENGTH_SHORT).show();
					} else {
						// The icon shows recording only when openRecord returns 0.
						if (!mPBVideo.isRecordOn()) openRecord();
						else closeRecord();
					}
				}
			}
		});

		//只看移动侦测
		motionCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Motion-only filtering needs a session; without one, the box is unchecked again.
				if (!mPBVideo.isTransOn()) {
					motionCheck.setChecked(false);
					Toast.makeText(PBVideoViewActivity.this,getString(R.string.PLEASE_FIRST_SELECT_CAMERA), Toast.LENGTH_SHORT).show();
				} else {
					mPBVideo.listenMotionBtn(motionCheck.isChecked());
				}
			}
		});

		speedBar.setOnSeekBarChangeListener(this);
		playBar.setOnSeekBarChangeListener(this);

		//返回实时预览
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns to live view, which starts with no camera handed over from here.
				finish();
				startActivity(new Intent(PBVideoViewActivity.this, VideoViewActivity.class));
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}
		});

		//更多
		btnMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				More();
			}
		});
	}

	public static void setNeededToPlay(boolean isNeeded) {
		PBVideoViewActivity.isNeededToPlay = isNeeded;
	}

	/**
	 * Starts the camera the list screens cached in the application, after ending any session.
	 */
	private void videoStopThenPlay() {
		// Starts from the camera that the list screens cached in the application, and stops any
		// running session first. Platform playback under the "User" login is left stopped.
		GroupCamObject camera = app.getCamera();
		if (camera == null) {
			Toast.makeText(PBVideoViewActivity.this,getString(R.string.PLEASE_FIRST_SELECT_CAMERA), Toast.LENGTH_SHORT).show();
		} else {
			tryStopVideo();
			if(!(FenvoVelApplication.login.equals("User")&&FenvoVelApplication.playType.equals("Platform"))){
				startVideo(camera);
			}
		}
	}

	private void startVideo(GroupCamObject camera) {
		// Starts only when the network check returns true, replaying from the first minute.
		if(NetworkAlert.WithoutNetworkAlert(mContext)){
			minutePosition = 0;
			mPBVideo.startTrans(camera);
		}
	}

	private void stopVideo() {
		// Resets the controls before the session is stopped.
		showStopped();
		mPBVideo.stopTrans();
	}
	private void showStopped() {
		// Resets only the controls; message 4 uses it because the session has already ended.
		btnPlay.setImageResource(R.drawable.play_ebtn);
		btnSound.setImageResource(R.drawable.sound_off_ebtn);
		btnRecord.setImageResource(R.drawable.record_off_ebtn);
		motionCheck.setChecked(false);
		playBar.setProgress(0);
	}
	public void tryStopVideo() {
		// Does nothing when neither the video nor the transfer is on.
		if (mPBVideo.isVideoOn() || mPBVideo.isTransOn()) {
			stopVideo();
		}
	}

	private void openRecord() {
		int ret = mPBVideo.openRecord();
		if (ret == 0) btnRecord.setImageResource(R.drawable.record_on_ebtn);
	}
	private void closeRecord() {
		// The icon is reset whether or not closeRecord succeeds.
		btnRecord.setImageResource(R.drawable.record_off_ebtn);
		mPBVideo.closeRecord();
	}

	/**
	 * 跳转到MoreActivity
	 */
	public void More(){
		Intent it = new Intent(this, MoreActivity.class);
		startActivityForResult(it, 0);
		overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 4:// 回放会话结束
			showStopped();
			break;
		case 6:// 开始播放
			btnPlay.setImageResource(android.R.drawable.ic_media_pause);
			break;
		case 7:// 停止播放
			btnPlay.setImageResource(R.drawable.play_ebtn);
			btnRecord.setImageResource(R.drawable.record_off_ebtn);
			break;
		case 10:// 新帧: 进度
			if (!isPlayBarTracking)
				playBar.setProgress(mPBVideo.mProgress());
			break;
		case 50:
			if(mPBVideo.isVideoOn()&&FenvoVelApplication.playType.equals("Platform")){
				stopVideo();
				Toast.makeText(PBVideoViewActivity.this,getString(R.string.beyondtime), Toast.LENGTH_LONG).show();
			}
			break;
		case 51:
			if(mPBVideo.isVideoOn()&&FenvoVelApplication.playType.equals("Platform"))
				stopVideo();
			break;
		case 3000:
			// Stores the layout's connection objects in the application for use outside this
			// screen.
			app.pCameraCon = mPBVideo.getCameraCon();
			app.pRelayCo = mPBVideo.getRelayCo();
			break;
		case 4000:
			app.pDevConSuccInfo = mPBVideo.getDevConSuccInfo();
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (seekBar == speedBar && fromUser) {
			// Speed changes only on user drags while a session is on; the label shows what
			// listenSpeedBar returns.
			if (mPBVideo.isTransOn())
				speedText.setText(mPBVideo.listenSpeedBar(progress - SPEED_STEPS));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (seekBar == playBar)
			isPlayBarTracking = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (seekBar == playBar) {
			isPlayBarTracking = false;
			// On release, seeks from the current progress to the position the bar was dropped at.
			mPBVideo.listenPlayBar(true, mPBVideo.mProgress(), seekBar.getProgress());
		}
	}
}
