// Stand-in for the outside codec library's H.264 video decoder: see the class comment.
package com.pelnerio.lib;

import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.common.VideoCodecMeta;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Size;

import java.nio.ByteBuffer;

/**
 * Stand-in replacement for the outside codec library's H.264 video decoder (com.pelnerio.lib),
 * which is not available. It hands each Annex B access unit to JCodec's H264Decoder, converts the
 * YUV420J picture to ARGB ints (flipped as flipType says: 0x01 mirror, 0x10 upside down, 0x11
 * both) and gives them to the callback's onBmpColors.
 */
public class VideoCodec
{
	public interface VideoCodecCallback
	{
		void onBmpColors(int[] argb, int w, int h);
	}

	private VideoCodecCallback mCallback = null;
	private H264Decoder mDecoder = null;
	private byte[][] mBuffer = null;
	private int mBufW = 0;
	private int mBufH = 0;

	public synchronized void open(VideoCodecCallback callback)
	{
		mCallback = callback;
		mDecoder = new H264Decoder();
		mBuffer = null;
	}

	public synchronized void close()
	{
		mCallback = null;
		mDecoder = null;
		mBuffer = null;
	}

	/** Decodes one access unit; the callback runs outside the codec's lock, so close never waits on drawing. */
	public void decode(byte[] data, int len, int flipType)
	{
		VideoCodecCallback cb;
		Picture pic;
		int[] argb;
		synchronized (this)
		{
			cb = mCallback;
			if (mDecoder == null)
				return;
			try
			{
				ByteBuffer in = ByteBuffer.wrap(data, 0, len);
				// the picture size comes from the SPS a key frame carries; other frames keep the last one
				VideoCodecMeta meta = hasSps(data, in.limit()) ? mDecoder.getCodecMeta(in.duplicate()) : null;
				if (meta != null && meta.getSize() != null)
				{
					Size s = meta.getSize();
					int w = (s.getWidth() + 15) & ~15;
					int h = (s.getHeight() + 15) & ~15;
					if (mBuffer == null || w != mBufW || h != mBufH)
					{
						mBuffer = Picture.create(w, h, ColorSpace.YUV420J).getData();
						mBufW = w;
						mBufH = h;
					}
				}
				if (mBuffer == null)
					return;
				pic = mDecoder.decodeFrame(in, mBuffer);
				if (pic == null)
					return;
				argb = toArgb(pic, flipType);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return;
			}
		}
		cb.onBmpColors(argb, pic.getCroppedWidth(), pic.getCroppedHeight());
	}

	private static boolean hasSps(byte[] d, int len)
	{
		for (int i = 0; i + 3 < len; i++)
		{
			if (d[i] == 0 && d[i + 1] == 0 && d[i + 2] == 1 && (d[i + 3] & 0x1f) == 7)
				return true;
		}
		return false;
	}

	private static int[] toArgb(Picture pic, int flipType)
	{
		int w = pic.getCroppedWidth();
		int h = pic.getCroppedHeight();
		int x0 = pic.getStartX();
		int y0 = pic.getStartY();
		byte[] py = pic.getPlaneData(0);
		byte[] pu = pic.getPlaneData(1);
		byte[] pv = pic.getPlaneData(2);
		int sy = pic.getPlaneWidth(0);
		int sc = pic.getPlaneWidth(1);
		boolean mirror = (flipType & 0x01) != 0;
		boolean upside = (flipType & 0x10) != 0;
		int[] out = new int[w * h];
		for (int j = 0; j < h; j++)
		{
			int yy = y0 + j;
			int row = (upside ? h - 1 - j : j) * w;
			for (int i = 0; i < w; i++)
			{
				int xx = x0 + i;
				int y = py[yy * sy + xx] + 128;
				int u = pu[(yy >> 1) * sc + (xx >> 1)];
				int v = pv[(yy >> 1) * sc + (xx >> 1)];
				int r = clip(y + ((91881 * v) >> 16));
				int g = clip(y - ((22554 * u + 46802 * v) >> 16));
				int b = clip(y + ((116130 * u) >> 16));
				out[row + (mirror ? w - 1 - i : i)] = 0xFF000000 | (r << 16) | (g << 8) | b;
			}
		}
		return out;
	}

	private static int clip(int c)
	{
		return c < 0 ? 0 : (c > 255 ? 255 : c);
	}
}
