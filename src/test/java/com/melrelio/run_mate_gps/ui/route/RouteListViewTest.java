/*
 * Checks the route list screen against fixed data: three finished tracks and one running track are
 * written through DatabaseManager, and storage figures are faked with ShadowStatFs. The screen's
 * counts, sort orders, row texts and hand-off to the detail are then compared with exact strings.
 * The static TripView.isKm flag is changed partway through and left false.
 */
package com.melrelio.run_mate_gps.ui.route;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.melrelio.run_mate_gps.AppTestBase;
import com.melrelio.run_mate_gps.R;
import com.melrelio.run_mate_gps.provider.io.DatabaseManager;
import com.melrelio.run_mate_gps.ui.TripView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;

public class RouteListViewTest extends AppTestBase {

	/**
	 * Start is stop minus the elapsed seconds, so A starts at 1299996400000; checkTrackId is taken
	 * as the id just inserted.
	 */
	static int finishedTrack(DatabaseManager db, String name, long stop, float distance, long time, int cal) {
		db.insertTrackInfo(stop - time * 1000);
		int id = db.checkTrackId();
		db.updateTrackInfo(id, name, "", stop, distance, time, 0, 0, 0, 0, 0, 0, 0, 0, 0, cal, 0);
		return id;
	}

	static String names(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			sb.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.RouteNameText)).getText()).append(' ');
		}
		return sb.toString().trim();
	}

	static String row(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void listsFinishedTracksInEachSortOrder() {
		DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication());
		int a = finishedTrack(db, "A", 1300000000000L, 5000, 3600, 500);
		finishedTrack(db, "B", 1300000300000L, 12000, 1800, 100);
		finishedTrack(db, "C", 1300000200000L, 800, 7200, 300);
		db.insertTrackInfo(1300000400000L); // trip still running: no name, no stop time
		// With Robolectric's 4096-byte blocks, 1000000 blocks are 3906.25 MB ("3,906") and 256000
		// free blocks are exactly 1000 MB ("1,000"); the bar shows 1000000 - 200000 available =
		// 800000 blocks used.
		ShadowStatFs.registerStats("/data", 1000000, 256000, 200000);

		RouteListView screen = start(RouteListView.class);
		idle();
		assertEquals("3", ((TextView) screen.findViewById(R.id.countWorkout)).getText().toString());
		assertEquals("1,000", ((TextView) screen.findViewById(R.id.availabledimention)).getText().toString());
		assertEquals("3,906", ((TextView) screen.findViewById(R.id.totaldimention)).getText().toString());
		ProgressBar bar = (ProgressBar) screen.findViewById(R.id.stateBar);
		assertEquals(1000000, bar.getMax());
		assertEquals(800000, bar.getProgress());

		ListView list = screen.getListView();
		Spinner sort = (Spinner) screen.findViewById(R.id.sortList);
		// By spinner position: latest stop first (B, C, A), longest distance (12000, 5000, 800),
		// longest time (7200, 3600, 1800 s), most calories (500, 300, 100). Counting down from 3
		// makes each selection differ from the current one, so each selection fires.
		String[] orders = { "B C A", "B A C", "C A B", "A C B" };
		for (int position = 3; position >= 0; position--) {
			sort.setSelection(position);
			idle();
			assertEquals(orders[position], names(list));
		}
		// Row 2 of order "B C A" is A: 5000 gives "5.000 km" and 3600 s gives "01:00:00".
		assertEquals("5.000 km", row(list, 2, R.id.RouteDistanceText));
		assertEquals("01:00:00", row(list, 2, R.id.RouteElapseText));
		assertEquals("500Kcal", row(list, 2, R.id.routeCal));
		TripView.isKm = false;
		// 5 km / 1.609344 = 3.1069 mi, shown to three places.
		assertEquals("3.107 mi", row(list, 2, R.id.RouteDistanceText));

		// a row opens the track detail; a save or delete there reloads the list in the shown order
		sort.setSelection(2);
		idle();
		shadowOf(list).performItemClick(1);
		ShadowActivity.IntentForResult detail = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(RouteListDetailView.class.getName(), detail.intent.getComponent().getClassName());
		assertEquals(a, detail.intent.getIntExtra("trackId", 0));
		assertEquals("A", detail.intent.getStringExtra("oldTableName"));
		// A is deleted here as the detail would delete it; RESULT_OK must then reload the list in
		// the still-selected order 2.
		db.deleteTrackinfo(a);
		shadowOf(screen).receiveResult(detail.intent, Activity.RESULT_OK, new Intent());
		assertEquals("C B", names(list));
	}
}
