// Stand-in data for the native client library (libMobileClientLib): the platform servers and
// accounts, the LAN, the direct NVRs and the cameras with their recordings that the real library
// would reach over the network. Loaded from JSON: the file named by the system property
// stub.world, else the default com/pelnerio/stub/world.json on the class path. Its parts:
//   cameras: [{id, serial, name, password, online, ip, port, width, height, module [3], quality
//             [fps, res, bps], assign (view rights, 0x40 no voice-in), wifi {power, ssid},
//             thermal {min, max, distance}, recordings {sd|nas|nvr: [{start "yyyyMMdd HH:mm:ss",
//             seconds, motion [[from, to]]}]}}]
//   platforms: [{ip, port, accounts: [{name, password, rights, playTime, smsCheck, phone, notices,
//                groups [{id, parent, name}], cameras [serial | {serial, group}], nvrs}]}]
//   lan: {cameras [serial], nvrs}; direct: nvrs with ip and port
//   nvrs: [{id, name, serial, online, user, password, cameras}]
package com.pelnerio.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public final class World {

	// Error codes the stand-in reports (OnUserError / OnViewError / OnSetupError).
	public static final int ERR_SERVER = 21001;      // no platform at the address
	public static final int ERR_NO_USER = 21002;     // unknown account
	public static final int ERR_PASSWORD = 21003;    // wrong account password
	public static final int ERR_OFFLINE = 31101;     // device offline
	public static final int ERR_NOT_FOUND = 31102;   // no such device for this user
	public static final int ERR_DEVICE_LOGIN = 31201; // wrong device user or password

	/** Ability bit of a camera that supports Wi-Fi (CameraInfo.dwAbility). */
	public static final int ABILITY_WIFI = 1 << 21;

	public static final class Camera {
		public int id;
		public String serial, name, password, ip;
		public int port, width, height, assign;
		public boolean online, wifi, thermal;
		public byte wifiPower;
		public String ssid = "";
		public byte[] module = new byte[3];
		public byte fps, res;
		public int bps;
		public int minTemp, maxTemp, distance;
		/** Storage type ("sd", "nas", "nvr") -> recordings. */
		public final Map<String, List<Recording>> recordings = new LinkedHashMap<String, List<Recording>>();
	}

	/** One recording: from start (seconds since 1970) for seconds; motion spans are offsets into it. */
	public static final class Recording {
		public int start, seconds;
		public final List<int[]> motion = new ArrayList<int[]>();

		public int end() {
			return start + seconds;
		}
	}

	public static final class Group {
		public int id, parent, sequence;
		public String name;
	}

	public static final class Nvr {
		public int id, port;
		public String name, serial, user, password, ip;
		public boolean online = true;
		public final List<Camera> cameras = new ArrayList<Camera>();
		/** Camera serial -> group id (platform NVRs). */
		public final Map<String, Integer> cameraGroups = new LinkedHashMap<String, Integer>();
	}

	public static final class Account {
		public String name, password, phone;
		public int rights, playTime;
		public boolean smsCheck;
		/** Codes the platform reports (OnUserError) while logging this account in. */
		public final List<Integer> notices = new ArrayList<Integer>();
		public final List<Group> groups = new ArrayList<Group>();
		public final List<Camera> cameras = new ArrayList<Camera>();
		public final Map<String, Integer> cameraGroups = new LinkedHashMap<String, Integer>();
		public final List<Nvr> nvrs = new ArrayList<Nvr>();
	}

	public static final class Platform {
		public String ip;
		public int port;
		public final List<Account> accounts = new ArrayList<Account>();
	}

	public final List<Platform> platforms = new ArrayList<Platform>();
	public final List<Camera> lanCameras = new ArrayList<Camera>();
	public final List<Nvr> lanNvrs = new ArrayList<Nvr>();
	public final List<Nvr> directNvrs = new ArrayList<Nvr>();
	public final Map<String, Camera> cameras = new LinkedHashMap<String, Camera>();

	private static World current;

	public static synchronized World get() {
		if (current == null) {
			current = load();
		}
		return current;
	}

	/** Reads the world file again, dropping every change made by a run. */
	public static synchronized void reload() {
		current = load();
	}

	private static World load() {
		String path = System.getProperty("stub.world");
		try {
			InputStream in = path != null ? new FileInputStream(path) : World.class.getResourceAsStream("world.json");
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				return new World(new JSONObject(out.toString("UTF-8")));
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("world file: " + (path != null ? path : "world.json"), e);
		} catch (JSONException e) {
			throw new IllegalStateException("world file: " + e.getMessage(), e);
		}
	}

	private World(JSONObject w) throws JSONException {
		JSONArray cams = w.optJSONArray("cameras");
		for (int i = 0; cams != null && i < cams.length(); i++) {
			Camera c = camera(cams.getJSONObject(i));
			cameras.put(c.serial, c);
		}
		JSONArray plats = w.optJSONArray("platforms");
		for (int i = 0; plats != null && i < plats.length(); i++) {
			JSONObject p = plats.getJSONObject(i);
			Platform platform = new Platform();
			platform.ip = p.getString("ip");
			platform.port = p.optInt("port", 0);
			JSONArray accs = p.getJSONArray("accounts");
			for (int j = 0; j < accs.length(); j++) {
				JSONObject a = accs.getJSONObject(j);
				Account acc = new Account();
				acc.name = a.getString("name");
				acc.password = a.getString("password");
				acc.rights = a.optInt("rights", 0);
				acc.playTime = a.optInt("playTime", 0);
				acc.smsCheck = a.optBoolean("smsCheck", false);
				acc.phone = a.optString("phone", "");
				JSONArray notices = a.optJSONArray("notices");
				for (int k = 0; notices != null && k < notices.length(); k++) {
					acc.notices.add(notices.getInt(k));
				}
				JSONArray groups = a.optJSONArray("groups");
				for (int k = 0; groups != null && k < groups.length(); k++) {
					JSONObject g = groups.getJSONObject(k);
					Group group = new Group();
					group.id = g.getInt("id");
					group.parent = g.optInt("parent", 0);
					group.sequence = k + 1;
					group.name = g.getString("name");
					acc.groups.add(group);
				}
				addCameras(a.optJSONArray("cameras"), acc.cameras, acc.cameraGroups);
				acc.nvrs.addAll(nvrs(a.optJSONArray("nvrs")));
				platform.accounts.add(acc);
			}
			platforms.add(platform);
		}
		JSONObject lan = w.optJSONObject("lan");
		if (lan != null) {
			addCameras(lan.optJSONArray("cameras"), lanCameras, new LinkedHashMap<String, Integer>());
			lanNvrs.addAll(nvrs(lan.optJSONArray("nvrs")));
		}
		directNvrs.addAll(nvrs(w.optJSONArray("direct")));
	}

	/** Entries are a camera serial or {"serial": s, "group": id}. */
	private void addCameras(JSONArray list, List<Camera> into, Map<String, Integer> groups) throws JSONException {
		for (int i = 0; list != null && i < list.length(); i++) {
			Object o = list.get(i);
			String serial = o instanceof JSONObject ? ((JSONObject) o).getString("serial") : (String) o;
			Camera c = cameras.get(serial);
			if (c == null) {
				throw new JSONException("unknown camera " + serial);
			}
			into.add(c);
			groups.put(serial, o instanceof JSONObject ? ((JSONObject) o).optInt("group", 0) : 0);
		}
	}

	private List<Nvr> nvrs(JSONArray list) throws JSONException {
		List<Nvr> out = new ArrayList<Nvr>();
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject n = list.getJSONObject(i);
			Nvr nvr = new Nvr();
			nvr.id = n.getInt("id");
			nvr.name = n.getString("name");
			nvr.serial = n.getString("serial");
			nvr.online = n.optBoolean("online", true);
			nvr.user = n.optString("user", "");
			nvr.password = n.optString("password", "");
			nvr.ip = n.optString("ip", "");
			nvr.port = n.optInt("port", 0);
			addCameras(n.optJSONArray("cameras"), nvr.cameras, nvr.cameraGroups);
			out.add(nvr);
		}
		return out;
	}

	private static Camera camera(JSONObject j) throws JSONException {
		Camera c = new Camera();
		c.id = j.getInt("id");
		c.serial = j.getString("serial");
		c.name = j.getString("name");
		c.password = j.optString("password", "");
		c.online = j.optBoolean("online", true);
		c.ip = j.optString("ip", "");
		c.port = j.optInt("port", 0);
		c.width = j.optInt("width", 320);
		c.height = j.optInt("height", 240);
		c.assign = j.optInt("assign", 0);
		JSONObject wifi = j.optJSONObject("wifi");
		if (wifi != null) {
			c.wifi = true;
			c.wifiPower = (byte) wifi.optInt("power", 0);
			c.ssid = wifi.optString("ssid", "");
		}
		JSONArray module = j.optJSONArray("module");
		for (int i = 0; module != null && i < 3; i++) {
			c.module[i] = (byte) module.getInt(i);
		}
		JSONArray quality = j.optJSONArray("quality");
		if (quality != null) {
			c.fps = (byte) quality.getInt(0);
			c.res = (byte) quality.getInt(1);
			c.bps = quality.getInt(2);
		}
		JSONObject thermal = j.optJSONObject("thermal");
		if (thermal != null) {
			c.thermal = true;
			c.minTemp = thermal.optInt("min", 0);
			c.maxTemp = thermal.optInt("max", 0);
			c.distance = thermal.optInt("distance", 0);
		}
		JSONObject recs = j.optJSONObject("recordings");
		if (recs != null) {
			for (java.util.Iterator<String> it = recs.keys(); it.hasNext();) {
				String type = it.next();
				List<Recording> list = new ArrayList<Recording>();
				JSONArray a = recs.getJSONArray(type);
				for (int i = 0; i < a.length(); i++) {
					JSONObject r = a.getJSONObject(i);
					Recording rec = new Recording();
					rec.start = seconds(r.getString("start"));
					rec.seconds = r.getInt("seconds");
					JSONArray motion = r.optJSONArray("motion");
					for (int k = 0; motion != null && k < motion.length(); k++) {
						JSONArray m = motion.getJSONArray(k);
						rec.motion.add(new int[] {m.getInt(0), m.getInt(1)});
					}
					list.add(rec);
				}
				c.recordings.put(type, list);
			}
		}
		return c;
	}

	/** "yyyyMMdd HH:mm:ss" -> seconds since 1970: the wall time read as UTC, as cameras count recordings (see ByteConversion). */
	public static int seconds(String text) throws JSONException {
		try {
			return (int) (utc("yyyyMMdd HH:mm:ss").parse(text).getTime() / 1000L);
		} catch (ParseException e) {
			throw new JSONException("bad time " + text);
		}
	}

	public static SimpleDateFormat utc(String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setTimeZone(TimeZone.getTimeZone("UTC")); // camera wall time, whatever the phone's zone
		return f;
	}

	public Camera camera(String serial) {
		return cameras.get(serial);
	}
}
