/*
 * Seeds one finished track through DatabaseManager, opens the calendar from TripView's Workout
 * menu item, and checks the month heading, the one highlighted day cell, the track row listed
 * under it, and month paging. The track's stop time is the current instant, so its day always
 * falls in the month shown first. The inherited start and follow launch TripView and take the
 * CalendarView it starts.
 */
package com.melrelio.run_mate_gps.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrelio.run_mate_gps.AppTestBase;
import com.melrelio.run_mate_gps.R;
import com.melrelio.run_mate_gps.provider.io.DatabaseManager;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CalendarViewTest extends AppTestBase {

	/**
	 * The Workout menu opens the calendar on this month; the day of a finished track is marked
	 * and lists it; previous and next change the month.
	 */
	@Test
	public void workoutCalendarMarksAndListsDay() {
		Calendar today = Calendar.getInstance();
		long stopTime = today.getTimeInMillis();
		DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication());
		// The start time is 3723 seconds before the stop time, which is 1 h 2 min 3 s, the
		// "01:02:03" the row must show.
		db.insertTrackInfo(stopTime - 3723000L);
		// Track 1 gets its point table and one point with default coordinates before its totals
		// are written.
		db.creatTrackPointTable(1);
		db.insertTrackPoint(new Location("gps"), 0, 1, 0, 0, 0);
		// Name "Park", 5000 m, 3723 s, 80 calories and 4321 steps are the values the row
		// assertions read back.
		db.updateTrackInfo(1, "Park", "", stopTime, 5000, 3723, 0, 0, 0, 0, 5, 9, 0, 0, 0, 80, 4321);

		TripView trip = start(TripView.class);
		shadowOf(trip).clickMenuItem(R.id.WORKOUT_VIEW);
		CalendarView calendar = follow(trip, CalendarView.class);
		TextView month = (TextView) calendar.findViewById(R.id.Calendar_txt_month);
		GridView grid = (GridView) calendar.findViewById(R.id.Calendar_grid_day);
		// Calendar.MONTH counts from zero, so one is added and padded to two digits; month index 2
		// of a year prints as "<year>.03".
		String thisMonth = String.format("%d.%02d", today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
		assertEquals(thisMonth, month.getText().toString());

		int day = today.get(Calendar.DAY_OF_MONTH);
		int marked = 0;
		int dayPosition = -1;
		// A cell whose background colour is not transparent counts as marked; exactly one must be,
		// and its item must be today's day number.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			if (((ColorDrawable) cell.getBackground()).getColor() != Color.TRANSPARENT) {
				marked++;
				dayPosition = i;
			}
		}
		assertEquals(1, marked);
		assertEquals(String.valueOf(day), grid.getAdapter().getItem(dayPosition));

		// Clicking the marked cell fills the track list below the grid.
		grid.performItemClick(grid.getAdapter().getView(dayPosition, null, grid), dayPosition, 0);
		ListView tracks = (ListView) calendar.findViewById(R.id.Calendar_list_track);
		assertEquals(1, tracks.getAdapter().getCount());
		View row = tracks.getAdapter().getView(0, null, tracks);
		assertEquals("Park", text(row, R.id.CalendarRow_txt_name));
		assertEquals("5.000 km", text(row, R.id.CalendarRow_txt_distance));
		assertEquals("01:02:03", text(row, R.id.CalendarRow_txt_time));
		assertEquals("80Kcal", text(row, R.id.CalendarRow_txt_calorie));
		assertEquals("4321 steps", text(row, R.id.CalendarRow_txt_step));
		// isKm is static, so only rows built after this line use miles: 5000 m × 0.000621 ≈ 3.107
		// mi.
		TripView.isKm = false;
		assertEquals("3.107 mi", text(tracks.getAdapter().getView(0, null, tracks), R.id.CalendarRow_txt_distance));

		Calendar other = (Calendar) today.clone();
		// Moving to day 1 first keeps a month step from rolling over, as a 31st would, and makes
		// DAY_OF_WEEK give the weekday of the month's first day.
		other.set(Calendar.DAY_OF_MONTH, 1);
		other.add(Calendar.MONTH, -1);
		calendar.findViewById(R.id.Calendar_btn_prev).performClick();
		assertEquals(String.format("%d.%02d", other.get(Calendar.YEAR), other.get(Calendar.MONTH) + 1),
				month.getText().toString());
		// The grid holds 7 fixed cells, then one blank per weekday before the 1st (Sunday is 1),
		// then one cell per day; a month starting on a Wednesday (4) with 30 days gives 7 + 3 + 30
		// = 40.
		assertEquals(7 + other.get(Calendar.DAY_OF_WEEK) - 1 + other.getActualMaximum(Calendar.DAY_OF_MONTH),
				grid.getAdapter().getCount());
		// The previous month has no track, so no cell may be marked.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			assertEquals(Color.TRANSPARENT, ((ColorDrawable) grid.getAdapter().getView(i, null, grid).getBackground()).getColor());
		}
		// Two clicks on next go from the previous month past the current one to the month after,
		// matching the two months added to other.
		calendar.findViewById(R.id.Calendar_btn_next).performClick();
		calendar.findViewById(R.id.Calendar_btn_next).performClick();
		other.add(Calendar.MONTH, 2);
		assertEquals(String.format("%d.%02d", other.get(Calendar.YEAR), other.get(Calendar.MONTH) + 1),
				month.getText().toString());
		assertEquals(7 + other.get(Calendar.DAY_OF_WEEK) - 1 + other.getActualMaximum(Calendar.DAY_OF_MONTH),
				grid.getAdapter().getCount());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
