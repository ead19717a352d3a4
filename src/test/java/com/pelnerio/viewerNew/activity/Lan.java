package com.pelnerio.viewerNew.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelnerio.MobileClientLib.CameraInfo.CameraType;
import com.pelnerio.viewerNew.data.FenvoVelApplication;
import com.pelnerio.viewerNew.data.GroupCamObject;
import com.powertech.ccgn.R;
import com.powertech.ccgn.TestUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** Helper of the LAN tests: a phone on Wi-Fi, the LAN list, a LAN camera playing live. */
final class Lan {
    private Lan() {
    }

    /** Clears the application's static state a previous test may have left. */
    static void reset() {
        FenvoVelApplication.appUser.clear();
        FenvoVelApplication.Local_Nvrlist = null;
        FenvoVelApplication.readyLoginNvr.clear();
        FenvoVelApplication.groupCam.clear();
        FenvoVelApplication.Type_local = CameraType.LOCAL;
        FenvoVelApplication.local_playbackId = 0;
        FenvoVelApplication.isfirstRun = false;
        FenvoVelApplication.logText.clear();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The rows of the list: group and camera names. */
    static List<String> rows() {
        List<String> out = new ArrayList<String>();
        for (GroupCamObject o : FenvoVelApplication.groupCam) {
            out.add(o.group != null ? o.group.GroupName : o.camera.CameraName);
        }
        return out;
    }

    static LocalCamList list() {
        reset();
        LocalCamList a = TestUtil.launch(LocalCamList.class);
        TestUtil.idleUntil(() -> rows().contains("Office NVR"), 5000);
        return a;
    }

    static void click(LocalCamList a, String row) {
        a.cameraList.performItemClick(null, rows().indexOf(row), 0);
        TestUtil.idle();
    }

    static boolean logged(String camera, int text) {
        String entry = "[" + camera + "]" + RuntimeEnvironment.getApplication().getString(text);
        for (String line : new ArrayList<String>(FenvoVelApplication.logText)) {
            if (line.endsWith(entry)) {
                return true;
            }
        }
        return false;
    }

    /** Picks a LAN camera without a password and waits until its first frame has arrived. */
    static VideoViewActivity play(String camera) {
        LocalCamList a = list();
        click(a, camera);
        VideoViewActivity v = (VideoViewActivity) TestUtil.follow(a);
        TestUtil.idleUntil(() -> logged(camera, R.string.GetFirstData) && v.mSelectedVideo.getDevModule() != null, 5000);
        TestUtil.idle();
        return v;
    }
}
