/*
 * Builds a three-point track with one linked photo, stores its bounds from selectLocationMinMax in
 * the track info, and opens RouteShowView for it. The test then finds the photo and route overlays
 * on the MapView. It uses the map's Projection to check that the track's centre sits mid-view and
 * both corners are on screen. A tap on the photo marker must bring up its alert, and destroying
 * the activity must leave no location listener behind.
 */
package com.melrelio.run_mate_gps.ui.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;
import com.melrelio.run_mate_gps.AppTestBase;
import com.melrelio.run_mate_gps.R;
import com.melrelio.run_mate_gps.provider.io.DatabaseManager;
import com.melrelio.run_mate_gps.provider.io.LocationMinMax;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class RouteShowViewTest extends AppTestBase {

	static void point(DatabaseManager db, int trackId, double lat, double lon) {
		Location location = new Location("gps");
		location.setLatitude(lat);
		location.setLongitude(lon);
		db.insertTrackPoint(location, 0, trackId, 0, 0, 0);
	}

	@Test
	public void showsRouteAndPhotoMarkerZoomedToTrack() {
		DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication());
		db.insertTrackInfo(1300000000000L);
		int trackId = db.checkTrackId();
		db.creatTrackPointTable(trackId);
		point(db, trackId, 37.560, 126.970);
		point(db, trackId, 37.566, 126.978);
		point(db, trackId, 37.570, 126.990);
		// Longitude comes before latitude here; the photo sits on the second route point, 37.566,
		// 126.978.
		db.insertPhotoTable(1, 126.978, 37.566, 1300000100000L, "Bridge view", "Photo1");
		db.insertTrackPhoto(trackId, 1);
		LocationMinMax bounds = db.selectLocationMinMax(trackId);
		// Bounds run 37.560 to 37.570 and 126.970 to 126.990; their midpoint, 37.565, 126.980, is
		// the centre checked below in microdegrees.
		db.updateTrackInfo(trackId, "Morning", "", 1300000600000L, 3000, 600, bounds.getMinLat(), bounds.getMaxLat(),
				bounds.getMinLon(), bounds.getMaxLon(), 0, 0, 0, 0, 0, 0, 0);

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RouteShowView.class).putExtra("trackId", trackId);
		// setup() takes the activity through create, start and resume and makes it visible.
		ActivityController<RouteShowView> controller = Robolectric.buildActivity(RouteShowView.class, intent).setup();
		RouteShowView screen = controller.get();
		idle();
		MapView map = (MapView) screen.findViewById(R.id.MapView);
		HellItemizedOverlay photos = null;
		int routes = 0;
		for (Overlay overlay : map.getOverlays()) {
			if (overlay instanceof HellItemizedOverlay) {
				photos = (HellItemizedOverlay) overlay;
			} else if (overlay instanceof RouteShowView.MapOverlay) {
				routes++;
			}
		}
		assertEquals(1, photos.size());
		assertTrue(routes > 0);

		Projection projection = map.getProjection();
		Point centre = projection.toPixels(new GeoPoint(37565000, 126980000), null);
		assertEquals(map.getWidth() / 2, centre.x);
		assertEquals(map.getHeight() / 2, centre.y);
		Point north = projection.toPixels(new GeoPoint(37570000, 126990000), null);
		Point south = projection.toPixels(new GeoPoint(37560000, 126970000), null);
		// The north-east and south-west corners are both checked; screen y grows downward, so the
		// north point has the smaller y.
		assertTrue(south.x >= 0 && north.x <= map.getWidth() && north.y >= 0 && south.y <= map.getHeight());
		// More than 100 pixels between the corners keeps the zoom from being left wide out.
		assertTrue(north.x - south.x > 100);

		Point marker = projection.toPixels(new GeoPoint(37566000, 126978000), null);
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same time and place make a tap 10 pixels above the photo's map
		// point.
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, marker.x, marker.y - 10, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, marker.x, marker.y - 10, 0));
		assertEquals("Bridge view", shadowOf(latestAlert()).getTitle().toString());
		assertEquals("Photo1", shadowOf(latestAlert()).getMessage().toString());

		// leaving the map stops its location overlay
		controller.pause().stop().destroy();
		assertEquals(0, shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().size());
	}
}
