// Part of the stand-in for the native client library: the cameras' media (see the class comment).
package com.pelnerio.stub;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.VideoEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.tritonus.lowlevel.gsm.Encoder;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Part of the native-library stand-in: the camera's media. It draws a picture per camera (its
 * label, a frame counter and a moving square on a background of the camera's own colour),
 * encodes it to H.264 with JCodec (Annex B access units, the first a key frame), and gives GSM
 * 06.10 frames of a 440 Hz tone from tritonus's encoder.
 */
public class StubMedia
{
	private static final String CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-:._#";
	// 5x7 glyphs, one hex byte per row (bit 4 is the left column), in the order of CHARS
	private static final String GLYPHS =
			"0E11131519110E" + "040C040404040E" + "0E11010204081F" + "1F02040201110E" + "02060A121F0202"
			+ "1F101E0101110E" + "0608101E11110E" + "1F010204080808" + "0E11110E11110E" + "0E11110F01020C"
			+ "0E11111F111111" + "1E11111E11111E" + "0E11101010110E" + "1C12111111121C" + "1F10101E10101F"
			+ "1F10101E101010" + "0E11101711110F" + "1111111F111111" + "0E04040404040E" + "0702020202120C"
			+ "11121418141211" + "1010101010101F" + "111B1515111111" + "11111915131111" + "0E11111111110E"
			+ "1E11111E101010" + "0E11111115120D" + "1E11111E141211" + "0F10100E01011E" + "1F040404040404"
			+ "1111111111110E" + "11111111110A04" + "1111111515150A" + "11110A040A1111" + "1111110A040404"
			+ "1F01020408101F" + "0000001F000000" + "000C0C000C0C00" + "00000000000C0C" + "0000000000001F"
			+ "0A0A1F0A1F0A0A";
	private static final String UNKNOWN = "1F11111111111F";

	private final int mWidth;
	private final int mHeight;
	private final String mLabel;
	private final byte mU;
	private final byte mV;
	private final H264Encoder mEncoder = H264Encoder.createH264Encoder();
	private final Encoder mGsm = new Encoder();
	private int mFrame = 0;
	private boolean mLastKey = false;
	private double mPhase = 0;

	public StubMedia(int width, int height, String label)
	{
		mWidth = width;
		mHeight = height;
		mLabel = label;
		int hash = mLabel.hashCode();
		mU = (byte) ((hash & 0x3F) - 32);
		mV = (byte) (((hash >> 8) & 0x3F) - 32);
	}

	public synchronized byte[] nextVideoFrame()
	{
		Picture pic = Picture.create(mWidth, mHeight, ColorSpace.YUV420J);
		byte[] y = pic.getPlaneData(0);
		for (int j = 0; j < mHeight; j++)
			Arrays.fill(y, j * mWidth, (j + 1) * mWidth, (byte) (-70 + 100 * j / mHeight));
		Arrays.fill(pic.getPlaneData(1), mU);
		Arrays.fill(pic.getPlaneData(2), mV);

		int size = Math.max(8, mHeight / 5);
		int span = Math.max(1, 2 * (mWidth - size));
		int pos = (mFrame * 6) % span;
		int x0 = pos < mWidth - size ? pos : span - pos;
		fill(y, x0, mHeight / 2 - size / 2, size, size, (byte) 120);

		int scale = Math.max(1, mHeight / 120);
		text(y, mLabel, 4 * scale, 4 * scale, scale);
		text(y, "#" + mFrame, 4 * scale, 14 * scale, scale);

		ByteBuffer out = ByteBuffer.allocate(mWidth * mHeight * 3 + 1024);
		VideoEncoder.EncodedFrame ef = mEncoder.encodeFrame(pic, out);
		ByteBuffer data = ef.getData();
		byte[] frame = new byte[data.remaining()];
		data.get(frame);
		mLastKey = ef.isKeyFrame();
		mFrame++;
		return frame;
	}

	public synchronized boolean lastWasKey()
	{
		return mLastKey;
	}

	public synchronized byte[] nextAudioFrame()
	{
		short[] pcm = new short[160];
		for (int i = 0; i < pcm.length; i++)
		{
			pcm[i] = (short) (6000 * Math.sin(mPhase));
			mPhase += 2 * Math.PI * 440 / 8000;
		}
		mPhase %= 2 * Math.PI;
		byte[] gsm = new byte[33];
		mGsm.encode(pcm, gsm);
		return gsm;
	}

	private void fill(byte[] y, int x, int top, int w, int h, byte v)
	{
		for (int j = Math.max(0, top); j < Math.min(mHeight, top + h); j++)
			for (int i = Math.max(0, x); i < Math.min(mWidth, x + w); i++)
				y[j * mWidth + i] = v;
	}

	private void text(byte[] y, String s, int x, int top, int scale)
	{
		s = s.toUpperCase();
		fill(y, x - scale, top - scale, (s.length() * 6 + 1) * scale, 9 * scale, (byte) -112);
		for (int c = 0; c < s.length(); c++, x += 6 * scale)
		{
			char ch = s.charAt(c);
			if (ch == ' ')
				continue;
			int k = CHARS.indexOf(ch);
			String g = k < 0 ? UNKNOWN : GLYPHS.substring(k * 14, k * 14 + 14);
			for (int row = 0; row < 7; row++)
			{
				int bits = Integer.parseInt(g.substring(row * 2, row * 2 + 2), 16);
				for (int col = 0; col < 5; col++)
					if ((bits & (0x10 >> col)) != 0)
						fill(y, x + col * scale, top + row * scale, scale, scale, (byte) 107);
			}
		}
	}
}
