/*
 * Checks SpeedToPace. 60 / 8 = 7.5 min gives 07:30, and 60 / 7.5047 ≈ 7.995 min rounds up to
 * 08:00. Zero speed, and 0.5 (a 120-minute pace), both give --:--.
 */
package com.melrelio.run_mate_gps.pace;

import static org.junit.Assert.assertEquals;

import com.melrelio.run_mate_gps.AppTestBase;

import org.junit.Test;

public class CalculatePaceTest extends AppTestBase {

	@Test
	public void speedToPace() {
		assertEquals("--:--", CalculatePace.SpeedToPace(0));
		assertEquals("07:30", CalculatePace.SpeedToPace(8));
		assertEquals("08:00", CalculatePace.SpeedToPace(7.5047f));
		assertEquals("--:--", CalculatePace.SpeedToPace(0.5f));
	}
}
