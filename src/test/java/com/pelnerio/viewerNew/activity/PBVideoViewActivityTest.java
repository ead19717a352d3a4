/*
 * Plays recordings in PBVideoViewActivity, from the LAN camera Hall's SD recordings and from
 * push-list entries. It checks the day, hour and minute lists, play-bar progress, pause and stop,
 * speed and seeking by drag, motion-only play, capture, record, sound, the end-of-recording toast
 * and push entries with and without a recording. What reached the device is read back from
 * Received: plays holds each requested start second, and paused, playSpeed, playMotion and audioOn
 * hold the other controls. The play bar counts seconds from the start of the shown hour, which is
 * why the waits below check it against minute × 60 + 1.
 */
package com.pelnerio.viewerNew.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvoVel.util.ByteConversion;
import com.pelnerio.MobileClientLib.PushInfo;
import com.pelnerio.stub.Received;
import com.pelnerio.stub.World;
import com.pelnerio.viewerNew.data.FenvoVelApplication;
import com.powertech.ccgn.R;
import com.powertech.ccgn.TestUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Playback of recordings (PBVideoViewActivity with PBVideoLayout). */
@RunWith(RobolectricTestRunner.class)
public class PBVideoViewActivityTest {

    /** Ends the playback and puts back the static state these tests changed, for later tests. */
    @After
    public void tearDown() {
        // The instance field is static, so a playback left running would leak into the next test.
        // It is stopped and cleared before TestUtil.reset.
        if (PBVideoViewActivity.thePBVideoViewActivityInstance != null) {
            PBVideoViewActivity.thePBVideoViewActivityInstance.tryStopVideo();
            PBVideoViewActivity.thePBVideoViewActivityInstance = null;
        }
        TestUtil.reset();
    }

    /**
     * Copies the adapter's items so a whole list can be compared by toString.
     */
    private static List<Object> items(PBVideoViewActivity pb, int list) {
        ListView view = (ListView) pb.findViewById(list);
        List<Object> out = new ArrayList<Object>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            out.add(view.getAdapter().getItem(i));
        }
        return out;
    }

    private static void pick(PBVideoViewActivity pb, int list, int position) {
        ((ListView) pb.findViewById(list)).performItemClick(null, position, position);
        TestUtil.idle();
    }

    private static int progress(PBVideoViewActivity pb) {
        return ((SeekBar) pb.findViewById(R.id.pbPlayBar)).getProgress();
    }

    private static boolean waitProgress(PBVideoViewActivity pb, int from) {
        // Polls up to 8000 ms until the bar reaches from seconds.
        return TestUtil.idleUntil(() -> progress(pb) >= from, 8000);
    }

    private static float x(SeekBar bar, float step) {
        // Maps a step to an x pixel on the track, between the paddings. For example, a 300 px
        // track with max 3600 puts step 600 at 50 px right of the left padding.
        float width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        return bar.getPaddingLeft() + width * step / bar.getMax();
    }

    /** Drags the bar's thumb with the finger to about the given step, as a user would. */
    private static void drag(SeekBar bar, int step) {
        // The touch lands at half the bar's height. The DOWN is at the thumb's current step, then
        // MOVE and UP follow at the target 50 ms apart, so the bar treats it as a drag, not a tap.
        float y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x(bar, bar.getProgress()), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x(bar, step), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x(bar, step), y, 0));
        TestUtil.idle();
    }

    /** LocalCamList, SD playback type, the LAN camera Hall: the playback screen with its minutes. */
    private static PBVideoViewActivity hallSd() {
        LocalCamList a = TestUtil.lanList();
        // The SD playback type is chosen on the list before the camera click, so the click opens
        // playback rather than live view.
        a.findViewById(R.id.playbackLinear).performClick();
        TestUtil.idle();
        TestUtil.click(a, "Hall");
        PBVideoViewActivity pb = (PBVideoViewActivity) TestUtil.follow(a);
        // The minute list fills only after the recording search returns, so this waits for it.
        assertTrue(TestUtil.idleUntil(() -> items(pb, R.id.pbMinuteList).size() > 0, 5000));
        return pb;
    }

    @Test
    public void lanSdPlaybackListsAndProgress() {
        PBVideoViewActivity pb = hallSd();
        // isVideoV is false on this playback path.
        assertFalse(FenvoVelApplication.isVideoV);
        assertEquals("[20240315, 20240316]", items(pb, R.id.pbDayList).toString());
        assertEquals("[9, 14]", items(pb, R.id.pbHourList).toString());
        List<Object> minutes = items(pb, R.id.pbMinuteList);
        assertEquals(30, minutes.size());
        assertEquals(0, minutes.get(0));

        // Progress 2 shows the play already running, though no minute was picked.
        assertTrue(waitProgress(pb, 2)); // the first minute list starts playback on its own
        assertEquals("[0]", Received.plays.toString()); // from the first recorded second of the hour
    }

    @Test
    public void otherDayHourMinutePauseResumeAndStop() {
        PBVideoViewActivity pb = hallSd();
        pick(pb, R.id.pbHourList, 1);
        // Hour position 1 has a single minute, 30.
        assertTrue(TestUtil.idleUntil(() -> "[30]".equals(items(pb, R.id.pbMinuteList).toString()), 3000));

        pick(pb, R.id.pbDayList, 1);
        // The other day has only hour 8, with all 60 minutes.
        assertTrue(TestUtil.idleUntil(() -> "[8]".equals(items(pb, R.id.pbHourList).toString())
                && items(pb, R.id.pbMinuteList).size() == 60, 3000));
        pick(pb, R.id.pbMinuteList, 5);
        // Minute 5 gives progress 5 × 60 + 1 = 301 once the play runs. The request is the second
        // for that day, hour 8, minute 5.
        assertTrue(waitProgress(pb, 301));
        assertEquals(ByteConversion.dateToSecond(20240316, 8, 5), (int) Received.plays.get(Received.plays.size() - 1));

        pb.findViewById(R.id.pbPlayBtn).performClick();
        assertTrue(Received.paused);
        // An always-false condition turns idleUntil into a plain 500 ms wait.
        TestUtil.idleUntil(() -> false, 500);
        int paused = progress(pb);
        TestUtil.idleUntil(() -> false, 600);
        // While paused, the bar stays put over 600 ms.
        assertEquals(paused, progress(pb));
        pb.findViewById(R.id.pbPlayBtn).performClick();
        assertFalse(Received.paused);
        assertTrue(waitProgress(pb, paused + 1));

        pb.btnStop.performClick();
        TestUtil.idle();
        assertFalse(pb.mPBVideo.isVideoOn());
        // Stop ends the video, empties the day list and resets the bar to 0.
        assertEquals(0, items(pb, R.id.pbDayList).size());
        assertEquals(0, progress(pb));
    }

    @Test
    public void speedBarAndSeekByDragging() {
        PBVideoViewActivity pb = hallSd();
        pick(pb, R.id.pbMinuteList, 0);
        assertTrue(waitProgress(pb, 1));

        SeekBar speed = (SeekBar) pb.findViewById(R.id.pbSpeedBar);
        drag(speed, 4);
        // Each step sends a speed value to the device. In these three drags the value falls by one
        // per step (4→34, 5→33, 7→31), and the text shows the factor.
        assertEquals(34, Received.playSpeed);
        assertEquals("速度：X 1/2.0", ((TextView) pb.findViewById(R.id.pbSpeedText)).getText().toString());
        drag(speed, 5);
        assertEquals(33, Received.playSpeed);
        assertEquals("速度：X 1.0", ((TextView) pb.findViewById(R.id.pbSpeedText)).getText().toString());
        drag(speed, 7);
        assertEquals(31, Received.playSpeed);
        assertEquals("速度：X 4.0", ((TextView) pb.findViewById(R.id.pbSpeedText)).getText().toString());
        int from = progress(pb);
        TestUtil.idleUntil(() -> false, 1500);
        // At the fastest step, progress must gain more than 3 in 1.5 s.
        assertTrue("" + (progress(pb) - from), progress(pb) - from > 3); // X 1.0 moves 1 or 2 in 1.5 s

        drag((SeekBar) pb.findViewById(R.id.pbPlayBar), 600);
        // The last request minus the hour's first second is the offset the drag asked for. The
        // thumb only lands near step 600, so a 570–630 window is allowed.
        int asked = Received.plays.get(Received.plays.size() - 1) - ByteConversion.dateToSecond(20240315, 9, 0);
        assertTrue("" + asked, asked > 570 && asked < 630); // to the second the thumb was left at
        assertTrue(waitProgress(pb, asked + 1));
        // Staying below asked + 60 shows play restarted at the seek point, not further on.
        assertTrue(progress(pb) < asked + 60);
    }

    @Test
    public void motionOnlyCaptureRecordAndSound() throws Exception {
        // Captures and recordings are written only with mounted storage. Old files are deleted so
        // the counts of 1 below hold.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (String dir : new String[] {"/image", "/video"}) {
            for (File f : TestUtil.files(dir)) f.delete(); // another test's captures
        }
        PBVideoViewActivity pb = hallSd();
        assertTrue(TestUtil.idleUntil(() -> pb.mPBVideo.getBitmap() != null, 3000));
        ((ListView) pb.findViewById(R.id.pbMinuteList)).performItemClick(null, 0, 0);
        // Picking a minute drops the old bitmap until the new play delivers a frame.
        assertNull(pb.mPBVideo.getBitmap()); // no frame of the new play yet
        assertTrue(waitProgress(pb, 1));

        pb.findViewById(R.id.pbMotionCheck).performClick();
        // The motion check sends 1 to the device, and play moves on to the first motion span.
        assertEquals(1, Received.playMotion);
        assertTrue(waitProgress(pb, 300)); // the first motion span starts at 09:05

        // Capture needs a frame, so the test waits for a bitmap first.
        assertTrue(TestUtil.idleUntil(() -> pb.mPBVideo.getBitmap() != null, 3000));
        pb.findViewById(R.id.pbCaptureBtn).performClick();
        assertEquals(pb.getString(R.string.captureSuccess), ShadowToast.getTextOfLatestToast());
        assertEquals(1, TestUtil.files("/image").length);

        pb.findViewById(R.id.pbRecordBtn).performClick();
        assertTrue(pb.mPBVideo.isRecordOn());
        File[] videos = TestUtil.files("/video");
        // Record creates its file at once, but the file grows only later.
        assertEquals(1, videos.length);
        assertTrue(TestUtil.idleUntil(() -> videos[0].length() > 1000, 6000)); // from the next key frame on
        pb.findViewById(R.id.pbRecordBtn).performClick();
        assertFalse(pb.mPBVideo.isRecordOn());

        pb.findViewById(R.id.pbSoundBtn).performClick();
        // Sound toggles the device audio and the view's sound state together, on and off.
        assertTrue(Received.audioOn && pb.mPBVideo.isSoundOn());
        pb.findViewById(R.id.pbSoundBtn).performClick();
        assertFalse(Received.audioOn || pb.mPBVideo.isSoundOn());
    }

    @Test
    public void endOfRecordingShowsPlaybackFinish() {
        PBVideoViewActivity pb = hallSd();
        // The later hour holds only minute 30, so playing it soon reaches the end of the
        // recording.
        pick(pb, R.id.pbHourList, 1);
        assertTrue(TestUtil.idleUntil(() -> "[30]".equals(items(pb, R.id.pbMinuteList).toString()), 3000));
        pick(pb, R.id.pbMinuteList, 0);
        String finish = pb.getString(R.string.PLAYBACK_FINISH);
        assertTrue(TestUtil.idleUntil(() -> finish.equals(ShadowToast.getTextOfLatestToast()), 8000));
        assertFalse(pb.mPBVideo.isVideoOn());
    }

    /** Logs in to the platform stand-in as demo, the way SettingActivity leaves it. */
    private static PushListActivity pushList(String date) {
        // Resets first because each call builds its own login and push log. The 300 ms wait lets
        // the list fill before its first entry is clicked.
        TestUtil.reset();
        TestUtil.signIn("demo", "demo123");
        FenvoVelApplication.myPushLog.add(new PushInfo("Front gate", "PLT-CAM-121", "motion", date));
        PushListActivity p = TestUtil.launch(PushListActivity.class);
        TestUtil.idleUntil(() -> false, 300);
        ((ListView) p.findViewById(R.id.id_lv_main)).performItemClick(null, 0, 0);
        TestUtil.idle();
        return p;
    }

    @Test
    public void pushEntryOpensPlaybackAtItsMinute() {
        PushListActivity p = pushList("2024-03-15 09:10:00");
        // Opening playback waits for the recording search of the entry's day, so the new activity
        // appears only after it finishes.
        assertTrue(TestUtil.idleUntil(() -> shadowOf(p).peekNextStartedActivity() != null, 8000));
        PBVideoViewActivity pb = (PBVideoViewActivity) TestUtil.follow(p);
        // An entry ten minutes into its hour gives 10 × 60 + 1 = 601. The request starts at that
        // entry's second, and the hour list holds only its hour.
        assertTrue(waitProgress(pb, 601));
        assertEquals(ByteConversion.dateToSecond(20240315, 9, 10), (int) Received.plays.get(Received.plays.size() - 1));
        assertEquals("[9]", items(pb, R.id.pbHourList).toString());
    }

    @Test
    public void pushEntryWithoutRecordingShowsRecordEmpty() {
        PushListActivity p = pushList("2024-03-18 10:00:00");
        String empty = p.getString(R.string.RECORD_EMPTY);
        // No recording on the entry's day gives RECORD_EMPTY and opens nothing.
        assertTrue(TestUtil.idleUntil(() -> empty.equals(ShadowToast.getTextOfLatestToast()), 8000));
        assertEquals(null, shadowOf(p).getNextStartedActivity());

        // The camera goes offline once listed: its view error moves the search on as well.
        ShadowToast.reset();
        ((ListView) p.findViewById(R.id.id_lv_main)).performItemClick(null, 0, 0);
        TestUtil.idle();
        // The camera is set offline right after the click, so the search meets a view error. That
        // error must also end in RECORD_EMPTY.
        World.get().camera("PLT-CAM-121").online = false;
        assertTrue(TestUtil.idleUntil(() -> empty.equals(ShadowToast.getTextOfLatestToast()), 8000));
    }
}
