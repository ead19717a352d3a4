/*
 * Drives VideoViewActivity under Robolectric through one ordered flow on a single activity. It
 * checks the one-cell video grid, toggles the tab host with the more-menu button, and moves the
 * four-page pager by a tab click and by a synthetic swipe. It then reads and applies the
 * channel-count spinner and answers no to the back-key exit dialog. TestUtil.idle is called after
 * each step that moves pages or rebuilds the grid and before the assertions that depend on it.
 * Later steps rely on earlier ones, for example on the menu being left open.
 */
package com.powertech.ccgn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fenvoVel.view.VideoLayout;
import com.pelnerio.viewerNew.activity.VideoViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Video grid, sliding menu, four pages, channel spinner, back key. */
@RunWith(RobolectricTestRunner.class)
public class VideoViewScreenTest {

    /**
     * Fakes a right-to-left drag across the middle row of the view. It goes down at 90% of the
     * width, makes six moves 12% of the width and 10 ms apart, and lifts at 18% after 70 ms. With
     * a width of 1000, x runs 900, 780, 660, 540, 420, 300 and 180. The test expects a drag this
     * long and fast to move the pager exactly one page.
     */
    private static void swipeLeft(View view) {
        long t = SystemClock.uptimeMillis();
        float w = view.getWidth(), y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        for (int i = 1; i <= 6; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - 0.12f * i), y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, w * 0.18f, y, 0));
        // Idles after the gesture so that whatever the pager posted has run before the caller
        // reads the current item.
        TestUtil.idle();
    }

    @Test
    public void gridMenuPagesChannelsAndBackKey() {
        VideoViewActivity a = TestUtil.launch(VideoViewActivity.class);
        TableLayout grid = (TableLayout) a.findViewById(R.id.videoTableLayout);
        // The starting channel count gives a single row whose first cell is a VideoLayout.
        assertEquals(1, grid.getChildCount());
        assertTrue(((TableRow) grid.getChildAt(0)).getChildAt(0) instanceof VideoLayout);

        View tabs = a.findViewById(R.id.tabhost);
        int before = tabs.getVisibility();
        a.findViewById(R.id.moreMenu).performClick();
        assertNotEquals(before, tabs.getVisibility());
        // The click must change the tab host's visibility either way. If it hid the tabs, a second
        // click shows them again so the page labels used below can be clicked.
        if (tabs.getVisibility() != View.VISIBLE) {
            a.findViewById(R.id.moreMenu).performClick();
        }
        TestUtil.idle();

        ViewPager pager = (ViewPager) a.findViewById(R.id.vPager);
        assertEquals(4, pager.getAdapter().getCount());
        assertNotNull(a.findViewById(R.id.upBtn)); // PTZ page first
        // Clicking the second label must move to page index 1 and turn that label green. The swipe
        // then has to reach index 2 and turn the third label green.
        a.findViewById(R.id.text2).performClick();
        TestUtil.idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Color.GREEN, ((TextView) a.findViewById(R.id.text2)).getCurrentTextColor());
        swipeLeft(pager);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(Color.GREEN, ((TextView) a.findViewById(R.id.text3)).getCurrentTextColor());

        Spinner channels = (Spinner) a.findViewById(R.id.channelSpinner);
        // Builds each drop-down row with no view to reuse and reads its text. The rows must list
        // the cell counts 1, 4, 9 and 16 in that order.
        String[] counts = new String[4];
        for (int i = 0; i < 4; i++) {
            counts[i] = ((TextView) channels.getAdapter().getDropDownView(i, null, channels)).getText().toString();
        }
        assertEquals("[1, 4, 9, 16]", java.util.Arrays.toString(counts));
        // Picking the second entry (4 cells) must give two table rows, and going back to the first
        // must restore a single row.
        channels.setSelection(1);
        TestUtil.idle();
        assertEquals(2, grid.getChildCount());
        channels.setSelection(0);
        TestUtil.idle();
        assertEquals(1, grid.getChildCount());

        // The back key must show the exit confirmation. Pressing its negative button must leave
        // the activity running.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(a.getString(R.string.powertech_exitAlert),
                shadowOf(TestUtil.latestDialog()).getMessage().toString());
        TestUtil.latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(a.isFinishing());
    }
}
