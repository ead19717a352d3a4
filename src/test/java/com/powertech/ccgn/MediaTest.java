/*
 * Plays cameras of the stub world in VideoViewActivity and checks the media paths of the selected
 * tile: decoded frames and the text drawn over them, JPEG capture, AVI recording, speaker sound,
 * microphone upload and the file manager. Each test starts from TestUtil.reset with external
 * storage mounted and login set to "local". tearDown stops any video so stream threads end before
 * the next test. Cameras are handed over through the application cache with the needed-to-play
 * flag set, and then the activity is launched. A button may sit on a menu page that is not shown,
 * so clicks go through a helper that turns to that page first.
 */
package com.powertech.ccgn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ListView;

import com.fenvoVel.util.SDOperation;
import com.fenvoVel.view.VideoLayout;
import com.pelnerio.MobileClientLib.CameraInfo;
import com.pelnerio.stub.Received;
import com.pelnerio.viewerNew.activity.FileManagerActivity;
import com.pelnerio.viewerNew.activity.VideoViewActivity;
import com.pelnerio.viewerNew.data.FenvoVelApplication;
import com.pelnerio.viewerNew.data.GroupCamObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** Live frames, capture, record, sound, microphone and the file manager. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {
    /**
     * Holds the activity and selected tile from the last show call; tearDown uses the activity to
     * stop playback.
     */
    private VideoViewActivity a;
    private VideoLayout tile;

    @Before
    public void setUp() {
        TestUtil.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FenvoVelApplication.login = "local";
    }

    @After
    public void tearDown() {
        if (a != null) a.tryStopVideo();
        TestUtil.idle();
        TestUtil.reset();
    }

    /** Plays a LAN camera of the default world as the camera list hands it over. */
    private void play(int id, String name, boolean waitForPicture) {
        // Sets the play type to LOCAL and clears appUser before handing the camera over. The
        // serial is "LAN-CAM-" plus the id, so 101 gives LAN-CAM-101, the form World uses for its
        // LAN cameras.
        FenvoVelApplication.playType = "LOCAL";
        FenvoVelApplication.appUser.clear();
        show(new GroupCamObject(new CameraInfo(id, 0, 0, 0, true, name, "LAN-CAM-" + id, new byte[16]), 0), waitForPicture);
    }

    /**
     * Caches the camera in the application and sets the needed-to-play flag so the newly launched
     * activity starts playing it at once. With waitForPicture set, it then idles up to ten seconds
     * until the tile holds a decoded bitmap, which an offline camera never delivers.
     */
    private void show(GroupCamObject camera, boolean waitForPicture) {
        ((FenvoVelApplication) RuntimeEnvironment.getApplication()).cacheCamera(camera);
        VideoViewActivity.setNeededToPlay(true);
        a = TestUtil.launch(VideoViewActivity.class);
        tile = a.mSelectedVideo;
        assertTrue(tile.isVideoOn());
        if (waitForPicture) assertTrue(TestUtil.idleUntil(() -> tile.getBitmap() != null, 10000));
    }

    /**
     * Reads a field declared on the object's own class by reflection; fields inherited from a
     * superclass are not found this way.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The texts ImageSurfaceView draws over the next picture. */
    private List<String> overlay() throws Exception {
        // Replaces the surface holder of the tile's mSV with a proxy. Its lockCanvas returns a
        // Canvas over a 640 by 480 bitmap, its unlockCanvasAndPost records the posted canvas, and
        // every other holder call returns null. Once a frame is drawn, the texts come from the
        // shadow canvas history, which needs the LEGACY graphics mode that the overlay tests
        // declare.
        Object sv = field(tile, "mSV");
        AtomicReference<Canvas> drawn = new AtomicReference<Canvas>();
        Bitmap target = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        Object holder = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {SurfaceHolder.class},
                (p, m, args) -> {
                    if (m.getName().equals("lockCanvas")) return new Canvas(target);
                    // compareAndSet keeps only the first posted canvas, so later frames cannot
                    // replace the one being read.
                    if (m.getName().equals("unlockCanvasAndPost")) drawn.compareAndSet(null, (Canvas) args[0]);
                    return null;
                });
        Field f = sv.getClass().getDeclaredField("mHolder");
        f.setAccessible(true);
        f.set(sv, holder);
        assertTrue(TestUtil.idleUntil(() -> drawn.get() != null, 5000));
        ShadowLegacyCanvas canvas = Shadow.extract(drawn.get());
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) out.add(canvas.getDrawnTextEvent(i).text);
        return out;
    }

    /** Clicks a button of the activity, turning the sliding menu to the page of lay1 when needed. */
    private void click(int id) {
        // findViewById returns null while the button is not in the view tree; clicking text3 turns
        // the menu to its page, after which the lookup succeeds.
        if (a.findViewById(id) == null) {
            a.findViewById(R.id.text3).performClick();
            TestUtil.idle();
        }
        a.findViewById(id).performClick();
        TestUtil.idle();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void liveFramesReachTheTileWithOverlay() throws Exception {
        play(101, "Hall", true);
        assertEquals(320, tile.getBitmap().getWidth());
        assertEquals(240, tile.getBitmap().getHeight());
        assertEquals(View.GONE, tile.findViewWithTag(3).getVisibility());
        List<String> texts = overlay();
        // The first text drawn holds a date and time stamp, a nonzero fps and the frame size 320 x
        // 240, separated by two spaces. The assertion message is the whole list, so a failure
        // shows everything that was drawn.
        assertTrue(texts.toString(), texts.get(0).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d  fps: [1-9]\\d*  320 x 240"));
        assertTrue(texts.contains("Hall"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void thermalCameraGetsTemperatureMarkAndRange() throws Exception {
        // Camera 105 sends frames 160 pixels wide, and its overlay adds a target mark, a spot
        // temperature and a range line.
        play(105, "Boiler room", true);
        assertEquals(160, tile.getBitmap().getWidth());
        List<String> texts = overlay();
        assertTrue(texts.toString(), texts.contains("⊕") && texts.contains(" 36.5℃") && texts.contains("2.5 M 21.5 - 36.5℃"));
    }

    @Test
    public void captureWritesJpegAndFailsWithoutStorage() throws Exception {
        play(103, "Garden", false); // offline: no picture
        click(R.id.captureBtn);
        // Capture without a picture fails with CAPTURE_ERROR; the video is then stopped so the
        // next play call starts from a stopped stream.
        assertEquals(a.getString(R.string.CAPTURE_ERROR), ShadowToast.getTextOfLatestToast());
        a.tryStopVideo();
        play(101, "Hall", true);
        // Old captures are deleted so exactly one new file can be counted.
        for (File f : TestUtil.files("/image")) f.delete();
        click(R.id.captureBtn);
        File[] shots = TestUtil.files("/image");
        assertEquals(1, shots.length);
        File shot = shots[0];
        // Capture names are the camera name, an underscore, fourteen digits and .jpg.
        assertTrue(shot.getName().matches("Hall_\\d{14}\\.jpg"));
        byte[] head = new byte[2];
        try (RandomAccessFile in = new RandomAccessFile(shot, "r")) {
            in.readFully(head);
        }
        // The first two bytes, read as unsigned and joined big-endian, must be 0xFFD8, the JPEG
        // start-of-image marker.
        assertEquals(0xFFD8, ((head[0] & 0xFF) << 8) | (head[1] & 0xFF));

        // With storage removed, the same click fails with the same toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        click(R.id.captureBtn);
        assertEquals(a.getString(R.string.CAPTURE_ERROR), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordWritesAviWithSizeAndFrameCount() throws Exception {
        play(101, "Hall", true);
        for (File f : TestUtil.files("/video")) f.delete();
        click(R.id.recordBtn);
        assertTrue(tile.isRecordOn());
        File avi = TestUtil.files("/video")[0];
        assertTrue(avi.getName().matches("Hall_\\d{14}\\.avi"));
        // Recording runs until the file grows past 20000 bytes, so the header counts more than one
        // frame.
        assertTrue(TestUtil.idleUntil(() -> avi.length() > 20000, 10000));
        click(R.id.recordBtn);
        assertFalse(tile.isRecordOn());
        // Reads the first 224 bytes as little-endian AVI. Offset 4 holds the RIFF size, which
        // excludes its own 8-byte header, and 48 holds the main header's frame count. Offsets 64
        // and 68 hold width and height, and 112 holds the stream handler H264. Offset 216 holds
        // the size of the list that holds the frames, counted from 220, so 220 plus that size
        // reaches the idx1 chunk.
        try (RandomAccessFile in = new RandomAccessFile(avi, "r")) {
            byte[] h = new byte[224];
            in.readFully(h);
            java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(h).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            assertEquals("RIFF", new String(h, 0, 4));
            assertEquals(avi.length() - 8, b.getInt(4));
            assertEquals("H264", new String(h, 112, 4));
            assertEquals(320, b.getInt(64));
            assertEquals(240, b.getInt(68));
            int frames = b.getInt(48);
            assertTrue(frames > 1);
            in.seek(220 + b.getInt(216));
            byte[] idx = new byte[8];
            in.readFully(idx);
            assertEquals("idx1", new String(idx, 0, 4));
            // Each idx1 entry takes 16 bytes, so the chunk size must be the frame count times 16;
            // for example, 30 frames give 480.
            assertEquals(frames * 16, java.nio.ByteBuffer.wrap(idx).order(java.nio.ByteOrder.LITTLE_ENDIAN).getInt(4));
        }
    }

    @Test
    public void soundWarnsBeforeMediaThenPlaysAndStops() throws Exception {
        play(103, "Garden", false); // offline: media never arrives
        click(R.id.soundBtn);
        assertEquals(a.getString(R.string.SOUND_OPEN_WARN), ShadowToast.getTextOfLatestToast());
        a.tryStopVideo();

        play(101, "Hall", true);
        // Counts the PCM bytes written to any AudioTrack. The listener is registered statically,
        // so the finally block removes it to keep it out of later tests.
        AtomicInteger pcm = new AtomicInteger();
        ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> pcm.addAndGet(data.length);
        ShadowAudioTrack.addAudioDataListener(listener);
        try {
            click(R.id.soundBtn);
            assertTrue(tile.isSoundOn() && Received.audioOn);
            // Waiting for at least 3200 bytes of decoded audio proves that sound actually plays,
            // not just that the flag is on.
            assertTrue(TestUtil.idleUntil(() -> pcm.get() >= 3200, 5000));
            click(R.id.soundBtn);
            // Turning sound off must clear both the tile flag and the stub's audioOn.
            assertFalse(tile.isSoundOn() || Received.audioOn);
        } finally {
            ShadowAudioTrack.removeAudioDataListener(listener);
        }
    }

    @Test
    public void microphoneSendsGsmUntilOffAndRespectsAccount() throws Exception {
        // Feeds the microphone a sine wave of amplitude 4000. Each read sleeps len/8 milliseconds,
        // so 320 samples take 40 ms and reads are paced instead of returning as fast as the loop
        // runs. An interrupt ends a read with 0.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int off, int len, boolean blocking) {
                try {
                    Thread.sleep(len / 8);
                } catch (InterruptedException e) {
                    return 0;
                }
                for (int i = 0; i < len; i++) data[off + i] = (short) (4000 * Math.sin(i * 0.3));
                return len;
            }
        });
        play(101, "Hall", true);
        int start = Received.voice.size();
        click(R.id.microBtn);
        assertTrue(tile.isMicroOn());
        // The stub's voice count grows in steps of 33, so this waits for at least five such steps.
        assertTrue(TestUtil.idleUntil(() -> Received.voice.size() >= start + 33 * 5, 5000));
        click(R.id.microBtn);
        assertFalse(tile.isMicroOn());
        int sent = Received.voice.size();
        // After 200 ms with the microphone off, no further voice data may arrive, and the total
        // sent must still be a whole number of 33-steps.
        Thread.sleep(200);
        assertEquals(sent, Received.voice.size());
        assertEquals(0, (sent - start) % 33);
        a.tryStopVideo();

        // Dock's account assignment forbids voice-in (0x40).
        TestUtil.signIn("demo", "demo123");
        FenvoVelApplication.playType = "Platform";
        // Signing in and the Platform play type make Dock a platform camera. The microphone click
        // must then show voice_input_unspp in a dialog and leave the microphone off.
        show(new GroupCamObject(new CameraInfo(123, 0, 3, 0, true, "Dock", "PLT-CAM-123", new byte[16]), 0), true);
        click(R.id.microBtn);
        assertEquals(a.getString(R.string.voice_input_unspp), shadowOf(TestUtil.latestDialog()).getMessage().toString());
        assertFalse(tile.isMicroOn());
    }

    @Test
    public void fileManagerListsAndOpensCapturesAndRecordings() throws Exception {
        // Creates both folders, empties them and adds one empty capture and one empty recording.
        // The needed-to-play flag is cleared so the activity opens without playing.
        for (String dir : new String[] {"/image", "/video"}) new File(SDOperation.getFileRootPath() + dir).mkdirs();
        for (File f : TestUtil.files("/image")) f.delete();
        for (File f : TestUtil.files("/video")) f.delete();
        new File(SDOperation.getFileRootPath() + "/image/Hall_20240315090000.jpg").createNewFile();
        new File(SDOperation.getFileRootPath() + "/video/Hall_20240315090100.avi").createNewFile();
        VideoViewActivity.setNeededToPlay(false);
        a = TestUtil.launch(VideoViewActivity.class);
        click(R.id.openfileBtn);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(FileManagerActivity.class.getName(), next.getComponent().getClassName());
        FileManagerActivity fm = TestUtil.launch(FileManagerActivity.class, next);
        ListView list = (ListView) fm.findViewById(R.id.fileList);
        // Both files are listed with the recording second. Clicking the first one, the JPEG,
        // starts an ACTION_VIEW intent of type image/jpeg with a data URI.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Hall_20240315090100.avi", list.getAdapter().getItem(1));
        list.performItemClick(null, 0, 0);
        Intent view = shadowOf(fm).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/jpeg", view.getType());
        assertNotNull(view.getData());

        // With storage removed, the file manager button shows OPENFILE_ERROR as a toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        click(R.id.openfileBtn);
        assertEquals(a.getString(R.string.OPENFILE_ERROR), ShadowToast.getTextOfLatestToast());
    }
}
