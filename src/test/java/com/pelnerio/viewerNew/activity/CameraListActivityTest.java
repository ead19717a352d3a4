/*
 * Drives CameraListActivity under Robolectric against the World model. It logs in through the
 * video screen and SettingActivity, then checks the platform tree's rows, search, refresh, live
 * play, account rights with play time, the playback-type lists, direct connection with its saved
 * history, and the LAN and push lists opened from the add menu. The static helpers login, button,
 * openDirect and connect are package-visible, and VideoViewLiveTest calls login right after reset.
 * Row asserts read TestUtil.rows, so they follow whichever list the last step left on screen.
 */
package com.pelnerio.viewerNew.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.pelnerio.MobileClientLib.CameraInfo.CameraType;
import com.pelnerio.stub.World;
import com.pelnerio.viewer.preferences.LoginCheckBoxPreferences;
import com.pelnerio.viewerNew.adapter.MainTab;
import com.pelnerio.viewerNew.data.FenvoVelApplication;
import com.powertech.ccgn.R;
import com.powertech.ccgn.TestUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The platform and direct camera lists of CameraListActivity, and the lists it opens. */
@RunWith(RobolectricTestRunner.class)
public class CameraListActivityTest {

    /**
     * Runs before every test here. Setting isfirstRun is what makes a freshly launched
     * VideoViewActivity forward to the camera list, and login depends on that.
     */
    @Before
    public void reset() {
        TestUtil.reset();
        FenvoVelApplication.isfirstRun = true;
    }

    /**
     * True once TestUtil's log holds the GetFirstData message for the camera. This is the play
     * check used throughout, and it does not wait.
     */
    static boolean firstFrame(String camera) {
        return TestUtil.logged(camera, R.string.GetFirstData);
    }

    /** First run: the video screen opens the list, its user button the login, which opens the list again. */
    static CameraListActivity login(String name, String pwd, String row) {
        // Each follow takes the activity the previous one started, so the steps must run in this
        // exact order: video screen, list, user button, SettingActivity, list again.
        VideoViewActivity video = TestUtil.launch(VideoViewActivity.class);
        CameraListActivity first = (CameraListActivity) TestUtil.follow(video);
        first.findViewById(R.id.user).performClick();
        SettingActivity s = TestUtil.login((SettingActivity) TestUtil.follow(first), name, pwd);
        CameraListActivity list = (CameraListActivity) TestUtil.follow(s);
        // The tree loads asynchronously, so this polls up to 5000 ms for the given row. The result
        // is not asserted, so a row that never appears only fails in the caller's own asserts.
        TestUtil.idleUntil(() -> TestUtil.rows().contains(row), 5000);
        return list;
    }

    /** A button of the video screen, on whichever menu page it is. */
    static View button(VideoViewActivity v, int id) {
        // The adapter's pages are searched in order and the first page holding the id wins. The
        // activity's own views are the fallback for buttons outside the pager, which gives null if
        // neither has it.
        ViewPager pager = (ViewPager) v.findViewById(R.id.vPager);
        for (View page : ((MainTab.MyPagerAdapter) pager.getAdapter()).mListViews) {
            if (page.findViewById(id) != null) {
                return page.findViewById(id);
            }
        }
        return v.findViewById(id);
    }

    @Test
    public void loginTreeSearchRefreshAndLive() {
        CameraListActivity a = login("demo", "demo123", "Branch door");
        // Ten rows in tree order, with Branch door last. That is why login waits for that row
        // before returning.
        assertEquals(Arrays.asList("Platform", "Head office", "Car park", "Front gate", "Warehouse", "Loading bay",
                "Dock", "Yard", "Branch NVR", "Branch door"), TestUtil.rows());

        ((EditText) a.findViewById(R.id.searchText)).setText("Car");
        // Only names containing the typed text remain. Cancel then brings back all 10 rows.
        assertEquals(Arrays.asList("Car park"), TestUtil.rows());
        a.findViewById(R.id.cancel).performClick();
        assertEquals(10, TestUtil.rows().size());

        World.get().camera("PLT-CAM-124").online = true;
        a.findViewById(R.id.refreshBtn).performClick();
        // Both conditions are needed because the list is rebuilt during refresh: waiting on the
        // flag alone could read index 7 of a partial list.
        TestUtil.idleUntil(() -> TestUtil.rows().size() == 10 && FenvoVelApplication.groupCam.get(7).camera.IsOnline, 3000);
        assertTrue(FenvoVelApplication.groupCam.get(7).camera.IsOnline); // Yard online now

        VideoViewActivity v = TestUtil.play(a, "Front gate");
        assertEquals("Platform", FenvoVelApplication.playType);
        assertTrue(firstFrame("Front gate"));
        assertEquals("Front gate", v.mSelectedVideo.getCamera().camera.CameraName);
    }

    @Test
    public void groupWithCamerasOnlyInALaterSubgroupIsListed() {
        // The first account of the first platform is demo. The test edits its groups before login
        // so the platform serves the changed tree.
        World.Account demo = World.get().platforms.get(0).accounts.get(0);
        World.Group empty = new World.Group();
        empty.id = 4;
        empty.parent = 2;
        empty.name = "Archive"; // Warehouse's first subgroup, with no camera
        demo.groups.add(empty);
        demo.cameraGroups.put("PLT-CAM-124", 3); // Yard moves into Loading bay
        // The rows asserted below are identical to the plain login. So a group whose only cameras
        // sit in a later subgroup is still listed, while the camera-less Archive gets no row.
        login("demo", "demo123", "Branch door");
        assertEquals(Arrays.asList("Platform", "Head office", "Car park", "Front gate", "Warehouse", "Loading bay",
                "Dock", "Yard", "Branch NVR", "Branch door"), TestUtil.rows());
    }

    @Test
    public void rightsGateAndPlayTime() {
        CameraListActivity a = login("guest", "guest123", "Front gate");
        // The shortened play time is set before play starts, and the 8000 ms wait below is sized
        // to cover it.
        FenvoVelApplication.userInfo.nPlayTime = 3; // the account's 30 s, shortened for the test
        VideoViewActivity v = TestUtil.play(a, "Front gate");
        assertTrue(v.mSelectedVideo.isVideoOn());
        int[] gated = { R.id.captureBtn, R.id.recordBtn, R.id.autoPtzBtn, R.id.btnOK, R.id.soundBtn, R.id.microBtn };
        for (int id : gated) {
            // The previous latest dialog is kept so that assertNotSame proves each click opened a
            // new dialog, rather than reading one left over from the last button.
            AlertDialog before = TestUtil.latestDialog();
            button(v, id).performClick();
            assertNotSame(before, TestUtil.latestDialog());
            assertEquals(v.getString(R.string.noPermission), shadowOf(TestUtil.latestDialog()).getMessage().toString());
        }
        // After the play time runs out, the video stops and the beyondtime toast is shown.
        TestUtil.idleUntil(() -> !v.mSelectedVideo.isVideoOn(), 8000);
        assertFalse(v.mSelectedVideo.isVideoOn());
        assertEquals(v.getString(R.string.beyondtime), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playbackTypesListRecordedCameras() {
        CameraListActivity a = login("demo", "demo123", "Branch door");
        a.findViewById(R.id.playbackLinear).performClick(); // the saved type, SD
        // The SD list keeps only recorded cameras: Front gate stays, while Car park and Branch
        // door are filtered out.
        assertTrue(TestUtil.rows().contains("Front gate"));
        assertFalse(TestUtil.rows().contains("Car park") || TestUtil.rows().contains("Branch door"));

        a.findViewById(R.id.playbackLinear).performClick(); // the next tap opens the spinner
        // The type spinner's drop-down is the application's latest popup window. Its content is a
        // ListView, so an item click selects a type.
        ListView types = (ListView) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
        types.performItemClick(null, 3, 3); // NVR
        TestUtil.idle();
        // After choosing NVR, only the NVR and its camera remain.
        assertEquals(Arrays.asList("Branch NVR", "Branch door"), TestUtil.rows());
        TestUtil.click(a, "Branch door");
        // Picking a camera in a playback list opens PBVideoViewActivity instead of the live
        // screen. The application keeps the chosen camera and type for that screen.
        assertTrue(TestUtil.follow(a) instanceof PBVideoViewActivity);
        FenvoVelApplication app = (FenvoVelApplication) a.getApplication();
        assertEquals("Branch door", app.getSelectCamera().camera.CameraName);
        assertEquals(CameraType.SERVER_NVR, app.getCameraType());
    }

    static Dialog openDirect(CameraListActivity a) {
        a.findViewById(R.id.addBtn).performClick();
        // In the add menu, item 0 opens the LAN list and item 2 the push list (shown only after
        // login). Item 1 opens the direct-connection dialog that this returns.
        shadowOf(TestUtil.latestDialog()).clickOnItem(1);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The fields are filled in order: text1 address, text2 port, text3 user, text4 password. The
     * login button then starts the connection.
     */
    static void connect(Dialog d, String pwd) {
        ((EditText) d.findViewById(R.id.text1)).setText("127.0.0.1");
        ((EditText) d.findViewById(R.id.text2)).setText("9000");
        ((EditText) d.findViewById(R.id.text3)).setText("admin");
        ((EditText) d.findViewById(R.id.text4)).setText(pwd);
        d.findViewById(R.id.login).performClick();
    }

    @Test
    public void directConnectPlayAndNextWithinList() {
        CameraListActivity a = TestUtil.launch(CameraListActivity.class);
        Dialog d = openDirect(a);
        // Clicking login with every field empty gives the NO_EMPTY toast and attempts no
        // connection.
        d.findViewById(R.id.login).performClick();
        assertEquals(a.getString(R.string.NO_EMPTY), ShadowToast.getTextOfLatestToast());
        connect(d, "wrong");
        AlertDialog menu = TestUtil.latestDialog();
        // The menu dialog is the latest alert until the failed connection shows its own. The wait
        // ends only once a newer dialog exists, and the message then carries the device-login
        // error code in parentheses.
        TestUtil.idleUntil(() -> TestUtil.latestDialog() != menu, 3000);
        assertEquals("(" + a.getString(R.string.errorCode) + World.ERR_DEVICE_LOGIN + ")",
                shadowOf(TestUtil.latestDialog()).getMessage().toString());

        // The failed dialog is not reused: a fresh one is opened for the right password.
        connect(openDirect(a), "shop301");
        TestUtil.idleUntil(() -> TestUtil.rows().contains("Till"), 3000);
        assertEquals(Arrays.asList("Shop NVR", "Back door", "Till"), TestUtil.rows());
        // A successful connection keeps the user under the NVR's name and adds one NVR to the
        // direct list.
        assertTrue(FenvoVelApplication.appDirectUser.containsKey("Shop NVR"));
        assertEquals(1, FenvoVelApplication.Direct_Nvrlist.size());
        // This exact string is what directHistoryEntryFillsDialog writes back in the same format.
        assertEquals("directHistory/null/null/127.0.0.1_9000_admin_shop301bx", a.getSharedPreferences("mypre",
                Context.MODE_PRIVATE).getString("directHistory", null));

        VideoViewActivity v = TestUtil.play(a, "Till");
        assertEquals("Direct", FenvoVelApplication.playType);
        assertTrue(firstFrame("Till"));
        // From Till, next plays Back door, the camera listed before it.
        button(v, R.id.next).performClick();
        TestUtil.idleUntil(() -> firstFrame("Back door"), 5000);
        assertEquals("Back door", v.mSelectedVideo.getCamera().camera.CameraName);
        button(v, R.id.next).performClick(); // first of the direct list: nothing before it
        // Back door is the first camera of the direct list, so next only toasts nocamera and the
        // selected camera stays the same.
        assertEquals(v.getString(R.string.nocamera), ShadowToast.getTextOfLatestToast());
        assertEquals("Back door", v.mSelectedVideo.getCamera().camera.CameraName);
    }

    @Test
    public void directHistoryEntryFillsDialog() {
        LoginCheckBoxPreferences pref = new LoginCheckBoxPreferences(RuntimeEnvironment.getApplication(), "directHistory");
        pref.getSPMembers();
        pref.saveSPMember("directHistory", "null", "null", "192.0.2.7_3471_admin_pw1bx");
        // An ActivityController is used so the test can pause and resume the list, the way it
        // would be when returning from the history screen.
        ActivityController<CameraListActivity> c = Robolectric.buildActivity(CameraListActivity.class).setup();
        Dialog d = openDirect(c.get());
        d.findViewById(R.id.historyBtn).performClick();
        HistoryRecordDirectActivity h = (HistoryRecordDirectActivity) TestUtil.follow(c.get());
        ListView list = (ListView) h.findViewById(R.id.historyList);
        // Picking the first history row, then pausing and resuming the list, refills the
        // still-open dialog.
        list.performItemClick(list.getChildAt(0), 0, 0);
        c.pause().resume();
        TestUtil.idle();
        // The entry is split into address, port and user. The password field shows pw1, without
        // the entry's trailing bx.
        assertEquals("192.0.2.7", ((EditText) d.findViewById(R.id.text1)).getText().toString());
        assertEquals("3471", ((EditText) d.findViewById(R.id.text2)).getText().toString());
        assertEquals("admin", ((EditText) d.findViewById(R.id.text3)).getText().toString());
        assertEquals("pw1", ((EditText) d.findViewById(R.id.text4)).getText().toString());
    }

    @Test
    public void lanListAndPushListOpenFromHere() {
        CameraListActivity a = TestUtil.launch(CameraListActivity.class);
        a.findViewById(R.id.addBtn).performClick();
        // Before any login the add menu has only two items, so the push list is absent.
        assertEquals(2, TestUtil.latestDialog().getListView().getCount()); // no push list before login
        shadowOf(TestUtil.latestDialog()).clickOnItem(0);
        LocalCamList lan = (LocalCamList) TestUtil.follow(a);
        lan.findViewById(R.id.backBtn).performClick(); // the video screen stays: the first run is over
        // follow(lan) is the video screen that back returned to. Because the first run is over,
        // that screen starts nothing and the list does not reopen.
        assertNull(shadowOf(TestUtil.follow(lan)).getNextStartedActivity());
        // login needs a first run again so the video screen forwards to the list.
        FenvoVelApplication.isfirstRun = true; // a new run for the login below

        CameraListActivity b = login("demo", "demo123", "Branch door");
        b.findViewById(R.id.addBtn).performClick();
        // After login the menu has a third item, and it opens PushListActivity.
        shadowOf(TestUtil.latestDialog()).clickOnItem(2);
        assertTrue(TestUtil.follow(b) instanceof PushListActivity);
    }
}
