/*
 * Logs in on SettingActivity with remember-password checked and auto-login cleared. It checks a
 * wrong password's error dialog, a guest login whose platform notice raises no error dialog, and a
 * good login that starts CameraListActivity, finishes, and saves those checkbox flags under the
 * user name. errors counts shown alerts whose message contains the errorCode text.
 */
package com.pelnerio.viewerNew.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.CheckBox;

import com.pelnerio.stub.World;
import com.pelnerio.viewer.preferences.LoginCheckBoxPreferences;
import com.pelnerio.viewer.preferences.LoginChekBox;
import com.pelnerio.viewerNew.data.FenvoVelApplication;
import com.powertech.ccgn.R;
import com.powertech.ccgn.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Platform login against the stand-in platform at 127.0.0.1 (custom server). */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private static SettingActivity login(String name, String pwd) {
        SettingActivity s = TestUtil.launch(SettingActivity.class);
        ((CheckBox) s.findViewById(R.id.rememberPwd)).setChecked(true);
        ((CheckBox) s.findViewById(R.id.autoLogin)).setChecked(false);
        return TestUtil.login(s, name, pwd);
    }

    private static int errors(SettingActivity s) {
        int n = 0;
        // This scans every dialog shown in the test so far, not just the latest. String.valueOf
        // turns a missing message into "null" instead of throwing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            n += d instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) d).getMessage())
                    .contains(s.getString(R.string.errorCode)) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void platformLoginWrongPasswordAndIgnoredNotice() {
        TestUtil.reset();
        TestUtil.launch(VideoViewActivity.class); // the login screen belongs to the video screen

        SettingActivity s = login("demo", "wrong");
        // A failed login starts no activity.
        assertNull(shadowOf(s).getNextStartedActivity());
        AlertDialog error = TestUtil.latestDialog();
        assertEquals("(" + s.getString(R.string.errorCode) + World.ERR_PASSWORD + ")",
                shadowOf(error).getMessage().toString());

        s = login("guest", "guest123"); // the platform reports 21007 first, which is ignored
        assertEquals(CameraListActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        // The only error dialog is still the wrong-password one, so the guest's notice raised
        // none.
        assertEquals(1, errors(s));

        s = login("demo", "demo123");
        assertEquals(CameraListActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        // The login screen finishes after starting the list, and the user name is kept in
        // FenvoVelApplication.login.
        assertTrue(s.isFinishing());
        assertEquals("demo", FenvoVelApplication.login);
        LoginCheckBoxPreferences prefs = new LoginCheckBoxPreferences(s, "demo");
        prefs.getSPMembers();
        LoginChekBox flags = prefs.getUser("demo");
        // The flags are read back by user name, matching the checkboxes set in login.
        assertEquals("true false", flags.remPwd + " " + flags.autoLogin);
    }
}
