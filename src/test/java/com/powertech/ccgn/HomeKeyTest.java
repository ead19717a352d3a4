/*
 * Checks that a home-key broadcast stops live video and that the next return to the activity plays
 * it again. Login comes first, then a push-style camera choice, with the activity cycled through
 * pause and resume to start playing. VideoViewActivity.getNeededToPlay carries the flag from the
 * stop to the restart.
 */
package com.powertech.ccgn;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fenvoVel.util.StartPushVideo;
import com.pelnerio.viewerNew.activity.SettingActivity;
import com.pelnerio.viewerNew.activity.VideoViewActivity;
import com.pelnerio.viewerNew.data.FenvoVelApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The home key stops a playing video, which plays again on return. */
@RunWith(RobolectricTestRunner.class)
public class HomeKeyTest {
    private VideoViewActivity video;

    /**
     * Stops playback and resets TestUtil's shared state so no stream or static value carries into
     * later tests.
     */
    @After
    public void stop() {
        video.tryStopVideo();
        TestUtil.reset();
    }

    @Test
    public void homeKeyStopsAndReturnPlaysAgain() {
        FenvoVelApplication.isfirstRun = false;
        ActivityController<VideoViewActivity> controller = Robolectric.buildActivity(VideoViewActivity.class).setup();
        video = controller.get();
        TestUtil.idle();
        SettingActivity setting = TestUtil.login(TestUtil.launch(SettingActivity.class), "demo", "demo123");
        assertTrue(TestUtil.idleUntil(setting::isFinishing, 5000));

        // a camera chosen the way a push notification chooses it, then back to the video screen
        FenvoVelApplication.pushCamName = "Front gate";
        FenvoVelApplication.pushCamSerialNO = "PLT-CAM-121";
        new StartPushVideo(video).StartPushVideo();
        controller.pause().resume();
        TestUtil.idle();
        assertTrue(video.mSelectedVideo.isVideoOn());

        // ACTION_CLOSE_SYSTEM_DIALOGS with the reason "homekey" is the broadcast Android sends
        // when the home key is pressed.
        video.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        TestUtil.idle();
        assertFalse(video.mSelectedVideo.isVideoOn());
        assertTrue(VideoViewActivity.getNeededToPlay());

        // The full stop and restart cycle stands for the user coming back; it must resume playback
        // and clear the flag.
        controller.pause().stop().restart().start().resume();
        TestUtil.idle();
        assertTrue(video.mSelectedVideo.isVideoOn());
        assertFalse(VideoViewActivity.getNeededToPlay());
    }
}
