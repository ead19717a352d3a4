/*
 * Shows decoded video frames on a SurfaceHolder, overlaid with capture time, fps, frame size, a
 * name and, for V2 frames, a thermal readout and marker. Callers push frames through
 * updateImageItem, which queues them, refreshes the overlay fields under mLock and signals the
 * decode thread started by startRun. run() takes frames from the queues and decodes them outside
 * the lock. The codec returns pixel arrays through onBmpColors, which stores them and calls
 * DrawImage to paint the latest frame with the current overlay. startRun must come before updates;
 * stopRun ends the thread and drops queued frames.
 */
package com.fenvoVel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import com.pelnerio.MobileClientLib.MediaDataInfo;
import com.pelnerio.MobileClientLib.MediaDataV2Info;
import com.pelnerio.MobileClientLib.ThermalDataInfo;
import com.pelnerio.lib.VideoCodec;
import com.pelnerio.viewerNew.activity.VideoViewActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.TimeZone;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ImageSurfaceView implements SurfaceHolder.Callback, Runnable, VideoCodec.VideoCodecCallback{
	
	private static final int mScreenWidth = VideoViewActivity.screenWidth;
	private static final int mScreenHeight = VideoViewActivity.screenHeight;
	/**
	 * Pending frames for the decode thread, filled by updateImageItem and drained by run(), always
	 * under mLock; V1 and V2 frames queue separately.
	 */
	public  LinkedList<MediaDataInfo> videoList = new LinkedList<MediaDataInfo>();
	public  LinkedList<MediaDataV2Info> videoListV2 = new LinkedList<MediaDataV2Info>();
	
	private SurfaceHolder mHolder = null;// 画布管理器
	private int [] mBmpColors = null;
	private String mTime = null;
	private String mName = null;
	private String mTemp = null;
	private String mMark = null;
	private String mAnalyText = null;
	private int mSVWidth = 0;
	private int mSVHeight = 0;
	private int mBMWidth = 0;
	private int mBMHeight = 0;
	/**
	 * Admission flag: once a queue is full, or a frame arrives while stopped, it turns false and
	 * later frames are dropped until one whose nSubSeq is 0 arrives.
	 */
	private boolean misAdd = true;
	private Canvas mCanvas = null;// 画布
	private Matrix mMatrix = null;
	private Paint mPaint = null;
	private int mTextSize = 0;
	
	private boolean isRunning = false;
	/**
	 * mLock guards the queues and overlay text; mConditon wakes run() when a frame is queued or
	 * stopRun clears the queues.
	 */
	private Lock mLock = null;
	private Condition mConditon = null;
	private Condition mConditon1 = null;
	private VideoCodec videoCodec = new VideoCodec();
	private boolean mSendMessage = false;
	Handler myhand = null;
	Message mes = null;
	private String mDisMinMax = null;
	private int mMinTemp = 0;
	private int mMaxTemp = 0;
	private int mDistance = 0;
	/**
	 * View-pixel position of the hottest-point marker and text, computed by setMaxTmpXY.
	 */
	private int mTempX = 0;
	private int mTempY = 0;
	/**
	 * Corners of the thermal overlap rectangle in view pixels, drawn by DrawImage.
	 */
	private float LapX1=0;
	private float LapY1=0;
	private float LapY2=0;
	private float LapX2=0;
	
	private Paint xPaint = null;
	private Paint mRectPaint =null;

	/**
	 * Registers for surface callbacks; mPaint draws white shadowed text, xPaint the red centred
	 * marker, mRectPaint the red outline of the overlap area.
	 */
	public ImageSurfaceView(Context context, SurfaceHolder holder) {
		mHolder = holder;
		mHolder.addCallback(this);
		mMatrix = new Matrix();

		mPaint = new Paint();

		mPaint.setColor(Color.WHITE);
		mPaint.setShadowLayer(0.5f, 1.0f, 1.0f, Color.BLACK);



		mLock = new ReentrantLock();
		mConditon = mLock.newCondition();

		xPaint = new Paint();
		mRectPaint = new  Paint();
		mRectPaint.setColor(Color.RED);
		mRectPaint.setStyle(Paint.Style.STROKE);
		xPaint.setTextAlign(Align.CENTER);

		xPaint.setColor(Color.RED);
	}



	public void surfaceChanged(SurfaceHolder holder, int format, int width,
							   int height) {
		Log.d("ImageSurfaceView", "surfaceChanged");
		System.out.println("surfacechanged"+"被改变");
	}

	/****创建初始化画布*/
	public void surfaceCreated(SurfaceHolder holder) {

		Log.d("ImageSurfaceView", "surfaceCreated");
		System.out.println("surfaceView"+"被创建");
		// Repaints the last decoded frame so a recreated surface is not left blank; stopRun nulls
		// mBmpColors so no stale frame is shown after stopping.
		if(mBmpColors != null){
			DrawImage();
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {

		Log.d("ImageSurfaceView", "surfaceDestroyed");
		System.out.println("销毁surfaceView");
	}
	public void sethand(Handler hand){
		this.myhand = hand;
	}

	private void DrawImage() {

		mCanvas = mHolder.lockCanvas();
		// lockCanvas returns null while the surface is unavailable; this frame is then skipped.
		if(mCanvas == null) return;
		mLock.lock();
		try{
			mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);


			// The fit matrix scales only the bitmap; restoring it keeps the text below in unscaled
			// view pixels.
			mCanvas.save();
			// CENTER keeps the aspect ratio: a 640x480 frame in a 1000x600 view scales by 1.25 to
			// 800x600, leaving a 100-pixel margin on each side.
			mMatrix.setRectToRect(new RectF(0f, 0f,
							mBMWidth, mBMHeight),
					new RectF(0f, 0f,
							mSVWidth, mSVHeight), Matrix.ScaleToFit.CENTER);
			mCanvas.setMatrix(mMatrix);
			mCanvas.drawBitmap(mBmpColors, 0, mBMWidth, 0, 0, mBMWidth,
					mBMHeight, false, null);
			mCanvas.restore();



			// Text is 4% of view width, so a 1000-pixel view gives size 40 and a marker of 80.
			mTextSize = (int)Math.round(mSVWidth*0.04);
			mPaint.setTextSize(mTextSize);
			xPaint.setTextSize(mTextSize*2);
		    mPaint.setTextAlign(Align.LEFT);
			mCanvas.drawText(mTime, 5, mTextSize, mPaint);
			// Only V2 updates set mTemp; a V1 update resets it to null, which hides the whole
			// thermal overlay.
			if(mTemp != null && mDisMinMax != null){
				mCanvas.drawText(mMark, mTempX, mTempY+mTextSize, xPaint);
				mCanvas.drawText(mTemp, mTempX+mTextSize, mTempY, mPaint);
				mCanvas.drawText(mDisMinMax, 5, mTextSize*2, mPaint);
				mCanvas.drawRect(LapX1, LapY1, LapX2, LapY2, mRectPaint);

			}
			if(mAnalyText != null) {
				// Shares the second line with the temperature range, so both draw over each other
				// when set.
				mCanvas.drawText(mAnalyText, 5, mTextSize*2, mPaint);
			}
			mPaint.setTextAlign(Align.RIGHT);
			mCanvas.drawText(mName, mSVWidth - 5, mSVHeight-8, mPaint);
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			// mLock is released before posting, and posting runs even after a drawing exception so
			// the canvas is never left locked.
			mLock.unlock();
			try {
				mHolder.unlockCanvasAndPost(mCanvas);
			} catch (Exception e){
				e.printStackTrace();
				System.out.println("zzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzz画布结束挂了");
			}
		}
	}

	public void updateImageItem(MediaDataInfo mdVideo, int fps, String name, int mWidth, int mHeight) {
		mLock.lock();
		// A frame with nSubSeq 0 re-opens admission before the size check, so that frame itself is
		// queued if there is room.
		if(mdVideo.nSubSeq == 0) {
			misAdd = true;
		}
		try {
			// Accepts while the queue holds 24 or fewer, so it never exceeds 25 frames.
			if(videoList.size() <= 24 && misAdd && isRunning) {
				videoList.add(mdVideo);
			}else {
				misAdd =false;
			}
			String mBMPTime = ""; // 要进行传给文本显示的时间

			// 判断相机时间是否等于0 等于0的话就说明没有时间 显示空字符串即可
			// mdVideo.tCameraTime是秒 而传入的时间戳是毫秒
			// 所以 此处*1000L   long类型(不能少);
			if (mdVideo.tCameraTime != 0) {
				java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 显示到时分秒
				sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
				mBMPTime = sdf.format(new Date(mdVideo.tCameraTime * 1000L));
			}

			mTemp=null;
			mName = name;
			mSVWidth = mWidth;
			mSVHeight = mHeight;

			// The size shown is that of the previously decoded bitmap, 0 x 0 before the first one.
			mTime = mBMPTime + "  fps: " + fps+"  "+mBMWidth+" x "+mBMHeight;

			mConditon.signal();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mLock.unlock();
		}
	}

	/**
	 * 更新视频帧并设置温度的坐标点
	 */
	public void updateImageItem(MediaDataV2Info mdVideo,ThermalDataInfo mdThermal, int fps, String name, int mWidth, int mHeight) {
		mLock.lock();
		if(mdVideo.nSubSeq == 0) {
			misAdd = true;
		}
		try {
			if(videoListV2.size() <= 24 && misAdd && isRunning) {
				videoListV2.add(mdVideo);
			}else {
				misAdd =false;
			}
			String mBMPTime = ""; // 要进行传给文本显示的时间

			// 判断相机时间是否等于0 等于0的话就说明没有时间 显示空字符串即可
			// mdVideo.tCameraTime是秒 而传入的时间戳是毫秒
			// 所以 此处*1000L   long类型(不能少);
			if (mdVideo.tCameraTime != 0) {
				java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 显示到时分秒
				sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
				mBMPTime = sdf.format(new Date(mdVideo.tCameraTime * 1000L));
			}

			// The marker position needs the view size; with a zero size the previous position is
			// kept.
			if(mWidth!=0&&mHeight!=0) {
				 setMaxTmpXY(mdVideo, mdThermal,  mWidth,  mHeight);
			}


			mName = name;
			mSVWidth = mWidth;
			mSVHeight = mHeight;
			mDistance = mdThermal.nDistance;
			mMinTemp = mdThermal.nMinTemp;
			mMaxTemp = mdThermal.nMaxTemp;

			mTime = mBMPTime + "  fps: " + fps + "  " + mBMWidth + " x " + mBMHeight;


			mMark =  "⊕"; 
			// Values are tenths of a unit: nMaxTemp 253 gives " 25.3℃", and nDistance 15 with
			// nMinTemp 201 gives "1.5 M 20.1 - 25.3℃".
			mTemp =" "+ mMaxTemp /10.f+"℃";

		    mDisMinMax= mDistance/10.f + " M " +mMinTemp /10.f+" -"+mTemp;
			mConditon.signal();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mLock.unlock();
		}
	}

	/**
	 * Maps the overlap percentages and the hottest-point coordinates into view pixels, assuming
	 * the frame is fitted and centred as DrawImage does; mMaxTempX is read as a fraction of 80 and
	 * mMaxTempY of 60. A mirror or reverse value other than 0 or 1 leaves that axis's offsets at
	 * zero.
	 */
	public void setMaxTmpXY(MediaDataV2Info mdVideo,ThermalDataInfo mdThermal, int mWidth, int mHeight) {
		int mThermalOverLapY1 = mdVideo.nThermalOverLapY1;
		int mThermalOverLapY2 = mdVideo.nThermalOverLapY2;
		int mThermalOverLapX1 = mdVideo.nThermalOverLapX1;
		int mThermalOverLapX2 = mdVideo.nThermalOverLapX2;
		int mReverse = mdVideo.nReverse;
		int mMirror = mdVideo.nMirror;
		int mMaxTempX = mdThermal.nMaxTempX;
		int mMaxTempY = mdThermal.nMaxTempY;
		double x1 = 0;
		double x2 = 0;
		double y1 = 0;
		double y2 = 0;


		double mAVIWidth = getAVIwidth();
		double mAVIHeight = getAVIheight();
		float XX = 0;
		if (mWidth!=0) {
			 XX = (((float) mHeight) / mWidth);
		}
		// 避免除以0
		if (0==mAVIWidth) {
			mAVIWidth=0.000001;
		}
		if (0==mAVIHeight) {
			mAVIHeight=0.000001;
		}
		// Both expressions reduce to the fitted image's extent: RangeY = width*bmH/bmW and RangeX
		// = height*bmW/bmH.
		double RangeY = (mHeight / 2 + (mWidth * mAVIHeight / mAVIWidth / 2.f) - (mHeight / 2 - (mWidth * mAVIHeight / mAVIWidth / 2.f)));
		double RangeX = (mWidth / 2 + (mHeight * mAVIWidth / mAVIHeight / 2.f) - (mWidth / 2 - (mHeight * mAVIWidth / mAVIHeight / 2.f)));

		// A view with height/width below 0.7 is treated as filling the full height and centred
		// horizontally; e.g. 1000x600 with a 640x480 frame gives RangeX 800 and a left margin of
		// 100.
		if (0 != XX && XX < 0.7) {
			// Mirroring measures from the opposite edge: overlap 10–90%, mMaxTempX 40, unmirrored
			// gives x1 80 and x2 640*40/80 = 320, so mTempX = 100+80+320 = 500.
			if (1 == mMirror) {// 水平翻转
				x1 = (mThermalOverLapX1 * RangeX / 100);
				x2 = (mThermalOverLapX2 * RangeX / 100 - mThermalOverLapX1 * RangeX / 100)  * (80 - mMaxTempX) / 80;
			}
			if (1 == mReverse) {// 竖直翻转
				y1 = (mHeight * mThermalOverLapY1 / 100);
				y2 = (mHeight * mThermalOverLapY2 / 100 - mHeight * mThermalOverLapY1 / 100) * (60 - mMaxTempY) / 60;
			}
			if (mMirror == 0) {   // 水平不翻转
				x1 = (mThermalOverLapX1 * RangeX / 100);
				x2 = (mThermalOverLapX2 * RangeX / 100 - mThermalOverLapX1 * RangeX / 100) * mMaxTempX / 80 ;
			}
			if (mReverse == 0) { // 竖直不翻转
				y1 = (mHeight * mThermalOverLapY1 / 100);
				y2 = (mHeight * mThermalOverLapY2 / 100 - mHeight * mThermalOverLapY1 / 100) * mMaxTempY / 60;
			}
			LapX1 = (float) (mWidth / 2 - (mHeight * mAVIWidth / mAVIHeight / 2.f)) + (float) (mThermalOverLapX1 * RangeX / 100);
			LapX2 = (float) (mWidth / 2 - (mHeight * mAVIWidth / mAVIHeight / 2.f)) + (float) (mThermalOverLapX2 * RangeX / 100);
			LapY1 = (float) (y1);
			LapY2 = (float) (mHeight* mThermalOverLapY2 / 100);
			mTempX = ((int) (mWidth / 2 - (mHeight * mAVIWidth / mAVIHeight / 2.f))) + (int) x1 + (int) x2;
			mTempY = (int) y1 + (int) y2;
		}else {
			// Otherwise the image fills the width and is centred vertically; a 600x1000 view with
			// a 640x480 frame gives RangeY 450 and a top margin of 275.
			if (1 == mMirror) {
				x1 = (mWidth * mThermalOverLapX1 / 100);
				x2 = (mWidth * mThermalOverLapX2 / 100 - mWidth * mThermalOverLapX1 / 100) * (80 - mMaxTempX) / 80;

			}
			if (1 == mReverse) {// 竖直翻转
				y1 = (mThermalOverLapY1 * RangeY / 100);
				y2 = (mThermalOverLapY2 * RangeY / 100 - mThermalOverLapY1 * RangeY / 100) * (60 - mMaxTempY) / 60;
			}
			if (mMirror == 0) {
				x1 = (mWidth * mThermalOverLapX1 / 100);
				x2 = (mWidth * mThermalOverLapX2 / 100 - mWidth * mThermalOverLapX1 / 100) * mMaxTempX / 80;
			}
			if (mReverse == 0) {
				y1 = (mThermalOverLapY1 * RangeY / 100);
				y2 = (mThermalOverLapY2 * RangeY / 100 - mThermalOverLapY1 * RangeY / 100) * mMaxTempY / 60;
			}
			LapX1 = (float) (x1);
			LapX2 = (float) (mWidth * mThermalOverLapX2 / 100);
			LapY1 = (float) (mHeight / 2 - (mWidth * mAVIHeight / mAVIWidth / 2.f)) + (float) (mThermalOverLapY1 * RangeY / 100);
			LapY2 = (float) (mHeight / 2 - (mWidth * mAVIHeight / mAVIWidth / 2.f)) + (float) (mThermalOverLapY2 * RangeY / 100);
	
			mTempX = (int) x1 + (int) x2;
			mTempY = ((int) (mHeight / 2 - (mWidth * mAVIHeight / mAVIWidth / 2.f)))+ (int) y1+ (int) y2;
		}
	}

	public void setAnalyText(String text){
		mLock.lock();
		mAnalyText = text;
		mLock.unlock();
	}

	public void run() {
		System.out.println("解码线程开始。。。。。。");
		while (isRunning) {
			mLock.lock();
			MediaDataInfo video = null;
			MediaDataV2Info videoV2 = null;
			try {
				// The loop re-checks after each wake, so stopRun's signal ends the wait once
				// isRunning is false.
				while (videoListV2.isEmpty()&&videoList.isEmpty()&& isRunning) {
					mConditon.await();
				}
				//V2格式
				if (!videoListV2.isEmpty() && isRunning) {
					videoV2 = videoListV2.get(0);
					videoListV2.remove(0);
				}
				//V1格式
				if (!videoList.isEmpty() && isRunning) {
					video = videoList.get(0);
					videoList.remove(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mLock.unlock();
			}
			//对取出来的视频数据进行解码
			if(videoV2 != null && isRunning){
				videoCodec.decode(videoV2.pH264RawData, videoV2.nH264RawLen, videoV2.nFlipType);
			}
			if(video != null && isRunning) 
				videoCodec.decode(video.pRawData, video.nRawLen, video.nFlipType);
		}
		System.out.println("解码线程结束。。。。。。。。。。。。。。。。。");
	}

	/**返回图片的宽度*/
	public int getAVIwidth() {
		return mBMWidth;
	}
	/**返回图片的高度*/
	public int getAVIheight() {
		return mBMHeight;
	}
	/**获取每一个像素点上面的颜色值*/
	public int[] getpicture() {
		return mBmpColors;
	}
	/**开始进行解码*/
	public void startRun() {
		// isRunning must be set before the thread starts, otherwise run() exits at once.
		isRunning = true;
		mSendMessage = true;
		videoCodec.open(this);
		new Thread(this).start();
	}
	/**结束解码*/
	public void stopRun() {
		// Clearing isRunning first makes the signal below end run()'s wait and stops late frames
		// being queued or drawn.
		isRunning = false;
		videoCodec.close();
		mBmpColors = null;
		mLock.lock();
		try {
			videoList.clear();
			videoListV2.clear();
			mConditon.signal();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mLock.unlock();
		}
	}

	public void onBmpColors(int[] bmpColors, int bmpWidth, int bmpHeight) {
		// Frames decoded after stopRun are discarded.
		if(isRunning){
			mBmpColors = bmpColors;
			mBMWidth = bmpWidth;
			mBMHeight = bmpHeight;
			// Sends message 4 once per startRun, on the first decoded frame; sethand must have
			// been called by then.
			if(mSendMessage){
				Message mes = new Message();
				mes.what = 4;
				myhand.sendMessage(mes);
				mSendMessage = false;
			}
			DrawImage();
		}
	}
}
