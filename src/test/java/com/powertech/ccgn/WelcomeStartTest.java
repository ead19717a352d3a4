/*
 * Checks how WelcomeActivity starts under Robolectric for two network types set through
 * TestUtil.network. On mobile data a dialog with the data-flow alert asks first: yes leads to
 * VideoViewActivity and no closes the screen. On Wi-Fi no dialog appears and VideoViewActivity
 * opens directly. The mobile test launches twice in one application, so it clears the kept answer
 * with ignoreflowfee(false) between the launches.
 */
package com.powertech.ccgn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;

import com.pelnerio.viewerNew.activity.VideoViewActivity;
import com.pelnerio.viewerNew.activity.WelcomeActivity;
import com.pelnerio.viewerNew.data.FenvoVelApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start asks about mobile data; on Wi-Fi it goes straight on. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeStartTest {

    /**
     * Waits through TestUtil.idleUntil, with a limit of 5000, until a started activity is queued.
     * It then takes that intent off the queue and checks that it names VideoViewActivity. It
     * returns false if nothing started within the limit. getNextStartedActivity consumes the
     * intent, so a later call sees only the activities started after it.
     */
    private static boolean opensVideoView(Activity welcome) {
        return TestUtil.idleUntil(() -> shadowOf(welcome).peekNextStartedActivity() != null, 5000)
                && shadowOf(welcome).getNextStartedActivity().getComponent().getClassName()
                        .equals(VideoViewActivity.class.getName());
    }

    @Test
    public void mobileDataYesOpensVideoViewNoCloses() {
        // The second launch below casts the application to FenvoVelApplication, so the test first
        // asserts that this is its class.
        assertTrue(RuntimeEnvironment.getApplication() instanceof FenvoVelApplication);
        TestUtil.network(ConnectivityManager.TYPE_MOBILE);
        WelcomeActivity welcome = TestUtil.launch(WelcomeActivity.class);
        assertEquals(welcome.getString(R.string.dataflowAlert),
                shadowOf(TestUtil.latestDialog()).getMessage().toString());
        // Yes must start VideoViewActivity and finish the welcome screen. The animation check
        // shows that the splash ran before the switch.
        TestUtil.latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(opensVideoView(welcome));
        assertNotNull(welcome.findViewById(R.id.oem_powertech_welcome).getAnimation()); // the splash ran
        assertTrue(welcome.isFinishing());

        // the "yes" is kept, so a fresh application is needed to be asked again
        ((FenvoVelApplication) welcome.getApplication()).ignoreflowfee(false);
        WelcomeActivity again = TestUtil.launch(WelcomeActivity.class);
        // With the kept answer cleared, the dialog appears again. No must finish the activity
        // without starting anything.
        TestUtil.latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestUtil.idle();
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void wifiGoesStraightOn() {
        TestUtil.network(ConnectivityManager.TYPE_WIFI);
        WelcomeActivity welcome = TestUtil.launch(WelcomeActivity.class);
        // On Wi-Fi no dialog may appear at all.
        assertNull(TestUtil.latestDialog());
        assertTrue(opensVideoView(welcome));
    }
}
