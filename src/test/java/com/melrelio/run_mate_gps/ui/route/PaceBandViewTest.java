/*
 * Seeds tracks in the database, opens PaceBandView for one of them and checks the bands its list
 * shows for each spinner range, in metres and in feet. Also checks the empty-track case and the
 * two pace conversions, which show "--:--" when there is no speed, time or distance.
 */
package com.melrelio.run_mate_gps.ui.route;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.location.Location;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melrelio.run_mate_gps.AppTestBase;
import com.melrelio.run_mate_gps.R;
import com.melrelio.run_mate_gps.provider.io.DatabaseManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PaceBandViewTest extends AppTestBase {

	static final long START = 1300000000000L;

	static PaceBandView open(int trackId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaceBandView.class).putExtra("trackId", trackId);
		PaceBandView screen = Robolectric.buildActivity(PaceBandView.class, intent).setup().get();
		// Lets work posted during setup finish before the list is read.
		idle();
		return screen;
	}

	static String cell(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	static String row(ListView list, int position) {
		return cell(list, position, R.id.pace_band_row_cnt) + " " + cell(list, position, R.id.pace_band_row_elapsedTime)
				+ " " + cell(list, position, R.id.pace_band_row_distance) + " " + cell(list, position, R.id.pace_band_row_pace);
	}

	@Test
	public void bandsForEachRangeInMetresAndFeet() {
		DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication());
		db.insertTrackInfo(START);
		int trackId = db.checkTrackId();
		db.updateTrackName(trackId, "Morning run");
		db.creatTrackPointTable(trackId);
		// 16 points, 250 m every minute (15 km/h): 4000 m in all
		for (int i = 1; i <= 16; i++) {
			Location location = new Location("gps");
			location.setLatitude(37.5);
			location.setLongitude(127);
			location.setTime(START + i * 60000L);
			db.insertTrackPoint(location, 0, trackId, i * 250, 0, 250);
		}

		PaceBandView screen = open(trackId);
		assertEquals("Morning run", ((TextView) screen.findViewById(R.id.trackName)).getText().toString());
		ListView list = screen.getListView();
		Spinner ranges = (Spinner) screen.findViewById(R.id.paceList);
		String[] first = { "200 m", "500 m", "1000 m", "2000 m", "1056 ft", "2641 ft", "5279 ft", "10558 ft" };
		String[] last = { "200 m", "500 m", "1000 m", "2000 m", "446 ft", "2559 ft", "2566 ft", "2566 ft" };
		int[] rows = { 20, 8, 4, 2, 13, 5, 3, 2 };
		// The metre ranges split 4000 m evenly: 20, 8, 4 and 2 bands. Running from the last
		// position to the first leaves the 200 m range selected for the row checks below.
		for (int position = 7; position >= 0; position--) {
			ranges.setSelection(position);
			idle();
			int count = list.getAdapter().getCount();
			assertEquals(rows[position], count);
			assertEquals(first[position], cell(list, 0, R.id.pace_band_row_distance));
			assertEquals(last[position], cell(list, count - 1, R.id.pace_band_row_distance));
		}
		// Band number, elapsed time, distance and pace per km.
		assertEquals("1 00:00:48 200 m 04:00", row(list, 0));
		assertEquals("20 00:00:48 200 m 04:00", row(list, 19));
	}

	@Test
	public void emptyTrackGivesOneEmptyBand() {
		DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication());
		db.insertTrackInfo(START);
		int trackId = db.checkTrackId();
		db.creatTrackPointTable(trackId);

		PaceBandView screen = open(trackId);
		ListView list = screen.getListView();
		assertEquals(1, list.getAdapter().getCount());
		// A track without points still gives one band, with zeros and no pace.
		assertEquals("1 00:00:00 0 m --:--", row(list, 0));
	}

	@Test
	public void paceRules() {
		// Opened with id 0 only to reach the conversion methods.
		PaceBandView screen = open(0);
		assertEquals("--:--", screen.SpeedToPace(0));
		assertEquals("05:00", screen.SpeedToPace(12));
		// 0.5 km/h would be 120 minutes per km, so the value is capped at 59:59.
		assertEquals("59:59", screen.SpeedToPace(0.5f));
		assertEquals("--:--", screen.TimeAndDistanceToPace(0, 200));
		assertEquals("--:--", screen.TimeAndDistanceToPace(60, 0));
		// 60 s for 200 m is 300 s per km, that is 05:00.
		assertEquals("05:00", screen.TimeAndDistanceToPace(60, 200));
	}
}
