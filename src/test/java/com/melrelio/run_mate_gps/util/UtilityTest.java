/*
 * Pins Utility's clock, time-part and padding output, and LocationUtil's date and GPX time
 * strings, to exact values.
 */
package com.melrelio.run_mate_gps.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.melrelio.run_mate_gps.AppTestBase;

import java.util.GregorianCalendar;

import org.junit.Test;

public class UtilityTest extends AppTestBase {

	@Test
	public void clockStringsFromSeconds() {
		assertEquals("01:02:05", Utility.formatTimeInternal(3725));
		// Hours are not capped: 360000 s is 100 h. Negative seconds give zeros.
		assertEquals("100:00:00", Utility.formatTimeInternal(360000));
		assertEquals("00:00:00", Utility.formatTimeInternal(-5));
		assertEquals("00:00:59", Utility.getElapseTimeString(59));
		assertEquals("00:00:00", Utility.getElapseTimeString(-59));
		// 100000 s = 27 h, 2760 s = 46 min, and 40 s.
		assertEquals("27:46:40", Utility.getElapseTimeString(100000L));
		assertEquals("00:00:00", Utility.getElapseTimeString(-1L));
	}

	@Test
	public void timePartsPaddingAndSpeed() {
		// Parts come as seconds, minutes, hours: 3723 s gives 3, 2, 1, and -61 s truncates toward
		// zero to -1, -1, 0.
		assertArrayEquals(new int[] { 3, 2, 1 }, Utility.getTimeParts(3723000));
		assertArrayEquals(new int[] { -1, -1, 0 }, Utility.getTimeParts(-61000));
		assertEquals("05", Utility.pad(5));
		assertEquals("12", Utility.pad(12));
		assertEquals(10, Utility.getCurrentSpeed(2.9));
	}

	@Test
	public void dateKeysAndGpxClock() {
		LocationUtil util = new LocationUtil();
		// Calendar months are zero-based: 0 is January and 10 is November.
		assertEquals("20110112", util.getDate1(new GregorianCalendar(2011, 0, 12).getTimeInMillis()));
		assertEquals("20111102", util.getDate1(new GregorianCalendar(2011, 10, 2).getTimeInMillis()));
		assertEquals("13:05:00", util.getTimeForGPX(new GregorianCalendar(2011, 0, 12, 13, 5).getTimeInMillis()));
	}
}
