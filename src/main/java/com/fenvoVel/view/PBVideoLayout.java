/*
 * Plays back one camera's recorded video inside a bordered tile and runs the session that fetches
 * it. The outer layout stacks a background image, a SurfaceView drawn by an ImageSurfaceView
 * renderer and a text progress bar. It gives the activity play, pause, seek, speed, sound and
 * record controls plus adapters for the day, hour and minute lists. The inner GetPBTSAsyncTask
 * opens the connection through VGView and VGSetup and receives their callbacks. It forwards each
 * step to its handler1, which walks the chain connect, authenticate, day list, hour list, minute
 * list, play. Both classes share the outer fields for flags, position and list contents, and
 * startTrans must run first because the controls use the vgSetup that the task creates.
 */
package com.fenvoVel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenvoVel.adapter.TimeListAdapter;
import com.fenvoVel.data.struct.LoginNvrElement;
import com.fenvoVel.util.AVIContainer;
import com.fenvoVel.util.AudioRecorder;
import com.fenvoVel.util.ByteConversion;
import com.fenvoVel.util.DebugPrintf;
import com.fenvoVel.util.SDOperation;
import com.fenvoVel.util.StatFPS;
import com.fenvoVel.util.Tools;
import com.powertech.ccgn.R;
import com.pelnerio.MobileClientLib.CameraInfo;
import com.pelnerio.MobileClientLib.DevConInfo;
import com.pelnerio.MobileClientLib.DevConSuccInfo;
import com.pelnerio.MobileClientLib.DevModule;
import com.pelnerio.MobileClientLib.MediaDataInfo;
import com.pelnerio.MobileClientLib.MediaDataV2Info;
import com.pelnerio.MobileClientLib.ThermalDataInfo;
import com.pelnerio.MobileClientLib.VGSetup;
import com.pelnerio.MobileClientLib.VGSink;
import com.pelnerio.MobileClientLib.VGView;
import com.pelnerio.MobileClientLib.WifiInfo;
import com.pelnerio.lib.AudioCodec;
import com.pelnerio.lib.VideoCodec;
import com.pelnerio.viewerNew.data.ErrorMessage;
import com.pelnerio.viewerNew.data.FenvoVelApplication;
import com.pelnerio.viewerNew.data.GroupCamObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Selection is shown by the background color, which stays visible only in the 1-pixel MARGIN strip
 * that onLayout leaves around the children.
 */
public class PBVideoLayout extends ViewGroup {

	public final static String TAG = "PBVideoLayout";

	/**
	 * Each child gets one of these tags in initViewGroup, and onLayout unboxes the tag to place
	 * it, so any child added later also needs an Integer tag.
	 */
	private final static int TAG_VIDEO_BG = 1;
	private final static int TAG_IMAGE_VIEW = 2;
	private final static int TAG_PROGRESS_VIEW = 3;

	private final static int COLOR_SELECTED_TRUE = 0xff00ff00;
	private final static int COLOR_SELECTED_FALSE = 0xff003000;
	private final static int MARGIN = 1;

	/**
	 * Selectors that tell updateTimeView which adapter to refresh.
	 */
	private final static int UPDATE_DAYS = 1;
	private final static int UPDATE_HOURS = 2;
	private final static int UPDATE_MINUTES = 3;

	/**
	 * These values are shared by videoState and updateTimeView. pauseVideo stores OPERATION_ERROR,
	 * stopVideo stores PLAYBACK_FINISH and stopTrans stores RECORD_EMPTY, while the callbacks
	 * store plain numbers such as 2, 5 and 6 that updateVideoState switches on.
	 */
	private final static int UPDATE_VIDEO_STATE = 0;
	private final static int RECORD_EMPTY = 4;
	private final static int RECORD_USING = 5;
	private final static int PLAYBACK_ERROR = 6;
	private final static int PLAYBACK_FINISH = 7;
	private final static int OPERATION_ERROR = 8;

	private Context mContext = null;
	private Handler mMainActivityHandler = null;

	private ImageView videoBackground = null;
	private TextProgressBar progressBar = null;

	/**
	 * Both start true and are set by OnViewAccountAssign from bits of the account content.
	 */
	private boolean mSupportVoiceIn = true;
	private boolean mSupportVoiceOut = true;

	private SurfaceView mImageView = null;
	private SurfaceHolder mImageHolder = null;

	/**
	 * Holds the last frame handed to the renderer by the matching OnVideoData overload.
	 */
	private MediaDataInfo imageinfo = null;

	private MediaDataV2Info imageinfoV2 = null;

	private GroupCamObject mCamera = null;
	private AudioTrack mAudioPlayer = null;

	private AVIContainer aviContainer = null;
	private GetPBTSAsyncTask getTransTask = null;
	private FenvoVelApplication app = null;

    /**
     * Both are created in play() and destroyed in onCancelled. The VGView callbacks compare their
     * view argument with requestData and ignore video, audio and errors from any other view.
     */
    private VGView requestData = null;
    private VGSetup vgSetup = null;

	private boolean ifFirstFps = false;
	private ImageSurfaceView mSV = null;
	private byte[] mImage = null;
	private String mTime = null;
	private String mName = null;
	private int mWidth = 0;
	private int mHeight = 0;

	/**
	 * Single-shot playback time limit, replaced by setPlayTime and cancelled by stopTrans.
	 */
	Timer timer = null;

	/**
	 * isTransOn turns true only in OnAuthenticate, and isVideoOn is true while playback is
	 * requested. The getters report isRecordOn and isSoundOn as true only while their parent flag
	 * is also true.
	 */
	private boolean isTransOn = false;
	private boolean isVideoOn = false;
	private boolean isRecordOn = false;
	private boolean isSoundOn = false;
	/**
	 * onCancelled resets these for the next session. hasNextFrame turns true on handler1 message 4
	 * while video is on, and it gates getBitmap.
	 */
	private boolean isAutoOnBtn = true;
	private boolean isFirstPlay = true;
	private boolean hasNextFrame = false;
	private short videoState = 0;

	private boolean isSelected = false;
	/**
	 * restartPlay is set by playVideo and OnAuthenticate and is consumed by the next frame, which
	 * posts state 6 so the speed is sent again. isPlayByUser makes playVideo start at playSecond
	 * and is cleared there. While it is true the frame callbacks skip progress message 10.
	 */
	private boolean restartPlay = false;
	private boolean isPlayByUser = false;
	private boolean isIFrameCheck = false;
	private boolean isMotionCheck = false;
	private boolean isListenIFrameBtn = true;
	private boolean isListenMotionBtn = true;

	/**
	 * Holds 2048 bytes, which is 1024 16-bit mono samples or 128 ms at the 8000 Hz rate the player
	 * is built with.
	 */
	private byte[] audioData = new byte[2048];
    private AudioCodec audio = null;
    
	/**
	 * Speed code sent through PlaySpeed; 33 is what listenSpeedBar sends for step 0, shown as X
	 * 1.0. playSecond is the current position and replaySecond is the start of the last chosen
	 * minute, both on the scale of tMediaTime and dateToSecond.
	 */
	private int playSpeed = 33;
	private int playSecond = 0;
	private int replaySecond = 0;

	private int fps = 0;

	/**
	 * Counts frames in OnVideoData. Its rate is passed to the renderer and becomes the AVI frame
	 * rate in openRecord.
	 */
	private StatFPS statFPS = null;

	private int aviWidth = 0;
	private int aviHeight = 0;

	private boolean stopView = true;
	/**
	 * OnConnectInfo clears it and OnAuthenticate sets it. OnConnect posts the authenticating
	 * message only while it is clear.
	 */
	private boolean mflag = false;

	/**
	 * The days list copies the values VGSetup returns. The hour and minute lists hold the indexes
	 * of non-zero flag bytes, so flags for hours 1 and 3 give [1, 3].
	 */
	private ArrayList<Integer> mDays = new ArrayList<Integer>();
	private ArrayList<Integer> mHours = new ArrayList<Integer>();
	private ArrayList<Integer> mMinutes = new ArrayList<Integer>();

	private TimeListAdapter dayAdapter = null;
	private TimeListAdapter hourAdapter = null;
	private TimeListAdapter minuteAdapter = null;

	/**
	 * Selected indexes in the day and hour lists. The list handlers check them against the list
	 * sizes before any get.
	 */
	private int mDPosition = 0;
	private int mHPosition = 0;
	private String mSpeedTxt = null;
	/**
	 * Set to ByteConversion.getSecond(playSecond) on every frame and on every seek, and read by
	 * the activity through mProgress().
	 */
	private int mProgress = 0;

	/**
	 * Filled by OnConnectInfo and OnConnect. The getters return null until those callbacks have
	 * run.
	 */
	private DevConInfo mCameraCon = null;
	private DevConInfo mRelayCo = null;
    private DevConSuccInfo mDevConSuccInfo = null;

	/**
	 * The handler receives the numeric status messages posted by this layout and by its task.
	 */
	public PBVideoLayout(Context context, Handler handler) {
		super(context);
		mContext = context;
		mMainActivityHandler = handler;
		initViewGroup();
		app = (FenvoVelApplication) mContext.getApplicationContext();
	}

	/**
	 * Children are added in the order background, surface, progress bar, which is also their
	 * drawing order, so the progress text is drawn over the video.
	 */
	private void initViewGroup() {
		app = (FenvoVelApplication) mContext.getApplicationContext();
		if ("powertech_".equals("powertech_")){
			videoBackground = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.videobackground_powertech, null);
		}else{
			videoBackground = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.videobackground, null);
		}
		videoBackground.setTag(Integer.valueOf(TAG_VIDEO_BG));
		progressBar = new TextProgressBar(mContext);
		progressBar.setTag(Integer.valueOf(TAG_PROGRESS_VIEW));
		mImageView = (SurfaceView) LayoutInflater.from(mContext).inflate(R.layout.videoimage, null);
		mImageHolder = mImageView.getHolder();
		mImageView.setTag(Integer.valueOf(TAG_IMAGE_VIEW));
		dayAdapter = new TimeListAdapter(mContext, mDays);
		hourAdapter = new TimeListAdapter(mContext, mHours);
		minuteAdapter = new TimeListAdapter(mContext, mMinutes);
		addView(videoBackground);
		addView(mImageView);
		addView(progressBar);
		setSelectedVideo(false);
		mSV = new ImageSurfaceView(mContext, mImageHolder);
		aviContainer = new AVIContainer();
		statFPS = new StatFPS();
	 	// An 8000 Hz mono 16-bit stream player using the smallest buffer the platform allows.
	 	// Construction can leave an AudioTrack uninitialized, which is why soundSwitch checks its
	 	// state before use.
	 	mAudioPlayer = new AudioTrack(AudioManager.STREAM_MUSIC,
										8000,
										AudioFormat.CHANNEL_CONFIGURATION_MONO,
										AudioFormat.ENCODING_PCM_16BIT,
										AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT),
										AudioTrack.MODE_STREAM);
	}

	/**
	 * A touch-down only selects this tile; nothing here clears the selection of other tiles.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			setSelectedVideo(true);
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Children are measured with the parent's specs, but onLayout then sizes them to the inset
	 * rectangle anyway.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

    public boolean getSupportVin() {
    	return mSupportVoiceIn;
    }

    public boolean getSupportVout() {
    	return mSupportVoiceOut;
    }

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Every tagged child gets the same rectangle, inset by MARGIN on each side in the layout's
		// own coordinates. For a 320 by 240 tile that is (1, 1) to (319, 239), so the children
		// overlap and the background shows as a 1-pixel frame.
		int count = getChildCount();
		int vpRWidth = r - l;
		int vpRHeight = b - t;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			switch (((Integer) child.getTag()).intValue()) {
			case TAG_VIDEO_BG:
			case TAG_IMAGE_VIEW:
			case TAG_PROGRESS_VIEW:
				child.layout(1 * MARGIN, 1 * MARGIN,
							(vpRWidth - MARGIN), (vpRHeight - MARGIN));
				break;
			}
		}
	}

	public void setSelectedVideo(boolean isSelected) {
		if (isSelected) {
			setBackgroundColor(COLOR_SELECTED_TRUE);
		} else {
			setBackgroundColor(COLOR_SELECTED_FALSE);
		}
		this.isSelected = isSelected;
	}

	public void listenDayList(int position)
	{
        // 8 is the value pauseVideo stores, so a paused session is stopped and marked finished
        // before the day changes.
        if(videoState == OPERATION_ERROR)
        {
    	    isPlayByUser = true;
    	    videoState = PLAYBACK_FINISH;
    	    vgSetup.Stop();
        }
		// A valid position empties the hour and minute lists and asks for that day's hours, which
		// arrive in OnGetHourInfo. An out-of-range position does nothing further.
		if ( position < mDays.size() ) {
			mDPosition = position;
			hourAdapter.clearAllItems();
			minuteAdapter.clearAllItems();
			dayAdapter.setSelectItem(position);
            vgSetup.GetHourInfo(mDays.get(position));
		}
	}

	public void listenHourList(int position)
	{
        if(videoState == OPERATION_ERROR)
        {
    	    isPlayByUser = true;
    	    videoState = PLAYBACK_FINISH;
    	    vgSetup.Stop();
        }
		// Both indexes must be in range, otherwise the minute list stays as it is.
		if ( mDPosition < mDays.size() && position < mHours.size() ) {
			minuteAdapter.clearAllItems();
			mHPosition = position;
			hourAdapter.setSelectItem(position);
		      vgSetup.GetMinuteInfo(mDays.get(mDPosition), mHours.get(position));
		}
	}

	public void listenMinuteList(int position)
	{
		if(isVideoOn) stopVideo();
		if ( mDPosition < mDays.size() && mHPosition < mHours.size() && position < mMinutes.size() ) {
			minuteAdapter.setSelectItem(position);
			playSecond = ByteConversion.dateToSecond(mDays.get(mDPosition), mHours.get(mHPosition), mMinutes.get(position));
			replaySecond = playSecond;
		}
		// playVideo runs even when an index was out of range; in that case it uses the previous
		// playSecond.
		isPlayByUser = true;
		playVideo();
	}

	public void listenMotionBtn(boolean isChecked)
	{
		// Sends 1 when the box is checked and 0 when it is not; both branches write the same log
		// text.
		isMotionCheck = isChecked;
		if (isChecked) {
			Tools.setLogText(mCamera.camera.CameraName,
					mContext.getString(R.string.Playbackdynamicframe));
			vgSetup.PlayMotion(1);
		} else {
			Tools.setLogText(mCamera.camera.CameraName,
					mContext.getString(R.string.Playbackdynamicframe));
			vgSetup.PlayMotion(0);
		}
	}

	public String listenSpeedBar(int realProgress)
	{
		if ( realProgress < 0 && realProgress >= -5 ) {
			// Negative steps use the first branch. For example -1 sends 32 + 2 = 34 and shows "X
			// 1/2.0", and -5 sends 32 + 32 = 64 and shows "X 1/32.0". Zero and faster steps use the
			// other branch: 0 sends 33 (X 1.0), 1 sends 32 (X 2.0), 2 sends 31 (X 4.0), down to 28
			// (X 32.0).
			playSpeed = (int)(32 + Math.pow(0.5, realProgress));
			mSpeedTxt = "速度：X 1/"+Math.pow(2, Math.abs(realProgress));
		} else {
			playSpeed = 32 + 1 - realProgress;
			mSpeedTxt = "速度：X "+Math.pow(2, realProgress);
		}
		// The code goes out as one byte and is kept in playSpeed, which updateVideoState sends
		// again on state 6.
		vgSetup.PlaySpeed((byte) playSpeed);
		return mSpeedTxt;
	}

	public void listenPlayBar(boolean fromUser, int mCameraProgress, int mUserProgress)
	{
        // Seeks by the difference between the user's bar value and the camera's. Camera 100 and
        // user 160 move playSecond forward by 60, then playback stops and restarts there. Changes
        // not made by the user, and any change while video is off, are ignored.
        if ( isVideoOn  ) {
			if (fromUser) {
				isPlayByUser = fromUser;
				playSecond += (mUserProgress - mCameraProgress);
				mProgress = ByteConversion.getSecond(playSecond);
				stopVideo();
				playVideo();
			}
        }
	}

	public short videoState() {
		return this.videoState;
	}

	public int aviWidth() {
		return aviWidth;
	}

	public int mProgress() {
		return mProgress;
	}

	public void reDrawImageItem() {
	}

	public TimeListAdapter dayAdapter() {

		return dayAdapter;
	}

	public TimeListAdapter hourAdapter() {
		return hourAdapter;
	}

	public TimeListAdapter minuteAdapter() {
		return minuteAdapter;
	}

	public boolean isSelectedVideo() {
		return isSelected;
	}

	public DevConInfo getCameraCon() {
		return mCameraCon;
	}

	public DevConInfo getRelayCo() {
		return mRelayCo;
	}

	public DevConSuccInfo getDevConSuccInfo() {
		return mDevConSuccInfo;
	}

	public boolean isAutoOnBtn() {
		// Returns true only on the first call after construction or onCancelled, then false until
		// the next reset.
		boolean isFirst = false;
		if (isAutoOnBtn) {
			isAutoOnBtn = false;
			isFirst = true;
		}
		return isFirst;
	}

	public boolean isListenIFrameBtn() {
		// Returns false once after onCancelled has cleared the flag, and restores the flag so
		// later calls return true.
		boolean shouldListen = true;
		if (!isListenIFrameBtn) {
			isListenIFrameBtn = true;
			shouldListen = false;
		}
		return shouldListen;
	}

	public boolean isListenMotionBtn() {
		// Follows the same one-shot rule as isListenIFrameBtn, for the motion button.
		boolean shouldListen = true;
		if (!isListenMotionBtn) {
			isListenMotionBtn = true;
			shouldListen = false;
		}
		return shouldListen;
	}

	public void isIFrameCheck(boolean isIFrameCheck) {
		this.isIFrameCheck = isIFrameCheck;
	}

	public void isMotionCheck(boolean isMotionCheck) {
		this.isMotionCheck = isMotionCheck;
	}

	public boolean isTransOn() {
		return this.isTransOn;
	}

	public boolean isVideoOn() {
		return this.isVideoOn;
	}

	public boolean isRecordOn() {
		return (!isVideoOn) ? false : isRecordOn;
	}

	public boolean isSoundOn() {
		return (!this.isTransOn) ? false : isSoundOn;
	}

	public boolean canSwitchSound() {
		return this.isTransOn;
	}

	public void soundSwitch() {
		// Needs an authenticated session and an initialized AudioTrack; otherwise it warns and
		// leaves isSoundOn unchanged.
		if (!canSwitchSound()) {
			Toast.makeText(mContext, mContext.getString(R.string.SOUND_OPEN_WARN), Toast.LENGTH_SHORT).show();
			return;
		} else if (mAudioPlayer.getState() == AudioTrack.STATE_UNINITIALIZED) {
			Tools.setLogText(mCamera.camera.CameraName,
					mContext.getString(R.string.SOUND_SWITCH_ERROR));
			ErrorMessage.show(
					mContext.getString(R.string.SOUND_SWITCH_ERROR), mContext);
			return;
		} else {
			if (isSoundOn) {
				Tools.setLogText(mCamera.camera.CameraName,
						mContext.getString(R.string.stopAudio));
				vgSetup.SwitchAudio(0);
				mAudioPlayer.stop();
				audio.close();
			} else {
			    // The codec is created and opened before audio is requested and before isSoundOn
			    // flips. OnAudioData decodes only once the flag is true, so it finds a ready
			    // codec.
			    audio = new AudioCodec();
				Tools.setLogText(mCamera.camera.CameraName,
						mContext.getString(R.string.startAudio));
				audio.open();
			    vgSetup.SwitchAudio(1);
				mAudioPlayer.play();
			}
			isSoundOn = (isSoundOn) ? false : true;
		}
	}

	public void setCamera(GroupCamObject camera) {
		mCamera = camera;
	}

	public GroupCamObject getCamera() {
		return mCamera;
	}

	public boolean clearCamera() {
		// Refuses to drop the camera while video is on and reports that by returning false.
		if (!isVideoOn) {
			mCamera = null;
			return true;
		} else {
			return false;
		}
	}

	public void startTrans(GroupCamObject camera) {
		ifFirstFps = true;
		mSV.startRun();
		mCamera = camera;
		// The task constructor connects at once through play(), and isVideoOn becomes true only
		// after that constructor returns.
		getTransTask =  new GetPBTSAsyncTask();
		isVideoOn = true;
	}

	public void stopTrans() {
		// Ends the whole session, not just playback. The timer, audio and any recording stop, then
		// onCancelled destroys the connection objects and resets the state, including the
		// videoState value set here.
		if (timer != null)
			timer.cancel();
		isTransOn = false;
		videoState = RECORD_EMPTY;
		if (mAudioPlayer != null) {
			mAudioPlayer.stop();
		}
		if (isRecordOn)
			closeRecord();
		if (getTransTask != null)
			getTransTask.onCancelled();
		mSV.stopRun();
	}
	
	public void playVideo() {
		Tools.setLogText(mCamera.camera.CameraName,
				mContext.getString(R.string.StartPlayCamera));
		// Marks video on and shows the wait message even without a task, but VGSetup is asked to
		// play only when a task exists.
		ifFirstFps = true;
		restartPlay = true;
		isVideoOn = true;
		progressBar.setMessage(mContext.getString(R.string.waitingForMedia) + "[" + mCamera.camera.CameraName	+ "]···");
		progressBar.show();
		if (getTransTask != null) {
			// A user choice plays from playSecond and is consumed here. Otherwise playback
			// restarts at replaySecond, the start of the last chosen minute.
			if (isPlayByUser) {
	        	vgSetup.PlaybackPlay(playSecond);
				mSV.startRun();
				isPlayByUser = false;
			} else {
		        mSV.startRun();
				vgSetup.PlaybackPlay(replaySecond);
			}
		}
	}

	public void stopVideo() {
		// Audio and recording always stop, and hasNextFrame is cleared so getBitmap returns null.
		// With a task, VGSetup is stopped, the surface is hidden and message 7 goes to the
		// activity.
		if (mAudioPlayer != null) {
			mAudioPlayer.stop();
		}
		if (isRecordOn)
			closeRecord();
		if (getTransTask != null) {
            if ( vgSetup != null ) vgSetup.Stop();
			isVideoOn = false;
			videoState = PLAYBACK_FINISH;
			progressBar.dismiss();
			mImageView.setVisibility(View.GONE);
			mMainActivityHandler.sendEmptyMessage(7);
		}
		hasNextFrame = false;
		mSV.stopRun();
	}

	public void resumeVideo() {
		Tools.setLogText(mCamera.camera.CameraName,
				mContext.getString(R.string.resume));
		if (getTransTask != null) {
            // No switch here handles 9, so this only replaces the paused value 8 that
            // listenDayList and listenHourList check.
            videoState = 9;
		    vgSetup.Resume();
	    }
	}
	
	public void pauseVideo() {
		Tools.setLogText(mCamera.camera.CameraName,
				mContext.getString(R.string.pause));
		if (getTransTask != null) {
            // Stores 8, which listenDayList and listenHourList treat as paused; they stop the
            // session before querying.
            videoState = OPERATION_ERROR;
		    vgSetup.Pause();
		}
	}

	public Bitmap getBitmap() {
		Tools.setLogText(mCamera.camera.CameraName,
				mContext.getString(R.string.picture));
		// This returns null until handler1 has seen message 4 with video on, and again after
		// stopVideo until the next first frame. The bitmap is built
		// from the renderer's current frame at its AVI size.
		if (!hasNextFrame) {
			return null;
		} else {
			return Bitmap.createBitmap(mSV.getpicture(), mSV.getAVIwidth(),
					mSV.getAVIheight(), Bitmap.Config.ARGB_8888);
		}
	}

	public String getCameraName(){
		return mCamera.camera.CameraName;
	}

 	/**
 	 * Returns -1 when no file path is available or the file cannot be created, otherwise the
 	 * result of openAVI, where 0 means recording started. The file uses the renderer's current
 	 * size and the measured frame rate.
 	 */
 	public int openRecord() {
		Tools.setLogText(mCamera.camera.CameraName,
				mContext.getString(R.string.startVideo));
		int ret = 0;
		try {
			String filePath = SDOperation.recordAccess(mCamera.camera.CameraName);
			if (filePath == null) {
				ErrorMessage.show(mContext.getString(R.string.RECORD_ERROR), mContext);
				ret = -1;
			} else {
				ret = aviContainer.openAVI(filePath, mSV.getAVIwidth(), mSV.getAVIheight(), statFPS.getFPS());
				if (ret == 0) {
					// From here on, each OnVideoData call writes its raw frame to the file.
					isRecordOn = true;
					Toast.makeText(mContext, mContext.getString(R.string.recordStart), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, mContext.getString(R.string.recordFailure), Toast.LENGTH_SHORT).show();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			ret = -1;
		}
		return ret;
	}

	public void closeRecord() {
		Tools.setLogText(mCamera.camera.CameraName,
				mContext.getString(R.string.stopVideo));
		// The flag is cleared before closeAVI because the frame callbacks check it before each
		// write, which stops writes to the file being closed.
		isRecordOn = false;
		aviContainer.closeAVI();
		Toast.makeText(mContext, mContext.getString(R.string.recordStop), Toast.LENGTH_SHORT).show();
	}


	/**
	 * Acts as the sink for both VGView and VGSetup. The constructor starts the connection, the
	 * callbacks store results in outer fields and post numbered messages to handler1, and
	 * onCancelled tears the session down. It needs mCamera set first, since the constructor reads
	 * the camera name.
	 */
	private class GetPBTSAsyncTask implements VGSink.IVGViewSink,AudioRecorder.GsmCoderCallback,VideoCodec.VideoCodecCallback, VGSink.IVGSetupSink{
	    /**
	     * Day and hour that the current hour and minute lists were fetched for. updateTimeView
	     * refreshes an adapter only while the selection still equals these, so a reply for an
	     * earlier selection leaves the shown list alone.
	     */
	    private Integer mDayTag = 0;
		private Integer mHourTag = 0;
	/**
	 * Last error code from OnViewError, shown in a dialog by handler1 message 8.
	 */
	private int error = 0;
	public void setPlayTime(){
		// Cancels any earlier timer first, so only one is pending. It fires once after nPlayTime
		// seconds (30 gives 30000 ms), posts 50 to the activity and cancels itself.
		if (timer != null) timer.cancel();
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				mMainActivityHandler.sendEmptyMessage(50);
				timer.cancel();
			}
		},
			FenvoVelApplication.userInfo.nPlayTime * 1000);
		}

		 /**
		  * Built with the no-argument Handler constructor, so it runs on the looper of the thread
		  * that constructs the task. The callbacks post here instead of touching views directly.
		  */
		 private Handler handler1 = new Handler(){
	    		@Override
	    		public void handleMessage(Message msg) {
	    			switch (msg.what) 
	    			{
	                // Playback reached its end, so stopTrans ends the whole session.
	                case 1:
	    			  	Toast.makeText(mContext, mContext.getString(R.string.PLAYBACK_FINISH), Toast.LENGTH_SHORT).show(); 
    				  	stopTrans();
	                    break;
	                case 2:
	                	progressBar.setMessage(mContext.getString(R.string.Authenticationing) + "[" + mCamera.camera.CameraName + "]···");
	            		progressBar.show();
	                	break;
	                // Sent after authentication. It shows the media wait and starts the time limit
	                // for Platform play when the limit is non-zero. It then gives the renderer
	                // this handler so it can post back, and requests the days, which starts cases
	                // 5, 6 and 7.
	                case 3:
	                	progressBar.setMessage(mContext.getString(R.string.waitingForMedia) + "[" + mCamera.camera.CameraName + "]···");
	                	progressBar.show();
	                	if (FenvoVelApplication.playType.equals("Platform")) 
	                	{
	                    	if(FenvoVelApplication.userInfo.nPlayTime != 0)
	                    	{
	                    		setPlayTime();
	                    	}
	                    }
	                    mSV.sethand(handler1);
	                    vgSetup.GetDayInfo();
	                	break;
	                // The surface is shown and getBitmap is enabled only while video is on.
	                case 4:
	                	if(isVideoOn)
	                	{
	                		mImageView.setVisibility(View.VISIBLE);
	                        if( progressBar != null ) progressBar.dismiss();
	                    	hasNextFrame = true;
	                	}
	                	break;
	                // Shows the days and picks the stored day when one is set, otherwise the
	                // first; listenDayList then requests that day's hours.
	                case 5:
	                	updateTimeView(UPDATE_DAYS);                	
	                	  if (mDays.size()==0) {
		                        } else {
					if (FenvoVelApplication.Ispdaystate()) {
						listenDayList(FenvoVelApplication.pday);
					}else{
					listenDayList(0);
					}
							}
	                    break;
	                // Shows the hours if they still match the selected day, then picks the stored
	                // hour or the first one, which requests its minutes.
	                case 6:
	                	updateTimeView(UPDATE_HOURS);                	
	                	if (mHours.size()==0) {
	                        } else {
				if (FenvoVelApplication.Isphourstate()) {
						listenHourList(FenvoVelApplication.phour);
					}else{
	                    	listenHourList(0);
					  }
	                    }
	                    break;
	                // The first minute list of a session sends PlaybackPlay(0). With a stored
	                // minute, listenMinuteList then stops and plays again from that minute's
	                // second. Clearing isFirstPlay means later lists only refresh the selection.
	                case 7:
	                	updateTimeView(UPDATE_MINUTES);
						if (FenvoVelApplication.Ispminstate()) {
							minuteAdapter.setSelectItem(FenvoVelApplication.pmin);
						if (isFirstPlay)
						vgSetup.PlaybackPlay(0); 
						listenMinuteList(FenvoVelApplication.pmin);
					}else{
	                	minuteAdapter.setSelectItem(0);
	                	if (isFirstPlay)
	                	vgSetup.PlaybackPlay(0);            	
					  }                        
						isFirstPlay = false;
	                    break;
	                // videoState is 1 here, so updateVideoState shows the failure and calls
	                // onCancelled. The stopVideo that follows finds no task and only stops audio
	                // and the renderer, and then the dialog shows the saved code.
	                case 8:
	                	updateVideoState(videoState);
	                	stopVideo();
	                    ErrorMessage.showDialog(mContext, error);
	                    break;
	                // Posted by the first frame after a restart with videoState 6, which informs
	                // the activity and resends the play speed.
	                case 9:
	                	updateVideoState(videoState);
	                	break;	
	               }
	    		}
	    	};

		public GetPBTSAsyncTask() {
	        mName = mCamera.camera.CameraName;
	        // State 2 puts up the connection wait before play() opens the view, so the bar is
	        // showing before any callback arrives.
	        videoState = 2;
	        updateVideoState(videoState);
	        play();
			Log.v(TAG, "GetPBTSAsyncTask: create VGView and VGSetup!");
		}

		public void play()
		{
			// Picks the user and mode from the application's play type, with ViewCamera mode
			// arguments by camera type. The NAS types pass 4 and 1, the SD types pass 4 and 0, and
			// the rest pass 3 and 0.
			CameraInfo.CameraType camType = app.getCameraType();
			
			if ( FenvoVelApplication.playType.equals("Platform") ) {
				DebugPrintf.Message("PLAY_Platform");
                requestData = new VGView(FenvoVelApplication.mUser, this);
                vgSetup = new VGSetup(requestData, this);
				if (camType == CameraInfo.CameraType.SERVER_NAS) {
					DebugPrintf.Message("PLAY_SERVER_NAS");
					requestData.ViewCamera(mCamera.camera.CameraSerialNO,
							mCamera.nPlatformID,
							4,
							1);
				}else if (camType == CameraInfo.CameraType.SERVER_SD){
					DebugPrintf.Message("PLAY_SERVER_SD");
					requestData.ViewCamera(mCamera.camera.CameraSerialNO,
							mCamera.nPlatformID,
							4,
							0);
				}else{
				 DebugPrintf.Message("PLAY_else");
					requestData.ViewCamera(mCamera.camera.CameraSerialNO,
							mCamera.nPlatformID,
							3,
							0);
				}
			} else  if ( FenvoVelApplication.playType.equals("LOCAL") ) {
				DebugPrintf.Message("PLAY_LOCAL");
				// With platform ID 0 the user is looked up by the camera serial; otherwise it is
				// the user of the NVR whose ID matches.
				if (mCamera.nPlatformID == 0) {
    				requestData = new VGView(app.appUser.get(mCamera.camera.CameraSerialNO), this);
    				if (camType == CameraInfo.CameraType.LOCAL_NAS) {
    					requestData.ViewCamera(mCamera.camera.CameraSerialNO,
								mCamera.nPlatformID,
								4,
								1);
    				} else if (camType == CameraInfo.CameraType.LOCAL_SD) {
    					requestData.ViewCamera(mCamera.camera.CameraSerialNO,
								mCamera.nPlatformID,
								4,
								0);
    				} else {
						requestData.ViewCamera(mCamera.camera.CameraSerialNO,
								mCamera.nPlatformID,
								3,
								0);
    				}
                    vgSetup = new VGSetup(requestData, this);
				} else {
					// If no NVR ID matches, no new view or setup object is made and both fields
					// keep their earlier values.
					for(LoginNvrElement  xx : app.localNvrObject) {
			 	    	if (xx.nvr.dwNvrID == mCamera.nPlatformID) {
			                requestData = new VGView(app.appUser.get(xx.nvr.SerialNo), this);
			                if (camType == CameraInfo.CameraType.LOCAL_NAS) {
								requestData.ViewCamera(mCamera.camera.CameraSerialNO,
										mCamera.nPlatformID,
										4,
										1);
							} else if (camType == CameraInfo.CameraType.LOCAL_SD) {
								requestData.ViewCamera(mCamera.camera.CameraSerialNO,
										mCamera.nPlatformID,
										4,
										0);
							} else {
								requestData.ViewCamera(mCamera.camera.CameraSerialNO,
										mCamera.nPlatformID,
										3,
										0);
			                }
			                vgSetup = new VGSetup(requestData, this);
			                break;
						}
				    }
				}
			} else {
				// Direct play looks up the user by NVR name and passes the same constant ID each
				// time. A first ViewCamera call with 0 and 0 comes before the one chosen by camera
				// type.
				for (LoginNvrElement xx : app.Direct_Nvrlist) {
					DebugPrintf.Message("PLAY_NVR");
			 	    if (xx.nvr.dwNvrID == mCamera.nPlatformID) {
		                requestData = new VGView(app.appDirectUser.get(xx.nvr.NvrName), this);
		                requestData.ViewCamera(mCamera.camera.CameraSerialNO, 
								   -269488145, 
								   0,
								   0);
		                if (camType == CameraInfo.CameraType.DIRECT_NAS) {
		                    requestData.ViewCamera(mCamera.camera.CameraSerialNO,
		                            -269488145,
		                            4, 
		                            1);
		                } else if (camType == CameraInfo.CameraType.DIRECT_SD) {
		                    requestData.ViewCamera(mCamera.camera.CameraSerialNO,
		                            -269488145,
		                    		4, 
		                    		0);
		                } else {
		                    requestData.ViewCamera(mCamera.camera.CameraSerialNO,
		                            -269488145,
		                    		3, 
		                    		0); 
		                }
		                vgSetup = new VGSetup(requestData, this);
		                break;
			 	    }
			    }
		    }
		}
	    
		private void updateTimeView(int timeAttr) {
		    // The hour and minute adapters refresh only if the selected indexes are in range and
		    // their values equal mDayTag and mHourTag. For example, with days [12, 13], mDPosition
		    // 1 and a reply tagged 12, the hour adapter is left unchanged.
		    switch (timeAttr) {
		        case UPDATE_DAYS:
	        	    dayAdapter.resetItems(mDays);
				    break;
		        case UPDATE_HOURS:                
		            if ( dayAdapter.getCount()-1 >= mDPosition && dayAdapter.getItem(mDPosition).equals(mDayTag) ) {
				    hourAdapter.resetItems(mHours);
		            }
		            break; 
		        case UPDATE_MINUTES:
		            if ( dayAdapter.getCount()-1 >= mDPosition && 
		                 hourAdapter.getCount()-1 >= mHPosition && 
		                dayAdapter.getItem(mDPosition).equals(mDayTag) && 
		                hourAdapter.getItem(mHPosition).equals(mHourTag) ) {
			            minuteAdapter.resetItems(mMinutes);
                    }
                    break;
		        case RECORD_EMPTY: 
                    ErrorMessage.show(mContext.getString(R.string.RECORD_EMPTY), mContext);
                    break;
		        case RECORD_USING:
		        	progressBar.dismiss();
		            ErrorMessage.show(mContext.getString(R.string.RECORD_USING), mContext);
                    break;
		        case PLAYBACK_ERROR: 
		        	progressBar.dismiss();
                    ErrorMessage.show(mContext.getString(R.string.PLAYBACK_ERROR), mContext);
                    break;
		        case PLAYBACK_FINISH:
                    ErrorMessage.show(mContext.getString(R.string.PLAYBACK_FINISH), mContext);
                    stopVideo();
                    break;
		        case OPERATION_ERROR: 
                    progressBar.dismiss();
                    ErrorMessage.show(mContext.getString(R.string.OPERATION_ERROR), mContext);
                    break;
		    }  
		}

		private void updateVideoState(short videoState) {
		    // Handles the numeric states the callbacks set. 1 shows a connect failure and cancels,
		    // 2 and 5 show waits, 4 reports and cancels, 6 reports and resends the speed, and 7
		    // hides the surface and reports. Any other value does nothing.
		    switch (videoState) {
		        case 1: 
		            ErrorMessage.show(mContext.getString(R.string.CONNECT_FAILED), mContext);
		            onCancelled();
		            break;
		        case 2: 
		        	progressBar.setMessage(mContext.getString(R.string.waitingForConnection) + "[" + mCamera.camera.CameraName + "]····");
		    		progressBar.show();
		            break;
		        case 4:
		        	mMainActivityHandler.sendEmptyMessage(4);
			        onCancelled();				
		            break;
		        case 5: 
		        	progressBar.setMessage(mContext.getString(R.string.waitingForMedia) + "[" + mCamera.camera.CameraName + "]···");
		    		progressBar.show();
		            break;
		        case 6: 
		        	mMainActivityHandler.sendEmptyMessage(6);
		            vgSetup.PlaySpeed((byte)playSpeed);
		            break;
		        case 7: 
		        	mImageView.setVisibility(View.GONE);
		        	mMainActivityHandler.sendEmptyMessage(7);
		            break;
		    }
		}

		/**
		 * Stops video, releases both connection objects, clears the lists and adapters and resets
		 * the session flags. Message 4 then tells the activity the session ended.
		 */
		protected void onCancelled() {
			Log.d(TAG, "PBVideoLayout.onCancelled");
			// stopVideo runs while getTransTask is still set, so VGSetup gets Stop and the
			// activity gets message 7 before the objects are destroyed.
			if ( isVideoOn ) stopVideo();
			
			Log.v(TAG, "onCancelled: destroy VGView and VGSetup!");
			if ( vgSetup != null ) { vgSetup.Stop(); vgSetup.destroy(); }
			if ( requestData != null ) requestData.destroy();
			// Once this is null, playVideo, stopVideo, pauseVideo and resumeVideo skip their
			// VGSetup calls.
			getTransTask = null;
			mDays.clear();
		    mHours.clear();
			mMinutes.clear();	
            dayAdapter.clearAllItems();
            hourAdapter.clearAllItems();
    	    minuteAdapter.clearAllItems();
			isTransOn = false;
			isVideoOn = false;
			isRecordOn = false;
			isSoundOn = false;
			isAutoOnBtn = true;
			isFirstPlay = true;
			hasNextFrame = false;
			// Cleared so that the next isListenIFrameBtn and isListenMotionBtn calls each return
			// false once.
			isListenIFrameBtn = false;
			isListenMotionBtn = false;
			videoState = 0;
			statFPS.reset();
			aviWidth = 0;
			aviHeight = 0;
			progressBar.dismiss();
			mImageView.setVisibility(View.GONE);
        	mMainActivityHandler.sendEmptyMessage(4);
		}

        @Override
        public int OnConnectInfo(VGView view, DevConInfo tCameraCon, DevConInfo tRelayCo) {
            System.out.println("正在连接--------------------");
            // Resets mflag for this attempt and stores the connection details behind the
            // activity's getters.
            mflag = false;
            Tools.setLogText(mCamera.camera.CameraName, mContext.getString(R.string.Accesstonetworkdata));
            mCameraCon = tCameraCon;
            mRelayCo = tRelayCo;
            mMainActivityHandler.sendEmptyMessage(3000);
            return 0;
        }
        
        @Override
        public int OnConnect(VGView view, DevConSuccInfo tDevConSuccInfo) {
            System.out.println("连接成功正在认证--------------------");
            Tools.setLogText(mCamera.camera.CameraName, mContext.getString(R.string.Authenticationing));
            mDevConSuccInfo = tDevConSuccInfo;
            // The authenticating message is posted only if OnAuthenticate has not yet set mflag,
            // so it cannot replace the media wait.
            if (!mflag) {
            	Message mes = new Message();
				mes.what = 2;
				handler1.sendMessage(mes);
            }
            mMainActivityHandler.sendEmptyMessage(4000);
            return 0;
        }
        
        
        
		@Override
		public int OnAuthenticate(VGView view) {
			mflag = true;
			System.out.println("认证成功正在等待媒体数据--------------------");
			Tools.setLogText(mCamera.camera.CameraName,
					mContext.getString(R.string.waitingForMedia));
			// Marks the transport up. restartPlay makes the first frame report state 6, and
			// message 3 requests the day list.
			isTransOn = true;
			restartPlay = true;
			videoState = 5;
			Message mes = new Message();
			mes.what = 3;
			handler1.sendMessage(mes);
			return 0;
		}

		@Override
		public int OnGetCameraModule(VGView view, DevModule tDevModule) {
			return 0;
		}
		
		@Override
		public int OnVideoData(VGView view, MediaDataInfo mdVideo) {				
			Log.v("OBVideoLayout", "OnVideoData: thisView = " + view + "; theView = " + requestData);
			// Frames from any view other than the current requestData are dropped.
			if ( view != requestData ) {
				Log.v(TAG, "OnVideoData: drop video!");
			    return 0;
		    }
			if (isFirstPlay) {
				Tools.setLogText(mCamera.camera.CameraName,
						mContext.getString(R.string.GetFirstData));
			}
			if (isVideoOn) {
				// The surface's current size is read on each frame and passed to the renderer
				// along with the rate from statFPS.
				mWidth = mImageView.getWidth();
				mHeight = mImageView.getHeight();
				fps = statFPS.addFrame();

				imageinfo = mdVideo;

				mSV.updateImageItem(mdVideo, fps, mCamera.camera.CameraName, mWidth, mHeight);

				// The frame's media time becomes the playback position, which listenPlayBar
				// offsets when seeking.
				playSecond = mdVideo.tMediaTime;
				mProgress = ByteConversion.getSecond(playSecond);

				if (!isPlayByUser) {
					mMainActivityHandler.sendEmptyMessage(10);
				}

				// The last argument is true when nSubSeq is 0.
				if (isRecordOn)
					aviContainer.writeFrame(mdVideo.pRawData, mdVideo.nRawLen, (mdVideo.nSubSeq == 0));
				
				// Only the first frame after playVideo or OnAuthenticate posts state 6.
				if (restartPlay) {
					restartPlay = false;
					videoState = 6;
					Message mes = new Message();
					mes.what = 9;
					handler1.sendMessage(mes);
				}
			}
			return 0;
		}
		
		/**
		 * Follows the same flow for the second frame format, which also hands thermal data to the
		 * renderer; recording writes pH264RawData.
		 */
		public int OnVideoData(VGView view, MediaDataV2Info mdVideo, ThermalDataInfo mdThermal){
			DebugPrintf.Message("PB CCCCCCC nMirror : " + mdVideo.nMirror + " nReverse " +mdVideo.nReverse);
			Log.v("OBVideoLayout", "OnVideoData: thisView = " + view + "; theView = " + requestData);
			if ( view != requestData ) {
				Log.v(TAG, "OnVideoData: drop video!");
			    return 0;
		    }
			if (isFirstPlay) {
				Tools.setLogText(mCamera.camera.CameraName,
						mContext.getString(R.string.GetFirstData));
			}
			if (isVideoOn) {
				mWidth = mImageView.getWidth();
				mHeight = mImageView.getHeight();
				fps = statFPS.addFrame();

				imageinfoV2 = mdVideo;
								
				mSV.updateImageItem(mdVideo, mdThermal, fps, mCamera.camera.CameraName, mWidth, mHeight);

				playSecond = mdVideo.tMediaTime;
				mProgress = ByteConversion.getSecond(playSecond);

				if (!isPlayByUser) {
					mMainActivityHandler.sendEmptyMessage(10);
				}

				if (isRecordOn)
					aviContainer.writeFrame(mdVideo.pH264RawData, mdVideo.nH264RawLen, (mdVideo.nSubSeq == 0));
				
				if (restartPlay) {
					restartPlay = false;
					videoState = 6;
					Message mes = new Message();
					mes.what = 9;
					handler1.sendMessage(mes);
				}
			}
			return 0;
		}	


		@Override
		public int OnAudioData(VGView view, MediaDataInfo mdAudio) {
			if  ( view != requestData ) { 
				Log.v(TAG, "OnAudioData: drop audio!");
				return 0;
			}
			else {
				// Audio is decoded only while sound is on, into the 2048-byte audioData, and only
				// a positive length is written to the player.
				if(isSoundOn)
				{
					int len = AudioCodec.decodeAudio(mdAudio, audio, audioData);
					if(len>0)
						mAudioPlayer.write(audioData, 0, len);
				}
			   return 0;
		   }
		}
		
	    @Override
		public int OnPlaybackFinished(VGView view) {
	    	// Posts message 1 so the session is ended on handler1's thread.
	    	Message mes = new Message();
			mes.what = 1; 
			handler1.sendMessage(mes);
			Tools.setLogText(mCamera.camera.CameraName,
					mContext.getString(R.string.PlaybackFinish));
    	    return 0;
	    }
	
		@Override
		public void onBmpColors(int[] colors, int width, int height) {
		}

		@Override
		public void audioRecord(byte[] coderData) {
		}
		
		@Override
		public int OnViewError(VGView view, int errcode) {
			// The activity gets 51 for any view, but only an error from the current requestData
			// saves the code and posts message 8.
			mMainActivityHandler.sendEmptyMessage(51);
            if(view == requestData)
            {
				Tools.setLogText(mCamera.camera.CameraName,
						"(" + mContext.getString(R.string.errorCode) + errcode + ")");
				error = errcode;
                videoState = 1;
				Message mes = new Message();
				mes.what = 8;
				handler1.sendMessage(mes);

            }
		    return 0;
		}

		@Override
		public int OnViewAnalyzeResult(VGView view, int nOutNum, int nInNum) {
			// Fills the analysis format string with the two counts and hands it to the renderer.
			String fmstr = getResources().getString(R.string.analysis);
			String show = String.format(fmstr, nOutNum, nInNum);
			mSV.setAnalyText(show);
			return 0;
		}

		@Override
		public int OnViewAccountAssign(VGView view, int nContent) {
            // A set bit turns a direction off: 0x40 turns off voice in and 0x80 voice out. So 0x40
            // gives in false and out true, and 0xC0 turns both off.
            mSupportVoiceIn  = ((nContent & 0x40) == 0);
            mSupportVoiceOut = ((nContent & 0x80) == 0);
			return 0;
		}

        @Override
        public int OnGetDayInfo(VGSetup vgSetup, ArrayList<Integer> day) {
			Tools.setLogText(mCamera.camera.CameraName,
					mContext.getString(R.string.getVideoDay));
            // Replaces the day list and empties the other two. Message 5 is posted only when the
            // result is not empty, so an empty reply leaves the adapters as they were.
            mDays.clear();
            mHours.clear();
            mMinutes.clear();
            for (int i = 0; i < day.size(); i++) {
            	mDays.add(day.get(i));
            }
	    	if(!mDays.isEmpty()){
	        	Message mes = new Message();
				mes.what = 5;
				handler1.sendMessage(mes);
	        	Log.d(TAG, "PBVideoLayout.OnGetDayRes");
	        }
	        return 0;
        }

        @Override
        public int OnGetHourInfo(VGSetup vgSetup, int day, ArrayList<Byte> hour) {
			Tools.setLogText(mCamera.camera.CameraName,
					mContext.getString(R.string.getVideoMinutes));
            mHours.clear();
            mMinutes.clear();
            // Keeps the index of each non-zero flag, so flags [0, 1, 0, 2] give hours [1, 3]. The
            // day is tagged only when some hour is found.
            for (int i = 0; i < hour.size(); i++) {
                if ( hour.get(i) != 0) {
                	mHours.add(i);
                }
            }
	    	if(!mHours.isEmpty()){
	        	mDayTag = day;
	        	Message mes = new Message();
				mes.what = 6;
				handler1.sendMessage(mes);
	        	Log.d(TAG, "PBVideoLayout.OnGetHourRes");
	        }
    	    return 0;
        }

        @Override
        public int OnGetMinuteInfo(VGSetup vgSetup, int day, int hour, ArrayList<Byte> minute) {
			Tools.setLogText(mCamera.camera.CameraName,
					mContext.getString(R.string.getVideoMinutes));

            mMinutes.clear();
            // Uses the same index rule for minutes. Both day and hour are tagged so updateTimeView
            // can match them against the current selection.
            for (int i = 0; i < minute.size(); i++) {
                if ( minute.get(i) != 0) {
                	mMinutes.add(i);
                }
            }
	    		if (!mMinutes.isEmpty()) {
	        	mDayTag = day;
	        	mHourTag = hour;
	        	Log.d(TAG, "PBVideoLayout.OnMinuteRes");
	        	Message mes = new Message();
				mes.what = 7;
				handler1.sendMessage(mes);
				}
	    	
            return 0;
        }

        @Override
        public int OnSetupError(VGSetup vgSetup, int error) {
    	    return 0;
        }

        public int OnGetQuality(VGSetup vgSetup, byte nFps, byte nRes,int nBps) {
    	    return 0;
        }

        @Override
		public int OnWifiList(VGSetup setup, int dwCameraID, ArrayList<WifiInfo> wifiInfo) {
			return 0;
		}

		@Override
		public int OnWifiQueryReport(VGSetup setup, int dwCameraID, byte bSupportWifi,
				byte bWifiPower, String ssid) {
			return 0;
		}

		@Override
		public int OnWifiSetReport(VGSetup setup, int dwCameraID) {
			return 0;
		}

	}
	
}
