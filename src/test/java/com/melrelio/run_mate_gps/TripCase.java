/*
 * Base for trip tests that drive TripView through Robolectric's location manager shadow: satellite
 * status, location fixes and a controllable main-looper clock. recordTrip combines these in the
 * order TripView needs: satellites first, then the start button, then fixes spaced by simulated
 * time.
 */
package com.melrelio.run_mate_gps;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.melrelio.run_mate_gps.ui.TripView;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

/** A trip on TripView as the device feeds it: satellites, location fixes and time. */
public abstract class TripCase extends AppTestBase {

	protected ActivityController<TripView> controller;
	protected TripView trip;

	/**
	 * Returns an editor; the caller must apply or commit it before the values are stored.
	 */
	protected static android.content.SharedPreferences.Editor prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
	}

	protected ShadowLocationManager gps() {
		return shadowOf((LocationManager) trip.getSystemService(Context.LOCATION_SERVICE));
	}

	/** Three satellites of the given signal; TripView assumes a fix once their sum passes 100. */
	protected void satellites(float cn0) {
		GnssStatus.Builder builder = new GnssStatus.Builder();
		for (int svid = 1; svid <= 3; svid++) {
			// Each satellite reports cn0 as its signal strength, so with 40 the three sum to 120.
			builder.addSatellite(GnssStatus.CONSTELLATION_GPS, svid, cn0, 45, 90, true, true, true, false, 0, false, 0);
		}
		gps().simulateGnssStatus(builder.build());
	}

	protected void fix(double lat, double lon, float speed) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setSpeed(speed);
		location.setAltitude(30);
		// Both the wall-clock time and the elapsed realtime are set to now so that the fix looks
		// current; idle() then delivers it to listeners.
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		gps().simulateLocation(location);
		idle();
	}

	protected static void seconds(int seconds) {
		// Advances the main looper's clock by that many seconds and runs the tasks that fall due.
		ShadowLooper.idleMainLooper(seconds, java.util.concurrent.TimeUnit.SECONDS);
	}

	protected String text(int id) {
		return ((TextView) trip.findViewById(id)).getText().toString();
	}

	protected void click(int id) {
		trip.findViewById(id).performClick();
	}

	/** Starts a trip with a GPS fix and records two 100 m legs 10 s apart. */
	protected void recordTrip() {
		controller = Robolectric.buildActivity(TripView.class).setup();
		trip = controller.get();
		// 3 × 40 = 120 passes the threshold of 100 before the start button is pressed.
		satellites(40);
		click(R.id.trip_btn_startNresume);
		fix(37.5, 127.0, 0);
		seconds(10);
		// 0.0009° of latitude is about 100 m, since one degree is about 111 km. Location speed is
		// in m/s, so the legs report 10 and then 5 m/s.
		fix(37.5009, 127.0, 10);
		seconds(10);
		fix(37.5018, 127.0, 5);
	}

}
