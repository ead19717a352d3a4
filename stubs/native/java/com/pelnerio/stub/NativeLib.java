// Stand-in for the native client library (libMobileClientLib) behind VGUser, VGListCache, VGView
// and VGSetup: handles, logins, lists, connections, media and setup, all computed from the World
// and from what the app sends. Callbacks come from the stand-in's own thread after the native call
// has returned, as the real library's do. No sockets, no protocol.
package com.pelnerio.stub;

import com.pelnerio.MobileClientLib.CameraInfo;
import com.pelnerio.MobileClientLib.DevConInfo;
import com.pelnerio.MobileClientLib.DevConSuccInfo;
import com.pelnerio.MobileClientLib.DevModule;
import com.pelnerio.MobileClientLib.GroupInfo;
import com.pelnerio.MobileClientLib.MediaDataInfo;
import com.pelnerio.MobileClientLib.MediaDataV2Info;
import com.pelnerio.MobileClientLib.NvrInfo;
import com.pelnerio.MobileClientLib.ThermalDataInfo;
import com.pelnerio.MobileClientLib.UserInfo;
import com.pelnerio.MobileClientLib.VGSetup;
import com.pelnerio.MobileClientLib.VGUser;
import com.pelnerio.MobileClientLib.VGView;
import com.pelnerio.stub.World.Camera;
import com.pelnerio.stub.World.Nvr;
import com.pelnerio.stub.World.Recording;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * All state lives in three static handle maps that createUser, createView and createSetup fill
 * from one counter, so no two handles are alike. Most calls look up their handle, return -1 if it
 * is unknown and 0 otherwise, and queue their callbacks DELAY_MS later on the single daemon
 * thread. The stream ticks run on that same thread, so callbacks keep the order of the calls. init
 * drops every handle, queued task and Received record, and reloads the World.
 */
final class NativeLib {

	static final int DELAY_MS = 20;   // every callback comes this long after its call, in order
	static final int FRAME_MS = 125;  // 8 frames a second

	static final class User {
		final VGUser obj;
		final int type; // 0 platform, 1 direct, 2 LAN (explorer or a device login)
		volatile World.Platform platform;
		volatile World.Account account;
		volatile Nvr nvr;
		volatile Camera camera;
		volatile String password = "";
		volatile boolean authenticated, scanned;

		User(VGUser obj, int type) {
			this.obj = obj;
			this.type = type;
		}

		boolean explorer() {
			return type == 2 && nvr == null && camera == null;
		}
	}

	static final class View {
		final VGView obj;
		final User user;
		volatile Setup setup;
		Camera cam;
		String storage;  // null live, else "sd", "nas" or "nvr"
		boolean auth, audio, paused, motion;
		volatile boolean destroyed;
		double speed = 1, pos;
		int seq, sub, day, hour = -1;
		Recording rec;
		StubMedia media;
		ScheduledFuture<?> stream;

		View(VGView obj, User user) {
			this.obj = obj;
			this.user = user;
		}
	}

	static final class Setup {
		final VGSetup obj;
		final View view;

		Setup(VGSetup obj, View view) {
			this.obj = obj;
			this.view = view;
		}
	}

	private static ScheduledExecutorService exec = newExec();
	private static final AtomicInteger handles = new AtomicInteger(100);
	static final Map<Integer, User> users = new ConcurrentHashMap<Integer, User>();
	static final Map<Integer, View> views = new ConcurrentHashMap<Integer, View>();
	static final Map<Integer, Setup> setups = new ConcurrentHashMap<Integer, Setup>();

	private NativeLib() {
	}

	private static ScheduledExecutorService newExec() {
		return Executors.newSingleThreadScheduledExecutor(r -> {
			Thread t = new Thread(r, "MobileClientLib");
			t.setDaemon(true);
			return t;
		});
	}

	/** MobClientSDKInit: a fresh library with the world as its file gives it. */
	static synchronized int init() {
		// Cancels the old library's queued callbacks and running streams before the maps are
		// cleared.
		exec.shutdownNow();
		exec = newExec();
		users.clear();
		views.clear();
		setups.clear();
		Received.clear();
		World.reload();
		return 0;
	}

	static void later(Runnable r) {
		exec.schedule(() -> {
			try {
				r.run();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}, DELAY_MS, TimeUnit.MILLISECONDS);
	}

	static int handle() {
		return handles.incrementAndGet();
	}

	// ---- users ----

	static int createUser(VGUser obj, int type) {
		int h = handle();
		users.put(h, new User(obj, type));
		return h;
	}

	static int login(int h, String ip, String name, String pwd) {
		User u = users.get(h);
		if (u == null) return -1;
		later(() -> {
			World w = World.get();
			// Direct logins (type 1) match ip against an NVR's "ip:port". All other types match a
			// platform's ip, then the account name ignoring case, then the password exactly.
			if (u.type == 1) {
				for (Nvr n : w.directNvrs) {
					if (ip.equals(n.ip + ":" + n.port)) {
						u.obj.OnConnect(u.obj);
						deviceLogin(u, n, null, name, pwd);
						return;
					}
				}
				u.obj.OnUserError(u.obj, World.ERR_SERVER);
				return;
			}
			for (World.Platform p : w.platforms) {
				if (!p.ip.equals(ip)) continue;
				u.obj.OnConnect(u.obj);
				for (World.Account a : p.accounts) {
					if (!a.name.equalsIgnoreCase(name)) continue;
					if (!a.password.equals(pwd)) {
						u.obj.OnUserError(u.obj, World.ERR_PASSWORD);
						return;
					}
					for (int code : a.notices) u.obj.OnUserError(u.obj, code);
					u.platform = p;
					u.account = a;
					u.authenticated = true;
					long sms = a.smsCheck ? SmsGateway.ensureStarted() : 0;
					u.obj.OnAuthenticate(u.obj, new UserInfo(a.playTime, a.rights, a.smsCheck, sms, a.phone));
					return;
				}
				u.obj.OnUserError(u.obj, World.ERR_NO_USER);
				return;
			}
			u.obj.OnUserError(u.obj, World.ERR_SERVER);
		});
		return 0;
	}

	/** Checks a device login (user and password of an NVR, password of a camera) and reports it. */
	private static void deviceLogin(User u, Nvr n, Camera c, String name, String pwd) {
		// A camera login checks only the password, so c must not be null when n is null.
		boolean ok = n != null ? n.user.equals(name) && n.password.equals(pwd) : c.password.equals(pwd);
		if (!ok) {
			u.obj.OnUserError(u.obj, World.ERR_DEVICE_LOGIN);
			return;
		}
		u.nvr = n;
		u.camera = c;
		u.password = pwd;
		u.authenticated = true;
		u.obj.OnAuthenticate(u.obj, new UserInfo(0, -1, false, 0, ""));
	}

	static int lanExplore(int h) {
		User u = users.get(h);
		if (u == null) return -1;
		later(() -> {
			u.scanned = true;
			u.obj.OnNewListInfo(u.obj, 1, 0, true, true);
		});
		return 0;
	}

	static int lanLogin(int h, int devType, int id, String name, String pwd) {
		User u = users.get(h);
		if (u == null) return -1;
		later(() -> {
			World w = World.get();
			Nvr nvr = null;
			Camera cam = null;
			for (Nvr n : w.lanNvrs) if (devType == 1 && n.id == id) nvr = n;
			for (Camera c : w.lanCameras) if (devType != 1 && c.id == id) cam = c;
			if (nvr == null && cam == null) {
				u.obj.OnUserError(u.obj, World.ERR_NOT_FOUND);
			} else if (nvr != null ? !nvr.online : !cam.online) {
				u.obj.OnUserError(u.obj, World.ERR_OFFLINE);
			} else {
				u.obj.OnConnect(u.obj);
				deviceLogin(u, nvr, cam, name, pwd);
			}
		});
		return 0;
	}

	static int getCameraList(int h) {
		User u = users.get(h);
		if (u == null) return -1;
		later(() -> {
			// An explorer gets a list only after lanExplore has scanned, and any other user only
			// once authenticated. Otherwise no callback comes.
			if (u.explorer() ? u.scanned : u.authenticated) {
				u.obj.OnNewListInfo(u.obj, 1, u.nvr != null ? u.nvr.id : 0, true, true);
			}
		});
		return 0;
	}

	static int setPushInfo(int h, boolean on, String name, String pushId) {
		User u = users.get(h);
		if (u == null || u.account == null || !u.account.name.equalsIgnoreCase(name)) return -1;
		Received.push.put(u.account.name, new Received.Push(on, pushId));
		return 0;
	}

	// ---- lists ----

	static String storage(int listType) {
		return listType == 1 ? "sd" : listType == 2 ? "nas" : listType == 3 ? "nvr" : null;
	}

	private static boolean valid(Camera c, int listType, boolean onlyValid) {
		String s = storage(listType);
		return !onlyValid || s == null || (c.recordings.get(s) != null && !c.recordings.get(s).isEmpty());
	}

	/** The NVRs a user sees. */
	private static List<Nvr> nvrsOf(User u) {
		List<Nvr> out = new ArrayList<Nvr>();
		if (u.explorer()) {
			if (u.scanned) out.addAll(World.get().lanNvrs);
		} else if (u.account != null) {
			out.addAll(u.account.nvrs);
		} else if (u.nvr != null && u.authenticated) {
			out.add(u.nvr);
		}
		return out;
	}

	/** The cameras a user sees outside NVRs (nvrId 0) or in an NVR, with their groups. */
	private static Map<String, Integer> camerasOf(User u, int nvrId, List<Camera> into) {
		if (nvrId == 0) {
			if (u.explorer() && u.scanned) {
				into.addAll(World.get().lanCameras);
			} else if (u.account != null) {
				into.addAll(u.account.cameras);
				return u.account.cameraGroups;
			} else if (u.camera != null && u.authenticated) {
				into.add(u.camera);
			}
			return new ConcurrentHashMap<String, Integer>();
		}
		for (Nvr n : nvrsOf(u)) {
			// An explorer sees the LAN NVRs but never their cameras.
			if (n.id == nvrId && !u.explorer()) {
				into.addAll(n.cameras);
				return n.cameraGroups;
			}
		}
		return new ConcurrentHashMap<String, Integer>();
	}

	static ArrayList<NvrInfo> nvrList(int h) {
		ArrayList<NvrInfo> out = new ArrayList<NvrInfo>();
		User u = users.get(h);
		if (u != null) {
			for (Nvr n : nvrsOf(u)) out.add(new NvrInfo(n.id, n.name, n.serial, n.online));
		}
		return out;
	}

	/** Whether group is parent or lies under it. */
	private static boolean under(List<World.Group> groups, int group, int parent) {
		// Walks parent links upward until it meets parent or reaches a parent of 0. For example,
		// with groups 3→2→1, under(3, 1) goes from 3 to 2 to 1 and is true.
		if (group == parent) return true;
		for (World.Group g : groups) if (g.id == group && g.parent != 0) return under(groups, g.parent, parent);
		return false;
	}

	static ArrayList<CameraInfo> cameraList(int h, int listType, int nvrId, int groupId, boolean recursive, boolean onlyValid) {
		ArrayList<CameraInfo> out = new ArrayList<CameraInfo>();
		User u = users.get(h);
		if (u == null) return out;
		List<Camera> cams = new ArrayList<Camera>();
		Map<String, Integer> groups = camerasOf(u, nvrId, cams);
		List<World.Group> all = u.account != null ? u.account.groups : new ArrayList<World.Group>();
		for (Camera c : cams) {
			int group = groups.containsKey(c.serial) ? groups.get(c.serial) : 0;
			boolean in = groupId == 0 || group == groupId || (recursive && under(all, group, groupId));
			if (!valid(c, listType, onlyValid) || !in) continue;
			// Only the LAN explorer is handed camera passwords, zero-padded or cut to 16 bytes.
			// Every other user gets 16 zero bytes.
			byte[] pwd = new byte[16];
			if (u.explorer()) {
				byte[] p = c.password.getBytes();
				System.arraycopy(p, 0, pwd, 0, Math.min(p.length, pwd.length));
			}
			out.add(new CameraInfo(c.id, 0, group, c.wifi ? World.ABILITY_WIFI : 0, c.online, c.name, c.serial, pwd));
		}
		return out;
	}

	static ArrayList<GroupInfo> groupList(int h, int listType, int nvrId, int groupId, boolean recursive, boolean onlyValid) {
		ArrayList<GroupInfo> out = new ArrayList<GroupInfo>();
		User u = users.get(h);
		if (u == null || u.account == null || nvrId != 0) return out;
		for (World.Group g : u.account.groups) {
			boolean in = groupId == 0 || g.parent == groupId || (recursive && g.id != groupId && under(u.account.groups, g.id, groupId));
			if (!in) continue;
			if (onlyValid && cameraList(h, listType, 0, g.id, true, true).isEmpty()) continue;
			GroupInfo info = new GroupInfo(g.name);
			info.dwGroupID = g.id;
			info.dwParentID = g.parent;
			info.dwSequence = g.sequence;
			out.add(info);
		}
		return out;
	}

	// ---- views ----

	static int createView(VGView obj, int userHandle) {
		int h = handle();
		views.put(h, new View(obj, users.get(userHandle)));
		return h;
	}

	static int destroyView(int h) {
		View v = views.remove(h);
		if (v != null) {
			v.destroyed = true;
			later(() -> stopStream(v));
		}
		return 0;
	}

	static int viewCamera(int h, String serial, int platformId, int viewType, int subType) {
		View v = views.get(h);
		if (v == null) return -1;
		later(() -> {
			User u = v.user;
			// viewType 4 opens SD recordings, or NAS recordings with subType 1. viewType 3 opens
			// NVR recordings, and any other type is live.
			v.storage = viewType == 4 ? (subType == 1 ? "nas" : "sd") : viewType == 3 ? "nvr" : null;
			int conType = u == null ? 0 : u.type == 0 ? 3 : u.type == 1 ? 1 : 0;
			Camera cam = null;
			List<Camera> cams = new ArrayList<Camera>();
			if (u != null && u.authenticated) {
				camerasOf(u, 0, cams);
				for (Nvr n : nvrsOf(u)) cams.addAll(n.cameras);
			}
			for (Camera c : cams) if (c.serial.equals(serial)) cam = c;
			DevConInfo relay = u != null && u.platform != null ? new DevConInfo(u.platform.ip, u.platform.port)
					: u != null && u.nvr != null ? new DevConInfo(u.nvr.ip, u.nvr.port) : new DevConInfo("", 0);
			if (cam == null) {
				v.obj.OnConnectInfo(v.obj, new DevConInfo("", 0), relay);
				v.obj.OnViewError(v.obj, u != null && u.camera != null ? World.ERR_DEVICE_LOGIN : World.ERR_NOT_FOUND);
				return;
			}
			v.obj.OnConnectInfo(v.obj, new DevConInfo(cam.ip, cam.port), relay);
			if (!cam.online || (u.nvr != null && !u.nvr.online)) {
				v.obj.OnViewError(v.obj, World.ERR_OFFLINE);
				return;
			}
			v.obj.OnConnect(v.obj, new DevConSuccInfo(conType, cam.ip, cam.port));
			if (u.camera != null && !cam.password.equals(u.password)) {
				v.obj.OnViewError(v.obj, World.ERR_DEVICE_LOGIN);
				return;
			}
			v.cam = cam;
			v.auth = true;
			v.obj.OnAuthenticate(v.obj);
			v.obj.OnViewAccountAssign(v.obj, cam.assign);
			v.obj.OnGetCameraModule(v.obj, new DevModule(cam.module[0], cam.module[1], cam.module[2]));
			if (v.storage == null) {
				reportQuality(v);
				startStream(v);
			}
		});
		return 0;
	}

	private static void reportQuality(View v) {
		Setup s = v.setup;
		if (s != null && v.cam != null) s.obj.OnGetQuality(s.obj, v.cam.fps, v.cam.res, v.cam.bps);
	}

	private static void startStream(View v) {
		stopStream(v);
		if (v.media == null) v.media = new StubMedia(v.cam.width, v.cam.height, v.cam.name);
		v.stream = exec.scheduleAtFixedRate(() -> {
			try {
				tick(v);
			} catch (Throwable e) {
				e.printStackTrace();
				stopStream(v);
			}
		}, 0, FRAME_MS, TimeUnit.MILLISECONDS);
	}

	private static void stopStream(View v) {
		if (v.stream != null) v.stream.cancel(false);
		v.stream = null;
	}

	/** One frame (and its audio while on): live at the camera's clock, playback at v.pos. */
	private static void tick(View v) {
		if (v.paused || v.destroyed) return;
		int media = 0;
		if (v.storage != null) {
			if (v.motion) {
				int next = nextMotion(v.rec, (int) v.pos);
				if (next < 0) {
					finish(v);
					return;
				}
				v.pos = Math.max(v.pos, next);
			}
			if (v.pos >= v.rec.end()) {
				finish(v);
				return;
			}
			media = (int) v.pos;
		}
		// Cameras count time as their wall time read as UTC seconds (ImageSurfaceView shows it so).
		long now = System.currentTimeMillis();
		int time = v.storage != null ? media : (int) ((now + java.util.TimeZone.getDefault().getOffset(now)) / 1000L);
		byte[] frame = v.media.nextVideoFrame();
		v.sub = v.media.lastWasKey() ? 0 : v.sub + 1;
		v.seq++;
		Camera c = v.cam;
		if (c.thermal) {
			v.obj.OnVideoData(v.obj,
					new MediaDataV2Info(c.id, time, media, v.seq, v.sub, MediaDataV2Info.FlipType_None,
							MediaDataV2Info.MediaFmt_VideoH264, frame.length, frame, 1, 0, 0, 100, 0, 100, 128, 2, 0, 0),
					new ThermalDataInfo(0, 16, 0, 0, 0, c.distance, c.maxTemp, c.minTemp, c.maxTemp, c.minTemp,
							c.maxTemp, c.minTemp, 40 + v.seq % 10, 30, 10, 10, 0, 80, 0, 60));
		} else {
			v.obj.OnVideoData(v.obj, new MediaDataInfo(c.id, time, media, v.seq, v.sub,
					MediaDataV2Info.FlipType_None, MediaDataV2Info.MediaFmt_VideoH264, frame.length, frame));
		}
		// 20 ms of sound per GSM frame: about as many frames as the video tick lasts.
		for (int i = 0; v.audio && i < FRAME_MS / 20; i++) {
			byte[] gsm = v.media.nextAudioFrame();
			v.obj.OnAudioData(v.obj, new MediaDataInfo(c.id, time, media, v.seq, i,
					MediaDataV2Info.FlipType_None, MediaDataV2Info.MediaFmt_AudioGSM, gsm.length, gsm));
		}
		// At speed 2 the position moves 0.25 s on each 125 ms tick.
		if (v.storage != null) v.pos += v.speed * FRAME_MS / 1000.0;
	}

	private static void finish(View v) {
		stopStream(v);
		v.obj.OnPlaybackFinished(v.obj);
	}

	/** First second at or after pos inside a motion span of rec, or -1. */
	private static int nextMotion(Recording rec, int pos) {
		int best = -1;
		for (int[] m : rec.motion) {
			int from = rec.start + m[0], to = rec.start + m[1];
			// For example, with rec.start 1000 and spans {0,10} and {50,60}: pos 1005 gives 1005,
			// and pos 1020 skips the first span (1010 is not after 1020) and gives 1050.
			if (to > pos && (best < 0 || Math.max(from, pos) < best)) best = Math.max(from, pos);
		}
		return best;
	}

	// ---- setups ----

	static int createSetup(VGSetup obj, int viewHandle) {
		int h = handle();
		View v = views.get(viewHandle);
		Setup s = new Setup(obj, v);
		setups.put(h, s);
		if (v != null) v.setup = s;
		return h;
	}

	static int destroySetup(int h) {
		Setup s = setups.remove(h);
		if (s != null && s.view != null && s.view.setup == s) s.view.setup = null;
		return 0;
	}

	/** Runs the setup's action later on the library's thread, with its view. */
	static int onView(int h, java.util.function.Consumer<View> action) {
		Setup s = setups.get(h);
		if (s == null || s.view == null) return -1;
		later(() -> action.accept(s.view));
		return 0;
	}

	static int getQuality(int h) {
		return onView(h, NativeLib::reportQuality);
	}

	static int setQuality(int h, byte fps, byte res, int bps) {
		Received.qualities.add(new int[] {fps, res, bps});
		return onView(h, v -> {
			if (v.cam == null) return;
			v.cam.fps = fps;
			v.cam.res = res;
			v.cam.bps = bps;
			reportQuality(v);
		});
	}

	static int realtimePlay(int h) {
		return onView(h, v -> {
			if (v.auth && v.storage == null) startStream(v);
		});
	}

	static int stop(int h) {
		return onView(h, NativeLib::stopStream);
	}

	/** The recordings of the view's camera in the storage it was opened for. */
	private static List<Recording> recordings(View v) {
		List<Recording> r = v.cam == null || v.storage == null ? null : v.cam.recordings.get(v.storage);
		return r == null ? new ArrayList<Recording>() : r;
	}

	private static int day(int sec) {
		return Integer.parseInt(World.utc("yyyyMMdd").format(new java.util.Date(sec * 1000L)));
	}

	/** Seconds of day yyyyMMdd at 00:00. */
	private static int dayStart(int day) {
		try {
			return World.seconds(day + " 00:00:00");
		} catch (org.json.JSONException e) {
			return 0;
		}
	}

	/** Whether any recording of v covers part of [from, from + len). */
	private static boolean covered(View v, int from, int len) {
		for (Recording r : recordings(v)) if (r.start < from + len && r.end() > from) return true;
		return false;
	}

	static int getDayInfo(int h) {
		Setup s = setups.get(h);
		return onView(h, v -> {
			TreeSet<Integer> days = new TreeSet<Integer>();
			for (Recording r : recordings(v)) {
				// Steps one day at a time from the start of the day holding r.start, so a
				// recording that runs past midnight marks both days.
				for (int d = dayStart(day(r.start)); d < r.end(); d += 86400) days.add(day(d));
			}
			s.obj.OnGetDayInfo(s.obj, new ArrayList<Integer>(days));
		});
	}

	static int getHourInfo(int h, int day) {
		Setup s = setups.get(h);
		return onView(h, v -> {
			ArrayList<Byte> hours = new ArrayList<Byte>();
			int base = dayStart(day);
			for (int i = 0; i < 24; i++) hours.add((byte) (covered(v, base + i * 3600, 3600) ? 1 : 0));
			s.obj.OnGetHourInfo(s.obj, day, hours);
		});
	}

	static int getMinuteInfo(int h, int day, int hour) {
		Setup s = setups.get(h);
		return onView(h, v -> {
			v.day = day;
			v.hour = hour;
			ArrayList<Byte> minutes = new ArrayList<Byte>();
			int base = dayStart(day) + hour * 3600;
			for (int i = 0; i < 60; i++) minutes.add((byte) (covered(v, base + i * 60, 60) ? 1 : 0));
			s.obj.OnGetMinuteInfo(s.obj, day, hour, minutes);
		});
	}

	/** Plays from sec (0: the first recorded second of the hour last asked, else of all). */
	static int playbackPlay(int h, int sec) {
		Received.plays.add(sec);
		return onView(h, v -> {
			stopStream(v);
			int from = sec;
			if (from == 0) {
				int base = v.hour >= 0 ? dayStart(v.day) + v.hour * 3600 : 0;
				for (Recording r : recordings(v)) {
					// Keeps the earliest recorded second at or after base. A recording that began
					// before base counts from base.
					if (r.end() > base && (from == 0 || Math.max(r.start, base) < from)) from = Math.max(r.start, base);
				}
			}
			if (!seek(v, from)) {
				v.obj.OnPlaybackFinished(v.obj);
				return;
			}
			v.paused = false;
			startStream(v);
		});
	}

	/** Moves v to sec, or to the start of a recording that begins in sec's minute; false if none. */
	private static boolean seek(View v, int sec) {
		for (Recording r : recordings(v)) {
			// Accepts a recording still running at sec or one starting before sec's minute ends.
			// For example, sec 125 accepts a recording starting at 170 (its minute ends at 180)
			// and sets pos to 170.
			if (r.end() > sec && r.start < sec - sec % 60 + 60) {
				v.rec = r;
				v.pos = Math.max(sec, r.start);
				return true;
			}
		}
		return false;
	}

	static int seek(int h, int sec) {
		return onView(h, v -> {
			if (v.storage == null) return;
			if (!seek(v, sec)) {
				finish(v);
			}
		});
	}

	static int pause(int h, boolean paused) {
		Received.paused = paused;
		return onView(h, v -> v.paused = paused);
	}

	static int playSpeed(int h, byte speed) {
		Received.playSpeed = speed;
		// 33 is normal speed, 32 + n plays 1/n as fast, and s below 33 plays 2^(33 - s) times as fast.
		return onView(h, v -> v.speed = speed > 32 ? 1.0 / (speed - 32) : Math.pow(2, 33 - speed));
	}

	static int playMotion(int h, int on) {
		Received.playMotion = on;
		return onView(h, v -> v.motion = on != 0);
	}

	static int switchAudio(int h, int on) {
		Received.audioOn = on != 0;
		return onView(h, v -> v.audio = on != 0);
	}

	static int switchVoice(int h, int on) {
		Received.voiceOn = on != 0;
		return 0;
	}

	static int sendAudioData(int h, byte[] data, int len) {
		// Keyed by the setup handle. Data is kept only while switchVoice has voice on.
		if (!Received.voiceOn || !setups.containsKey(h)) return -1;
		synchronized (Received.voice) {
			Received.voice.write(data, 0, len);
		}
		return 0;
	}

	static int wifiQuery(int h, long cameraId) {
		Setup s = setups.get(h);
		return onView(h, v -> {
			Camera c = v.cam;
			if (c == null || c.id != cameraId) {
				s.obj.OnSetupError(s.obj, World.ERR_NOT_FOUND);
			} else {
				s.obj.OnWifiQueryReport(s.obj, c.id, (byte) (c.wifi ? 1 : 0), c.wifi ? c.wifiPower : 0, c.ssid);
			}
		});
	}

	static int wifiSet(int h, long cameraId, byte power, String ssid, String pwd) {
		Received.wifiSets.add(new Received.WifiSet((int) cameraId, power, ssid, pwd));
		Setup s = setups.get(h);
		return onView(h, v -> {
			Camera c = v.cam;
			if (c == null || c.id != cameraId || !c.wifi) {
				s.obj.OnSetupError(s.obj, World.ERR_NOT_FOUND);
				return;
			}
			c.wifiPower = power;
			if (ssid.length() > 0) c.ssid = ssid;
			s.obj.OnWifiSetReport(s.obj, c.id);
		});
	}
}
