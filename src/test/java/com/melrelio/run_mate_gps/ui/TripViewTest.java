/*
 * Drives TripView through the trip helpers inherited from TripCase. These feed satellites and
 * location fixes, press buttons and dialog answers, and advance the clock. The tests check the
 * dashboard figures and stored points, the calorie count by weight, and Start, Stop, Resume and
 * reset. They also check units, the graph, the ongoing notification, the back prompt, and time
 * while stopped. The last cases cover a recreated screen and GPS turned on after launch.
 */
package com.melrelio.run_mate_gps.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.view.View;

import com.melrelio.run_mate_gps.R;
import com.melrelio.run_mate_gps.TripCase;
import com.melrelio.run_mate_gps.provider.io.DatabaseManager;
import com.melrelio.run_mate_gps.service.NotificationService;
import com.melrelio.run_mate_gps.vo.TrackPoint;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;

public class TripViewTest extends TripCase {

	@Test
	public void recordsDistanceSpeedsCalorieByWeightAndRows() {
		prefs().putInt("ownerWeight", 80).commit();
		recordTrip();
		// Two 99.9 m steps give 199.8 m, shown as 0.200 km; 36 km/h is 10 m/s, and the current
		// speed shows 18.
		assertEquals("0.200", text(R.id.trip_txt_distance));
		assertEquals("36", text(R.id.trip_txt_avgInfo));
		assertEquals("36", text(R.id.trip_txt_maxInfo));
		assertEquals("18", text(R.id.trip_txt_current_info));
		// 0.0052 * 80 kg * 199.8 m * 60 * 0.001 = 4.99; the default 60 kg would give 3.
		assertEquals("4", text(R.id.trip_txt_calorie));
		assertEquals("Stop", text(R.id.trip_btn_startNresume));

		DatabaseManager db = new DatabaseManager(trip);
		int trackId = db.checkTrackId();
		assertEquals(1, db.countTrack());
		assertTrue(db.checkPause(trackId));
		ArrayList<TrackPoint> points = db.selectAllTrackPoints(trackId);
		assertEquals(2, points.size());
		// The second point stores the cumulative 199.8 m and the 99.9 m of its own step.
		assertEquals(199.8f, points.get(1).getDistance(), 0.1f);
		assertEquals(99.9f, points.get(1).getcurrentDistance(), 0.1f);
	}

	@Test
	public void withoutFixAsksFirstAndStopResumeResetWork() {
		trip = start(TripView.class);
		// Without a fix, Start first asks; declining leaves the trip unstarted and stores no
		// track.
		click(R.id.trip_btn_startNresume);
		assertEquals(trip.getString(R.string.gpsCheck), alertMessage());
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Start", text(R.id.trip_btn_startNresume));
		assertFalse(TripView.isStart);
		assertEquals(0, new DatabaseManager(trip).countTrack());

		click(R.id.trip_btn_startNresume);
		// Agreeing starts anyway, and the first fix sets the starting position.
		press(DialogInterface.BUTTON_POSITIVE);
		fix(37.5, 127.0, 0);
		seconds(10);
		// While stopped the button reads Resume, a fix adds no distance, and saving is possible.
		click(R.id.trip_btn_startNresume);
		assertEquals("Resume", text(R.id.trip_btn_startNresume));
		fix(37.5009, 127.0, 10);
		assertEquals("0.000", text(R.id.trip_txt_distance));
		assertTrue(trip.findViewById(R.id.trip_btn_save).isEnabled());

		click(R.id.trip_btn_startNresume);
		assertEquals("Stop", text(R.id.trip_btn_startNresume));
		// After Resume, a 0.0009° step north, about 100 m, counts as 0.100.
		fix(37.5018, 127.0, 10);
		assertEquals("0.100", text(R.id.trip_txt_distance));

		// A confirmed reset clears the display and deletes the track and its points.
		click(R.id.trip_btn_reset);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("0.000", text(R.id.trip_txt_distance));
		assertEquals("Start", text(R.id.trip_btn_startNresume));
		assertFalse(trip.findViewById(R.id.trip_btn_save).isEnabled());
		DatabaseManager db = new DatabaseManager(trip);
		assertEquals(0, db.countTrack());
		assertEquals(0, db.selectAllTrackPoints(1).size());
	}

	@Test
	public void dashboardFollowsTheUnitOption() {
		recordTrip();
		// Rows are units 0 to 3: 0.200 km is 0.124 mi, 36 km/h is about 22 mph, and a 100 s/km
		// pace is 01:40 per km or about 161 s, 02:41, per mile.
		String[][] expected = {
				{ "km/h", "0.200", "36", "36", "Avg speed" },
				{ "km", "0.200", "01:40", "01:40", "Avg pace" },
				{ "mph", "0.124", "22", "22", "Avg speed" },
				{ "mi", "0.124", "02:41", "02:41", "Avg pace" } };
		for (int unit = 0; unit < 4; unit++) {
			prefs().putString("tracnsformationUnit", String.valueOf(unit)).commit();
			// Pause and resume make the screen read the unit preference again.
			controller.pause().resume();
			assertEquals(expected[unit][0], text(R.id.trip_txt_unit_title));
			assertEquals(expected[unit][1], text(R.id.trip_txt_distance));
			assertEquals(expected[unit][2], text(R.id.trip_txt_avgInfo));
			assertEquals(expected[unit][3], text(R.id.trip_txt_maxInfo));
			assertEquals(expected[unit][4], text(R.id.trip_txt_title_avgInfo));
			assertEquals(unit < 2, TripView.isKm);
		}
	}

	@Test
	public void graphButtonSwapsDashboardAndGraph() {
		recordTrip();
		View graph = trip.findViewById(R.id.trip_view_graph);
		assertEquals(View.GONE, graph.getVisibility());
		click(R.id.trip_btn_graph);
		assertEquals(View.VISIBLE, graph.getVisibility());
		assertEquals(View.VISIBLE, trip.findViewById(R.id.trip_linear_current_speed).getVisibility());
		assertEquals(View.GONE, trip.findViewById(R.id.trip_linear_current_space).getVisibility());
		// The flag is cleared so that only a redraw caused by the next fix can set it.
		shadowOf(graph).clearWasInvalidated();
		seconds(10);
		fix(37.5027, 127.0, 10);
		assertTrue(shadowOf(graph).wasInvalidated());
		click(R.id.trip_btn_graph);
		assertEquals(View.GONE, graph.getVisibility());
		assertEquals(View.VISIBLE, trip.findViewById(R.id.trip_linear_current_space).getVisibility());
	}

	@Test
	public void ongoingNotificationWhileTheTripRuns() {
		recordTrip();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
		// The service is built from the intent recordTrip's start sent, so its foreground
		// notification can be inspected.
		ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class, started)
				.create().startCommand(0, 1);
		Notification notification = shadowOf(service.get()).getLastForegroundNotification();
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals(TripView.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		// A confirmed reset stops the service, and once it is destroyed no notification is left.
		click(R.id.trip_btn_reset);
		press(DialogInterface.BUTTON_POSITIVE);
		Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		assertEquals(NotificationService.class.getName(), stopped.getComponent().getClassName());
		service.destroy();
		NotificationManager manager = (NotificationManager) trip.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(manager).getAllNotifications().size());
	}

	@Test
	public void backAsksBeforeQuitting() {
		trip = start(TripView.class);
		// Back shows a quit prompt; declining keeps the screen open and starts nothing.
		trip.onBackPressed();
		assertEquals(trip.getString(R.string.DoYouWantQuit), alertMessage());
		assertEquals(trip.getString(R.string.Quit), latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).getText());
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(trip.isFinishing());
		assertNull(shadowOf(trip).getNextStartedActivity());
	}

	@Test
	public void stoppedTimeCountsNeitherAcrossPauseNorOnSave() {
		recordTrip();
		// The trip is stopped at 20 s; 60 s stopped, a pause and resume, and another 60 s add
		// nothing, so the chronometer, the sensor listeners and the save extra all show no time
		// counted while stopped.
		click(R.id.trip_btn_startNresume);
		seconds(60);
		controller.pause().resume();
		assertEquals("00:00:20", text(R.id.trip_chr_elspetime));
		assertTrue(shadowOf((SensorManager) trip.getSystemService(Context.SENSOR_SERVICE)).getListeners().isEmpty());
		seconds(60);
		click(R.id.trip_btn_save);
		Intent save = shadowOf(trip).getNextStartedActivity();
		assertEquals(20, save.getLongExtra("elapseTime", 0) / 1000);
		// minLat is the lowest latitude recorded, 37.5009.
		assertEquals(37.5009, save.getDoubleExtra("minLat", 0), 1e-9);
	}

	@Test
	public void recreatedScreenGoesOnWithTheRunningTrip() {
		recordTrip();
		TripView old = trip;
		// After recreate, the old instance must no longer get fixes, and the timer keeps running:
		// 10 s adds at least 9 ticks and the saved time is 20 + 10 = 30 s.
		controller.recreate();
		trip = controller.get();
		assertFalse(gps().getLocationUpdateListeners().contains(old));
		int ticks = trip.twitterElapseTime;
		seconds(10);
		assertTrue(trip.twitterElapseTime >= ticks + 9);
		click(R.id.trip_btn_save);
		assertEquals(30, shadowOf(trip).getNextStartedActivity().getLongExtra("elapseTime", 0) / 1000);
	}

	@Test
	public void startsWithEveryProviderOffAndRecordsOnceGpsIsOn() {
		// Every provider is off at launch; turning GPS on later must still let a 100 m step be
		// recorded as 0.100.
		ShadowLocationManager device = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
		device.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		device.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		device.setProviderEnabled(LocationManager.PASSIVE_PROVIDER, false);
		trip = start(TripView.class);
		device.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		satellites(40);
		click(R.id.trip_btn_startNresume);
		fix(37.5, 127.0, 0);
		fix(37.5009, 127.0, 10);
		assertEquals("0.100", text(R.id.trip_txt_distance));
	}
}
