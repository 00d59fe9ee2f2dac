/*
 * Tests WriteGpx's file helpers in DATA_DIR. It covers the MashupInfo CSV, parsing stored time
 * text, GPX recording between the start and stop calls, overwriting internal files, and the EULA
 * flag with the route and photo counters and their limits.
 */
package com.melrelio.run_mate_gps.provider.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.melrelio.run_mate_gps.AppTestBase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import stubs.Host;

public class WriteGpxTest extends AppTestBase {

	@Test
	public void mashupInfoIsWrittenOnlyIntoAnExistingFileAndReadAsCsv() throws Exception {
		// Nothing is written while the file is absent, and reading an absent file yields an empty
		// list.
		WriteGpx.writeMashupInfo("runner", "secret", 0);
		assertFalse(new File(Host.DATA_DIR, "MashupInfo").exists());
		assertEquals(0, WriteGpx.readCSVFiles("MashupInfo").size());

		// overWriteFile creates the file empty; the later call empties it again.
		WriteGpx.overWriteFile("MashupInfo");
		assertEquals(0, WriteGpx.readCSVFiles("MashupInfo").size());
		WriteGpx.writeMashupInfo("runner", "secret", 0);
		ArrayList<String[]> rows = WriteGpx.readCSVFiles("MashupInfo");
		assertEquals(1, rows.size());
		assertEquals("runner", rows.get(0)[0]);
		assertEquals("secret", rows.get(0)[1]);
		assertEquals("0", rows.get(0)[2]);

		WriteGpx.overWriteFile("MashupInfo");
		assertEquals(0, WriteGpx.readCSVFiles("MashupInfo").size());
	}

	@Test
	public void parsesStoredTimeWithCalendarMonth() {
		// The text's month number starts at 1 while Calendar months start at 0, so the parser must
		// shift it. Both sides use the default time zone.
		assertEquals(new GregorianCalendar(2011, Calendar.DECEMBER, 15, 10, 20, 30).getTimeInMillis(),
				WriteGpx.perserStringTimeToLongTime("2011/12/15 10:20:30"));
	}

	@Test
	public void recordsGpxHeaderPointAndFooter() throws Exception {
		Location location = new Location("gps");
		location.setLatitude(37.5);
		location.setLongitude(127.25);
		// Before StartRecordingGpx, saveLocation writes nothing.
		WriteGpx.saveLocation(location);
		assertFalse(new File(Host.DATA_DIR, "GpxFile.gpx").exists());

		TimeZone zone = TimeZone.getDefault();
		// A non-UTC default zone shows that the written times are converted to UTC, which is
		// checked below.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
		try {
			WriteGpx.StartRecordingGpx();
			WriteGpx.saveLocation(location);
		} finally {
			TimeZone.setDefault(zone);
		}
		WriteGpx.StopRecordingGpx();
		String gpx = new String(Files.readAllBytes(new File(Host.DATA_DIR, "GpxFile.gpx").toPath()), StandardCharsets.UTF_8);
		assertTrue(gpx.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<gpx\n"));
		assertTrue(gpx.contains("<trk>\n<trkseg>\n<trkpt lat=\"37.5\" lon=\"127.25\">\n"));
		// The footer's closing tags have no newlines between them.
		assertTrue(gpx.endsWith("</trkpt>\n</trkseg></trk></gpx>"));
		assertTrue(gpx.contains("gpx.xsd\">\n<time>"));
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		Matcher time = Pattern.compile("<time>(.*)</time>").matcher(gpx);
		// There are two timestamps, one in the header after the schema reference and one in the
		// point. Each must be within 60 s of now when read as UTC.
		for (int i = 0; i < 2; i++) {
			assertTrue(time.find());
			assertTrue(Math.abs(utc.parse(time.group(1)).getTime() - System.currentTimeMillis()) < 60000);
		}
	}

	@Test
	public void internalOverwriteReplacesTheText() throws Exception {
		WriteGpx.saveToFileInternalOverwrite1("one", "Data1");
		// The second write replaces the first instead of appending.
		WriteGpx.saveToFileInternalOverwrite1("two", "Data1");
		assertEquals("two", new String(Files.readAllBytes(new File(Host.DATA_DIR, "Data1").toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void eulaAndCountersWithTheirLimits() throws Exception {
		assertEquals(0, WriteGpx.checkEula());
		WriteGpx.writeEula();
		assertEquals(1, WriteGpx.checkEula());

		assertFalse(WriteGpx.RouteLimitCheck());
		WriteGpx.saveTotalRouteNumber(29);
		// The route limit turns on at 30: at 29 it is still false.
		assertFalse(WriteGpx.RouteLimitCheck());
		WriteGpx.saveTotalRouteNumber(30);
		assertTrue(WriteGpx.RouteLimitCheck());

		assertFalse(WriteGpx.PhotoLimitCheck());
		// 30 photos also reach the photo limit.
		WriteGpx.saveTotalPhotoNumber(30);
		assertTrue(WriteGpx.PhotoLimitCheck());
	}
}
