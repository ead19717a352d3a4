/*
 * Exercises push notifications and the SMS check at login against the platform reached through a
 * custom server. Push payloads are sent as broadcasts carrying PushMessageReceiver's title and
 * description extras, and the main looper is idled so the receiver has run before any assert. The
 * saved push log is one string in the "pushMessage" preferences, with notes joined by "bx". Tests
 * seed and read it through LoginCheckBoxPreferences. Received and SmsGateway record what the
 * platform got, so tests can check the ids pushed at login and the code sent by SMS. Every test
 * starts from TestUtil.reset, because FenvoVelApplication's statics outlive a test.
 */
package com.powertech.ccgn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.pelnerio.stub.Received;
import com.pelnerio.stub.SmsGateway;
import com.pelnerio.viewer.preferences.LoginCheckBoxPreferences;
import com.pelnerio.viewerNew.activity.CameraListActivity;
import com.pelnerio.viewerNew.activity.InfoActivity;
import com.pelnerio.viewerNew.activity.MoreActivity;
import com.pelnerio.viewerNew.activity.PushListActivity;
import com.pelnerio.viewerNew.activity.PushLogActivity;
import com.pelnerio.viewerNew.activity.SettingActivity;
import com.pelnerio.viewerNew.activity.VideoViewActivity;
import com.pelnerio.viewerNew.data.FenvoVelApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/** Push binding, registration, log, notification click, SMS check at login. */
@RunWith(RobolectricTestRunner.class)
public class PushAndSmsTest {

    private static final String SERIAL = "PLT-CAM-125-00000001"; // the 20 characters Tools reads

    /**
     * Builds a note in the layout the app parses: fields separated by '>', with serial, camera and
     * date each wrapped in '<' '>'. The event list later shows these parts as camera, serial,
     * state and date.
     */
    private static String note(String camera, String date, String state) {
        return "Alarm>Camera><" + SERIAL + "><" + camera + "><" + date + ">State>" + state;
    }

    private static final String NOTE = note("Lobby", "2024-03-15 09:05:00", "Motion");

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        TestUtil.reset();
    }

    /**
     * The intent is limited to the app's own package, so only its receiver gets it. The action
     * chooses between arrival and click handling.
     */
    private void deliver(String action, String description) {
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_TITLE, "Alarm")
                .putExtra(PushMessageReceiver.EXTRA_DESCRIPTION, description));
        TestUtil.idle();
    }

    /**
     * Each call builds a new LoginCheckBoxPreferences over the "pushMessage" store and runs
     * getSPMembers on it once before handing it back.
     */
    private LoginCheckBoxPreferences savedLog() {
        LoginCheckBoxPreferences pre = new LoginCheckBoxPreferences(app, "pushMessage");
        pre.getSPMembers();
        return pre;
    }

    /** The video screen (which binds push), then the login form pointed at the local platform. */
    private static SettingActivity login(String name, String pwd, boolean push) {
        TestUtil.launch(VideoViewActivity.class);
        SettingActivity s = TestUtil.launch(SettingActivity.class);
        ((CheckBox) s.findViewById(R.id.push)).setChecked(push);
        // The push box is set before TestUtil.login presses the button, so the login carries the
        // chosen push setting. The helper then waits up to 5 s for the next screen or a dialog.
        return TestUtil.login(s, name, pwd);
    }

    @Test
    public void bindStoresIdsAndReloadsSavedLogOnce() {
        // Seeds 101 notes, each followed by "bx", so splitting gives 101 entries. The assert below
        // expects only 100 in pushLog after three screens have bound push.
        savedLog().saveSPMember("pushMessage", "null", "null", String.join("", Collections.nCopies(101, NOTE + "bx")));
        TestUtil.launch(VideoViewActivity.class);
        TestUtil.launch(InfoActivity.class);
        TestUtil.launch(InfoActivity.class); // each screen binds again
        assertFalse(FenvoVelApplication.userId.isEmpty());
        assertFalse(FenvoVelApplication.channelId.isEmpty());
        assertEquals(Collections.nCopies(100, NOTE), FenvoVelApplication.pushLog); // at most 100, loaded once
        // myPushLog holds the parsed notes; pushCam is the camera field, here "Lobby".
        assertEquals("Lobby", FenvoVelApplication.myPushLog.get(0).pushCam);
    }

    @Test
    public void loginWithPushSendsUserAndChannelIds() {
        // Drops any record left by an earlier login, so the get below sees only this one.
        Received.push.remove("demo");
        SettingActivity s = login("demo", "demo123", true);
        assertEquals(CameraListActivity.class.getName(),
                shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        Received.Push p = Received.push.get("demo");
        assertTrue(p.on);
        // The id sent to the platform is userId and channelId joined by '+'.
        assertEquals(FenvoVelApplication.userId + "+" + FenvoVelApplication.channelId, p.pushId);
        assertFalse(FenvoVelApplication.userId.isEmpty());
    }

    @Test
    public void arrivedNotificationIsLoggedCappedSavedAndListed() {
        // Exactly 100 old notes, Cam0 to Cam99, so the stored log is already at its cap before the
        // new note arrives.
        StringBuilder old = new StringBuilder();
        for (int i = 0; i < 100; i++) {
            old.append(note("Cam" + i, "2024-03-14 08:00:00", "Old")).append("bx");
        }
        savedLog().saveSPMember("pushMessage", "null", "null", old.toString());
        // A new note on a full log drops the oldest, Cam0. The size stays 100, index 0 becomes
        // Cam1, and the saved string's last entry, index 99, is the new note.
        deliver(PushMessageReceiver.ACTION_NOTIFICATION_ARRIVED, NOTE);
        assertEquals(100, FenvoVelApplication.pushLog.size());
        assertEquals(note("Cam1", "2024-03-14 08:00:00", "Old"), FenvoVelApplication.pushLog.get(0));
        String[] saved = savedLog().getUser("pushMessage").push.split("bx");
        assertEquals(100, saved.length);
        assertEquals(NOTE, saved[99]);

        MoreActivity more = TestUtil.launch(MoreActivity.class);
        more.findViewById(R.id.push).performClick();
        PushLogActivity log = (PushLogActivity) TestUtil.follow(more);
        // The screen ends with the newest note followed by two CRLF pairs, so each note is
        // followed by a blank line.
        assertTrue(((TextView) log.findViewById(R.id.pushLog)).getText().toString().endsWith(NOTE + "\r\n\r\n"));

        CameraListActivity list = (CameraListActivity) TestUtil.follow(login("demo", "demo123", false));
        list.findViewById(R.id.addBtn).performClick();
        // The third item, index 2, of the add button's dialog opens the push event list.
        shadowOf(TestUtil.latestDialog()).clickOnItem(2);
        PushListActivity events = (PushListActivity) TestUtil.follow(list);
        ListView rows = (ListView) events.findViewById(R.id.id_lv_main);
        // The first row's texts, in layout order, are camera, serial, state and date, all parsed
        // from NOTE.
        assertEquals(Arrays.asList("Lobby", SERIAL, "Motion", "2024-03-15 09:05:00"), TestUtil.texts(rows.getChildAt(0)));
    }

    @Test
    public void clickedNotificationPlaysPushedCameraLive() {
        // The camera list is opened first, as it would be for a logged-in user, before the
        // notification click arrives.
        TestUtil.follow(login("pushuser", "push123", false));
        deliver(PushMessageReceiver.ACTION_NOTIFICATION_CLICKED, NOTE);
        // The click starts VideoViewActivity from the application, so the intent is taken from the
        // application's shadow and launched.
        VideoViewActivity opened = TestUtil.launch(VideoViewActivity.class, shadowOf(app).getNextStartedActivity());
        TestUtil.follow(TestUtil.follow(opened)); // the list, which hands the camera on to be played
        // The static instance is the video screen created last, not the one opened from the
        // notification.
        VideoViewActivity v = VideoViewActivity.theVideoViewActivityInstance;
        // The result of the wait is ignored, so the assert repeats the check and the test fails if
        // the video is not on after 5 s.
        TestUtil.idleUntil(() -> v.mSelectedVideo.isVideoOn(), 5000);
        assertTrue(v.mSelectedVideo.isVideoOn());
        assertEquals(SERIAL, v.mSelectedVideo.getCamera().camera.CameraSerialNO);
        // Playing the pushed camera leaves the push flag false again.
        assertFalse(FenvoVelApplication.isPushMsg);
    }

    @Test
    public void smsCheckSendsCodeCountsDownAndChecksIt() {
        SettingActivity s = login("smsuser", "sms123", false);
        // For this user, login shows the SMS dialog instead of starting the next screen.
        AlertDialog d = TestUtil.latestDialog();
        Button get = (Button) d.findViewById(R.id.getSMSAuthCodeBtn);
        get.performClick();
        TestUtil.idle();
        // SmsGateway keeps the last code sent to each number; a null here means no code was sent.
        String code = SmsGateway.lastCode("13800000000");
        assertNotNull(code);
        assertFalse(get.isEnabled());
        // After sending, the button is disabled and shows the countdown, starting at 60, followed
        // by the resource text.
        assertEquals("60" + s.getString(R.string.getSMSAuthCodeAgain), get.getText().toString());

        EditText txt = (EditText) d.findViewById(R.id.smsAuthCodeTxt);
        txt.setText("wrong");
        // A wrong code gives the failure toast, keeps the dialog open and starts nothing.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.idle();
        assertEquals(s.getString(R.string.smsAuthFail), ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        assertNull(shadowOf(s).getNextStartedActivity());
        // Moves the main looper's clock forward by the full 60 s countdown, after which the button
        // can be pressed again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(get.isEnabled());

        txt.setText(code);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.idle();
        assertFalse(d.isShowing());
        assertEquals(CameraListActivity.class.getName(),
                shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        // A passed check saves preferences under the username.
        assertNotNull(new LoginCheckBoxPreferences(s, "smsuser").getSPMembers());

        // A second login asks for the code again. Cancel closes the dialog without starting any
        // screen.
        SettingActivity again = login("smsuser", "sms123", false);
        AlertDialog second = TestUtil.latestDialog();
        second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestUtil.idle();
        assertFalse(second.isShowing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
