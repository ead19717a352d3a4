/*
 * Exercises LocalCamList, opened through TestUtil.lanList: the LAN tree's rows, refresh against
 * World's online flags, search, and collapsing the group row. It also covers the offline-camera
 * toast, the playback choice surviving a list message, an NVR's login dialog reached from its row
 * button, and a camera with a password that must log in before VideoViewActivity starts. nvrLogin,
 * login and password open and fill those dialogs, and errorText lets idleUntil poll the latest
 * alert's message.
 */
package com.pelnerio.viewerNew.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelnerio.MobileClientLib.CameraInfo.CameraType;
import com.pelnerio.stub.World;
import com.pelnerio.viewerNew.data.FenvoVelApplication;
import com.powertech.ccgn.R;
import com.powertech.ccgn.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The LAN list, a LAN NVR's login, a LAN camera with a password. */
@RunWith(RobolectricTestRunner.class)
public class LocalCamListTest {

    private static String errorText() {
        // With no alert yet this gives an empty text instead of failing on null, so the contains
        // polls below simply keep waiting.
        return TestUtil.latestDialog() == null ? "" : shadowOf(TestUtil.latestDialog()).getMessage().toString();
    }

    @Test
    public void lanListRefreshSearchGroupAndOffline() {
        LocalCamList a = TestUtil.lanList();
        // The root row is the LANCamera string, followed by the five cameras and Office NVR: 7
        // rows.
        assertEquals(Arrays.asList(a.getString(R.string.LANCamera), "Boiler room", "Garage", "Garden", "Hall", "Porch",
                "Office NVR"), TestUtil.rows());

        World.get().camera("LAN-CAM-103").online = true;
        a.findViewById(R.id.refreshBtn).performClick();
        // The isEmpty check guards get(3) while refresh has cleared groupCam. The existing comment
        // names index 3 as Garden.
        TestUtil.idleUntil(() -> !FenvoVelApplication.groupCam.isEmpty()
                && FenvoVelApplication.groupCam.get(3).camera.IsOnline, 3000);
        assertTrue(FenvoVelApplication.groupCam.get(3).camera.IsOnline); // Garden found online now

        ((EditText) a.findViewById(R.id.searchText)).setText("Ga");
        // The search keeps both names containing "Ga", and cancel restores the 7 rows.
        assertEquals(Arrays.asList("Garage", "Garden"), TestUtil.rows());
        a.findViewById(R.id.cancel).performClick();
        assertEquals(7, TestUtil.rows().size());

        TestUtil.click(a, a.getString(R.string.LANCamera));
        // Clicking the root row collapses its cameras but leaves the NVR row. A second click
        // expands the list back to 7 rows.
        assertEquals(Arrays.asList(a.getString(R.string.LANCamera), "Office NVR"), TestUtil.rows());
        TestUtil.click(a, a.getString(R.string.LANCamera));
        assertEquals(7, TestUtil.rows().size());

        World.get().camera("LAN-CAM-103").online = false;
        a.findViewById(R.id.refreshBtn).performClick();
        // The wait needs 7 rows and Garden offline again before the click, or the click could land
        // on a stale list.
        TestUtil.idleUntil(() -> TestUtil.rows().size() == 7 && !FenvoVelApplication.groupCam.get(3).camera.IsOnline, 3000);
        TestUtil.click(a, "Garden");
        // Clicking an offline camera only toasts, and the list stays open.
        assertEquals(a.getString(R.string.PLEASE_SELECT_ONLINE_CAMERA), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        // After the refresh (its loading closed), a list message keeps the playback tab chosen.
        assertTrue(TestUtil.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 3000));
        a.findViewById(R.id.playbackLinear).performClick();
        int logged = FenvoVelApplication.logText.size();
        // GetCameraList is called directly while the playback tab is chosen. A new log line marks
        // that its message was handled, and Type must still be LOCAL_SD afterwards.
        a.lUser.GetCameraList();
        assertTrue(TestUtil.idleUntil(() -> FenvoVelApplication.logText.size() > logged, 3000));
        assertEquals(CameraType.LOCAL_SD, a.Type);
    }

    private static Dialog nvrLogin(LocalCamList a) {
        int row = TestUtil.rows().indexOf("Office NVR");
        // The row view is built from the adapter (with a null convertView), so its button can be
        // clicked without scrolling. That button opens the NVR's login dialog.
        View item = a.cameraList.getAdapter().getView(row, null, a.cameraList);
        item.findViewById(R.id.button).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static void login(Dialog d, String user, String pwd) {
        ((EditText) d.findViewById(R.id.text1)).setText(user);
        ((EditText) d.findViewById(R.id.text2)).setText(pwd);
        d.findViewById(R.id.login).performClick();
        TestUtil.idle();
    }

    @Test
    public void lanNvrLogin() {
        LocalCamList a = TestUtil.lanList();
        Dialog d = nvrLogin(a);
        // An empty password is rejected with the NO_EMPTY toast.
        login(d, "admin", "");
        assertEquals(a.getString(R.string.NO_EMPTY), ShadowToast.getTextOfLatestToast());

        login(d, "admin", "wrong");
        assertTrue(TestUtil.idleUntil(() -> errorText().contains("" + World.ERR_DEVICE_LOGIN), 3000));
        // After the failed login the NVR's cameras stay unlisted.
        assertFalse(TestUtil.rows().contains("Reception"));

        // A new dialog is opened for the right password instead of reusing the failed one.
        login(nvrLogin(a), "admin", "nvr201");
        assertTrue(TestUtil.idleUntil(() -> TestUtil.rows().contains("Stairs"), 3000));
        int row = TestUtil.rows().indexOf("Office NVR");
        // The NVR's two cameras are listed right after its row.
        assertEquals(Arrays.asList("Office NVR", "Reception", "Stairs"), TestUtil.rows().subList(row, row + 3));
        View item = a.cameraList.getAdapter().getView(row, null, a.cameraList);
        // Once logged in, the NVR row's button offers switchaccount instead of login.
        assertEquals(a.getString(R.string.switchaccount), ((Button) item.findViewById(R.id.button)).getText());
    }

    private static void password(LocalCamList a, String pwd) {
        // Garage asks for a password, so clicking it opens a login dialog instead of playing. Only
        // the password field (text2) is filled.
        TestUtil.click(a, "Garage");
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.text2)).setText(pwd);
        d.findViewById(R.id.login).performClick();
    }

    @Test
    public void lanCameraWithPassword() {
        LocalCamList a = TestUtil.lanList();
        password(a, "nope");
        assertTrue(TestUtil.idleUntil(() -> errorText().contains("" + World.ERR_DEVICE_LOGIN), 3000));
        // A failed camera login starts no activity.
        assertEquals(null, shadowOf(a).getNextStartedActivity());

        password(a, "cam102");
        // The right password starts VideoViewActivity only after the device login succeeds, so
        // this polls for the started intent.
        assertTrue(TestUtil.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null, 3000));
        VideoViewActivity v = (VideoViewActivity) TestUtil.follow(a);
        assertTrue(TestUtil.idleUntil(() -> TestUtil.logged("Garage", R.string.GetFirstData), 5000));
        assertEquals("Garage", v.mSelectedVideo.getCameraName());
    }
}
