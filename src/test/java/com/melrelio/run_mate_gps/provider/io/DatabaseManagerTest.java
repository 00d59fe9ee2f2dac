/*
 * Exercises DatabaseManager on a fresh database. It covers how track ids and counts treat
 * unfinished tracks, per-track point tables, photo rows inside point tables, bulk deletes, and
 * lookups by stop time and by name. finishedTrack and point build the rows each test needs.
 */
package com.melrelio.run_mate_gps.provider.io;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import com.melrelio.run_mate_gps.AppTestBase;
import com.melrelio.run_mate_gps.vo.TrackInfo;
import com.melrelio.run_mate_gps.vo.TrackPoint;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DatabaseManagerTest extends AppTestBase {

	DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication());

	/**
	 * insertTrackInfo opens a track at start, checkTrackId gives its id, and the long update sets
	 * the stop time and totals. Only after that update does getTrackCount() count the track.
	 */
	int finishedTrack(String name, long start, long stop, float distance, long time, int cal, int step) {
		db.insertTrackInfo(start);
		int id = db.checkTrackId();
		db.updateTrackInfo(id, name, "", stop, distance, time, 0, 0, 0, 0, 0, 0, 0, 0, 0, cal, step);
		return id;
	}

	void point(int trackId, double lat, double lon, double alt) {
		Location location = new Location("gps");
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setAltitude(alt);
		db.insertTrackPoint(location, 0, trackId, 0, 0, 0);
	}

	@Test
	public void finishedTracksAreCountedApartFromRunningOnes() {
		// An empty table gives id 0.
		assertEquals(0, db.checkTrackId());
		finishedTrack("Morning", 1300000000000L, 1300000600000L, 3000, 600, 200, 0);
		db.insertTrackInfo(1300001000000L);
		// The unfinished second track still takes id 2 and is counted by countTrack, but
		// getTrackCount() counts only the finished one.
		assertEquals(2, db.checkTrackId());
		assertEquals(2, db.countTrack());
		assertEquals(1, db.getTrackCount());
	}

	@Test
	public void boundsOfTrackPointsSkipPhotoRows() {
		db.creatTrackPointTable(1);
		point(1, 37.50, 127.00, 10);
		point(1, 37.60, 126.90, 30);
		// If photo rows were read, the photo row's zero coordinates would pull the minimums down
		// to 0.
		db.insertTrackPhoto(1, 7);
		LocationMinMax bounds = db.selectLocationMinMax(1);
		assertEquals(37.60, bounds.getMaxLat(), 0);
		assertEquals(127.00, bounds.getMaxLon(), 0);
		assertEquals(37.50, bounds.getMinLat(), 0);
		assertEquals(126.90, bounds.getMinLon(), 0);
		assertEquals(10, bounds.getMinAlt(), 0);
		assertEquals(30, bounds.getMaxAlt(), 0);
	}

	@Test
	public void pointsKeepFractionsAndPointTableHasDistanceAndStep() {
		db.creatTrackPointTable(3);
		Location location = new Location("gps");
		location.setAltitude(12.5);
		location.setSpeed(2.5f);
		db.insertTrackPoint(location, 0, 3, 0, 0, 0);
		TrackPoint stored = db.selectAllTrackPoints(3).get(0);
		// 12.5 and 2.5 come back exactly, so these columns keep fractions.
		assertEquals(12.5, stored.getAltitude(), 0);
		assertEquals(2.5, stored.getSpeed(), 0);
		SQLiteDatabase sql = new BikeMateDBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		// The query throws if the TrackPoint table lacks DISTANCE or STEP, so closing the cursor
		// is all the check needs.
		sql.rawQuery("select DISTANCE, STEP from TrackPoint", null).close();
		sql.close();
	}

	@Test
	public void photosOfTrackAreThoseStillStoredAndNextTrackGetsPhotoRow() {
		db.creatTrackPointTable(2);
		db.insertPhotoTable(1, 127, 37.5, 0, "", "One");
		db.insertPhotoTable(2, 127, 37.5, 0, "", "Two");
		point(2, 37.5, 127, 0);
		db.insertTrackPhoto(2, 1);
		// Attaching photo 1 twice adds two rows.
		db.insertTrackPhoto(2, 1);
		db.insertTrackPoint(1, 3); // goes to the table of track 1 + 1; photo 3 is not stored
		// Track 2's table has three rows: one point and two photo rows.
		assertEquals(3, db.getTrackCount(2));
		// The duplicate ids collapse to one. Photo 2, never attached, and photo 3, never stored,
		// are both absent.
		assertEquals("[1]", db.selectInTrackPhotoId(2).toString());
	}

	@Test
	public void deleteAllDropsPointTablesAndRestartsPhotoIds() {
		db.creatTrackPointTable(finishedTrack("One", 1, 2, 0, 0, 0, 0));
		db.creatTrackPointTable(finishedTrack("Two", 3, 4, 0, 0, 0, 0));
		// Drops both point tables along with all the TrackInfo rows.
		db.deleteAllTrack();
		assertEquals(0, db.countTrack());
		db.creatTrackPointTable(1); // would throw if the old table were still there
		db.creatTrackPointTable(2);

		db.insertPhotoTable(1, 127, 37.5, 0, "", "One");
		db.insertPhotoTable(2, 127, 37.5, 0, "", "Two");
		db.deleteAllPhoto();
		assertEquals(0, db.getPhotoCount());
		// checkPhotoId is back at 0, so the photo id count restarts.
		assertEquals(0, db.checkPhotoId());
	}

	@Test
	public void tracksByStopTimeAndTimesByName() {
		finishedTrack("Morning", 1302345000000L, 1302345678901L, 4200, 1800, 250, 3100);
		finishedTrack("Evening", 1302400000000L, 1302401000000L, 1000, 600, 60, 900);
		// Tracks are matched by stop time: passing Morning's exact stop selects only Morning.
		ArrayList<TrackInfo> day = db.selectAllTrackInfo(1302345678901d);
		assertEquals(1, day.size());
		assertEquals("Morning", day.get(0).getName());
		assertEquals(4200, day.get(0).getDistance(), 0);
		assertEquals(1800, day.get(0).getElapseTime());
		assertEquals(250, day.get(0).getCalorie());
		assertEquals(3100, day.get(0).getStep());

		long[] times = db.getTrackStartAndStoptime("Evening");
		assertEquals(1302400000000L, times[0]);
		assertEquals(1302401000000L, times[1]);
		// times[2] is the stored elapsed 600 s, not the 1,000 s between start and stop.
		assertEquals(600, times[2]);
		// An unknown name gives a stop time of 0 instead of throwing.
		assertEquals(0, db.getTrackStartAndStoptime("Nothing")[1]);
	}
}
