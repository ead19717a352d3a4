/*
 * Drives the camera Wi-Fi screen from start to finish against the stub world. A LAN camera without
 * Wi-Fi only shows a toast, while one with Wi-Fi opens WifiListActivity once scan results exist.
 * The test then turns the camera's Wi-Fi off and on and joins a listed network. After each step it
 * checks the command the stub recorded in Received.wifiSets, the list on screen and the camera's
 * state in World. Commands are read back by index, so the order in which they are sent is part of
 * the check.
 */
package com.pelnerio.viewerNew.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.pelnerio.MobileClientLib.WifiInfo;
import com.pelnerio.stub.Received;
import com.pelnerio.stub.World;
import com.powertech.ccgn.R;
import com.powertech.ccgn.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The Wi-Fi of a LAN camera that supports it. */
@RunWith(RobolectricTestRunner.class)
public class WifiListActivityTest {

    /**
     * Formats the i-th recorded Wi-Fi command as camera, power, ssid and password joined by single
     * spaces, so an off command with no network reads "104 0  " with two trailing spaces.
     */
    private static String sent(int i) {
        Received.WifiSet s = Received.wifiSets.get(i);
        return s.camera + " " + s.power + " " + s.ssid + " " + s.password;
    }

    /**
     * Returns the ssid of the first adapter row flagged wifi_static, which the test treats as the
     * camera's current network. It returns null when no row has the flag, for example while the
     * list is empty.
     */
    private static String current(ListView list) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((WifiInfo) list.getAdapter().getItem(i)).wifi_static) {
                return ((WifiInfo) list.getAdapter().getItem(i)).ssid;
            }
        }
        return null;
    }

    @Test
    public void cameraWifiPowerAndNetwork() {
        VideoViewActivity v = TestUtil.play(TestUtil.lanList(), "Hall");
        v.findViewById(R.id.wifiSetting).performClick();
        assertEquals(v.getString(R.string.noWifi), ShadowToast.getTextOfLatestToast());

        WifiManager wifi = (WifiManager) v.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The scan results must be in place before the second camera is played and its screen
        // opened; the first result is open and the second is marked WPA2.
        shadowOf(wifi).setScanResults(Arrays.asList(ShadowScanResult.newInstance("HomeNet", "00:00:00:00:00:01", "", -50, 2412),
                ShadowScanResult.newInstance("Office5G", "00:00:00:00:00:02", "[WPA2]", -70, 5180)));
        v = TestUtil.play(TestUtil.lanList(), "Porch");
        v.findViewById(R.id.wifiSetting).performClick();
        WifiListActivity w = (WifiListActivity) TestUtil.follow(v);
        ListView list = (ListView) w.findViewById(R.id.listview);
        RadioButton on = (RadioButton) w.findViewById(R.id.on), off = (RadioButton) w.findViewById(R.id.off);
        // The list fills asynchronously, so the test idles up to five seconds for both scanned
        // networks instead of reading the adapter at once.
        assertTrue(TestUtil.idleUntil(() -> list.getAdapter().getCount() == 2, 5000));
        assertTrue(on.isChecked());
        assertEquals("HomeNet", current(list));

        // Turning power off sends a command with an empty ssid and password, and the list is empty
        // at once, before the success toast appears.
        off.performClick();
        assertEquals("104 0  ", sent(0));
        assertEquals(0, list.getAdapter().getCount());
        String done = w.getString(R.string.settingsucc);
        assertTrue(TestUtil.idleUntil(() -> done.equals(ShadowToast.getTextOfLatestToast()), 3000));
        TestUtil.idleUntil(() -> false, 300); // the re-query reports "off", already checked
        assertEquals(0, World.get().camera("LAN-CAM-104").wifiPower);
        on.performClick();
        assertEquals("104 1  ", sent(1));
        assertTrue(TestUtil.idleUntil(() -> list.getAdapter().getCount() == 2, 3000));

        // Position 1 is Office5G, the second scan result; the click opens a dialog whose text2
        // field takes the password and whose login button sends it.
        list.performItemClick(null, 1, 1);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.text2)).setText("secret5g");
        d.findViewById(R.id.login).performClick();
        assertEquals("104 1 Office5G secret5g", sent(2));
        assertTrue(TestUtil.idleUntil(() -> "Office5G".equals(current(list)), 3000));
        assertEquals("Office5G", World.get().camera("LAN-CAM-104").ssid);
    }
}
