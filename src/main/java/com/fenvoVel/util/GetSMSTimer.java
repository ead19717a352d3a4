/*
 * Posts the tick runnable once immediately. Each run sends the seconds left and, while above 0,
 * schedules itself again after one second. That gives 61 messages in all, with what running from
 * 60 down to 0.
 */
package com.fenvoVel.util;

import android.os.Handler;

/**
 * Countdown after an SMS code is sent: from SECONDS down to 0 the handler gets one empty message
 * per second whose what is the seconds left (0 is the last). It runs on the handler's thread.
 */
public class GetSMSTimer {

	private static final int SECONDS = 60;

	private Handler handler = null;
	private int left = SECONDS;

	private Runnable tick = new Runnable() {
		public void run() {
			// The message is sent before the decrement, so the first one carries 60.
			handler.sendEmptyMessage(left);
			if (left > 0) {
				left--;
				// The runnable posts itself again, which keeps one pending run at a time.
				handler.postDelayed(this, 1000);
			}
		}
	};

	public GetSMSTimer(Handler handler) {
		this.handler = handler;
		handler.post(tick);
	}

	public void stopTimer() {
		// Only the pending tick is removed. Messages already sent stay in the handler's queue.
		handler.removeCallbacks(tick);
	}
}
