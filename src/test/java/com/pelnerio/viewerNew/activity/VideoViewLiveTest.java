/*
 * Plays the LAN camera Hall in VideoViewActivity and checks its connection texts, the info list,
 * stop and play, grid sizes with their decode counts, tile selection, full screen, expand-mode
 * drag and pinch, and moving between cameras by button and fling. It also covers PTZ buttons, the
 * PTZ drag gesture, auto scan, the DO dialog, and the quality page on a LAN link versus a platform
 * relay. touch builds single- or multi-pointer MotionEvents on a clock shared through t and down,
 * so each gesture runs DOWN through UP in order. Device effects are read from Received and World,
 * and play checks from FenvoVelApplication.logText, which is cleared before each check so an older
 * line cannot match.
 */
package com.pelnerio.viewerNew.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fenvoVel.view.VideoLayout;
import com.pelnerio.stub.Received;
import com.pelnerio.stub.World;
import com.pelnerio.viewerNew.data.FenvoVelApplication;
import com.powertech.ccgn.R;
import com.powertech.ccgn.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Live view of a LAN camera, its PTZ and DO, its quality page. */
@RunWith(RobolectricTestRunner.class)
public class VideoViewLiveTest {

    /**
     * t is the last event time and down the time of the latest ACTION_DOWN. Both are static and
     * shared by all tests in this class.
     */
    private static long t, down;

    /** Sends a touch event; two points make a pinch. */
    private static void touch(View view, int action, float... xy) {
        // xy holds x,y pairs, one pair per pointer, with pointer ids 0 to n−1. For example,
        // 100,100,150,100 makes two fingers 50 px apart.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        t = Math.max(t + 10, SystemClock.uptimeMillis()); // the looper's clock, or a press turns long
        // Later events in a gesture reuse the DOWN's time as their downTime, which ties them into
        // one gesture.
        down = action == MotionEvent.ACTION_DOWN ? t : down;
        view.dispatchTouchEvent(MotionEvent.obtain(down, t, action, n, props, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0));
        TestUtil.idle();
    }

    private static void fling(View view, int x, int step) {
        // One DOWN, six MOVEs and an UP, each step px further along. fling(video, 300, −30) ends
        // at 300 − 7 × 30 = 90, and fling(video, 90, 30) comes back to 300.
        touch(view, MotionEvent.ACTION_DOWN, x, 50);
        for (int i = 1; i <= 7; i++) {
            touch(view, i < 7 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x + i * step, 50);
        }
    }

    private static VideoLayout tile(VideoViewActivity v, int i) {
        TableLayout grid = (TableLayout) v.findViewById(R.id.videoTableLayout);
        // The grid is treated as side rows of side tiles. In a 3 × 3 grid, i = 5 is row 1, column
        // 2.
        int side = grid.getChildCount();
        return (VideoLayout) ((TableRow) grid.getChildAt(i / side)).getChildAt(i % side);
    }

    private static boolean plays(String camera) {
        // Polls up to 5000 ms for the camera's GetFirstData log line.
        return TestUtil.idleUntil(() -> TestUtil.logged(camera, R.string.GetFirstData), 5000);
    }

    @Test
    public void liveViewStopPlayGridsZoomExpandAndNext() {
        LocalCamList list = TestUtil.lanList();
        TestUtil.click(list, "Hall");
        // The controller is built by hand from the list's started intent, so a watcher can attach
        // to the tile's progress text after create but before start. That way every connection
        // step is recorded.
        ActivityController<VideoViewActivity> c = Robolectric.buildActivity(VideoViewActivity.class,
                shadowOf(list).getNextStartedActivity()).create();
        List<String> texts = new ArrayList<String>(); // the tile's progress texts
        ((TextView) ((ViewGroup) c.get().mSelectedVideo.findViewWithTag(3)).getChildAt(1)).addTextChangedListener(
                new TextWatcher() {
                    public void beforeTextChanged(CharSequence s, int a, int b, int n) {}
                    public void onTextChanged(CharSequence s, int a, int b, int n) { texts.add(s.toString()); }
                    public void afterTextChanged(Editable s) {}
                });
        VideoViewActivity v = c.start().postCreate(null).resume().visible().get();
        assertTrue(plays("Hall"));
        int[] steps = {R.string.waitingForConnection, R.string.waitingForCertification, R.string.waitingForMedia};
        assertEquals(3, texts.size());
        for (int i = 0; i < 3; i++) {
            // Each of the three texts starts with its step string followed by the camera name in
            // brackets, in connection order.
            assertTrue(texts.get(i).startsWith(v.getString(steps[i]) + "[Hall]"));
        }
        // text4 shows the connection info. The first item gives the camera's address and the last
        // item how it connected.
        v.findViewById(R.id.text4).performClick();
        TestUtil.idle();
        ListAdapter info = ((ListView) v.findViewById(R.id.list1)).getAdapter();
        assertEquals("Camera address: 192.168.1.101:8000", info.getItem(0));
        assertEquals("Connected: LAN direct 192.168.1.101:8000", info.getItem(info.getCount() - 1));

        // The play button toggles: first it stops the video, then it plays again. The log is
        // cleared between them so plays needs a fresh line.
        v.findViewById(R.id.playBtn).performClick();
        assertFalse(v.mSelectedVideo.isVideoOn());
        FenvoVelApplication.logText.clear();
        v.findViewById(R.id.playBtn).performClick();
        assertTrue(plays("Hall"));

        v.findViewById(R.id.text3).performClick();
        TestUtil.idle();
        Spinner channels = (Spinner) v.findViewById(R.id.channelSpinner);
        for (int pos = 1; pos <= 3; pos++) {
            // Passing false selects without animation, so the spinner fires one selection.
            // Position pos gives pos + 1 rows.
            channels.setSelection(pos, false); // one selection, as a tap in the drop-down gives
            TestUtil.idle();
            assertEquals(pos + 1, ((TableLayout) v.findViewById(R.id.videoTableLayout)).getChildCount());
            assertTrue(tile(v, 0).isVideoOn());
        }
        assertEquals(16 + 128, Received.decodeMediaCount);
        // Touching a tile moves the selection to it and away from tile 0. Touching tile 0 again
        // puts the selection back before full screen.
        touch(tile(v, 5), MotionEvent.ACTION_DOWN, 5, 5);
        assertTrue(tile(v, 5).isSelectedVideo() && !tile(v, 0).isSelectedVideo());
        touch(tile(v, 0), MotionEvent.ACTION_DOWN, 5, 5);
        v.findViewById(R.id.fullScreenBtn).performClick();
        TestUtil.idle();
        assertEquals(1 + 128, Received.decodeMediaCount);
        // In full screen tile 0 takes the table's whole width.
        assertEquals(v.findViewById(R.id.videoTableLayout).getWidth(), tile(v, 0).getWidth());

        channels.setSelection(0, false);
        TestUtil.idle();
        v.findViewById(R.id.expand).performClick();
        View table = v.findViewById(R.id.videoTableLayout);
        touch(table, MotionEvent.ACTION_DOWN, 100, 100);
        touch(table, MotionEvent.ACTION_MOVE, 130, 120);
        // With expand on, a one-finger drag of 30 px right shifts the table's left margin by 30.
        assertEquals(30, ((TableLayout.MarginLayoutParams) table.getLayoutParams()).leftMargin);
        int width = table.getLayoutParams().width;
        // A second finger joins 50 px from the first, and the move spreads them to 160 px apart.
        // This pinch widens the table by 10 and shows linear1 with its arrow animation.
        touch(table, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 150, 100);
        touch(table, MotionEvent.ACTION_MOVE, 60, 100, 220, 100);
        assertEquals(View.VISIBLE, v.findViewById(R.id.linear1).getVisibility());
        assertEquals(width + 10, table.getLayoutParams().width);
        assertNotNull(v.findViewById(R.id.image1).getAnimation()); // Anim's arrows
        touch(table, MotionEvent.ACTION_UP, 60, 100);
        // Lifting the finger hides linear1 and ends the arrows' animation. The second expand click
        // leaves expand mode.
        assertEquals(View.GONE, v.findViewById(R.id.linear1).getVisibility());
        assertNull(v.findViewById(R.id.image4).getAnimation());
        v.findViewById(R.id.expand).performClick();

        // From Hall, above plays Porch and next goes back to Hall.
        v.findViewById(R.id.above).performClick();
        assertTrue(plays("Porch"));
        v.findViewById(R.id.next).performClick();
        FenvoVelApplication.logText.clear();
        assertTrue(plays("Hall"));
        View video = v.findViewById(R.id.video);
        FenvoVelApplication.logText.clear();
        // A fling to the left plays Porch, and the fling back to the right plays Hall.
        fling(video, 300, -30);
        assertTrue(plays("Porch"));
        assertEquals("Porch", v.mSelectedVideo.getCameraName());
        FenvoVelApplication.logText.clear();
        fling(video, 90, 30);
        assertTrue(plays("Hall"));
    }

    @Test
    public void ptzButtonsGestureScanAndDo() {
        VideoViewActivity v = TestUtil.play(TestUtil.lanList(), "Hall");
        int[] ids = {R.id.zoomPlusBtn, R.id.leftUpBtn, R.id.upBtn, R.id.rightUpBtn, R.id.zoomMinusBtn, R.id.focusPlusBtn,
                R.id.leftBtn, R.id.rightBtn, R.id.focusMinusBtn, R.id.irisPlusBtn, R.id.leftDownBtn, R.id.downBtn,
                R.id.rightDownBtn, R.id.irisMinusBtn};
        // cmds[i] is the value the device must receive when ids[i] is pressed.
        int[] cmds = {16416, 16396, 16392, 16394, 16448, 1, 16388, 16386, 16512, 2, 16404, 16400, 16402, 4};
        List<Integer> expected = new ArrayList<Integer>();
        for (int i = 0; i < ids.length; i++) {
            touch(v.findViewById(ids[i]), MotionEvent.ACTION_DOWN, 1, 1);
            touch(v.findViewById(ids[i]), MotionEvent.ACTION_UP, 1, 1);
            // Every press sends its command and every release sends 0, so the expected list is
            // built in pairs.
            expected.addAll(Arrays.asList(cmds[i], 0));
        }
        assertEquals(expected, Received.ptz);
        String up = "[Hall]" + v.getString(R.string.ptzOrder) + 16392; // the program log names the command
        // The log is read from a copy, and a line must end with the camera name, the ptzOrder text
        // and the up command.
        assertTrue(new ArrayList<String>(FenvoVelApplication.logText).stream().anyMatch(l -> l.endsWith(up)));

        Received.ptz.clear();
        // In PTZ mode a 100 px drag to the right on the video sends the same command as rightBtn,
        // followed by 0. Two taps on auto then send two different values.
        v.findViewById(R.id.ptz).performClick();
        View table = v.findViewById(R.id.videoTableLayout);
        touch(table, MotionEvent.ACTION_DOWN, 100, 100);
        touch(table, MotionEvent.ACTION_MOVE, 200, 100);
        touch(table, MotionEvent.ACTION_UP, 200, 100);
        v.findViewById(R.id.autoPtzBtn).performClick();
        v.findViewById(R.id.autoPtzBtn).performClick();
        assertEquals(Arrays.asList(16386, 0, 0x2001, 0x2002), Received.ptz);

        v.findViewById(R.id.doBtn).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((SeekBar) d.findViewById(R.id.doSeekbar)).setProgress(20);
        assertEquals("30", ((TextView) d.findViewById(R.id.doTime)).getText().toString());
        d.findViewById(R.id.doBtn).performClick();
        // The dialog is opened a second time and confirmed without moving the bar, which sends 60.
        v.findViewById(R.id.doBtn).performClick(); // again: the seek bar shows 60
        ShadowDialog.getLatestDialog().findViewById(R.id.doBtn).performClick();
        assertEquals(Arrays.asList(30, 60), Received.doTimes);
    }

    private static String text(VideoViewActivity v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void qualityPageStepsAndSetsOnDirectConnection() {
        VideoViewActivity v = TestUtil.play(TestUtil.lanList(), "Hall");
        // The page starts at the camera's current values.
        assertEquals(Arrays.asList("25", "CIF", "256"),
                Arrays.asList(text(v, R.id.textFPS), text(v, R.id.textRES), text(v, R.id.editBPS)));
        // One step down in fps and one up in resolution also change the shown bps.
        v.findViewById(R.id.reduceFps).performClick();
        v.findViewById(R.id.addRes).performClick();
        assertEquals(Arrays.asList("12", "D1", "368"),
                Arrays.asList(text(v, R.id.textFPS), text(v, R.id.textRES), text(v, R.id.editBPS)));
        FenvoVelApplication.logText.clear();
        v.findViewById(R.id.btnOK).performClick();
        // OK sends fps, resolution index and bps to the device. The getQulity log line marks the
        // reply.
        assertTrue(TestUtil.idleUntil(() -> TestUtil.logged("Hall", R.string.getQulity), 3000));
        TestUtil.idle();
        assertEquals("[12, 2, 368]", Arrays.toString(Received.qualities.get(0)));
        assertEquals(12, World.get().camera("LAN-CAM-101").fps);
        assertEquals(Arrays.asList("12", "D1", "368"),
                Arrays.asList(text(v, R.id.textFPS), text(v, R.id.textRES), text(v, R.id.editBPS)));
        assertEquals(0, v.mSelectedVideo.getDevConSuccInfo().nConType); // LAN direct
    }

    @Test
    public void qualityWarnsOnPlatformRelay() {
        // The platform login needs reset's first-run state, which is borrowed from
        // CameraListActivityTest.
        new CameraListActivityTest().reset(); // the platform list as a first run shows it
        VideoViewActivity v = TestUtil.play(CameraListActivityTest.login("demo", "demo123", "Front gate"),
                "Front gate");
        // Connection type 3 is the platform relay, against 0 for LAN direct above. On a relay,
        // changing quality only shows the warnQulity toast.
        assertEquals(3, v.mSelectedVideo.getDevConSuccInfo().nConType);
        v.findViewById(R.id.addFps).performClick();
        assertEquals(v.getString(R.string.warnQulity), ShadowToast.getTextOfLatestToast());
    }
}
