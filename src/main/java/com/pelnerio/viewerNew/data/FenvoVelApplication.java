/*
 * Holds the app's process-wide state and starts the mobile client SDK before any activity runs.
 * Static fields carry data that screens share: user sessions, NVR lists, push details and one-shot
 * flags. Each flag is cleared by the getter that reads it. The instance keeps two separate sets of
 * GroupCamObject lists keyed by CameraType: setCams/getCams use one set, and setGroCam/getGroCam
 * and the clean methods use the other. Setters replace a list's contents in place, and getters
 * hand back that same list object. A receiver registered in onCreate stops live or playback video
 * when the Home key sends the app to the background.
 */
package com.pelnerio.viewerNew.data;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.fenvoVel.data.struct.LoginNvrElement;
import com.pelnerio.MobileClientLib.CameraInfo;
import com.pelnerio.MobileClientLib.CameraInfo.CameraType;
import com.pelnerio.MobileClientLib.DevConInfo;
import com.pelnerio.MobileClientLib.DevConSuccInfo;
import com.pelnerio.MobileClientLib.NvrInfo;
import com.pelnerio.MobileClientLib.PushInfo;
import com.pelnerio.MobileClientLib.UserInfo;
import com.pelnerio.MobileClientLib.VGMobClientSDK;
import com.pelnerio.MobileClientLib.VGUser;
import com.pelnerio.viewer.preferences.DirectHistoryBean;
import com.pelnerio.viewerNew.activity.PBVideoViewActivity;
import com.pelnerio.viewerNew.activity.VideoViewActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Android builds one Application instance per process before any activity, so the instance caches
 * below live as long as the process. Activities reach them by casting their application object to
 * this class.
 */
public class FenvoVelApplication extends Application
{
	public DevConSuccInfo pDevConSuccInfo;
	/**
	 * Stays null until a caller assigns it, so readers must check for null.
	 */
	public static UserInfo userInfo = null;

	public static boolean isClosed = false;

	/**
	 * Starts true, unlike the other static booleans here, which start false.
	 */
	public static boolean isVideoV = true;

	public static ArrayList<GroupCamObject> groupCam = new ArrayList<GroupCamObject>();

	public static ArrayList<CameraInfo> localCam = new ArrayList<CameraInfo>();
	public static ArrayList<CameraInfo> localSDCam = new ArrayList<CameraInfo>();
	public static ArrayList<CameraInfo> localNASCam = new ArrayList<CameraInfo>();
	public static ArrayList<CameraInfo> localNETWORKCam = new ArrayList<CameraInfo>();

	/**
	 * Shared by every screen in the process. Nothing in this class adds to it or clears it.
	 */
	public static ArrayList<String> readyLoginNvr = new ArrayList<String>();

	/**
	 * Both maps are keyed by strings that this class never builds or reads.
	 */
	public static HashMap<String, VGUser> appUser = new HashMap<String, VGUser>();

	public static HashMap<String, VGUser> appDirectUser = new HashMap<String, VGUser>();

	public static int id = 0;

	public static String playType = "";

	public static boolean listDate = false;
	public static boolean locallistDate = false;

	public static String login = "User";

	public static VGUser mUser = null;

	public static VGUser localUser = null;

	/**
	 * This list and Local_Nvrlist start null, while Direct_Nvrlist starts as an empty list. Code
	 * that reads the first two must handle null until something assigns them.
	 */
	public static ArrayList<NvrInfo> ServerNvrlist = null;

	public static ArrayList<NvrInfo> Local_Nvrlist = null;

	public static ArrayList<LoginNvrElement> Direct_Nvrlist = new ArrayList<LoginNvrElement>();

	/**
	 * These three fields only alias CameraType values. They are not final, so an assignment
	 * anywhere changes them for the whole process.
	 */
	public static // Server
	CameraType Type_servlet = CameraType.SERVER;

	public static // Local
	CameraType Type_local = CameraType.LOCAL;

	public static // Direct
	CameraType Type_direct = CameraType.DIRECT;

	public static boolean isfirstRun = true;

	public static int server_playbackId = 0;

	public static int local_playbackId = 0;

	public static int direct_playbackId = 0;

	public static ArrayList<String> logText = new ArrayList<String>();

	public static boolean isDirect = false;

	public static boolean landscape = false;

	public static int index = 0;

	public static int gestureType = 0;

	public static String channelId = "";
	public static String userId = "";

	public static ArrayList<String> pushLog = new ArrayList<String>();
	public static boolean isPushMsg = false;
	public static ArrayList<PushInfo> myPushLog = new ArrayList<PushInfo>();

	public static String pushCamSerialNO = "";
	public static String pushCamName = "";
	public static String pushState = "";
	public static int pushDay = 0;
	public static int pushHour = 0;
	public static int pushmin = 0;

	public static int pday = 0;
	public static int phour = 0;
	public static int pmin = 0;

	/**
	 * Raised elsewhere and read back once through Ispdaystate, Isphourstate and Ispminstate, each
	 * of which lowers its flag again.
	 */
	public static boolean pdaystate = false;
	public static boolean phourstate = false;
	public static boolean pminstate = false;

	/**
	 * Holds the numeric char value 1, not the digit character '1'.
	 */
	public static char MediaCount = 1;

	public static boolean isZoomOut = false;

	public static String ip = "";
	public static int port = 0;
	public static String username = "";
	public static String password = "";

	public static ArrayList<String> directMessage = new ArrayList<String>();

	public static ArrayList<DirectHistoryBean> object = new ArrayList<DirectHistoryBean>();
	public static DirectHistoryBean directObject = null;

	/**
	 * Reads the flag and clears it in one step. Both branches set pdaystate to false, so the flag
	 * reports true at most once per time it is raised. For example, after pdaystate = true the
	 * first call returns true and a second call returns false.
	 */
	public static boolean Ispdaystate()
	{
		boolean state = false;
		if (pdaystate == true)
		{
			state = true;
			pdaystate = false;
		}
		else
		{
			state = false;
			pdaystate = false;
		}
		return state;
	}

	/**
	 * Uses the same read-and-clear pattern as Ispdaystate, applied to phourstate.
	 */
	public static boolean Isphourstate()
	{
		boolean state = false;
		if (phourstate == true)
		{
			state = true;
			phourstate = false;
		}
		else
		{
			state = false;
			phourstate = false;
		}
		return state;
	}

	/**
	 * Uses the same read-and-clear pattern, applied to pminstate.
	 */
	public static boolean Ispminstate()
	{
		boolean state = false;
		if (pminstate == true)
		{
			state = true;
			pminstate = false;
		}
		else
		{
			state = false;
			pminstate = false;
		}
		return state;
	}

	/**
	 * Java allows this method to share its name with the static field isZoomOut. Calling it
	 * returns the field's value and leaves the field false, so a single zoom-out request is seen
	 * only once.
	 */
	public static boolean isZoomOut()
	{
		boolean state = false;
		if (isZoomOut == true)
		{
			state = true;
			isZoomOut = false;
		}
		else
		{
			state = false;
			isZoomOut = false;
		}
		return state;
	}

	/**
	 * Both connection infos start null. This class never assigns them.
	 */
	public DevConInfo pCameraCon = null;
	public DevConInfo pRelayCo = null;

	/**
	 * The SDK is initialised here, in the constructor, so the call runs once per process and comes
	 * before onCreate and before any activity uses the SDK.
	 */
	public FenvoVelApplication()
	{
		super();
		VGMobClientSDK.MobClientSDKInit();
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// mReceiver is a field initialiser, so it already exists when the constructor finishes and
		// is non-null here. Registering it on the application context ties it to the process
		// rather than to any one screen.
		registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		// These are the extra's key and the reason values compared in onReceive. Only the Home-key
		// value triggers any work.
		String SYSTEM_REASON = "reason";
		String SYSTEM_HOME_KEY = "homekey";
		String SYSTEM_HOME_KEY_LONG = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				// The reason extra may be missing. TextUtils.equals returns false for a null
				// reason, so that case falls through without stopping video.
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
					// Home key pressed, the app went to the background
					if (VideoViewActivity.theVideoViewActivityInstance != null) {
						// The else-if means only one screen is handled per Home press, and the
						// live view is checked first. If both instance fields are non-null, the
						// playback screen keeps playing. Each screen stops its video and sets its
						// needed-to-play flag to true.
						VideoViewActivity.theVideoViewActivityInstance
								.tryStopVideo();
						VideoViewActivity.setNeededToPlay(true);
					} else if (PBVideoViewActivity.thePBVideoViewActivityInstance != null) {
						PBVideoViewActivity.thePBVideoViewActivityInstance
								.tryStopVideo();
						PBVideoViewActivity.setNeededToPlay(true);
					}

				} else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {

				}
			}
		}
	};

	public ArrayList<LoginNvrElement> directNvrInfo = new ArrayList<LoginNvrElement>();

	public ArrayList<NvrInfo> directNvrObject = new ArrayList<NvrInfo>();

	/**
	 * This field shares its name with the type LoginNvrElement. In a type position, such as the
	 * declaration of directNvr below, the name still resolves to the type. As a plain expression
	 * it means this list.
	 */
	public ArrayList<LoginNvrElement> LoginNvrElement = new ArrayList<LoginNvrElement>();

	public ArrayList<LoginNvrElement> localNvrObject = new ArrayList<LoginNvrElement>();

	public ArrayList<LoginNvrElement> serverNvr = new ArrayList<LoginNvrElement>();

	public boolean isdirect = false;

	public LoginNvrElement directNvr = null;

	public CameraInfo directCamera = null;

	public ArrayList<LoginNvrElement> directNvrList = new ArrayList<LoginNvrElement>();

	public ArrayList<CameraInfo> directCamList = new ArrayList<CameraInfo>();

	/**
	 * Holds one camera set through cacheCamera. It is separate from myCam, which cacheSelectCamera
	 * sets together with a type.
	 */
	private GroupCamObject cachedCamera = null;
	/**
	 * This is the "cached" set, one list per CameraType. It is written by setGroCam, read by
	 * getGroCam and emptied by cleanSer, cleanLocalSer, cleanDirectSer and cleanAll.
	 */
	private ArrayList<GroupCamObject> cachedServer = new ArrayList<GroupCamObject>();
	private ArrayList<GroupCamObject> cachedServerSD = new ArrayList<GroupCamObject>();
	private ArrayList<GroupCamObject> cachedServerNAS = new ArrayList<GroupCamObject>();
	private ArrayList<GroupCamObject> cachedServerNetwork = new ArrayList<GroupCamObject>();
	private ArrayList<GroupCamObject> cachedServerNVR = new ArrayList<GroupCamObject>();
	private ArrayList<GroupCamObject> cachedLocal = new ArrayList<GroupCamObject>();
	private ArrayList<GroupCamObject> cachedLocalNAS = new ArrayList<GroupCamObject>();
	private ArrayList<GroupCamObject> cachedLocalSD = new ArrayList<GroupCamObject>();
	private ArrayList<GroupCamObject> cachedLocalNVR = new ArrayList<GroupCamObject>();
	private ArrayList<GroupCamObject> cachedLocalNETWORK = new ArrayList<GroupCamObject>();
	private ArrayList<GroupCamObject> cachedDirect = new ArrayList<GroupCamObject>();
	private ArrayList<GroupCamObject> cachedDirectSD = new ArrayList<GroupCamObject>();
	private ArrayList<GroupCamObject> cachedDirectNAS = new ArrayList<GroupCamObject>();
	private ArrayList<GroupCamObject> cachedDirectNVR = new ArrayList<GroupCamObject>();
	private ArrayList<GroupCamObject> cachedDirectNetwork = new ArrayList<GroupCamObject>();

	/**
	 * This second set is touched only by setCams and getCams. None of the clean methods empty it,
	 * so its contents survive until setCams replaces them.
	 */
	private ArrayList<GroupCamObject> serverCams = new ArrayList<GroupCamObject>();
	private ArrayList<GroupCamObject> serverSDCams = new ArrayList<GroupCamObject>();
	private ArrayList<GroupCamObject> serverNASCams = new ArrayList<GroupCamObject>();
	private ArrayList<GroupCamObject> serverNetworkCams = new ArrayList<GroupCamObject>();
	private ArrayList<GroupCamObject> serverNVRCams = new ArrayList<GroupCamObject>();
	private ArrayList<GroupCamObject> localCams = new ArrayList<GroupCamObject>();
	private ArrayList<GroupCamObject> localNVRCams = new ArrayList<GroupCamObject>();
	private ArrayList<GroupCamObject> localNASCams = new ArrayList<GroupCamObject>();
	private ArrayList<GroupCamObject> localSDCams = new ArrayList<GroupCamObject>();
	private ArrayList<GroupCamObject> localNETWORKCams = new ArrayList<GroupCamObject>();
	private ArrayList<GroupCamObject> directCams = new ArrayList<GroupCamObject>();
	private ArrayList<GroupCamObject> directSDCams = new ArrayList<GroupCamObject>();
	private ArrayList<GroupCamObject> directNASCams = new ArrayList<GroupCamObject>();
	private ArrayList<GroupCamObject> directNetworkCams = new ArrayList<GroupCamObject>();
	private ArrayList<GroupCamObject> directNVRCams = new ArrayList<GroupCamObject>();

	/**
	 * Stores the reference and overwrites any earlier one. getCamera returns null until the first
	 * call.
	 */
	public void cacheCamera(GroupCamObject data)
	{
		cachedCamera = data;
	}

	public GroupCamObject getCamera()
	{
		return cachedCamera;
	}

	/**
	 * Replaces the chosen list's contents by clearing it and then copying in the elements of data.
	 * The isEmpty test only skips a clear that would change nothing. For example, a list holding 3
	 * cameras ends up holding exactly the 2 passed in. If data is the list that getCams returned
	 * for the same type, the clear empties it first and the list ends up empty. A null type throws
	 * NullPointerException at the switch, and so does a null data. A type with no case here leaves
	 * every list untouched.
	 */
	public void setCams(ArrayList<GroupCamObject> data, CameraType type)
	{
		switch (type)
		{
			case LOCAL:
			{
				if (!localCams.isEmpty())
				{
					localCams.clear();
				}
				localCams.addAll(data);
			}
				break;
			case LOCAL_NVR:
			{
				if (!localNVRCams.isEmpty())
				{
					localNVRCams.clear();
				}
				localNVRCams.addAll(data);
			}
				break;
			case LOCAL_NAS:
			{
				if (!localNASCams.isEmpty())
				{
					localNASCams.clear();
				}
				localNASCams.addAll(data);
			}
				break;
			case LOCAL_SD:
			{
				if (!localSDCams.isEmpty())
				{
					localSDCams.clear();
				}
				localSDCams.addAll(data);
			}
				break;
			case LOCAL_NETWORK:
			{
				if (!localNETWORKCams.isEmpty())
				{
					localNETWORKCams.clear();
				}
				localNETWORKCams.addAll(data);
			}
				break;
			case SERVER:
			{
				if (!serverCams.isEmpty())
				{
					serverCams.clear();
				}
				serverCams.addAll(data);
			}
				break;
			case SERVER_NVR:
			{
				if (!serverNVRCams.isEmpty())
				{
					serverNVRCams.clear();
				}
				serverNVRCams.addAll(data);
			}
				break;
			case SERVER_NAS:
			{
				if (!serverNASCams.isEmpty())
				{
					serverNASCams.clear();
				}
				serverNASCams.addAll(data);
			}
				break;
			case SERVER_SD:
			{
				if (!serverSDCams.isEmpty())
				{
					serverSDCams.clear();
				}
				serverSDCams.addAll(data);
			}
				break;
			case SERVER_NETWORK:
			{
				if (!serverNetworkCams.isEmpty())
				{
					serverNetworkCams.clear();
				}
				serverNetworkCams.addAll(data);
			}
				break;
			case DIRECT:
			{
				if (!directCams.isEmpty())
				{
					directCams.clear();
				}
				directCams.addAll(data);
			}
				break;
			case DIRECT_NVR:
			{
				if (!directNVRCams.isEmpty())
				{
					directNVRCams.clear();
				}
				directNVRCams.addAll(data);
			}
				break;
			case DIRECT_NAS:
			{
				if (!directNASCams.isEmpty())
				{
					directNASCams.clear();
				}
				directNASCams.addAll(data);
			}
				break;
			case DIRECT_SD:
			{
				if (!directSDCams.isEmpty())
				{
					directSDCams.clear();
				}
				directSDCams.addAll(data);
			}
				break;
			case DIRECT_NETWORK:
			{
				if (!directNetworkCams.isEmpty())
				{
					directNetworkCams.clear();
				}
				directNetworkCams.addAll(data);
			}
				break;
		}
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made through the result change what
	 * later calls see. It returns null for a type with no matching case, and a null type throws at
	 * the switch.
	 */
	public ArrayList<GroupCamObject> getCams(CameraType type)
	{
		ArrayList<GroupCamObject> groupcamList = null;
		switch (type)
		{
			case LOCAL:
			{
				groupcamList = localCams;
			}
				break;
			case LOCAL_NVR:
			{
				groupcamList = localNVRCams;
			}
				break;
			case LOCAL_NAS:
			{
				groupcamList = localNASCams;
			}
				break;
			case LOCAL_SD:
			{
				groupcamList = localSDCams;
			}
				break;
			case LOCAL_NETWORK:
			{
				groupcamList = localNETWORKCams;
			}
				break;
			case SERVER:
			{
				groupcamList = serverCams;
			}
				break;
			case SERVER_NVR:
			{
				groupcamList = serverNVRCams;
			}
				break;
			case SERVER_NAS:
			{
				groupcamList = serverNASCams;
			}
				break;
			case SERVER_SD:
			{
				groupcamList = serverSDCams;
			}
				break;
			case SERVER_NETWORK:
			{
				groupcamList = serverNetworkCams;
			}
				break;
			case DIRECT:
			{
				groupcamList = directCams;
			}
				break;
			case DIRECT_NVR:
			{
				groupcamList = directNVRCams;
			}
				break;
			case DIRECT_NAS:
			{
				groupcamList = directNASCams;
			}
				break;
			case DIRECT_SD:
			{
				groupcamList = directSDCams;
			}
				break;
			case DIRECT_NETWORK:
			{
				groupcamList = directNetworkCams;
			}
				break;
		}
		return groupcamList;
	}

	/**
	 * Works like setCams but writes into the cached set, so the two sets never affect each other.
	 * Passing the list getGroCam returned for the same type leaves it empty, because the clear
	 * runs before the copy.
	 */
	public void setGroCam(ArrayList<GroupCamObject> data, CameraType type)
	{
		switch (type)
		{
			case LOCAL:
			{
				if (!cachedLocal.isEmpty())
				{
					cachedLocal.clear();
				}
				cachedLocal.addAll(data);
			}
				break;
			case LOCAL_NVR:
			{
				if (!cachedLocalNVR.isEmpty())
				{
					cachedLocalNVR.clear();
				}
				cachedLocalNVR.addAll(data);
			}
				break;
			case LOCAL_NAS:
			{
				if (!cachedLocalNAS.isEmpty())
				{
					cachedLocalNAS.clear();
				}
				cachedLocalNAS.addAll(data);
			}
				break;
			case LOCAL_SD:
			{
				if (!cachedLocalSD.isEmpty())
				{
					cachedLocalSD.clear();
				}
				cachedLocalSD.addAll(data);
			}
				break;
			case LOCAL_NETWORK:
			{
				if (!cachedLocalNETWORK.isEmpty())
				{
					cachedLocalNETWORK.clear();
				}
				cachedLocalNETWORK.addAll(data);
			}
				break;
			case SERVER:
			{
				if (!cachedServer.isEmpty())
				{
					cachedServer.clear();
				}
				cachedServer.addAll(data);
			}
				break;
			case SERVER_NVR:
			{
				if (!cachedServerNVR.isEmpty())
				{
					cachedServerNVR.clear();
				}
				cachedServerNVR.addAll(data);
			}
				break;
			case SERVER_NAS:
			{
				if (!cachedServerNAS.isEmpty())
				{
					cachedServerNAS.clear();
				}
				cachedServerNAS.addAll(data);
			}
				break;
			case SERVER_SD:
			{
				if (!cachedServerSD.isEmpty())
				{
					cachedServerSD.clear();
				}
				cachedServerSD.addAll(data);
			}
				break;
			case SERVER_NETWORK:
			{
				if (!cachedServerNetwork.isEmpty())
				{
					cachedServerNetwork.clear();
				}
				cachedServerNetwork.addAll(data);
			}
				break;
			case DIRECT:
			{
				if (!cachedDirect.isEmpty())
				{
					cachedDirect.clear();
				}
				cachedDirect.addAll(data);
			}
				break;
			case DIRECT_NVR:
			{
				if (!cachedDirectNVR.isEmpty())
				{
					cachedDirectNVR.clear();
				}
				cachedDirectNVR.addAll(data);
			}
				break;
			case DIRECT_NAS:
			{
				if (!cachedDirectNAS.isEmpty())
				{
					cachedDirectNAS.clear();
				}
				cachedDirectNAS.addAll(data);
			}
				break;
			case DIRECT_SD:
			{
				if (!cachedDirectSD.isEmpty())
				{
					cachedDirectSD.clear();
				}
				cachedDirectSD.addAll(data);
			}
				break;
			case DIRECT_NETWORK:
			{
				if (!cachedDirectNetwork.isEmpty())
				{
					cachedDirectNetwork.clear();
				}
				cachedDirectNetwork.addAll(data);
			}
				break;
		}
	}

	/**
	 * Empties all five server lists of the cached set, while the setCams set keeps its server
	 * lists.
	 */
	public void cleanSer()
	{
		cachedServer.clear();
		cachedServerSD.clear();
		cachedServerNAS.clear();
		cachedServerNetwork.clear();
		cachedServerNVR.clear();
	}

	/**
	 * Empties all five local lists of the cached set.
	 */
	public void cleanLocalSer()
	{
		cachedLocal.clear();
		cachedLocalSD.clear();
		cachedLocalNAS.clear();
		cachedLocalNETWORK.clear();
		cachedLocalNVR.clear();
	}

	/**
	 * Empties all five direct lists of the cached set.
	 */
	public void cleanDirectSer()
	{
		cachedDirect.clear();
		cachedDirectSD.clear();
		cachedDirectNAS.clear();
		cachedDirectNetwork.clear();
		cachedDirectNVR.clear();
	}

	/**
	 * Despite its name, this clears only the one cached list chosen by type. To empty a whole
	 * group, use cleanSer, cleanLocalSer or cleanDirectSer.
	 */
	public void cleanAll(CameraType type)
	{
		switch (type)
		{
			case LOCAL:
			{
				cachedLocal.clear();
			}
				break;
			case LOCAL_NVR:
			{
				cachedLocalNVR.clear();
			}
				break;
			case LOCAL_NAS:
			{
				cachedLocalNAS.clear();
			}
				break;
			case LOCAL_SD:
			{
				cachedLocalSD.clear();
			}
				break;
			case LOCAL_NETWORK:
			{
				cachedLocalNETWORK.clear();
			}
				break;
			case SERVER:
			{
				cachedServer.clear();
			}
				break;
			case SERVER_NVR:
			{
				cachedServerNVR.clear();
			}
				break;
			case SERVER_NAS:
			{
				cachedServerNAS.clear();
			}
				break;
			case SERVER_SD:
			{
				cachedServerSD.clear();
			}
				break;
			case SERVER_NETWORK:
			{
				cachedServerNetwork.clear();
			}
				break;
			case DIRECT:
			{
				cachedDirect.clear();
			}
				break;
			case DIRECT_NVR:
			{
				cachedDirectNVR.clear();
			}
				break;
			case DIRECT_NAS:
			{
				cachedDirectNAS.clear();
			}
				break;
			case DIRECT_SD:
			{
				cachedDirectSD.clear();
			}
				break;
			case DIRECT_NETWORK:
			{
				cachedDirectNetwork.clear();
			}
				break;
		}
	}

	/**
	 * Returns the live cached list. A later clean or setGroCam for that type changes the object
	 * the caller already holds, so a reference kept from here can turn empty without warning.
	 */
	public ArrayList<GroupCamObject> getGroCam(CameraType type)
	{
		ArrayList<GroupCamObject> groupcamList = null;
		switch (type)
		{
			case LOCAL:
			{
				groupcamList = cachedLocal;
			}
				break;
			case LOCAL_NVR:
			{
				groupcamList = cachedLocalNVR;
			}
				break;
			case LOCAL_NAS:
			{
				groupcamList = cachedLocalNAS;
			}
				break;
			case LOCAL_SD:
			{
				groupcamList = cachedLocalSD;
			}
				break;
			case LOCAL_NETWORK:
			{
				groupcamList = cachedLocalNETWORK;
			}
				break;
			case SERVER:
			{
				groupcamList = cachedServer;
			}
				break;
			case SERVER_NVR:
			{
				groupcamList = cachedServerNVR;
			}
				break;
			case SERVER_NAS:
			{
				groupcamList = cachedServerNAS;
			}
				break;
			case SERVER_SD:
			{
				groupcamList = cachedServerSD;
			}
				break;
			case SERVER_NETWORK:
			{
				groupcamList = cachedServerNetwork;
			}
				break;
			case DIRECT:
			{
				groupcamList = cachedDirect;
			}
				break;
			case DIRECT_NVR:
			{
				groupcamList = cachedDirectNVR;
			}
				break;
			case DIRECT_NAS:
			{
				groupcamList = cachedDirectNAS;
			}
				break;
			case DIRECT_SD:
			{
				groupcamList = cachedDirectSD;
			}
				break;
			case DIRECT_NETWORK:
			{
				groupcamList = cachedDirectNetwork;
			}
				break;
		}
		return groupcamList;
	}

	// cache select camera
	private GroupCamObject myCam = null;
	/**
	 * Starts false and changes only through ignoreflowfee.
	 */
	private boolean cachedIgnore = false;

	/**
	 * Returns the type stored with the selected camera. It is null until cacheSelectCamera is
	 * called, and the later declaration of isType does not matter to a method body.
	 */
	public CameraType getCameraType()
	{
		return isType;
	}

	private CameraType isType = null;

	/**
	 * Sets the type and the camera together, so getCameraType always describes the camera from the
	 * same call. Passing null for both clears the selection.
	 */
	public void cacheSelectCamera(GroupCamObject data, CameraType type)
	{
		this.isType = type;
		this.myCam = data;
	}

	public GroupCamObject getSelectCamera()
	{
		return myCam;
	}

	/**
	 * Stores the flag for the life of this Application instance. getIgnoreflowfee reads it back
	 * unchanged.
	 */
	public void ignoreflowfee(boolean ignore)
	{
		cachedIgnore = ignore;
	}

	public boolean getIgnoreflowfee()
	{
		return cachedIgnore;
	}
}
