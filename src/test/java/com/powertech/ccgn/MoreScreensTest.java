/*
 * Drives the More screen through its orientation switch and then through the three screens it
 * opens: the program log, the info screen and the push log. Each child screen is checked against
 * static state in FenvoVelApplication. Each child is reached with TestUtil.follow, which launches
 * whatever the More activity last started. The landscape flag is a static that outlives the test,
 * so the @After method sets it back to portrait.
 */
package com.powertech.ccgn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.TextView;

import com.fenvoVel.util.Tools;
import com.pelnerio.viewerNew.activity.MoreActivity;
import com.pelnerio.viewerNew.activity.ProgramLog;
import com.pelnerio.viewerNew.data.FenvoVelApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** More screen, Program log, Info and the push log. */
@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {

    /**
     * Runs after the test whether it passed or failed. Without it, the landscape flag set by the
     * switch button would carry over to tests run later in the same process.
     */
    @After
    public void portrait() {
        FenvoVelApplication.landscape = false;
    }

    @Test
    public void landscapeLogInfoAndPushLog() {
        MoreActivity more = TestUtil.launch(MoreActivity.class);
        // One click both sets the static flag and asks the activity for landscape, so the two
        // asserts check separate effects.
        more.findViewById(R.id.switchButton).performClick();
        assertTrue(FenvoVelApplication.landscape);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, more.getRequestedOrientation());

        // The first line is added before the log screen opens, so it shows on creation. The second
        // line is added afterwards and appears only once the screen's refresh has run, which is
        // why the check waits with idleUntil for up to 6000 ms.
        Tools.setLogText("cam1", "first line");
        more.findViewById(R.id.log).performClick();
        Activity log = TestUtil.follow(more);
        final TextView text = (TextView) log.findViewById(R.id.logtext);
        assertTrue(text.getText().toString().contains("[cam1]first line"));
        Tools.setLogText("cam1", "second line");
        assertTrue(TestUtil.idleUntil(() -> text.getText().toString().contains("second line"), 6000));
        // Copy puts the log's whole text on the clipboard; it is compared with the full text of
        // the view, not just the new line.
        log.findViewById(R.id.copy).performClick();
        ClipboardManager cm = (ClipboardManager) log.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text.getText().toString(), cm.getPrimaryClip().getItemAt(0).getText().toString());
        log.findViewById(R.id.backBtn).performClick(); // stops the refresh
        // Back starts an activity instead of only finishing. Only the CLEAR_TOP bit is compared,
        // so other flags on the intent do not matter.
        int flags = shadowOf(log).getNextStartedActivity().getFlags(); // back to the More screen below it
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, flags & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A second ProgramLog is taken through its whole lifecycle. The wait below then requires
        // that no thread in the process still has a ProgramLog frame on its stack, so any
        // background work the screen started must end with destroy.
        Robolectric.buildActivity(ProgramLog.class).setup().pause().stop().destroy(); // as on a rotation
        assertTrue(TestUtil.idleUntil(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(e -> e.getClassName().equals(ProgramLog.class.getName())), 8000));

        more.findViewById(R.id.help).performClick();
        Activity info = TestUtil.follow(more);
        // The version text "1.0" must appear both on the info screen and in the about dialog's
        // message.
        assertTrue(((TextView) info.findViewById(R.id.infoTextView)).getText().toString().contains("1.0"));
        info.findViewById(R.id.aboutBtn).performClick();
        assertTrue(shadowOf(TestUtil.latestDialog()).getMessage().toString().contains("1.0"));

        FenvoVelApplication.pushLog.add("motion at the door");
        more.findViewById(R.id.push).performClick();
        Activity push = TestUtil.follow(more);
        // Cleared after the push log screen is created but before the assert. The assert therefore
        // sees what the screen read on creation, and the entry cannot leak into other tests.
        FenvoVelApplication.pushLog.clear();
        assertTrue(((TextView) push.findViewById(R.id.pushLog)).getText().toString().contains("motion at the door"));
    }
}
