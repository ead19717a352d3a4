/*
 * Keeps the viewer's login and server settings in one private SharedPreferences file and exposes
 * them as small value objects. storeAllSetting writes each account and server field of an
 * AllSettingElement as a string, and readAllSetting rebuilds one, filling any absent key from the
 * DEFAULT_ constants. The active server is derived rather than stored: the custom server is used
 * when the flag is true, otherwise the system server. The system server list comes from an XML
 * resource that is parsed again on every call, and findeNameByIpOnSystemLocal searches that list
 * to map an IP back to its display name.
 */
package com.pelnerio.viewerNew.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.powertech.ccgn.R;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads and writes the login account and server choice in the private "fenvoVelSetting"
 * preferences file, and loads the built-in server list from an XML resource.
 */
public class FenvoVelSharedPrefs {
	/**
	 * Username and password pair; the no-argument constructor leaves both empty rather than null,
	 * so equals can call methods on them without a null check.
	 */
	public static class AccountElement {
		public String mUsername = "";
		public String mPassword = "";

		public AccountElement() {
			mUsername = "";
			mPassword = "";
		}

		public AccountElement(String username, String password) {
			mUsername = username;
			mPassword = password;
		}
		
		@Override
		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (o == null)
				return false;
			if (!(o instanceof AccountElement))
				return false;
			AccountElement element = (AccountElement)o;
			// Both fields are compared ignoring case, so the account "User"/"Pw" equals
			// "user"/"PW"; a null field on the other object makes equalsIgnoreCase return false,
			// while a null field on this object throws.
			if (!(element.mUsername.equalsIgnoreCase(this.mUsername))) return false; 
			if (!(element.mPassword.equalsIgnoreCase(this.mPassword))) return false;
			
			return true;
		}
	}

	/**
	 * One server entry; the port is kept as a string, exactly as it is stored in preferences and
	 * as it is filled in from the XML list.
	 */
	public static class ServerElement {
		public String mServername = "";
		public String mServerip = "";
		public String mServerport = "";

		public ServerElement() {
			mServername = "";
			mServerip = "";
			mServerport = "";
		}

		public ServerElement(String servername, String serverip,
				String serverport) {
			mServername = servername;
			mServerip = serverip;
			mServerport = serverport;
		}
		
		@Override
		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (o == null)
				return false;
			if (!(o instanceof ServerElement))
				return false;
			ServerElement element = (ServerElement)o;
			// The display name is not compared, so two entries with the same IP and port but
			// different names are equal.
			if (!(element.mServerip.equalsIgnoreCase(this.mServerip))) return false; 
			if (!(element.mServerport.equalsIgnoreCase(this.mServerport))) return false;
			
			return true;
		}
	}

	/**
	 * The account and server actually used to connect, as picked by getActiveSetting or
	 * readActiveSetting.
	 */
	public static class ActiveSettingElement {

		public AccountElement mAccount = null;
		public ServerElement mServer = null;

		/**
		 * Built once in each constructor as username + "@" + server name, for example "user@My
		 * Server"; the default constructor yields "@". It is not recomputed if mAccount or mServer
		 * is changed later.
		 */
		public String mId = "";

		public ActiveSettingElement() {
			mAccount = new AccountElement();
			mServer = new ServerElement();
			mId = mAccount.mUsername + "@" + mServer.mServername;
		}

		public ActiveSettingElement(AccountElement account, ServerElement server) {
			mAccount = account;
			mServer = server;
			mId = mAccount.mUsername + "@" + mServer.mServername;
		}

		public ActiveSettingElement(String username, String password,
				String servername, String serverip, String serverport) {
			mAccount = new AccountElement(username, password);
			mServer = new ServerElement(servername, serverip, serverport);
			mId = mAccount.mUsername + "@" + mServer.mServername;
		}
		
		/**
		 * Delegates to AccountElement.equals and ServerElement.equals, so mId and the server name
		 * play no part.
		 */
		@Override
		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (o == null)
				return false;
			if (!(o instanceof ActiveSettingElement))
				return false;
			ActiveSettingElement element = (ActiveSettingElement)o;
			if (!(element.mAccount.equals(this.mAccount))) return false; 
			if (!(element.mServer.equals(this.mServer))) return false;
			
			return true;
		}
	}

	/**
	 * Full stored configuration: account, a server picked from the system list, a user-entered
	 * server, and the flag choosing between them.
	 */
	public static class AllSettingElement {
		public AccountElement mAccount = null;
		public ServerElement mSystemServer = null;
		public ServerElement mCustomServer = null;
		public Boolean mUseCustomServer;

		/**
		 * Only the id constructor sets this; the nine-argument constructor passes "", and
		 * readAllSetting uses that constructor, so a read setting always has an empty id.
		 */
		public String mId = "";

		public AllSettingElement() {
			mAccount = new AccountElement();
			mSystemServer = new ServerElement();
			mCustomServer = new ServerElement();
			mUseCustomServer = false;
		}

		public AllSettingElement(AccountElement account,
				ServerElement systemServer, ServerElement customServer,
				Boolean useCustomServer) {
			mAccount = account;
			mSystemServer = systemServer;
			mCustomServer = customServer;
			mUseCustomServer = useCustomServer;
		}

		public AllSettingElement(String id, String username, String password,
				String systemServername, String systemServerip,
				String systemServerport, String customServername,
				String customServerip, String customServerport,
				Boolean useCustomServer) {
			mId = id;
			mAccount = new AccountElement(username, password);
			mSystemServer = new ServerElement(systemServername, systemServerip,
					systemServerport);
			mCustomServer = new ServerElement(customServername, customServerip,
					customServerport);
			mUseCustomServer = useCustomServer;
		}

		public AllSettingElement(String username, String password,
				String systemServername, String systemServerip,
				String systemServerport, String customServername,
				String customServerip, String customServerport,
				Boolean useCustomServer) {
			this("", username, password, systemServername, systemServerip,
					systemServerport, customServername, customServerip,
					customServerport, useCustomServer);
		}

		/**
		 * Reads nine entries in this order: username, password, system name, IP, port, custom
		 * name, IP, port, use-custom flag. No id is read, although ALL_SETTING_FIElDS begins with
		 * PREFS_ID.
		 */
		public AllSettingElement(String[] setting) {
			// An array of ten or fewer entries is read; fewer than nine throws
			// ArrayIndexOutOfBoundsException, and more than ten skips the block, leaving every
			// object field null.
			if (setting.length <= ALL_SETTING_FIElDS.length) {
				int index = 0;
				mAccount = new AccountElement(setting[index++],
						setting[index++]);
				mSystemServer = new ServerElement(setting[index++],
						setting[index++], setting[index++]);
				mCustomServer = new ServerElement(setting[index++],
						setting[index++], setting[index++]);
				// Boolean.valueOf yields true only for "true" in any case; any other text, or
				// null, gives false.
				mUseCustomServer = Boolean.valueOf(setting[index++]);
			}
		}

		/**
		 * Unboxes mUseCustomServer, so a null flag throws NullPointerException. The returned
		 * object shares the account and server instances with this one rather than copying them.
		 */
		public ActiveSettingElement getActiveSetting() {
			AccountElement account = mAccount;
			ServerElement server = mSystemServer;
			if (mUseCustomServer) {
				server = mCustomServer;
			}

			return new ActiveSettingElement(account, server);
		}
		
		@Override
		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (o == null)
				return false;
			if (!(o instanceof AllSettingElement))
				return false;
			AllSettingElement element = (AllSettingElement)o;
			if (!(element.mAccount.equals(this.mAccount))) return false; 
			if (!(element.mSystemServer.equals(this.mSystemServer))) return false;
			if (!(element.mCustomServer.equals(this.mCustomServer))) return false;
			// The flag is compared with Boolean.equals, so a null flag on the other object throws
			// here.
			if (!(element.mUseCustomServer.equals(this.mUseCustomServer))) return false;
			return true;
		}
	}

	// Preferences Name
	public static final String PREFS_SETTING_NAME = "fenvoVelSetting";

	// Preference Key
	public static final String PREFS_ID = "PREFS_ID";
	public static final String PREFS_USERNAME = "PREFS_USERNAME";
	public static final String PREFS_PASSWORD = "PRESS_PASSWORD";
	public static final String PREFS_SERVERNAME = "PREFS_SERVERNAME";
	public static final String PREFS_SERVERIP = "PREFS_SERVERIP";
	public static final String PREFS_SERVERPORT = "PREFS_SERVERPORT";
	public static final String PREFS_CUSTOM_SERVERNAME = "PREFS_CUSTOM_SERVERNAME";
	public static final String PREFS_CUSTOM_SERVERIP = "PREFS_CUSTOM_SERVERIP";
	public static final String PREFS_CUSTOM_SERVERPORT = "PREFS_CUSTOM_SERVERPORT";
	public static final String PREFS_USE_CUSTOM_SERVER = "PREFS_USE_CUSTOM_SERVER";

	/**
	 * Order of the preference keys; storeAllSetting and readAllSetting name their keys directly
	 * and do not iterate this array.
	 */
	public final static String[] ALL_SETTING_FIElDS = { PREFS_ID, PREFS_USERNAME, PREFS_PASSWORD,
		PREFS_SERVERNAME, PREFS_SERVERIP, PREFS_SERVERPORT,
		PREFS_CUSTOM_SERVERNAME, PREFS_CUSTOM_SERVERIP,
		PREFS_CUSTOM_SERVERPORT, PREFS_USE_CUSTOM_SERVER };

	// Default Value
	public static final String DEFAULT_USERNAME = "";
	public static final String DEFAULT_PASSWORD = "<default-password>";
	public static final String DEFAULT_SERVERNAME = "China Telecom 1";
	public static final String DEFAULT_SERVERIP = "203.0.113.24";
	public static final String DEFAULT_SERVERPORT = "3471";
	public static final String DEFAULT_CUSTOM_SERVERNAME = "My Server";
	public static final String DEFAULT_CUSTOM_SERVERIP = "127.0.0.1";
	public static final String DEFAULT_CUSTOM_SERVERPORT = "3471";
	public static final String DEFAULT_USE_CUSTOM_SERVER = "false";

	private SharedPreferences mPref = null;
	private Context mContext = null;

	public FenvoVelSharedPrefs(Context context) {
		super();
		mContext = context;
		// MODE_PRIVATE restricts the file to this app; every instance opens the same file by name,
		// so all instances see the same stored values.
		mPref = mContext.getSharedPreferences(PREFS_SETTING_NAME,
				Context.MODE_PRIVATE);
	}

	/**
	 * Overwrites every stored key except PREFS_ID with the values of allSetting; every nested
	 * object and the flag must be non-null or a NullPointerException is thrown.
	 */
	public void storeAllSetting(AllSettingElement allSetting) {
		SharedPreferences.Editor prefEditor = mPref.edit();

		prefEditor.putString(PREFS_USERNAME,
				allSetting.mAccount.mUsername);
		prefEditor.putString(PREFS_PASSWORD,
				allSetting.mAccount.mPassword);
		prefEditor.putString(PREFS_SERVERNAME,
				allSetting.mSystemServer.mServername);
		prefEditor.putString(PREFS_SERVERIP,
				allSetting.mSystemServer.mServerip);
		prefEditor.putString(PREFS_SERVERPORT,
				allSetting.mSystemServer.mServerport);

		prefEditor.putString(PREFS_CUSTOM_SERVERNAME,
				allSetting.mCustomServer.mServername);
		prefEditor.putString(PREFS_CUSTOM_SERVERIP,
				allSetting.mCustomServer.mServerip);
		prefEditor.putString(PREFS_CUSTOM_SERVERPORT,
				allSetting.mCustomServer.mServerport);

		prefEditor
				.putString(PREFS_USE_CUSTOM_SERVER, allSetting.mUseCustomServer.toString());

		// commit writes synchronously and reports success; a failure is only logged and not
		// returned to the caller.
		if (prefEditor.commit())
			Log.v("FenvoVelSharedPrefs", "Current Setting is Stored");
		else
			Log.e("FenvoVelSharedPrefs", "Current Setting is not Stored");
	}

	public AllSettingElement readAllSetting() {
		String username = mPref.getString(PREFS_USERNAME, DEFAULT_USERNAME);
		String password = mPref.getString(PREFS_PASSWORD, DEFAULT_PASSWORD);
		String systemServername = mPref.getString(PREFS_SERVERNAME,
				DEFAULT_SERVERNAME);
		String systemServerip = mPref.getString(PREFS_SERVERIP,
				DEFAULT_SERVERIP);
		String systemServerport = mPref.getString(PREFS_SERVERPORT,
				DEFAULT_SERVERPORT);
		String customServername = mPref.getString(PREFS_CUSTOM_SERVERNAME,
				DEFAULT_CUSTOM_SERVERNAME);
		String customServerip = mPref.getString(PREFS_CUSTOM_SERVERIP,
				DEFAULT_CUSTOM_SERVERIP);
		String customServerport = mPref.getString(PREFS_CUSTOM_SERVERPORT,
				DEFAULT_CUSTOM_SERVERPORT);
		// An unexpected stored string reads as false, so the system server is chosen.
		Boolean mUseCustomServer = Boolean.valueOf(mPref.getString(
				PREFS_USE_CUSTOM_SERVER, DEFAULT_USE_CUSTOM_SERVER));

		return new AllSettingElement(username, password, systemServername,
				systemServerip, systemServerport, customServername,
				customServerip, customServerport, mUseCustomServer);
	}

	/**
	 * Same choice as AllSettingElement.getActiveSetting, done on a freshly read setting: a stored
	 * flag of "true" selects the custom server.
	 */
	public ActiveSettingElement readActiveSetting() {
		AllSettingElement allSetting = readAllSetting();

		AccountElement account = allSetting.mAccount;
		ServerElement server = allSetting.mSystemServer;

		if (allSetting.mUseCustomServer) {
			server = allSetting.mCustomServer;
		}

		return new ActiveSettingElement(account, server);
	}

	/**
	 * Returns the name of the first list entry whose IP matches ignoring case, or "" when none
	 * does; the XML resource is parsed anew on each call, and a null serverip throws
	 * NullPointerException.
	 */
	public static String findeNameByIpOnSystemLocal(String serverip, Context context) {
		String ret = "";

		ArrayList<ServerElement> servers = getSystemServerList(context);
		for (ServerElement serverElement : servers) {
			if (serverip.equalsIgnoreCase(serverElement.mServerip)) {
				ret = serverElement.mServername;
				break;
			}
		}

		return ret;
	}

	/**
	 * Picks the server-list resource by comparing string literals; as written only the second
	 * comparison is true, so the second resource is the one opened.
	 */
	public static XmlPullParser SettingServer(Context context) {
		XmlPullParser serverlistXML = null;
		if ("powertech_" .equals("foshan_"))
			serverlistXML = context.getResources().getXml(
					R.xml.foshanseverlist);
		else if ("powertech_" .equals("powertech_"))
			serverlistXML = context.getResources().getXml(
					R.xml.powertechserverlist);
		else
			serverlistXML = context.getResources().getXml(
					R.xml.serverlist);
		return serverlistXML;
	}

	/**
	 * Walks the parser events and turns each <server> element into an entry from its name and ip
	 * attributes; the port is never read from XML and is always DEFAULT_SERVERPORT.
	 */
	public static ArrayList<ServerElement> getSystemServerList(Context context) {
		XmlPullParser serverlist = SettingServer(context);

		ArrayList<ServerElement> entries = new ArrayList<ServerElement>();
		// Starting below any real event type skips the tag check on the first pass, so the loop
		// first calls next() to reach the first event.
		int eventType = -1;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				if (serverlist.getName().equals("server")) {
					String servername = serverlist.getAttributeValue(null,
							"name");
					String serverip = serverlist
							.getAttributeValue(null, "ip");
					ServerElement serverentry = new ServerElement(servername,
							serverip, DEFAULT_SERVERPORT);
					entries.add(serverentry);
				}
			}

			// Parse errors are only printed; entries collected so far are kept.
			try {
				eventType = serverlist.next();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		((XmlResourceParser) serverlist).close();

		// The parser is closed before returning, which works because Resources.getXml returns an
		// XmlResourceParser.
		return entries;
	}
}
