/*
 * Shares one microphone between many listeners through a process-wide singleton. addCallback
 * registers a listener and starts the recording thread if none is running. run snapshots the
 * listeners for each block, reads a full block of PCM, encodes it and delivers it. The thread
 * stops itself when it finds no listeners left or a read fails, and the next addCallback starts it
 * again.
 */
package com.fenvoVel.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import org.tritonus.lowlevel.gsm.Encoder;

import java.util.ArrayList;

/**
 * One microphone shared by all tiles: a single AudioRecord at 8 kHz mono 16-bit. While at least one
 * callback is registered, a thread reads 160-sample blocks, encodes each into a 33-byte GSM 06.10
 * frame and hands it to every callback.
 */
public class AudioRecorder implements Runnable
{
	public interface GsmCoderCallback
	{
		void audioRecord(byte[] gsm);
	}

	private static final int SAMPLE_RATE = 8000;
	/**
	 * At 8000 Hz, 160 samples make one 20 ms block, the frame size of the GSM encoder.
	 */
	private static final int BLOCK = 160;
	private static final int GSM_FRAME = 33;

	/**
	 * This single instance is created on first use and never replaced.
	 */
	private static AudioRecorder sInstance = null;

	private AudioRecord mRecord = null;
	private final ArrayList<GsmCoderCallback> mCallbacks = new ArrayList<GsmCoderCallback>();
	private Thread mThread = null;

	public static synchronized AudioRecorder getInstance()
	{
		if (sInstance == null)
			sInstance = new AudioRecorder();
		return sInstance;
	}

	private AudioRecorder()
	{
		try
		{
			int min = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			// A non-positive size means the format is unsupported or the query failed. mRecord
			// then stays null and audioState reports false.
			if (min > 0)
			{
				mRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
						AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(min, BLOCK * 2 * 4));
				// A recorder that failed to initialise is released at once, so it is never used.
				if (mRecord.getState() != AudioRecord.STATE_INITIALIZED)
				{
					mRecord.release();
					mRecord = null;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			mRecord = null;
		}
	}

	public int getSessionId()
	{
		// Without a microphone this reports 0.
		return mRecord == null ? 0 : mRecord.getAudioSessionId();
	}

	/** False when there is no microphone that can record. */
	public boolean audioState()
	{
		return mRecord != null;
	}

	public synchronized void addCallback(GsmCoderCallback callback)
	{
		// Adding the same callback twice is ignored, so every frame reaches each callback only
		// once.
		if (mCallbacks.contains(callback))
			return;
		mCallbacks.add(callback);
		// Recording starts only when no thread is running and a microphone exists. Otherwise the
		// callback simply joins the current thread.
		if (mThread == null && mRecord != null)
		{
			try
			{
				mRecord.startRecording();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// If recording can't start, the callback stays registered without a thread. The
				// next new callback tries again.
				return;
			}
			mThread = new Thread(this, "AudioRecorder");
			mThread.start();
		}
	}

	public synchronized void deleteCallback(GsmCoderCallback callback)
	{
		// The thread is not stopped here. It sees the empty list before reading its next block,
		// then stops recording and ends.
		mCallbacks.remove(callback);
	}

	public void run()
	{
		Encoder encoder = new Encoder();
		short[] pcm = new short[BLOCK];
		while (true)
		{
			GsmCoderCallback[] callbacks;
			// The snapshot is taken under the lock, so callbacks run outside it and may add or
			// remove callbacks.
			synchronized (this)
			{
				if (mCallbacks.isEmpty())
				{
					mRecord.stop();
					// mThread is cleared while holding the lock, so a concurrent addCallback sees
					// null and starts a fresh thread.
					mThread = null;
					return;
				}
				callbacks = mCallbacks.toArray(new GsmCoderCallback[0]);
			}
			int got = 0;
			// read may return fewer samples than asked for, so the loop keeps reading until the
			// block is full.
			while (got < BLOCK)
			{
				int n = mRecord.read(pcm, got, BLOCK - got);
				if (n < 0)
				{
					Log.e("AudioRecorder", "read error " + n);
					synchronized (this)
					{
						mRecord.stop();
						mThread = null;
						return;
					}
				}
				got += n;
			}
			// A new array is made for each frame, so a callback may keep the one it gets.
			byte[] gsm = new byte[GSM_FRAME];
			encoder.encode(pcm, gsm);
			for (GsmCoderCallback callback : callbacks)
				callback.audioRecord(gsm);
		}
	}
}
