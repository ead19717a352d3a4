// Part of the stand-in for the native client library: what the cameras and the platform would
// have received from the app (PTZ and DO commands, quality, Wi-Fi settings, voice, playback
// controls, push registrations), kept where a run or a test reads it.
package com.pelnerio.stub;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Received {

	/** A Wi-Fi setting sent to a camera. */
	public static final class WifiSet {
		public final int camera;
		public final byte power;
		public final String ssid, password;

		WifiSet(int camera, byte power, String ssid, String password) {
			this.camera = camera;
			this.power = power;
			this.ssid = ssid;
			this.password = password;
		}
	}

	/** A push registration sent to the platform for an account. */
	public static final class Push {
		public final boolean on;
		public final String pushId;

		Push(boolean on, String pushId) {
			this.on = on;
			this.pushId = pushId;
		}
	}

	public static final List<Integer> ptz = Collections.synchronizedList(new ArrayList<Integer>());
	public static final List<Integer> doTimes = Collections.synchronizedList(new ArrayList<Integer>());
	public static final List<WifiSet> wifiSets = Collections.synchronizedList(new ArrayList<WifiSet>());
	/** SetQuality calls as {fps, res, bps}. */
	public static final List<int[]> qualities = Collections.synchronizedList(new ArrayList<int[]>());
	/** Account name -> its last push registration. */
	public static final Map<String, Push> push = new ConcurrentHashMap<String, Push>();
	/** Voice data (GSM) sent while voice was on. */
	public static final ByteArrayOutputStream voice = new ByteArrayOutputStream();
	public static volatile boolean voiceOn, audioOn;
	public static volatile int playSpeed, playMotion, decodeMediaCount;
	/** Seconds asked by PlaybackPlay, in order. */
	public static final List<Integer> plays = Collections.synchronizedList(new ArrayList<Integer>());
	public static volatile boolean paused;

	private Received() {
	}

	static void clear() {
		ptz.clear();
		doTimes.clear();
		wifiSets.clear();
		qualities.clear();
		push.clear();
		synchronized (voice) {
			voice.reset();
		}
		voiceOn = audioOn = paused = false;
		playSpeed = playMotion = decodeMediaCount = 0;
		plays.clear();
	}
}
