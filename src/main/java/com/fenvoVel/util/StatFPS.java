/*
 * Keeps a timestamp for every frame and drops those a second or more older than the newest one.
 * The count that remains is the frames-per-second value.
 */
package com.fenvoVel.util;

import java.util.LinkedList;

/**
 * Counts the frames of the last second: addFrame records one frame and returns that count.
 */
public class StatFPS
{
	private final LinkedList<Long> mTimes = new LinkedList<Long>();
	private int mFps = 0;

	public synchronized int addFrame()
	{
		long now = System.currentTimeMillis();
		mTimes.add(now);
		// The newest timestamp is never removed because now-now is 0, so getFirst is never called
		// on an empty list.
		while (now - mTimes.getFirst() >= 1000)
			mTimes.removeFirst();
		mFps = mTimes.size();
		return mFps;
	}

	public synchronized int getFPS()
	{
		// This is the value from the last addFrame. It doesn't fall when frames stop arriving,
		// until reset is called.
		return mFps;
	}

	public synchronized void reset()
	{
		mTimes.clear();
		mFps = 0;
	}
}
