/*
 * Runs dateToSecond and getSecond with a non-UTC default time zone, and puts the zone back
 * afterwards.
 */
package com.fenvoVel.util;

import static org.junit.Assert.assertEquals;

import java.util.TimeZone;

import org.junit.Test;

/** Recording seconds are the camera's wall time read as UTC, whatever the phone's zone. */
public class ByteConversionTest {

    @Test
    public void wallTimeAsUtcInAnyZone() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata")); // +05:30 moves hours and minutes
        try {
            // 2024-03-15 00:00 UTC is 1710460800. Adding 9 h 5 min (32700 s) gives 1710493500.
            assertEquals(1710493500, ByteConversion.dateToSecond(20240315, 9, 5)); // 2024-03-15 09:05:00
            // 342 is the seconds past the hour. Read in local time, 09:05:42 UTC would be
            // 14:35:42, which gives 2142.
            assertEquals(5 * 60 + 42, ByteConversion.getSecond(1710493500 + 42));
        } finally {
            // Put back so that later tests run in the real zone.
            TimeZone.setDefault(zone);
        }
    }
}
