/*
 * Covers the DataView hub: each button must start its own screen, and a recorded track goes round
 * trip through GPX. The track is exported from its detail screen, copied into importfiles, and
 * picked from the Import dialog. The test then checks the parsed points handed to RouteView, the
 * stored points and trackinfo totals, what Cancel and Import do, and a file with no points. One
 * test changes the default time zone, and the @After method restores it.
 */
package com.melrelio.run_mate_gps.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.melrelio.run_mate_gps.AppTestBase;
import com.melrelio.run_mate_gps.R;
import com.melrelio.run_mate_gps.provider.io.BikeMateDBHelper;
import com.melrelio.run_mate_gps.provider.io.DatabaseManager;
import com.melrelio.run_mate_gps.ui.data.ShowSDcardFolder;
import com.melrelio.run_mate_gps.ui.data.ZeroOneLoginView;
import com.melrelio.run_mate_gps.ui.photo.PhotoListView;
import com.melrelio.run_mate_gps.ui.photo.PhotoView;
import com.melrelio.run_mate_gps.ui.route.RouteListDetailView;
import com.melrelio.run_mate_gps.ui.route.RouteListView;
import com.melrelio.run_mate_gps.vo.TrackPoint;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class DataViewTest extends AppTestBase {
	/**
	 * Captured at construction so restoreZone can put it back; otherwise the zone set in the
	 * export test would leak into later tests.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** The Data menu of TripView opens the hub, and each button opens its screen. */
	@Test
	public void dataMenuOpensEveryScreen() {
		TripView trip = start(TripView.class);
		shadowOf(trip).clickMenuItem(R.id.DATA_VIEW);
		DataView data = follow(trip, DataView.class);

		int[] buttons = { R.id.DataView_btn_routeList, R.id.DataView_btn_photoList, R.id.DataView_btn_camera,
				R.id.DataView_btn_exportFile, R.id.DataView_btn_mashup, R.id.DataView_btn_whatIsMashup };
		Class<?>[] screens = { RouteListView.class, PhotoListView.class, PhotoView.class, ShowSDcardFolder.class,
				ZeroOneLoginView.class, WhatIsMashup.class };
		for (int i = 0; i < buttons.length; i++) {
			data.findViewById(buttons[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// screen its own button started.
			assertEquals(screens[i].getName(), shadowOf(data).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/**
	 * A recorded track exported from its detail screen is imported back from importfiles as a
	 * GPX track shown in RouteView's import mode; Cancel deletes it, Import opens the track list, and
	 * a file without points stores nothing.
	 */
	@Test
	public void exportedTrackImportsBack() throws Exception {
		// A zone far from UTC makes the export's time element prove it is written in UTC with a Z
		// suffix; a local-time export would show a wrong hour.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
		File root = Environment.getExternalStorageDirectory();
		// The export writes into exportfiles and the import lists importfiles, so both folders
		// exist before either runs.
		new File(root, "RunMateGPS/exportfiles").mkdirs();
		File importFolder = new File(root, "RunMateGPS/importfiles");
		importFolder.mkdirs();
		DatabaseManager db = new DatabaseManager(getContext());
		// Points are 60 s apart from this fixed start, so the last one is 120000 ms later, the
		// stop time and the 120 s total that the import must rebuild.
		long start = 1304200000000L;
		db.insertTrackInfo(start);
		db.creatTrackPointTable(1);
		// Each row holds latitude, longitude and altitude: the track moves 0.001° north, then
		// 0.001° east, and climbs from 10 to 15 m.
		double[][] points = { { 37.5000, 127.0000, 10 }, { 37.5010, 127.0000, 12.5 }, { 37.5010, 127.0010, 15 } };
		for (int i = 0; i < points.length; i++) {
			Location location = new Location("gps");
			location.setLatitude(points[i][0]);
			location.setLongitude(points[i][1]);
			location.setAltitude(points[i][2]);
			location.setTime(start + i * 60000L);
			db.insertTrackPoint(location, 0, 1, 0, 0, 0);
		}
		// The name "Morning" becomes the exported file's name, Morning.gpx.
		db.updateTrackInfo(1, "Morning", "", start + 120000L, 200, 120, 0, 0, 0, 0, 6, 8, 0, 0, 0, 10, 0);

		DataView data = start(DataView.class);
		data.findViewById(R.id.DataView_btn_routeList).performClick();
		RouteListView list = follow(data, RouteListView.class);
		ListView listView = list.getListView();
		// The list holds only this track, so row 0 opens its detail screen.
		listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, 0);
		RouteListDetailView detail = follow(list, RouteListDetailView.class);
		detail.findViewById(R.id.RouteDetail_btn_export).performClick();
		File exported = new File(root, "RunMateGPS/exportfiles/Morning.gpx");
		assertTrue(new String(Files.readAllBytes(exported.toPath())).contains("<time>2011-04-30T21:46:40Z</time>"));
		Files.copy(exported.toPath(), new File(importFolder, "Morning.gpx").toPath());

		chooseImport(data, "Morning.gpx");
		RouteView route = follow(data, RouteView.class);
		// RouteView receives the parsed points in the "alLocation" extra, keeping their times and
		// altitudes.
		ArrayList<Location> shown = route.getIntent().getParcelableArrayListExtra("alLocation");
		assertEquals(3, shown.size());
		assertEquals(View.VISIBLE, route.findViewById(R.id.Route_layout_gpx).getVisibility());
		// The import stores a second track, so the newest id is 2 and its points are read back
		// from table 2.
		assertEquals(2, db.checkTrackId());
		ArrayList<TrackPoint> stored = db.selectAllTrackPoints(2);
		assertEquals(3, stored.size());
		for (int i = 0; i < points.length; i++) {
			assertEquals(points[i][0], stored.get(i).getLatitude(), 1e-9);
			assertEquals(points[i][1], stored.get(i).getLongitude(), 1e-9);
			assertEquals(start + i * 60000L, stored.get(i).getTime());
			assertEquals(start + i * 60000L, shown.get(i).getTime());
			assertEquals(points[i][2], shown.get(i).getAltitude(), 1e-9);
		}
		SQLiteDatabase sql = new BikeMateDBHelper(getContext()).getReadableDatabase();
		// Raw columns are read to check the totals computed on import; gpx = 1 marks the track as
		// imported.
		Cursor c = sql.rawQuery("select gpx, name, starttime, stoptime, totaltime, totaldistance, maxelevation, avgmovingspeed"
				+ " from trackinfo where _id = 2", null);
		assertTrue(c.moveToNext());
		assertEquals(1, c.getInt(0));
		assertEquals("Morning", c.getString(1));
		assertEquals(start, c.getLong(2));
		assertEquals(start + 120000L, c.getLong(3));
		assertEquals(120, c.getInt(4));
		// The expected distance is the sum of the two legs, about 111 m north plus about 88 m east
		// at this latitude, checked to 0.01 m.
		float[] leg = new float[1];
		Location.distanceBetween(37.5, 127.0, 37.501, 127.0, leg);
		float distance = leg[0];
		Location.distanceBetween(37.501, 127.0, 37.501, 127.001, leg);
		distance += leg[0];
		assertEquals(distance, c.getFloat(5), 0.01);
		// The maximum elevation is the highest of the three altitudes, 15 m.
		assertEquals(15, c.getInt(6));
		// Average speed is km over hours: about 0.199 km / (120 / 3600 h) ≈ 5.97 km/h.
		assertEquals(distance / 1000f / (120 / 3600f), c.getFloat(7), 0.01);
		c.close();
		sql.close();

		// Cancel finishes RouteView and removes the imported track, leaving only track 1 and no
		// screen info for id 2.
		route.findViewById(R.id.Rout_Btn_cancel).performClick();
		assertTrue(route.isFinishing());
		assertEquals(1, db.countTrack());
		assertNull(db.selectBeforScreenInfo(2));

		// A second import of the same file, confirmed with Import, keeps the track and opens the
		// track list.
		chooseImport(data, "Morning.gpx");
		route = follow(data, RouteView.class);
		route.findViewById(R.id.Rout_Btn_gpxImport).performClick();
		follow(route, RouteListView.class);
		assertEquals(2, db.countTrack());

		FileWriter empty = new FileWriter(new File(importFolder, "empty.gpx"));
		// A track segment with no trkpt elements yields no points, so no screen starts, nothing is
		// stored and the gpxNoPoint toast shows.
		empty.write("<?xml version=\"1.0\"?><gpx version=\"1.0\"><trk><trkseg></trkseg></trk></gpx>");
		empty.close();
		chooseImport(data, "empty.gpx");
		assertNull(shadowOf(data).getNextStartedActivity());
		assertEquals(2, db.countTrack());
		assertEquals(data.getString(R.string.gpxNoPoint), ShadowToast.getTextOfLatestToast());
	}

	/** Taps Import and picks the named file in the list dialog. */
	private static void chooseImport(DataView data, String name) {
		// Import shows a list dialog of file names; the entry equal to name is clicked, and if
		// none matches nothing happens.
		data.findViewById(R.id.DataView_btn_import).performClick();
		CharSequence[] items = shadowOf(latestAlert()).getItems();
		for (int i = 0; i < items.length; i++) {
			if (items[i].toString().equals(name)) {
				shadowOf(latestAlert()).clickOnItem(i);
			}
		}
	}

	private static Context getContext() {
		return RuntimeEnvironment.getApplication();
	}
}
