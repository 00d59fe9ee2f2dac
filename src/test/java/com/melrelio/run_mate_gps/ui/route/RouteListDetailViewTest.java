/*
 * Drives the route list and its detail screen together: a track with two points and a linked photo
 * is written through DatabaseManager, and the list's first row opens the detail. The detail's
 * labels, save button and delete button are then checked against the database and the list row.
 * Robolectric hands no activity result back on its own, so the test passes the detail's result to
 * the list with receiveResult. The static TripView.isStart flag decides whether delete is refused.
 */
package com.melrelio.run_mate_gps.ui.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Location;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melrelio.run_mate_gps.AppTestBase;
import com.melrelio.run_mate_gps.R;
import com.melrelio.run_mate_gps.provider.io.DatabaseManager;
import com.melrelio.run_mate_gps.ui.TripView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RouteListDetailViewTest extends AppTestBase {

	/**
	 * A track clicked in the list shows its stats; rename saves; delete is refused while a
	 * trip runs, otherwise it removes the row and its point table.
	 */
	@Test
	public void detailRenamesAndDeletes() {
		DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication());
		long start = 1304200000000L;
		db.insertTrackInfo(start);
		// The fresh database gives this first track id 1, which the point table, the photo link
		// and the later getTrackName(1) check all rely on.
		db.creatTrackPointTable(1);
		for (int i = 0; i < 2; i++) {
			Location location = new Location("gps");
			location.setLatitude(37.5 + i * 0.01);
			location.setLongitude(127.0);
			db.insertTrackPoint(location, 40 + i * 40, 1, 0, 0, 0);
		}
		// Only the link is written, with no photo row, and the detail still counts it, hence
		// photoCount "1".
		db.insertTrackPhoto(1, 7);
		// Stop is start + 3723000 ms; 3723 s is 1 h 2 min 3 s, shown as "01:02:03", and 5000
		// becomes "5.000 km".
		db.updateTrackInfo(1, "Evening", "river", start + 3723000L, 5000, 3723, 0, 0, 0, 0, 5, 9, 0, 0, 0, 80, 4321);

		RouteListView list = start(RouteListView.class);
		ListView listView = list.getListView();
		listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, 0);
		RouteListDetailView detail = follow(list, RouteListDetailView.class);
		assertEquals("river", text(detail, R.id.RouteDetail_txt_description));
		assertEquals("01:02:03", text(detail, R.id.RouteDetail_txt_totalTime));
		assertEquals("5.000 km", text(detail, R.id.RouteDetail_txt_distance));
		assertEquals("80Kcal", text(detail, R.id.RouteDetail_txt_calorie));
		assertEquals("4321", text(detail, R.id.RouteDetail_txt_step));
		assertEquals("1", text(detail, R.id.RouteDetail_txt_photoCount));

		((EditText) detail.findViewById(R.id.RouteDetail_txt_name)).setText("Lake");
		detail.findViewById(R.id.RouteDetail_btn_save).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		assertTrue(detail.isFinishing());
		assertEquals("Lake", db.getTrackName(1));
		// Hands the detail's RESULT_OK to the list, which must reload so that a freshly built
		// first row shows "Lake".
		shadowOf(list).receiveResult(detail.getIntent(), Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		assertEquals("Lake", text(listView.getAdapter().getView(0, null, listView), R.id.RouteNameText));

		listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, 0);
		detail = follow(list, RouteListDetailView.class);
		// A static flag shared across tests; it stays true until it is reset below.
		TripView.isStart = true;
		detail.findViewById(R.id.RouteDetail_btn_delete).performClick();
		assertEquals(detail.getString(R.string.cannotDeleteTrack), alertMessage());
		assertEquals(1, db.countTrack());

		TripView.isStart = false;
		detail.findViewById(R.id.RouteDetail_btn_delete).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		assertEquals(0, db.countTrack());
		assertNull(db.selectBeforScreenInfo(1));
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Activity and View share no type that declares findViewById, hence the two overloads.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
