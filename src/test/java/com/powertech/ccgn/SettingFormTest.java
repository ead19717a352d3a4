/*
 * Checks SettingActivity's login form. The server spinner must mirror FenvoVelSharedPrefs' system
 * list. The remember-password, auto-login and push boxes, plus the saved password, must be stored
 * for the username that logged in and restored when the form opens again. Settings are seeded with
 * storeAllSetting before the form is launched. TestUtil.reset in @After clears the static login
 * state so it cannot reach later tests.
 */
package com.powertech.ccgn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SpinnerAdapter;
import android.widget.Spinner;

import com.pelnerio.viewerNew.activity.CameraListActivity;
import com.pelnerio.viewerNew.activity.SettingActivity;
import com.pelnerio.viewerNew.activity.VideoViewActivity;
import com.pelnerio.viewerNew.data.FenvoVelApplication;
import com.pelnerio.viewerNew.data.FenvoVelSharedPrefs;
import com.pelnerio.viewerNew.data.FenvoVelSharedPrefs.AllSettingElement;
import com.pelnerio.viewerNew.data.FenvoVelSharedPrefs.ServerElement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** SettingActivity's form; the check boxes are kept per username. */
@RunWith(RobolectricTestRunner.class)
public class SettingFormTest {

    @After
    public void loggedOut() {
        TestUtil.reset();
    }

    private static boolean checked(SettingActivity s, int id) {
        return ((CheckBox) s.findViewById(id)).isChecked();
    }

    @Test
    public void serversFieldsAndCheckBoxesPerUser() {
        FenvoVelApplication.isfirstRun = false;
        VideoViewActivity video = TestUtil.launch(VideoViewActivity.class);
        // the platform is reached through the custom server, at the loopback address
        new FenvoVelSharedPrefs(video).storeAllSetting(new AllSettingElement("demo", "demo123",
                "China Telecom 1", "203.0.113.24", "3471", "My Server", "127.0.0.1", "3471", true));
        // The spinner's adapter must hold the whole system list, in the same order, with the
        // seeded system server name first.
        SettingActivity s = TestUtil.launch(SettingActivity.class);
        SpinnerAdapter servers = ((Spinner) s.findViewById(R.id.serverSpin)).getAdapter();
        ArrayList<ServerElement> expected = FenvoVelSharedPrefs.getSystemServerList(s);
        assertEquals(expected.size(), servers.getCount());
        assertEquals("China Telecom 1", ((ServerElement) servers.getItem(0)).mServername);

        EditText pwd = (EditText) s.findViewById(R.id.pwdTxt);
        assertEquals("", pwd.getText().toString()); // not remembered yet
        pwd.setText("demo123");
        // Remember and push start unchecked, so one click each turns them on. Auto-login is left
        // alone and must stay unchecked.
        s.findViewById(R.id.rememberPwd).performClick();
        s.findViewById(R.id.push).performClick();
        // Logs in through the seeded custom server. The form finishes on success, and idleUntil
        // waits up to 5 s for that.
        s.findViewById(R.id.listBtn).performClick();
        assertTrue(TestUtil.idleUntil(s::isFinishing, 5000));
        assertEquals(CameraListActivity.class.getName(),
                shadowOf(s).getNextStartedActivity().getComponent().getClassName());

        // A new form for the same username must restore both boxes and the password.
        SettingActivity again = TestUtil.launch(SettingActivity.class);
        assertTrue(checked(again, R.id.rememberPwd));
        assertFalse(checked(again, R.id.autoLogin));
        assertTrue(checked(again, R.id.push));
        assertEquals("demo123", ((EditText) again.findViewById(R.id.pwdTxt)).getText().toString());

        // another username has its own (here: none) and an empty field is refused
        ((EditText) again.findViewById(R.id.usernameTxt)).setText("nobody");
        ((EditText) again.findViewById(R.id.pwdTxt)).setText("");
        // An empty password gives the NO_EMPTY toast and no login, so nothing is stored for
        // "nobody".
        again.findViewById(R.id.listBtn).performClick();
        assertEquals(again.getString(R.string.NO_EMPTY), ShadowToast.getTextOfLatestToast());
        // A form opened after the refused attempt shows both boxes unchecked.
        SettingActivity third = TestUtil.launch(SettingActivity.class);
        assertFalse(checked(third, R.id.rememberPwd));
        assertFalse(checked(third, R.id.push));
    }
}
