/*
 * Builds a seekable AVI file in three phases. openAVI writes a fixed 224-byte header with zero
 * placeholders. writeFrame appends each frame chunk to the end of the file and keeps its index
 * entry in memory. closeAVI appends the index and writes the real sizes and counts back into the
 * header. Every public method is synchronized because all of them move the same file pointer. A
 * new openAVI first finishes any file that is still open.
 */
package com.fenvoVel.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Writes H.264 access units into an AVI file: RIFF 'AVI ' with one 'H264' video stream, the
 * frames as '00dc' chunks of the 'movi' list and an 'idx1' index; closeAVI patches the sizes and
 * the frame count into the headers.
 */
public class AVIContainer
{
	/**
	 * Sets the avih flags so players know the file has an idx1 index.
	 */
	private static final int AVIF_HASINDEX = 0x10;
	/**
	 * Sets the idx1 entry flag that marks a chunk as a key frame.
	 */
	private static final int AVIIF_KEYFRAME = 0x10;
	private static final int POS_TOTAL_FRAMES = 48;	// avih dwTotalFrames
	private static final int POS_AVIH_BUFSIZE = 60;	// avih dwSuggestedBufferSize
	private static final int POS_STRH_LENGTH = 140;	// strh dwLength
	private static final int POS_STRH_BUFSIZE = 144;	// strh dwSuggestedBufferSize
	/**
	 * The layout runs as RIFF header 12 bytes, then the hdrl LIST with 8 bytes of header and 192
	 * of content, which ends at 212. The 'LIST' fourcc of movi sits at 212, so its size field is
	 * at 216 and 'movi' at 220.
	 */
	private static final int POS_MOVI_SIZE = 216;
	private static final int POS_MOVI = 220;		// 'movi', the index offsets count from here

	private RandomAccessFile mFile = null;
	private ByteArrayOutputStream mIndex = null;
	private int mFrames = 0;
	private int mMaxChunk = 0;
	private boolean mGotKey = false;

	/** Returns 0 when the file is open for frames, -1 otherwise. */
	public synchronized int openAVI(String path, int width, int height, int fps)
	{
		// Any file still open is finished properly before its fields are reused.
		closeAVI();
		if (width <= 0 || height <= 0)
			return -1;
		// A missing or negative frame rate falls back to 25, which gives 40000 microseconds per
		// frame below.
		if (fps <= 0)
			fps = 25;
		try
		{
			mFile = new RandomAccessFile(path, "rw");
			// Truncating the file means an old, longer file can't leave stale bytes after the new
			// data.
			mFile.setLength(0);
			ByteArrayOutputStream h = new ByteArrayOutputStream();
			fourcc(h, "RIFF"); int32(h, 0); fourcc(h, "AVI ");
			// The 192 comes from 4 for 'hdrl', plus 64 for the avih chunk (8 + 56), plus 124 for
			// the strl LIST (8 + 116).
			fourcc(h, "LIST"); int32(h, 192); fourcc(h, "hdrl");
			fourcc(h, "avih"); int32(h, 56);
			// The values are microseconds per frame, max bytes per second, padding granularity and
			// flags. Total frames and buffer size stay 0 until closeAVI.
			int32(h, 1000000 / fps); int32(h, 0); int32(h, 0); int32(h, AVIF_HASINDEX);
			int32(h, 0); int32(h, 0); int32(h, 1); int32(h, 0);
			int32(h, width); int32(h, height); int32(h, 0); int32(h, 0); int32(h, 0); int32(h, 0);
			fourcc(h, "LIST"); int32(h, 116); fourcc(h, "strl");
			fourcc(h, "strh"); int32(h, 56);
			fourcc(h, "vids"); fourcc(h, "H264"); int32(h, 0); int32(h, 0); int32(h, 0);
			// Scale 1 and rate fps give fps frames per second. The 0 before -1 is dwLength, which
			// closeAVI patches, and the -1 is the quality field.
			int32(h, 1); int32(h, fps); int32(h, 0); int32(h, 0); int32(h, 0); int32(h, -1); int32(h, 0);
			// This is the rcFrame rectangle of left, top, right and bottom as 16-bit values.
			int16(h, 0); int16(h, 0); int16(h, width); int16(h, height);
			fourcc(h, "strf"); int32(h, 40);
			// This is a 40-byte BITMAPINFOHEADER with 1 plane, 24 bits per pixel, 'H264'
			// compression and an image size of width*height*3.
			int32(h, 40); int32(h, width); int32(h, height); int16(h, 1); int16(h, 24);
			fourcc(h, "H264"); int32(h, width * height * 3); int32(h, 0); int32(h, 0); int32(h, 0); int32(h, 0);
			// The movi size of 4 covers only the 'movi' fourcc. closeAVI replaces it once the
			// frames are known.
			fourcc(h, "LIST"); int32(h, 4); fourcc(h, "movi");
			mFile.write(h.toByteArray());
			mIndex = new ByteArrayOutputStream();
			mFrames = 0;
			mMaxChunk = 0;
			mGotKey = false;
			return 0;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			closeFile();
			return -1;
		}
	}

	/** Frames before the first key frame are left out, so the file starts where it can be decoded. */
	public synchronized void writeFrame(byte[] data, int len, boolean key)
	{
		if (mFile == null)
			return;
		// Once a key frame has been seen, every later frame is written, whether key or not.
		if (!mGotKey && !key)
			return;
		mGotKey = true;
		try
		{
			// Chunks always go at the current end of the file. That is needed because patch leaves
			// the file pointer inside the header.
			long pos = mFile.length();
			ByteArrayOutputStream c = new ByteArrayOutputStream();
			fourcc(c, "00dc"); int32(c, len);
			mFile.seek(pos);
			mFile.write(c.toByteArray());
			mFile.write(data, 0, len);
			// RIFF chunks are word aligned, so an odd length gets one pad byte. The pad is not
			// counted in the chunk size or in the index.
			if ((len & 1) != 0)
				mFile.write(0);
			// Each index entry is 16 bytes: id, flags, offset and size. An empty index is still
			// written as an idx1 chunk of size 0.
			fourcc(mIndex, "00dc"); int32(mIndex, key ? AVIIF_KEYFRAME : 0);
			// The offset is counted from the 'movi' fourcc. For example, the first frame at file
			// position 224 is stored as offset 4.
			int32(mIndex, (int) (pos - POS_MOVI)); int32(mIndex, len);
			mFrames++;
			mMaxChunk = Math.max(mMaxChunk, len);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public synchronized void closeAVI()
	{
		if (mFile == null)
			return;
		try
		{
			long moviEnd = mFile.length();
			ByteArrayOutputStream c = new ByteArrayOutputStream();
			// The idx1 chunk goes right after the last frame, so the movi LIST ends where moviEnd
			// is.
			fourcc(c, "idx1"); int32(c, mIndex.size());
			mFile.seek(moviEnd);
			mFile.write(c.toByteArray());
			mFile.write(mIndex.toByteArray());
			long end = mFile.length();
			// The RIFF size excludes its own 8-byte 'RIFF' and size header.
			patch(4, (int) (end - 8));
			// For example, with no frames moviEnd is 224 and this writes 4, the same value openAVI
			// wrote.
			patch(POS_MOVI_SIZE, (int) (moviEnd - POS_MOVI));
			patch(POS_TOTAL_FRAMES, mFrames);
			// The suggested buffer size adds 8 so it can hold the largest chunk together with its
			// header.
			patch(POS_AVIH_BUFSIZE, mMaxChunk + 8);
			patch(POS_STRH_LENGTH, mFrames);
			patch(POS_STRH_BUFSIZE, mMaxChunk + 8);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		closeFile();
	}

	private void closeFile()
	{
		try
		{
			if (mFile != null)
				mFile.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		mFile = null;
		// Nulling both fields makes writeFrame and closeAVI do nothing until the next openAVI.
		mIndex = null;
	}

	private void patch(int pos, int v) throws IOException
	{
		mFile.seek(pos);
		// RandomAccessFile.writeInt is big-endian, so the bytes are reversed to store the
		// little-endian value AVI expects.
		mFile.writeInt(Integer.reverseBytes(v));
	}

	private static void fourcc(ByteArrayOutputStream o, String s)
	{
		// The string must have at least four characters. Each char is written as one byte.
		for (int i = 0; i < 4; i++)
			o.write(s.charAt(i));
	}

	private static void int32(ByteArrayOutputStream o, int v)
	{
		// ByteArrayOutputStream.write keeps only the low 8 bits, so these writes produce the value
		// in little-endian order.
		o.write(v); o.write(v >> 8); o.write(v >> 16); o.write(v >> 24);
	}

	private static void int16(ByteArrayOutputStream o, int v)
	{
		o.write(v); o.write(v >> 8);
	}
}
