/*
 * Shared helpers that launch activities through their lifecycle, follow started intents and run
 * the paused main looper. idleUntil advances the looper in small steps while other threads deliver
 * callbacks. Other helpers read visible texts, set the network type, reset FenvoVelApplication's
 * statics, fill in the login form and sign in without the form. Most helpers idle the main looper
 * after acting, so posted work has run before the caller asserts. Higher helpers build on lower
 * ones: play uses click, follow and idleUntil, and lanList uses reset and launch.
 */
package com.powertech.ccgn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvoVel.util.SDOperation;
import com.pelnerio.MobileClientLib.CameraInfo.CameraType;
import com.pelnerio.MobileClientLib.UserInfo;
import com.pelnerio.MobileClientLib.VGSink;
import com.pelnerio.MobileClientLib.VGUser;
import com.pelnerio.viewerNew.activity.LocalCamList;
import com.pelnerio.viewerNew.activity.SettingActivity;
import com.pelnerio.viewerNew.activity.VideoViewActivity;
import com.pelnerio.viewerNew.data.FenvoVelApplication;
import com.pelnerio.viewerNew.data.GroupCamObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared test helper: launches screens as Android does and idles the paused main looper. */
public final class TestUtil {
    /**
     * Private, so the class holds static helpers only.
     */
    private TestUtil() {
    }

    public static <T extends Activity> T launch(Class<T> type) {
        // A null intent lets Robolectric build a default one for the class.
        return launch(type, null);
    }

    /** Creates, starts, resumes and shows the activity, then runs what it posted. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() runs create, start, postCreate, resume and makes the activity visible. idle()
        // then runs what those steps posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Launches the activity that the given one last started, or returns null when it started none. */
    public static Activity follow(Activity from) {
        // getNextStartedActivity removes the intent it returns. A second follow on the same
        // activity gets the next started activity, or null.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        try {
            // The class comes from the intent's component. A missing class becomes an
            // AssertionError so the test fails at this point.
            return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        // Runs every task due now on the paused main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets time pass on the main looper until the condition holds; the stand-in's callbacks come
     * from its own thread. Returns whether it held before the timeout.
     */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) {
        // The deadline is wall-clock time, while each round moves the looper's clock 50 ms against
        // only about 20 ms of sleep, so looper time runs ahead of real time.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The condition is checked before the deadline, so a round that makes it true just
            // past the timeout still returns true.
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // The real sleep gives other threads time to post their callbacks to the main
                // looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt is treated like a timeout.
                return false;
            }
        }
    }

    public static AlertDialog latestDialog() {
        // Returns the latest alert dialog Robolectric has seen. This may be one from an earlier
        // step, which login relies on when it compares before and after.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The texts of the shown TextViews (buttons included) under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextViews with empty text are left out. Views are visited depth first, parent before
        // children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The files in a folder of the app's media root (SDOperation), none when it is missing. */
    public static File[] files(String dir) {
        // The path is built by plain concatenation with no separator added. listFiles gives null
        // for a missing folder, and that becomes an empty array.
        File[] list = new File(SDOperation.getFileRootPath() + dir).listFiles();
        return list == null ? new File[0] : list;
    }

    /** Puts the phone on a network of the given type (ConnectivityManager.TYPE_WIFI, TYPE_MOBILE). */
    public static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces the active network with one that is connected and available, of the given type
        // and subtype 0.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Clears the application's static state that tests change (it outlives a test) and puts the phone on Wi-Fi. */
    public static void reset() {
        // Lists are cleared in place rather than replaced, so references held elsewhere see the
        // empty state.
        FenvoVelApplication.login = "User";
        FenvoVelApplication.mUser = null;
        FenvoVelApplication.userInfo = null;
        FenvoVelApplication.playType = FenvoVelApplication.userId = FenvoVelApplication.channelId = "";
        FenvoVelApplication.isfirstRun = FenvoVelApplication.listDate = FenvoVelApplication.isPushMsg = false;
        FenvoVelApplication.pdaystate = FenvoVelApplication.phourstate = FenvoVelApplication.pminstate = false;
        FenvoVelApplication.isVideoV = true;
        FenvoVelApplication.logText.clear();
        FenvoVelApplication.groupCam.clear();
        FenvoVelApplication.appUser.clear();
        FenvoVelApplication.appDirectUser.clear();
        FenvoVelApplication.readyLoginNvr.clear();
        FenvoVelApplication.Direct_Nvrlist.clear();
        FenvoVelApplication.pushLog.clear();
        FenvoVelApplication.myPushLog.clear();
        FenvoVelApplication.Local_Nvrlist = null;
        FenvoVelApplication.directObject = null;
        FenvoVelApplication.Type_servlet = CameraType.SERVER;
        FenvoVelApplication.Type_local = CameraType.LOCAL;
        FenvoVelApplication.Type_direct = CameraType.DIRECT;
        FenvoVelApplication.server_playbackId = FenvoVelApplication.local_playbackId = 0;
        // Ending on Wi-Fi undoes any switch to mobile data made by the previous test.
        network(ConnectivityManager.TYPE_WIFI);
    }

    /** The rows of the camera list shown: group and camera names. */
    public static List<String> rows() {
        List<String> out = new ArrayList<String>();
        for (GroupCamObject o : FenvoVelApplication.groupCam) {
            // A group row shows its group name and a camera row its camera name. The index in this
            // list matches the row position that click uses.
            out.add(o.group != null ? o.group.GroupName : o.camera.CameraName);
        }
        return out;
    }

    /** Clicks a row of a camera list screen (LocalCamList, CameraListActivity). */
    public static void click(Activity list, String row) {
        ((ListView) list.findViewById(R.id.tblistview)).performItemClick(null, rows().indexOf(row), 0);
        // Runs the work the item click posted. A row name not in rows() gives position -1.
        idle();
    }

    /** Whether the program log has the camera's line with the given text. */
    public static boolean logged(String camera, int text) {
        // The entry is the camera in brackets followed by the resource text. It is matched as a
        // suffix, so anything in front of the bracket on a line is ignored.
        String entry = "[" + camera + "]" + RuntimeEnvironment.getApplication().getString(text);
        // Searches a copy because other threads may add lines while the search runs.
        for (String line : new ArrayList<String>(FenvoVelApplication.logText)) {
            if (line.endsWith(entry)) {
                return true;
            }
        }
        return false;
    }

    /** Picks a camera of a list screen and waits until its first frame and its model have arrived. */
    public static VideoViewActivity play(Activity list, String camera) {
        click(list, camera);
        VideoViewActivity v = (VideoViewActivity) follow(list);
        // Waits up to 5 s for the first-data log line and the device model. A timeout is not an
        // error here; callers assert.
        idleUntil(() -> logged(camera, R.string.GetFirstData) && v.mSelectedVideo.getDevModule() != null, 5000);
        // One more idle runs what the last round of waiting posted.
        idle();
        return v;
    }

    /** The LAN list of the default world, after a reset. */
    public static LocalCamList lanList() {
        // Starts from reset state on Wi-Fi, then waits up to 5 s for the "Office NVR" row to show.
        reset();
        LocalCamList a = launch(LocalCamList.class);
        idleUntil(() -> rows().contains("Office NVR"), 5000);
        return a;
    }

    /**
     * Fills SettingActivity's form for the platform stand-in at the custom server 127.0.0.1:8888,
     * presses login and waits for the next screen or a dialog (an error or the SMS check).
     */
    public static SettingActivity login(SettingActivity s, String name, String pwd) {
        ((CheckBox) s.findViewById(R.id.checkBox)).setChecked(true);
        ((EditText) s.findViewById(R.id.customNameTxt)).setText("local");
        ((EditText) s.findViewById(R.id.customIpTxt)).setText("127.0.0.1");
        ((EditText) s.findViewById(R.id.customPortTxt)).setText("8888");
        ((EditText) s.findViewById(R.id.usernameTxt)).setText(name);
        ((EditText) s.findViewById(R.id.pwdTxt)).setText(pwd);
        // The dialog shown before pressing is remembered, so an old dialog is not taken as the
        // response.
        AlertDialog before = latestDialog();
        s.findViewById(R.id.listBtn).performClick();
        // Stops when a screen is started or a new dialog other than a ProgressDialog appears, so
        // the progress dialog shown during login does not end the wait. peek leaves the intent in
        // place for the caller. Since && binds tighter than ||, the dialog tests form one
        // alternative.
        idleUntil(() -> shadowOf(s).peekNextStartedActivity() != null || latestDialog() != before
                && !(latestDialog() instanceof ProgressDialog), 5000);
        return s;
    }

    /** Logs in to the platform stand-in without the form, leaving mUser, userInfo and login as SettingActivity does. */
    public static void signIn(String name, String pwd) {
        // A one-element array lets the anonymous callback hand the authenticated UserInfo back to
        // this method.
        UserInfo[] info = new UserInfo[1];
        VGUser user = new VGUser(new VGSink.IVGUserSink() {
            public int OnConnect(VGUser u) { return 0; }
            // Only authentication is recorded; the other callbacks do nothing.
            public int OnAuthenticate(VGUser u, UserInfo i) { info[0] = i; return 0; }
            public int OnNewListInfo(VGUser u, int t, int p, boolean f, boolean all) { return 0; }
            public int OnUserError(VGUser u, int e) { return 0; }
        }, 0);
        user.Login("127.0.0.1", name, pwd);
        // Login answers through the callback. If no UserInfo arrives within 5 s, the sign-in fails
        // with an AssertionError.
        if (!idleUntil(() -> info[0] != null, 5000)) {
            throw new AssertionError(name + " not signed in");
        }
        // Set only after authentication succeeded, filling the same three fields the login form
        // sets.
        FenvoVelApplication.mUser = user;
        FenvoVelApplication.userInfo = info[0];
        FenvoVelApplication.login = name;
    }
}
