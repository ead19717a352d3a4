/*
 * Writes three frames to a temporary AVI and reads the file's raw bytes at fixed offsets. openAVI
 * returns -1 when the folder does not exist and 0 when the file opens.
 */
package com.fenvoVel.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The AVI's index: frames from the first key frame on, chunks at even offsets counted from 'movi'. */
public class AVIContainerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void indexFromFirstKeyFrameWithPaddedChunks() throws Exception {
        AVIContainer avi = new AVIContainer();
        assertEquals(-1, avi.openAVI(new File(tmp.getRoot(), "none/a.avi").getPath(), 320, 240, 25));
        File file = tmp.newFile("a.avi");
        assertEquals(0, avi.openAVI(file.getPath(), 320, 240, 25));
        avi.writeFrame(new byte[] {9, 9}, 2, false); // not decodable yet: left out
        avi.writeFrame(new byte[] {1, 2, 3}, 3, true);
        avi.writeFrame(new byte[] {4, 5, 6, 7}, 4, false);
        avi.closeAVI();

        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // Offset 48 is the main AVI header's total frame count: 2, because the frame written
        // before the first key frame is left out.
        assertEquals(2, b.getInt(48));
        // The size at 216 belongs to the 'movi' list and counts from the 'movi' tag at 220, so 220
        // plus that size is the end of the list.
        int idx = 220 + b.getInt(216) + 8; // after 'movi', its chunks, 'idx1' and its size
        // The second offset is 4 + 8 (chunk header) + 3 (data) + 1 (pad) = 16.
        int[] expected = {0x10, 4, 3, 0, 16, 4}; // flags, offset from 'movi', length; 3 bytes pad to 4
        for (int i = 0; i < 6; i++) {
            // Each index entry is 16 bytes: a chunk id, then flags, offset and length. The +4
            // skips the id, i / 3 picks the entry and i % 3 picks the field.
            assertEquals(expected[i], b.getInt(idx + 4 + i / 3 * 16 + i % 3 * 4));
        }
        // 220 + 16 is the second chunk's id, and the int after it is its length.
        assertEquals(4, b.getInt(220 + 16 + 4)); // the second chunk where the index says
    }
}
