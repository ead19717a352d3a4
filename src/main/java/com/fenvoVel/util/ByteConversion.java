/*
 * Converts between a yyyyMMdd day plus an hour and minute and a count of seconds. Every step uses
 * a UTC calendar so that no local offset or daylight shift enters.
 */
package com.fenvoVel.util;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Recording times: a day as yyyyMMdd, an hour and a minute to the seconds the camera counts its
 * recordings in (the wall time read as UTC seconds since 1970), and back to the second within the
 * hour.
 */
public class ByteConversion {
	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

	public static int dateToSecond(int day, int hour, int minute) {
		Calendar c = Calendar.getInstance(UTC);
		// clear resets the milliseconds too, so the result is an exact multiple of 1000 ms.
		c.clear();
		// The day is split as day/10000 for the year, day/100%100 for the month and day%100 for
		// the day of month. Calendar months count from 0, hence the -1.
		c.set(day / 10000, day / 100 % 100 - 1, day % 100, hour, minute, 0);
		return (int) (c.getTimeInMillis() / 1000);
	}

	public static int getSecond(int second) {
		Calendar c = Calendar.getInstance(UTC);
		c.setTimeInMillis(second * 1000L);
		// For example, 3725 seconds is 1 h 2 min 5 s, so this returns 2*60+5, which is 125.
		return c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
	}
}
