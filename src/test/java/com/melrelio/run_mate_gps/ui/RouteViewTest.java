/*
 * Checks RouteView while a trip recorded by TripCase's recordTrip is running. The screen shows
 * current, average and maximum speed, and its map draws the start pin and the path on a canvas
 * that records calls. The tests then cover switching map type, following live fixes, and showing
 * mph once isKm is off. The last part counts LocationManager listeners across pause, resume and
 * destroy to show which updates the screen holds in each state.
 */
package com.melrelio.run_mate_gps.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.melrelio.run_mate_gps.R;
import com.melrelio.run_mate_gps.TripCase;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class RouteViewTest extends TripCase {

	/** Keeps what the map draws: its background colour, the pins' corners and the paths. */
	static class RecordingCanvas extends Canvas {
		int color;
		int paths;
		/**
		 * Top-left corner of each bitmap, in draw order; the first is the start pin.
		 */
		ArrayList<Point> bitmaps = new ArrayList<Point>();

		@Override
		public void drawColor(int color) {
			this.color = color;
		}

		@Override
		public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
			bitmaps.add(new Point((int) left, (int) top));
		}

		@Override
		public void drawPath(Path path, Paint paint) {
			paths++;
		}
	}

	private ActivityController<RouteView> openRoute() {
		shadowOf(trip).clickMenuItem(R.id.ROUTE_VIEW);
		Intent intent = shadowOf(trip).getNextStartedActivity();
		// setup runs create, start and resume, so the screen is fully shown.
		return Robolectric.buildActivity(RouteView.class, intent).setup();
	}

	private static int listeners(Context context) {
		// Counts every listener registered with the shadow LocationManager, not only this
		// screen's.
		return shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().size();
	}

	private static String text(RouteView route, int id) {
		return ((TextView) route.findViewById(id)).getText().toString();
	}

	@Test
	public void liveRouteShowsTheTripPathSpeedsAndFollows() {
		recordTrip();
		RouteView route = openRoute().get();
		assertEquals("18", text(route, R.id.Route_txt_currrentSpeed));
		assertEquals("36", text(route, R.id.Route_txt_avg));
		assertEquals("36", text(route, R.id.Route_txt_max));
		assertEquals("km/h", text(route, R.id.route_km1));

		MapView map = (MapView) route.findViewById(R.id.MapView);
		RecordingCanvas canvas = new RecordingCanvas();
		map.draw(canvas);
		// The pin belongs at the first recorded fix, 37.5009, 127.0 in microdegrees, drawn 32 px
		// left of and 44 px above that point, within 1 px.
		Point start = map.getProjection().toPixels(new GeoPoint(37500900, 127000000), null);
		assertEquals(start.x - 32, canvas.bitmaps.get(0).x, 1);
		assertEquals(start.y - 44, canvas.bitmaps.get(0).y, 1);
		assertTrue(canvas.paths > 0);

		((Spinner) route.findViewById(R.id.Rout_Btn_mapType)).setSelection(1);
		idle();
		RecordingCanvas satellite = new RecordingCanvas();
		map.draw(satellite);
		assertTrue(canvas.color != satellite.color);

		// With following on, two fixes 3 s apart are sent; the map must centre on the last, 37.51
		// and 127.01, that is 37510000 and 127010000 microdegrees.
		route.findViewById(R.id.Rout_toggleBtn_currentLocation).performClick();
		for (int i = 0; i < 2; i++) {
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(37.5 + i * 0.01);
			fix.setLongitude(127.0 + i * 0.01);
			fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			seconds(3);
			shadowOf((LocationManager) route.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
			idle();
		}
		GeoPoint center = map.getProjection().fromPixels(map.getWidth() / 2, map.getHeight() / 2);
		assertEquals(37510000, center.getLatitudeE6(), 1);
		assertEquals(127010000, center.getLongitudeE6(), 1);

		shadowOf(route).clickMenuItem(R.id.TRIP_VIEW);
		assertTrue(route.isFinishing());

		TripView.isKm = false;
		int others = listeners(trip);
		ActivityController<RouteView> screen = openRoute();
		RouteView miles = screen.get();
		// Average speed in mph is km/h × 0.621371192 printed with no decimals.
		assertEquals(String.format("%.0f", trip.avgSpeed * 0.621371192), text(miles, R.id.Route_txt_avg));
		assertEquals("mph", text(miles, R.id.route_km1));

		// the overlay follows GPS only while shown; the screen's own updates stop when it goes
		assertEquals(others + 2, listeners(miles));
		// Pausing drops only the screen's own updates; destroying drops the overlay's as well,
		// back to the count before the screen opened.
		screen.pause();
		assertEquals(others + 1, listeners(miles));
		screen.resume();
		assertEquals(others + 2, listeners(miles));
		miles.findViewById(R.id.Rout_Btn_gpxImport).performClick();
		screen.pause().stop().destroy();
		assertEquals(others, listeners(miles));
	}
}
