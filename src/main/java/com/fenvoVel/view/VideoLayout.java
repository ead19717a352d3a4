/*
 * Shows one camera's live stream as a tile that stacks a background image, a text progress bar and
 * a SurfaceView, and drives a VGView/VGSetup session whose callbacks all arrive in the inner
 * GetTSAsyncTask. Those callbacks report progress to the UI through the local handler (codes 2 to
 * 5) and to the owning activity through mMainActivityHandler. Video frames go to ImageSurfaceView
 * and, while recording, to the AVIContainer; audio packets go to a looper thread that decodes them
 * into an AudioTrack. startVideo creates getTSTask, which later methods read; stopVideo tears the
 * session down through updateVideoView, and onDestroy ends the audio looper and releases the
 * track. Flags such as isVideoOn, isSoundOn, isMicroOn and isRecordOn are shared by the UI methods
 * and the callbacks.
 */
package com.fenvoVel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.audiofx.AcousticEchoCanceler;
import android.os.Handler;
import android.os.Looper;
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

import com.fenvoVel.data.struct.LoginNvrElement;
import com.fenvoVel.util.AVIContainer;
import com.fenvoVel.util.AudioRecorder;
import com.fenvoVel.util.SDOperation;
import com.fenvoVel.util.StatFPS;
import com.fenvoVel.util.Tools;
import com.powertech.ccgn.R;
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

public class VideoLayout extends ViewGroup {
    /**
     * The three tag values mark the children added in initViewGroup; onLayout reads each child's
     * tag as an Integer and positions only children carrying one of these tags.
     */
    private static final int TAG_PROGRESS_VIEW = 0x00000003;//进度
    private static final int TAG_VIDEO_BG = 0x00000002;//背景
    private static final int TAG_IMAGE_VIEW = 0x00000001;//图像

    /**
     * Each child is inset by this many pixels on every side, so the tile's own background colour
     * shows as a frame; for a 200x100 tile the children span (1,1) to (199,99).
     */
    private static final int MARGIN = 1;//预览界面外框的分割线的粗细

    /**
     * setSelectedVideo paints the tile background with one of these two colours, and only the
     * MARGIN frame around the children stays visible.
     */
    private static final int COLOR_SELECTED_TRUE = 0xFF00FF00;//被选中效果
    private static final int COLOR_SELECTED_FALSE = 0xFF003000;

    private Context mContext = null;

    private ImageView videoBackground = null;//背景view对象

    private TextProgressBar progressBar = null;
    private SurfaceView mImageView = null;
    private SurfaceHolder mImageHolder = null;

    /**
     * Stays null until startVideo runs, and stopVideo leaves the old instance in place;
     * canSwitchSound and canSwitchMicro read its connectState only after isVideoOn is true,
     * because && short-circuits.
     */
    private GetTSAsyncTask getTSTask = null;//取流

    private AVIContainer aviContainer = null;//avi录像

    private AudioTrack mAudioTrack = null;

    private AudioRecorder mAudioRecorder = null;

    private AcousticEchoCanceler echoCanceler = null;

    private GroupCamObject mCamera = null;

    private StatFPS statFPS = null;

    /**
     * Both are replaced on each play(); the video, audio and error callbacks compare their vgView
     * argument with requestData, so data from an earlier session is dropped.
     */
    private VGView requestData = null;//视频播放接口
    private VGSetup vgSetup = null;//参数设置接口

    /**
     * startVideo sets this to true; the first video callback logs the first-data message and then
     * clears it, so the log line appears once per start.
     */
    private boolean isFirstFps = false;

    private ImageSurfaceView mSV = null;
    private Handler mMainActivityHandler = null;
    private byte[] mImage = null;
    private String mTime = null;
    private String mName = null;
    /**
     * Refreshed from the surface size on every video frame and passed to mSV with that frame.
     */
    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * Both are overwritten by OnViewAccountAssign from the account bits the device reports.
     */
    private boolean mSupportVoiceIn = true;
    private boolean mSupportVoiceOut = true;

    /**
     * OnViewError stores the code here before posting message 5, and the handler then reads it to
     * pick the dialog.
     */
    private int error = 0;

    enum HLSPROCESS {
        TS_NO,//初始
        TS_EMPTY,//没有截图
        TS_DECODING,//截图
        SOCKET_TIMEOUT,
        SOCKET_CLOSE
    }

    enum TSFETCHSTATE {
        TSFETCHSTATE_NO,
        TSFETCHSTATE_STARTED,
        TSFETCHSTATE_STOPED
    }

    /**
     * ON and OFF also serve as the two values of audioStatus, while DATA is the message code the
     * audio thread accepts; packets are decoded only while audioStatus equals ON.
     */
    private final int WHAT_SOUND_ON = 0x0b;
    private final int WHAT_SOUND_OFF = 0x0c;
    private final int WHAT_SOUND_DATA = 0x0d;

    /**
     * Written by the play/stop paths and read on the AudioThread, which decides from it whether a
     * queued packet is decoded or discarded.
     */
    private int audioStatus = WHAT_SOUND_OFF;
    private boolean isSelected = false;//是否选中状态，编辑模式
    private boolean isVideoOn = false;//是否在播放
    private boolean isRecordOn = false;//是否录像
    private boolean isSoundOn = false;//是否开启音频
    private boolean isMicroOn = false;//是否启用麦克风
    private boolean startDecode = false;//是否开始解码

    /**
     * Handler case 4 sets this to true and updateVideoView clears it; until then getBitmap returns
     * null.
     */
    private boolean hasNextFrame = false;//播放下一帧

    /**
     * stopVideo sets this just before calling updateVideoView, which resets it to false.
     */
    private boolean isCloseByUser = false;//由用户手动关闭

    private DevModule mDevModule = null;//设备属性
    /**
     * OnConnectInfo clears this for a new attempt and OnAuthenticate sets it; OnConnect posts the
     * waiting-for-certification message only while it is false, so a late OnConnect cannot replace
     * the waiting-for-media text.
     */
    private boolean mflag = false;//是否认证

    private FenvoVelApplication app = null;
    /**
     * Reused PCM output buffer for the audio thread; decodeAudio returns how many of its 2048
     * bytes were filled, and only that many are written to the track.
     */
    byte audioData [] = new byte[2048];
    /**
     * mFps, mBps and mRes are filled by OnGetQuality and read by the activity through the getters.
     */
    private byte mFps = 0;
    private int mBps = 0;

    private byte mRes = 0;
    /**
     * Created by setPlayTime and cancelled by stopVideo or by its own task after it fires.
     */
    Timer timer = null;

   /**
    * These three are stored by the connection callbacks and re-sent to the activity by
    * updateQulityAndAttribute when the tile is touched.
    */
   private DevConInfo mCameraCon = null;
    private DevConInfo mRelayCo = null;
    private DevConSuccInfo mDevConSuccInfo = null;
    private AudioCodec audio = null;

    /**
     * Assigned inside AudioThread.run once that thread's Looper is prepared, so it stays null
     * until the thread has got that far; OnAudioData and onDestroy both use it.
     */
    private Handler mAudioHandler = null;
    /**
     * Created without a Looper argument, so it binds to the thread that builds the view; the
     * library callbacks post codes 2 to 5 here so that the progress bar and surface change on that
     * thread.
     */
    private Handler handler =  new Handler(){
        @Override
            public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // Posted by OnConnect while not yet authenticated: shows the certification-wait
                // text with the camera name.
                case 2://等待验证
                {
                    progressBar.setMessage(mContext.getString(R.string.waitingForCertification)+"["+mCamera.camera.CameraName+"]···");
                    progressBar.show();
                    break;
                }
                // Posted by OnAuthenticate: shows the media-wait text, and in Platform mode with a
                // non-zero nPlayTime starts the limit timer.
                case 3:
                {
                    progressBar.setMessage(mContext.getString(R.string.waitingForMedia) +"["+mCamera.camera.CameraName+"]···");
                    progressBar.show();
                    if(FenvoVelApplication.playType.equals("Platform")) {//平台
                        if(FenvoVelApplication.userInfo.nPlayTime !=0)//不等于0
                        {
                            setPlayTime();
                        }
                    }
                    break;
                }
                case 4:
                {
                    // Does nothing once isVideoOn is false, so a late message after stopVideo
                    // cannot reveal the surface again.
                    if(isVideoOn)
                    {
                        mImageView.setVisibility(VISIBLE);
                        if(progressBar != null)
                        {
                            progressBar.dismiss();
                        }

                        // A connectState of 3 is the condition that canSwitchSound and
                        // canSwitchMicro test, so the sound and microphone switches are enabled
                        // from this point.
                        getTSTask.connectState = 3;
                        hasNextFrame = true;
                    }
                    break;
                }
                case 5:
                {
                    // Tells the activity with code 51 and then shows the dialog for the error code
                    // stored by OnViewError.
                    mMainActivityHandler.sendEmptyMessage(51);
                    ErrorMessage.showDialog(mContext, error);
                    break;
                }
            }
        }
    };

    /**
     * Cancels any earlier timer and schedules a single task that sends 50 to the activity after
     * nPlayTime seconds; for example, nPlayTime 30 gives a delay of 30000 ms. The task cancels its
     * timer, which ends the timer thread.
     */
    public void setPlayTime()
    {
        if (timer != null) timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask()
        {

            @Override
            public void run()
            {
                mMainActivityHandler.sendEmptyMessage(50);

                timer.cancel();
            }
        }, FenvoVelApplication.userInfo.nPlayTime*1000);
    }

    /**
     * Quits the audio looper first so that no further decoded data reaches the track, then stops
     * the session, and only then releases the track; the echo canceler is released only if create
     * returned one.
     */
    public void onDestroy()
    {
        mAudioHandler.getLooper().quit();
        stopVideo();
        mAudioRecorder = null;
        mAudioTrack.release();
        if (echoCanceler != null) echoCanceler.release();
    }

    /**
     * Builds the children and audio objects, then starts AudioThread; mAudioHandler is assigned on
     * that thread, not before this constructor returns.
     */
    public VideoLayout(Context context, Handler activityHandler)
    {
        super(context);
        mContext = context;
        mMainActivityHandler = activityHandler;
        initViewGroup();
        app = (FenvoVelApplication) mContext.getApplicationContext();
        AudioThread audioThread = new AudioThread();
        audioThread.start();
    }

    public boolean getSupportVin()
    {
        return mSupportVoiceIn;
    }

    public boolean getSupportVout()
    {
        return mSupportVoiceOut;
    }

    /**
     * Children are added as background, progress bar, then image, and later children draw on top,
     * so the video surface covers the other two once it is visible.
     */
    private void initViewGroup()
    {
        // Both operands are the same literal, so the powertech background layout is the one
        // inflated.
        if ("powertech_".equals("powertech_")) {
            videoBackground = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.videobackground_powertech, null);
        } else {
            videoBackground = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.videobackground, null);
        }

        videoBackground.setTag(TAG_VIDEO_BG);
        progressBar = new TextProgressBar(mContext);
        progressBar.setTag(TAG_PROGRESS_VIEW);
        //初始化出图层
        mImageView = (SurfaceView)LayoutInflater.from(mContext).inflate(R.layout.videoimage, null);//加载图像显示
        mImageHolder = mImageView.getHolder();
        mImageView.setTag(TAG_IMAGE_VIEW);

        addView(videoBackground);
        addView(progressBar);
        addView(mImageView);

        // Here isSoundOn and isMicroOn are still false, so this call only paints the unselected
        // colour.
        setSelectedVideo(isSelected);
        //构建TS流播放图像类

        mSV = new ImageSurfaceView(mContext, mImageHolder);
        //构建AVI录像
        aviContainer = new AVIContainer();
        statFPS = new StatFPS();
        audio = new AudioCodec();

        mAudioRecorder = AudioRecorder.getInstance();
        // AcousticEchoCanceler.create may return null, and the condition below checks for that
        // before the canceler is enabled.
        echoCanceler = AcousticEchoCanceler.create(mAudioRecorder.getSessionId());

        // With echo cancellation the track uses the voice-call stream and shares the recorder's
        // audio session so the canceler covers playback; otherwise it plays on the music stream.
        // Both tracks are 8000 Hz mono 16-bit PCM with three times the minimum buffer.
        if(Tools.isSupportAEC()&&echoCanceler !=null && AcousticEchoCanceler.isAvailable())
        {
            echoCanceler.setEnabled(true);
            mAudioTrack =  new AudioTrack(AudioManager.STREAM_VOICE_CALL,8000 ,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                            AudioFormat.ENCODING_PCM_16BIT)*3, AudioTrack.MODE_STREAM, mAudioRecorder.getSessionId());
        }
        else
        {
            mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, AudioTrack
                            .getMinBufferSize(8000,
                                    AudioFormat.CHANNEL_CONFIGURATION_MONO,
                                    AudioFormat.ENCODING_PCM_16BIT)*3,
                    AudioTrack.MODE_STREAM);
        }
    }

    /**
     * A press selects this tile and pushes its quality and connection details to the activity; the
     * event is still passed on to the superclass.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            setSelectedVideo(true);
            updateQulityAndAttribute();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Sends 10 every time, sends 1000 only when both connection infos exist, and when a success
     * info exists it applies the same rule as OnConnect (nConType 0 or 1 means direct) before
     * sending 2000.
     */
    public void updateQulityAndAttribute()//点击摄像头后
    {
        mMainActivityHandler.sendEmptyMessage(10);
        if(mCameraCon !=null && mRelayCo !=null )
        {
            mMainActivityHandler.sendEmptyMessage(1000);
        }

        if(mDevConSuccInfo !=null)
        {
            if(mDevConSuccInfo.nConType ==0||mDevConSuccInfo.nConType ==1)
            {
                FenvoVelApplication.isDirect = true;
            }
            else
            {
                FenvoVelApplication.isDirect = false;
            }
            mMainActivityHandler.sendEmptyMessage(2000);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Children are measured first so that each has a measured size, and the tile then takes
        // its own size from the default rule.
        measureChildren(widthMeasureSpec, heightMeasureSpec);//测量childview
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);//widthMeasureSpec宽度方向上的MeasureSpec。heightMeasureSpec：高度方向上的MeasureSpec

    }

    /**
     * All three tagged children get the same inset rectangle in parent-relative coordinates, so
     * they overlap exactly; with l=0, t=0, r=300 and b=200 each child spans (1,1) to (299,199).
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int count = getChildCount();
        for (int i = 0; i < count; i++)
        {
            View child = getChildAt(i);
            switch ((Integer) child.getTag())
            {
                case TAG_IMAGE_VIEW:
                case TAG_VIDEO_BG:
                case TAG_PROGRESS_VIEW:
                {
                    child.layout(MARGIN, MARGIN, r - l - MARGIN, b - t - MARGIN);
                    break;
                }
                default:
                {
                    break;
                }

            }
        }
    }

    /**
     * Selection also decides which tile is heard and which one receives the microphone: selecting
     * plays the track and registers the task with the recorder, while deselecting stops the track
     * (the audio thread then drops packets) and removes the callback.
     */
    public void setSelectedVideo(boolean selected)
    {
        if (selected)
        {
            setBackgroundColor(COLOR_SELECTED_TRUE);
            if(isSoundOn)//如果开启音频
            {
                mAudioTrack.play();
                audioStatus = WHAT_SOUND_ON;
            }

            if(isMicroOn)//是麦克风的状态
                mAudioRecorder.addCallback(getTSTask);
        }
        else
        {
            setBackgroundColor(COLOR_SELECTED_FALSE);
            if(isSoundOn)
            {
                mAudioTrack.stop();
                audioStatus = WHAT_SOUND_OFF;
            }

            if(isMicroOn)
                mAudioRecorder.deleteCallback(getTSTask);
        }

        isSelected = selected;
    }

    public boolean isSelectedVideo()
    {
        return isSelected;
    }

    public boolean isVideoOn()
    {
        return isVideoOn;
    }

    /**
     * The record, sound and microphone getters report false whenever video is off, whatever their
     * flags hold.
     */
    public boolean isRecordOn()
    {
        return isVideoOn ? isRecordOn : false;
    }

    public boolean isSoundOn()
    {
        return isVideoOn ? isSoundOn : false;
    }

    public VGSetup getSetup()
    {
        return vgSetup;
    }

    public boolean isMicroOn()
    {
        return isVideoOn ? isMicroOn : false;
    }

    /**
     * True only while playing and after handler case 4 has set connectState to 3.
     */
    public boolean canSwitchSound()
    {
        return isVideoOn && (getTSTask.connectState == 3) ? true : false;
    }

    /**
     * Toggles device audio: closing calls closeAudio before stopping the track, and opening calls
     * openAudio before playing it. isSoundOn flips only if neither step throws; an uninitialised
     * track shows an error instead.
     */
    public void soundSwitch()
    {

        if (!canSwitchSound())
        {

            Toast.makeText(mContext, mContext.getString(R.string.SOUND_OPEN_WARN), Toast.LENGTH_SHORT).show();
        }
        else
        {
            if( mAudioTrack.getState() == android.media.AudioTrack.STATE_UNINITIALIZED)
            {
                ErrorMessage.show(mContext.getString(R.string.SOUND_SWITCH_ERROR), mContext);
            }
            else
            {

                try
                {
                    if (isSoundOn)
                    {
                        Log.d("AudioTest","###CloseAudio");
                        getTSTask.closeAudio();
                        mAudioTrack.stop();
                        audioStatus = WHAT_SOUND_OFF;
                    }
                    else
                    {
                        Log.d("AudioTest", "###PlayAudio");
                        getTSTask.openAudio();
                        mAudioTrack.play();
                        audioStatus = WHAT_SOUND_ON;
                    }

                    isSoundOn = isSoundOn ? false : true;
                }

                catch (Exception e)
                {

                    e.printStackTrace();
                    ErrorMessage.show(mContext.getString(R.string.SOUND_SWITCH_ERROR), mContext);
                }
            }

        }
    }

    /**
     * Same condition as canSwitchSound: playing and connectState equal to 3.
     */
    public boolean canSwitchMicro()
    {
        return (isVideoOn && getTSTask.connectState == 3) ? true : false;
    }

    /**
     * Forwards nTime to the device through vgSetup, which exists only after play() has created a
     * session.
     */
    public void doControl(int nTime)
    {
        vgSetup.DOControl(nTime);
    }

    /**
     * Requires a usable recorder (audioState true). Toggling switches device voice with
     * SwitchVoice(1 or 0) and adds or removes the task as the recorder callback; audioRecord then
     * forwards encoded data only while isMicroOn is set.
     */
    public void microSwitch()
    {
        if (!canSwitchMicro())
        {
            Toast.makeText(mContext, mContext.getString(R.string.MICRO_OPEN_WARN), Toast.LENGTH_SHORT).show();
        }

        else
        {
            if(!mAudioRecorder.audioState())
            {
                Toast.makeText(mContext, mContext.getString(R.string.MICRO_SWITCH_ERROR), Toast.LENGTH_SHORT).show();
            }
            else
            {
                try
                {
                    if (isMicroOn)
                    {
                        vgSetup.SwitchVoice(0);
                        Tools.setLogText(mCamera.camera.CameraName, mContext.getString(R.string.CloseMic));
                        mAudioRecorder.deleteCallback(getTSTask);
                    }
                    else
                    {
                        vgSetup.SwitchVoice(1);
                        Tools.setLogText(mCamera.camera.CameraName, mContext.getString(R.string.OpenMic));
                        mAudioRecorder.addCallback(getTSTask);
                    }

                    isMicroOn = isMicroOn ? false : true;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    ErrorMessage.show(mContext.getString(R.string.MICRO_SWITCH_ERROR), mContext);
                }

            }

        }
    }

    public void setCamera(GroupCamObject camera)
    {
        mCamera = camera;
    }

    public GroupCamObject getCamera()
    {
        return mCamera;
    }

    /**
     * Refuses while video is playing and returns false; otherwise it forgets the camera and
     * returns true.
     */
    public boolean clearCamera()
    {
        if (isVideoOn)
        {
            return false;
        }
        else
        {
            mCamera = null;
            return true;
        }
    }

    /**
     * mCamera must be assigned before the task is built, because the task's constructor reads the
     * camera name and play() reads its serial and platform IDs; the connection starts inside that
     * constructor, and isVideoOn is set last.
     */
    public void startVideo(GroupCamObject camera)//开始预览视频,参数为摄像头对象
    {
        mCamera = camera;
        Tools.setLogText(mCamera.camera.CameraName, mContext.getString(R.string.StartPlayCamera));
        isFirstFps = true;

        getTSTask = new GetTSAsyncTask();
        mSV.startRun();
        isVideoOn = true;
    }

    /**
     * Stops the timer, rendering, sound and microphone, and closes any open recording before
     * updateVideoView runs. That order is needed because updateVideoView clears isRecordOn, so
     * calling it first would leave the AVI file open.
     */
    public void stopVideo()
    {
        if(timer!=null)
        {
            timer.cancel();
        }
        if (mCamera != null && isVideoOn )
        {
            Tools.setLogText(mCamera.camera.CameraName, mContext.getString(R.string.stopplay));
        }
        isVideoOn = false;
        mSV.stopRun();

        if(isSoundOn)//开启了音频
        {

            mAudioTrack.stop();
            audioStatus = WHAT_SOUND_OFF;
        }

        if(isMicroOn)
            mAudioRecorder.deleteCallback(getTSTask);

        if (isRecordOn)
        {
            closeRecord();
        }

        if (getTSTask != null)
        {
            isCloseByUser = true;
            getTSTask.updateVideoView();
        }
    }

    /**
     * Sends cmdType on press and 0 on release; for example, releasing a button with cmdType 5
     * sends 0. The command is logged even when nothing is playing, so mCamera must be set.
     */
    public void sendPTZCommand(short cmdType, boolean isActionDown)
    {
        short cmd = 0;
        if (isActionDown)
            cmd = cmdType;
        Tools.setLogText(mCamera.camera.CameraName, mContext.getString(R.string.ptzOrder) + cmd);

        if (getTSTask != null && isVideoOn)
        {
            try
            {
                vgSetup.PTZControl(cmd);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the fixed value 0x2001 through the same PTZControl path as sendPTZCommand, only while
     * playing.
     */
    public void scanOpen()
    {
        short cmd = 0x2001;
        Tools.setLogText(mCamera.camera.CameraName, mContext.getString(R.string.ptzOrder) + cmd);
        if (getTSTask != null && isVideoOn)
        {
            try
            {
                vgSetup.PTZControl(cmd);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the fixed value 0x2002 through the same PTZControl path, only while playing.
     */
    public void scanStop()
    {
        short cmd = 0x2002;
        Tools.setLogText(mCamera.camera.CameraName, mContext.getString(R.string.ptzOrder) + cmd);
        if (getTSTask != null && isVideoOn)
        {
            try
            {
                vgSetup.PTZControl(cmd);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public int getBps() {
        return mBps;
    }

    public byte getFps() {
        return mFps;
    }

    public byte getRes() {
        return mRes;
    }

    public DevModule getDevModule()
    {
        return mDevModule;
    }

    public DevConInfo getCameraCon()
    {
        return mCameraCon;
    }

    public DevConInfo getRelayCo()
    {
        return mRelayCo;
    }

    public DevConSuccInfo getDevConSuccInfo()
    {
        return mDevConSuccInfo;
    }

    /**
     * Applies only while playing; the device's reply arrives in OnGetQuality, which updates the
     * cached fps, res and bps.
     */
    public void setQuality(byte fps, byte res, int bps)
    {
        if (getTSTask != null && isVideoOn)
        {
            Tools.setLogText(mCamera.camera.CameraName, mContext.getString(R.string.settingQuality));
            vgSetup.SetQuality(fps, res, bps);
        }
    }

    /**
     * Forwarded to the setup session only while playing; otherwise the call does nothing.
     */
    public void SetDecodeMediaCount(char count)
    {
        if (getTSTask != null && isVideoOn)
        {
            vgSetup.SetDecodeMediaCount(count);
        }
    }

    /**
     * Returns null until handler case 4 has marked frames as available; after that it builds an
     * ARGB_8888 bitmap from mSV's current pixel array and its recorded width and height.
     */
    public Bitmap getBitmap() {
        if (!hasNextFrame)
            return null;
        else
            return Bitmap.createBitmap(mSV.getpicture(), mSV.getAVIwidth(),
                    mSV.getAVIheight(), Bitmap.Config.ARGB_8888);
    }

    public String getCameraName()
    {
        return mCamera.camera.CameraName;
    }

    /**
     * Returns -1 when no record folder or file can be made, otherwise the result of openAVI;
     * recording is only marked on when that is 0. The file uses the current frame size and measured frame rate.
     */
    public int openRecord()
    {
        Tools.setLogText(mCamera.camera.CameraName, mContext.getString(R.string.startVideo));
        int ret = 0;

        try
        {

            String filePath = SDOperation.recordAccess(mCamera.camera.CameraName);//创建文件夹
            if (filePath == null)
            {
                ErrorMessage.show(mContext.getString(R.string.RECORD_ERROR), mContext);
                ret = -1;
            }
            else
            {
                ret = aviContainer.openAVI(filePath, mSV.getAVIwidth(), mSV.getAVIheight(), statFPS.getFPS());
                if (ret == 0)
                {
                    isRecordOn = true;
                    Toast.makeText(mContext, mContext.getString(R.string.recordStart), Toast.LENGTH_SHORT).show();
                }
                else
                    Toast.makeText(mContext, mContext.getString(R.string.recordFailure), Toast.LENGTH_SHORT).show();
            }

        }
        catch (IOException e)
        {
            // An IOException from folder creation or openAVI gives -1 with no toast, and
            // isRecordOn stays false.
            e.printStackTrace();
            ret = -1;
        }

        return ret;
    }

    /**
     * isRecordOn is cleared before closeAVI so the video callbacks stop calling writeFrame on the
     * container being closed.
     */
    public void closeRecord()
    {
        Tools.setLogText(mCamera.camera.CameraName, mContext.getString(R.string.stopVideo));
        isRecordOn = false;
        aviContainer.closeAVI();
        Toast.makeText(mContext, mContext.getString(R.string.recordStop), Toast.LENGTH_SHORT).show();
    }


    /**
     * One instance is made per startVideo. It receives every view and setup callback from the
     * library plus encoded microphone data from AudioRecorder, and reports to the UI through the
     * outer handler fields.
     */
    private class GetTSAsyncTask implements VGSink.IVGViewSink, AudioRecorder.GsmCoderCallback, VideoCodec.VideoCodecCallback , VGSink.IVGSetupSink
    {
        private HLSPROCESS hlsState = HLSPROCESS.TS_NO;
        private TSFETCHSTATE tsFetchSate = TSFETCHSTATE.TSFETCHSTATE_NO;
        /**
         * 0 while connecting; set to 3 by handler case 4 once frames are shown.
         */
        public short connectState = 0;

        /**
         * Shows the connecting text and calls play() at once, so the session exists as soon as the
         * constructor returns.
         */
        public GetTSAsyncTask()
        {
            Log.d("VideoLayout", "GetTSAsyncTask.onPreExecute");

            mName = mCamera.camera.CameraName;
            progressBar.setMessage(mContext.getString(R.string.waitingForConnection) + "[" + mCamera.camera.CameraName + "]····");
            progressBar.show();
            play();
        }

       /**
        * Picks the login by playType. Platform uses mUser with the camera's platform ID. Any value
        * other than LOCAL searches Direct_Nvrlist for the NVR whose ID matches and uses the user
        * stored under its name. LOCAL with a non-zero platform ID searches localNvrObject and uses
        * the user stored under the NVR serial, and LOCAL with platform ID 0 uses the user stored
        * under the camera serial. If no NVR matches, requestData and vgSetup are not replaced.
        */
       public void play() {
            if (FenvoVelApplication.playType.equals("Platform"))//平台
            {
                requestData = new VGView(FenvoVelApplication.mUser, this);
                requestData.ViewCamera(mCamera.camera.CameraSerialNO, mCamera.nPlatformID, 0, 0);
                vgSetup = new VGSetup(requestData, this);
            }
            else if(!FenvoVelApplication.playType.equals("LOCAL"))
            {
                for (LoginNvrElement xx : FenvoVelApplication.Direct_Nvrlist) {
                    if (xx.nvr.dwNvrID == mCamera.nPlatformID) {
                        requestData = new VGView(FenvoVelApplication.appDirectUser.get(xx.nvr.NvrName), this);
                        requestData.ViewCamera(mCamera.camera.CameraSerialNO, -269488145, 0, 0);
                        vgSetup = new VGSetup(requestData, this);
                        return;
                    }
                }
            }
            else//直连与平台都不是
            {
                if (mCamera.nPlatformID != 0)
                {
                    for (LoginNvrElement xx : app.localNvrObject)
                    {
                        if (xx.nvr.dwNvrID == mCamera.nPlatformID)
                        {
                            requestData = new VGView(FenvoVelApplication.appUser.get(xx.nvr.SerialNo), this);
                            requestData.ViewCamera(mCamera.camera.CameraSerialNO, mCamera.nPlatformID, 0, 0);
                            vgSetup = new VGSetup(requestData, this);
                            return;
                        }
                    }
                }
                else
                {
                    requestData = new VGView(FenvoVelApplication.appUser.get(mCamera.camera.CameraSerialNO), this);
                    requestData.ViewCamera(mCamera.camera.CameraSerialNO, mCamera.nPlatformID, 0, 0);
                    vgSetup = new VGSetup(requestData, this);
                }
            }
        }

        /**
         * The codec is opened before SwitchAudio(1) asks the device for audio, so it is ready when
         * packets arrive.
         */
        public void openAudio()
        {
            audio.open();
            vgSetup.SwitchAudio(1);
            Tools.setLogText(mCamera.camera.CameraName, mContext.getString(R.string.startAudio));
        }

        public void closeAudio()
        {
            audio.close();
            vgSetup.SwitchAudio(0);
            Tools.setLogText(mCamera.camera.CameraName, mContext.getString(R.string.stopAudio));
        }

        /**
         * Resets every playback flag, stops and destroys the setup session and the view, hides the
         * surface, empties both of mSV's frame lists, and sends 4 to the activity. It changes
         * views, so it must run on the UI thread.
         */
        private void updateVideoView() {
            isVideoOn = false;
            isRecordOn = false;
            isSoundOn = false;
            isMicroOn = false;
            hasNextFrame = false;
            isCloseByUser = false;

            if(vgSetup !=null)
            {
                vgSetup.Stop();
                vgSetup.destroy();
            }
            if(requestData !=null)
               requestData.destroy();

            if (progressBar != null)
            {
                progressBar.dismiss();
            }

            mImageView.setVisibility(View.GONE);

            mSV.videoList.clear();
            mSV.videoListV2.clear();

            mMainActivityHandler.sendEmptyMessage(4);
            Log.d("VideoLayout", "GetTSAsyncTask.updateVideoView");
        }

        /**
         * Called by AudioRecorder with encoded microphone data; it is sent to the device only
         * while isMicroOn is set, and send failures are only logged.
         */
        @Override
        public void audioRecord(byte[] coderData)
        {
            try
            {
                if(isMicroOn) {
                    vgSetup.SendAudioData(coderData, coderData.length);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        /**
         * The first step of a connection: clears mflag, keeps both connection infos for the
         * getters, and sends 1000 to the activity.
         */
        @Override
        public int OnConnectInfo(VGView vgView, DevConInfo tCameraCon, DevConInfo tRelayCo) {

            System.out.println("正在连接-----");
                mflag = false;
            Tools.setLogText(mCamera.camera.CameraName, mContext.getString(R.string.Accesstonetworkdata));
            mCameraCon = tCameraCon;
            mRelayCo = tRelayCo;

            mMainActivityHandler.sendEmptyMessage(1000);
            return 0;
        }

        /**
         * nConType 0 or 1 marks the connection as direct. The certification-wait message is posted
         * only if authentication has not already happened, and 2000 is sent to the activity in
         * either case.
         */
        @Override
        public int OnConnect(VGView vgView, DevConSuccInfo tDevConSuccInfo) {

            System.out.println("连接成功正在认证---------");
            if(tDevConSuccInfo.nConType ==0||tDevConSuccInfo.nConType ==1)
            {
                FenvoVelApplication.isDirect = true;
            }
            else
            {
                FenvoVelApplication.isDirect = false;
            }

            Tools.setLogText(mCamera.camera.CameraName, mContext.getString(R.string.Authenticationing));
            mDevConSuccInfo = tDevConSuccInfo;
            Message mes = new Message();
            mes.what =2;

            if(!mflag)
            {
                handler.sendMessage(mes);
            }
            mMainActivityHandler.sendEmptyMessage(2000);
            return 0;
        }

        /**
         * Sets mflag so that a later OnConnect does not post message 2, gives mSV the handler, and
         * posts message 3.
         */
        @Override
        public int OnAuthenticate(VGView vgView) {

            mflag = true;
            System.out.println("认证成功-----------");
            Tools.setLogText(mCamera.camera.CameraName, mContext.getString(R.string.SuccessfulAuthentication));
            mSV.sethand(handler);
            Message mes = new Message();
            mes.what =3;
            handler.sendMessage(mes);
            return 0;
        }

        /**
         * Keeps the device attributes for getDevModule; the println only logs them.
         */
        @Override
        public int OnGetCameraModule(VGView vgView, DevModule tDevModule) {

            mDevModule = tDevModule;
            System.out.println("dddddddddddddddddddddddd回调属性   "+tDevModule.bCameraType+"   "+tDevModule.bMainType+"    "+tDevModule.bSubType);
            return 0;
        }

        /**
         * Drops frames from an earlier session. Otherwise statFPS.addFrame returns the running
         * frame rate, which mSV receives with the frame and the current surface size; when
         * recording, the raw data is also written, flagged true when nSubSeq is 0.
         */
        @Override
        public int OnVideoData(VGView vgView, MediaDataInfo mdVideo) {

            if(vgView != requestData)
            {
                Log.v("VideoLayout", "OnVideoData: drop video!");
                return 0;
            }

            if (isFirstFps)
            {
                Tools.setLogText(mCamera.camera.CameraName, mContext.getString(R.string.GetFirstData));
            }

            isFirstFps = false;
            mWidth = mImageView.getWidth();
            mHeight = mImageView.getHeight();
            int fps = statFPS.addFrame();

            mSV.updateImageItem(mdVideo, fps, mCamera.camera.CameraName, mWidth, mHeight);
            if (isRecordOn)
            {
                aviContainer.writeFrame(mdVideo.pRawData, mdVideo.nRawLen, mdVideo.nSubSeq == 0);
            }

            return 0;
        }

        /**
         * Same path for the V2 format, with thermal data passed to mSV as well; recording writes
         * the H.264 raw payload.
         */
        @Override
        public int OnVideoData(VGView vgView, MediaDataV2Info mdVideo, ThermalDataInfo mdThermal)
        {
            if(vgView != requestData)
            {
                Log.v("VideoLayout", "OnVideoData: drop video!");
                return 0;
            }

            if (isFirstFps)
            {
                Tools.setLogText(mCamera.camera.CameraName, mContext.getString(R.string.GetFirstData));
            }

            isFirstFps = false;
            mWidth = mImageView.getWidth();
            mHeight = mImageView.getHeight();
            int fps = statFPS.addFrame();

            mSV.updateImageItem(mdVideo, mdThermal, fps, mCamera.camera.CameraName, mWidth, mHeight);
            if (isRecordOn)
            {
                aviContainer.writeFrame(mdVideo.pH264RawData, mdVideo.nH264RawLen, mdVideo.nSubSeq == 0);
            }

            return 0;
        }

        /**
         * Packets from the current session are queued to the audio thread only while sound is on,
         * so decoding and track writes run off this callback's thread.
         */
        @Override
        public int OnAudioData(VGView vgView, MediaDataInfo mdAudio) {


            if(vgView != requestData)
            {
                Log.v("VideoLayout", "OnAudioData: drop audio!");
            }
            else
            {
                if(isSoundOn)
                {
                    Message msg = mAudioHandler.obtainMessage(WHAT_SOUND_DATA,mdAudio);
                    mAudioHandler.sendMessage(msg);
                }
            }

            return 0;
        }

        @Override
        public int OnPlaybackFinished(VGView vgView) {

            return 0;
        }

        /**
         * Every error is logged with its code, but only errors from the current session are stored
         * and raised as message 5.
         */
        @Override
        public int OnViewError(VGView vgView, int nErrNo)
        {

            Tools.setLogText(mCamera.camera.CameraName, "("+mContext.getString(R.string.errorCode)+nErrNo +")");

            if(vgView == requestData)
            {
                error = nErrNo;
                Message mes = new Message();
                mes.what =5;
                handler.sendMessage(mes);
            }
            return 0;
        }

        @Override
        public int OnViewAnalyzeResult(VGView vgView, int nOutNum, int nInNum) {

            // The resource string is used as a format with two integer arguments, the out count
            // and then the in count.
            String fmstr = getResources().getString(R.string.analysis);
            String show = String.format(fmstr, nOutNum, nInNum);
            mSV.setAnalyText(show);
            return 0;
        }

        @Override
        public int OnViewAccountAssign(VGView vgView, int viewinfo) {

            // A clear bit means the feature is supported: viewinfo 0x40 gives voice-in false and
            // voice-out true, while 0xC0 disables both.
            mSupportVoiceIn = ((viewinfo & 0x40) == 0);
            mSupportVoiceOut = ((viewinfo & 0x80) == 0);
            return 0;
        }

        @Override
        public void onBmpColors(int[] ints, int i1, int i2) {

        }

        /**
         * Caches the reported fps, res and bps and sends 10, so the activity can read them through
         * getFps, getRes and getBps.
         */
        @Override
        public int OnGetQuality(VGSetup vgSetup, byte cFps, byte cRes, int wBps) {

            Tools.setLogText(mCamera.camera.CameraName, mContext.getString(R.string.getQulity));
            System.out.println("ddddddddddddddddddddddddrr回调also得到     "+cFps+"   res"+cRes+"     "+wBps);
            mFps = cFps;
            mRes = cRes;
            mBps = wBps;
            mMainActivityHandler.sendEmptyMessage(10);
            return 0;
        }

        /**
         * The setup error and the day, hour, minute and wifi report callbacks below are accepted
         * and ignored, each returning 0.
         */
        @Override
        public int OnSetupError(VGSetup vgSetup, int nErrNo) {

            return 0;
        }

        @Override
        public int OnGetDayInfo(VGSetup vgSetup, ArrayList<Integer> tDays) {

            return 0;
        }
        @Override
        public int OnGetHourInfo(VGSetup vgSetup, int dwDay, ArrayList<Byte> tHours) {
            return 0;
        }

        @Override
        public int OnGetMinuteInfo(VGSetup vgSetup, int dwDay, int nHour, ArrayList<Byte> tMinutes) {
            return 0;
        }

        @Override
        public int OnWifiQueryReport(VGSetup vgSetup, int dwCameraID, byte bSupportWifi, byte bWifiPower, String strWifi) {

            return 0;
        }

        @Override
        public int OnWifiList(VGSetup vgSetup, int i, ArrayList<WifiInfo> arrayList) {
            return 0;
        }

        @Override
        public int OnWifiSetReport(VGSetup vgSetup, int i) {

            return 0;
        }
    }

    /**
     * Runs its own Looper so that audio decoding and AudioTrack writes happen on this thread;
     * Looper.loop blocks until onDestroy quits it.
     */
    class AudioThread extends Thread
    {
        @Override
        public void run()
        {
            this.setName("AudioThread");
            Looper.prepare();

            mAudioHandler = new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    // Packets already queued when sound is switched off are discarded here because
                    // audioStatus is then OFF.
                    if(msg.what ==WHAT_SOUND_DATA&&audioStatus==WHAT_SOUND_ON)
                    {
                        // decodeAudio fills audioData from the packet through the shared codec and
                        // returns the byte count that is then written.
                        int len = AudioCodec.decodeAudio((MediaDataInfo) msg.obj, audio, audioData);
                        mAudioTrack.write(audioData, 0, len);
                        Log.d("AudioTest","###WriteAudioData");
                    }
                }
            };
            Looper.loop();
        }
    }
}
