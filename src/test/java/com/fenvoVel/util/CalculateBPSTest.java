/*
 * Checks how CalculateBPS maps what a camera reports onto the quality page's choices. Reported
 * frame rates map to the index of an offered step, and resolution codes map differently for a
 * standard-definition module and a high-definition one. Resolution names map back to the code sent
 * to the camera, and bit rates have a floor.
 */
package com.fenvoVel.util;

import static org.junit.Assert.assertEquals;

import com.pelnerio.MobileClientLib.DevModule;

import org.junit.Test;

/** The quality page's values for what a camera reports: rates between steps, SD cameras, floors. */
public class CalculateBPSTest {

    @Test
    public void reportedValuesMapToOfferedStepsAndBitRatesKeepAFloor() {
        assertEquals(2, CalculateBPS.getFPSIndex((byte) 10)); // between 12 and 8: the step of 8
        assertEquals(0, CalculateBPS.getFPSIndex((byte) 30));
        // 0 is below every step and gets the last index, 9.
        assertEquals(9, CalculateBPS.getFPSIndex((byte) 0));

        // The two modules differ only in their first byte: 0 for sd and 1 for hd.
        DevModule sd = new DevModule((byte) 0, (byte) 1, (byte) 1), hd = new DevModule((byte) 1, (byte) 1, (byte) 1);
        assertEquals(2, CalculateBPS.getRESIndex((byte) 2, sd)); // D1 after QCIF and CIF
        assertEquals(0, CalculateBPS.getRESIndex((byte) 0, hd)); // QCIF, not offered by HD: the first
        assertEquals(3, CalculateBPS.getResNumber("720P", hd)); // the code sent back to the camera

        assertEquals(32, CalculateBPS.getBPSValue(CalculateBPS.getdex("QCIF"), 9)); // 64 * 1 / 25, raised
        assertEquals(0, CalculateBPS.getBPSValue(CalculateBPS.getdex(""), 0));
    }
}
