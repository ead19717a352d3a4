// Stand-in for the outside codec library's GSM audio decoder: see the class comment.
package com.pelnerio.lib;

import com.pelnerio.MobileClientLib.MediaDataInfo;

import org.tritonus.lowlevel.gsm.GSMDecoder;

/**
 * Stand-in replacement for the outside codec library's audio decoder (com.pelnerio.lib), which is
 * not available. It decodes the GSM 06.10 frames (33 bytes each) of an audio packet through
 * tritonus's GSMDecoder to 16-bit little-endian PCM (320 bytes per frame).
 */
public class AudioCodec
{
	private static final int GSM_FRAME = 33;
	private static final int PCM_FRAME = 320;

	private GSMDecoder mDecoder = null;

	public synchronized void open()
	{
		mDecoder = new GSMDecoder();
	}

	public synchronized void close()
	{
		mDecoder = null;
	}

	/** Returns the number of PCM bytes written to pcmOut, 0 when nothing could be decoded. */
	public static int decodeAudio(MediaDataInfo mdAudio, AudioCodec codec, byte[] pcmOut)
	{
		synchronized (codec)
		{
			if (codec.mDecoder == null)
				return 0;
			int out = 0;
			for (int off = 0; off + GSM_FRAME <= mdAudio.nRawLen && out + PCM_FRAME <= pcmOut.length; off += GSM_FRAME)
			{
				try
				{
					codec.mDecoder.decode(mdAudio.pRawData, off, pcmOut, out, false);
					out += PCM_FRAME;
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			return out;
		}
	}
}
