/*
 * Shows one month as a grid of weekday headers, blank leading cells and day numbers, and colors
 * the days on which a track stopped. The prev and next buttons move plannerCalendar's month and
 * rebuild the grid, and tapping a day fills the list below with that day's tracks. setMonthGrid
 * and setDayTrackList each reread every track from DatabaseManager. firstDayOfMonth and
 * isWorkoutDay are shared state that the grid's click and draw code read.
 */
package com.melrelio.run_mate_gps.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrelio.run_mate_gps.R;
import com.melrelio.run_mate_gps.provider.io.DatabaseManager;
import com.melrelio.run_mate_gps.util.UnitConversions;
import com.melrelio.run_mate_gps.util.Utility;
import com.melrelio.run_mate_gps.vo.TrackInfo;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Workout calendar: a month grid with the days of finished tracks marked, previous and next month,
 * and the tracks of a tapped day listed below.
 */
public class CalendarView extends Activity {

	private PlannerCalendar plannerCalendar;
	private DatabaseManager dbManager;
	private TextView monthTxt;
	private Button prevBtn;
	private Button nextBtn;
	private GridView dayGrid;
	private ListView trackList;
	private String[] weekList;
	/**
	 * Grid cells in order: the weekday labels from R.array.weekList, then firstDayOfMonth - 1
	 * empty strings, then "1" up to the last day. The position arithmetic assumes exactly seven
	 * labels.
	 */
	private ArrayList<String> alDay;
	// 표시중인 달의 날짜별 운동 여부 (1일 = index 1)
	private boolean[] isWorkoutDay;
	/**
	 * The weekday of the 1st, as returned by plannerCalendar and treated as 1-based: a value of 1
	 * puts no blank cell before day 1.
	 */
	private int firstDayOfMonth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_view);

		dbManager = new DatabaseManager(this);
		plannerCalendar = new PlannerCalendar();
		weekList = getResources().getStringArray(R.array.weekList);

		monthTxt = (TextView) findViewById(R.id.Calendar_txt_month);
		prevBtn = (Button) findViewById(R.id.Calendar_btn_prev);
		nextBtn = (Button) findViewById(R.id.Calendar_btn_next);
		dayGrid = (GridView) findViewById(R.id.Calendar_grid_day);
		trackList = (ListView) findViewById(R.id.Calendar_list_track);

		prevBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The grid reads year and month back from plannerCalendar after this change, so
				// whatever plannerCalendar does with the new value decides which month is shown.
				plannerCalendar.setMonth(plannerCalendar.getMonth() - 1);
				setMonthGrid();
			}
		});
		nextBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				plannerCalendar.setMonth(plannerCalendar.getMonth() + 1);
				setMonthGrid();
			}
		});

		dayGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 요일 7칸과 1일 앞의 빈칸 다음부터 1일
				int day = position - 7 - (firstDayOfMonth - 1) + 1;
				if (day >= 1) {
					setDayTrackList(day);
				}
			}
		});

		setMonthGrid();
	}

	private void setMonthGrid() {
		// 1일 기준으로 첫 요일 계산
		plannerCalendar.setDayOfMonth(1);
		firstDayOfMonth = plannerCalendar.getFirstDayOfMonth();
		int lastDayOfMonth = plannerCalendar.getLastDayOfMonth();
		int year = plannerCalendar.getYear();
		int month = plannerCalendar.getMonth();

		// The month is 0-based and compared with Calendar.MONTH below, hence the + 1: a month
		// value of 4 prints as 05.
		monthTxt.setText(String.format("%d.%02d", year, month + 1));

		// The array is sized lastDayOfMonth + 1 so a day number indexes it directly, and index 0
		// is never set.
		isWorkoutDay = new boolean[lastDayOfMonth + 1];
		Calendar stopCalendar = Calendar.getInstance();
		for (TrackInfo trackInfo : dbManager.selectAllTrackInfoForCalendar()) {
			// Tracks with no positive stop time are skipped. A counted track marks its day as seen
			// in the default time zone that Calendar.getInstance uses.
			if (trackInfo.getStopTime() > 0) {
				stopCalendar.setTimeInMillis(trackInfo.getStopTime());
				if (stopCalendar.get(Calendar.YEAR) == year && stopCalendar.get(Calendar.MONTH) == month) {
					isWorkoutDay[stopCalendar.get(Calendar.DAY_OF_MONTH)] = true;
				}
			}
		}

		alDay = new ArrayList<String>();
		for (String week : weekList) {
			alDay.add(week);
		}
		for (int i = 1; i < firstDayOfMonth; i++) {
			alDay.add("");
		}
		for (int i = 1; i <= lastDayOfMonth; i++) {
			alDay.add(Integer.toString(i));
		}

		// This subclass keeps ArrayAdapter's default text binding and changes only the background.
		// Both branches set a color because convertView may be a recycled cell that was colored
		// for another day.
		dayGrid.setAdapter(new ArrayAdapter<String>(this, R.layout.calendar_day, alDay) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView dayTxt = (TextView) super.getView(position, convertView, parent);
				int day = position - 7 - (firstDayOfMonth - 1) + 1;
				// The day >= 1 test short-circuits before the array read, so header and blank
				// cells never index isWorkoutDay.
				if (day >= 1 && isWorkoutDay[day]) {
					dayTxt.setBackgroundColor(Color.rgb(255, 140, 0));
				} else {
					dayTxt.setBackgroundColor(Color.TRANSPARENT);
				}
				return dayTxt;
			}
		});
		// Clears the day list so tracks of the previously shown month do not stay visible.
		trackList.setAdapter(null);
	}

	/**
	 * Lists the finished tracks whose stop time falls on the given day of the shown month.
	 */
	private void setDayTrackList(int day) {
		ArrayList<TrackInfo> alDayTrack = new ArrayList<TrackInfo>();
		Calendar stopCalendar = Calendar.getInstance();
		for (TrackInfo trackInfo : dbManager.selectAllTrackInfoForCalendar()) {
			if (trackInfo.getStopTime() > 0) {
				stopCalendar.setTimeInMillis(trackInfo.getStopTime());
				if (stopCalendar.get(Calendar.YEAR) == plannerCalendar.getYear()
						&& stopCalendar.get(Calendar.MONTH) == plannerCalendar.getMonth()
						&& stopCalendar.get(Calendar.DAY_OF_MONTH) == day) {
					// The row that matched only decides the day; the list gets whatever
					// dbManager.selectAllTrackInfo returns for that stop time.
					alDayTrack.addAll(dbManager.selectAllTrackInfo(trackInfo.getStopTime()));
				}
			}
		}
		trackList.setAdapter(new DayTrackAdapter(this, alDayTrack));
	}

	/**
	 * Row adapter for the day list. It inflates calendar_row when no recycled view is given, then
	 * fills in name, distance, time, calories and steps.
	 */
	private class DayTrackAdapter extends ArrayAdapter<TrackInfo> {

		public DayTrackAdapter(Context context, ArrayList<TrackInfo> items) {
			super(context, R.layout.calendar_row, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.calendar_row, null);
			}

			TrackInfo trackInfo = getItem(position);
			TextView nameTxt = (TextView) v.findViewById(R.id.CalendarRow_txt_name);
			TextView distanceTxt = (TextView) v.findViewById(R.id.CalendarRow_txt_distance);
			TextView timeTxt = (TextView) v.findViewById(R.id.CalendarRow_txt_time);
			TextView calorieTxt = (TextView) v.findViewById(R.id.CalendarRow_txt_calorie);
			TextView stepTxt = (TextView) v.findViewById(R.id.CalendarRow_txt_step);

			nameTxt.setText(trackInfo.getName());
			// 거리는 m 로 저장됨
			if (TripView.isKm) {
				// The unit follows the static TripView.isKm flag at draw time. Example: 5230 m
				// shows as 5.230 km; the mile branch applies the same /1000 and multiplies by
				// UnitConversions.KM_TO_MI.
				distanceTxt.setText(String.format("%.3f km", trackInfo.getDistance() / 1000f));
			} else {
				distanceTxt.setText(String.format("%.3f mi", trackInfo.getDistance() * UnitConversions.KM_TO_MI / 1000d));
			}
			timeTxt.setText(Utility.getElapseTimeString(trackInfo.getElapseTime()));
			calorieTxt.setText(new StringBuilder().append(trackInfo.getCalorie()).append("Kcal").toString());
			stepTxt.setText(new StringBuilder().append(trackInfo.getStep()).append(getResources().getText(R.string.calendar_step)).toString());
			return v;
		}
	}
}
