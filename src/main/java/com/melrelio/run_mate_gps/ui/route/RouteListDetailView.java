/*
 * Shows one stored track and acts on it. onCreate reads the trackId and oldTableName extras and
 * fills the views from DatabaseManager. It then wires the buttons: save writes the edited name and
 * description, and delete removes the track unless a trip is running. Two buttons open the map and
 * pace band screens for the same trackId, and export writes the track's points to a GPX file.
 */
package com.melrelio.run_mate_gps.ui.route;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melrelio.run_mate_gps.R;
import com.melrelio.run_mate_gps.provider.io.DatabaseManager;
import com.melrelio.run_mate_gps.ui.TripView;
import com.melrelio.run_mate_gps.util.LocationUtil;
import com.melrelio.run_mate_gps.util.UnitConversions;
import com.melrelio.run_mate_gps.util.Utility;
import com.melrelio.run_mate_gps.vo.TrackInfo;
import com.melrelio.run_mate_gps.vo.TrackPoint;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * One track chosen in RouteListView: its stats, rename and description, delete, map, pace band
 * and GPX export. Save and delete return RESULT_OK so that the list reloads.
 */
public class RouteListDetailView extends Activity {

	private EditText nameEditTxt;
	private EditText descriptionEditTxt;
	private TextView startTimeTxt;
	private TextView stopTimeTxt;
	private TextView totalTimeTxt;
	private TextView distanceTxt;
	private TextView avgSpeedTxt;
	private TextView maxSpeedTxt;
	private TextView calorieTxt;
	private TextView stepTxt;
	private TextView photoCountTxt;
	private Button saveBtn;
	private Button deleteBtn;
	private Button routeShowBtn;
	private Button paceBandBtn;
	private Button exportBtn;
	private DatabaseManager dbManager;
	/**
	 * Kept so that the same intent, with its extras, goes back through setResult.
	 */
	private Intent intent;
	private int trackId;
	private String oldTableName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_list_detail_view);

		intent = getIntent();
		// A missing extra gives 0. checkTrackId returns 0 on an empty table and numbers tracks
		// from 1, so 0 matches no track.
		trackId = intent.getIntExtra("trackId", 0);
		// Used both to look up the start and stop times, which DatabaseManagerTest shows are found
		// by track name, and as the export file name.
		oldTableName = intent.getStringExtra("oldTableName");

		dbManager = new DatabaseManager(this);

		nameEditTxt = (EditText) findViewById(R.id.RouteDetail_txt_name);
		descriptionEditTxt = (EditText) findViewById(R.id.RouteDetail_txt_description);
		startTimeTxt = (TextView) findViewById(R.id.RouteDetail_txt_startTime);
		stopTimeTxt = (TextView) findViewById(R.id.RouteDetail_txt_stopTime);
		totalTimeTxt = (TextView) findViewById(R.id.RouteDetail_txt_totalTime);
		distanceTxt = (TextView) findViewById(R.id.RouteDetail_txt_distance);
		avgSpeedTxt = (TextView) findViewById(R.id.RouteDetail_txt_avgSpeed);
		maxSpeedTxt = (TextView) findViewById(R.id.RouteDetail_txt_maxSpeed);
		calorieTxt = (TextView) findViewById(R.id.RouteDetail_txt_calorie);
		stepTxt = (TextView) findViewById(R.id.RouteDetail_txt_step);
		photoCountTxt = (TextView) findViewById(R.id.RouteDetail_txt_photoCount);
		saveBtn = (Button) findViewById(R.id.RouteDetail_btn_save);
		deleteBtn = (Button) findViewById(R.id.RouteDetail_btn_delete);
		routeShowBtn = (Button) findViewById(R.id.RouteDetail_btn_routeShow);
		paceBandBtn = (Button) findViewById(R.id.RouteDetail_btn_paceBand);
		exportBtn = (Button) findViewById(R.id.RouteDetail_btn_export);

		// Runs after every findViewById because it writes into those views.
		setTrackInfoText();

		// 이름, 설명 저장
		saveBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// This overload takes just the name, the description and the id, unlike the long
				// update used when a track is saved.
				dbManager.updateTrackInfo(nameEditTxt.getText().toString(),
						descriptionEditTxt.getText().toString(), trackId);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		// 트립 중에는 삭제 불가
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// isStart is a static flag shared with TripView, so this check sees the trip
				// screen's state without any call to it.
				if (TripView.isStart) {
					AlertDialog.Builder alert = new AlertDialog.Builder(RouteListDetailView.this);
					alert.setTitle(getResources().getText(R.string.alert_lable));
					alert.setMessage(getResources().getText(R.string.cannotDeleteTrack));
					alert.setPositiveButton(getResources().getText(R.string.ok), new DialogInterface.OnClickListener() {
						// Empty listener: OK only dismisses the alert.
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					alert.show();
				} else {
					// The summary row and the track's point table are both removed by trackId
					// before the result is set.
					dbManager.deleteTrackinfo(trackId);
					dbManager.dropTrackPoint(trackId);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});

		routeShowBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The map and pace band screens receive only the trackId extra.
				Intent routeShowIntent = new Intent(RouteListDetailView.this, RouteShowView.class);
				routeShowIntent.putExtra("trackId", trackId);
				startActivity(routeShowIntent);
			}
		});

		paceBandBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent paceBandIntent = new Intent(RouteListDetailView.this, PaceBandView.class);
				paceBandIntent.putExtra("trackId", trackId);
				startActivity(paceBandIntent);
			}
		});

		exportBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				exportGpx();
			}
		});
	}

	/**
	 * trackTime holds [0] start in ms, [1] stop in ms and [2] the stored elapsed seconds. A track
	 * saved with 600 s over a 1,000 s span gives 600 at [2], and an unknown name gives a stop of
	 * 0.
	 */
	private void setTrackInfoText() {
		// 시작 시간, 끝난 시간, 총 시간(초)
		long[] trackTime = dbManager.getTrackStartAndStoptime(oldTableName);
		TrackInfo trackInfo = dbManager.selectTrackInfo(trackId);
		LocationUtil util = new LocationUtil();

		nameEditTxt.setText(trackInfo.getName());
		descriptionEditTxt.setText(trackInfo.getDescription());
		startTimeTxt.setText(util.getDateTime(trackTime[0]));
		stopTimeTxt.setText(util.getDateTime(trackTime[1]));
		totalTimeTxt.setText(Utility.getElapseTimeString(trackTime[2]));

		// 거리는 m, 속도는 km/h 로 저장됨
		if (TripView.isKm) {
			// TripView's static isKm flag picks the unit. In km mode, 4200 m shows as "4.200 km"
			// and the speeds are shown as stored.
			distanceTxt.setText(String.format("%.3f km", trackInfo.getDistance() / 1000f));
			avgSpeedTxt.setText(String.format("%.1f km/h", trackInfo.getAvgMovingSpeed()));
			maxSpeedTxt.setText(String.format("%.1f km/h", trackInfo.getMaxSpeed()));
		} else {
			// Metres are divided by 1000 to get kilometres and then scaled by KM_TO_MI. The speeds
			// are already km/h, so they only need the factor.
			distanceTxt.setText(String.format("%.3f mi", trackInfo.getDistance() * UnitConversions.KM_TO_MI / 1000d));
			avgSpeedTxt.setText(String.format("%.1f mph", trackInfo.getAvgMovingSpeed() * UnitConversions.KM_TO_MI));
			maxSpeedTxt.setText(String.format("%.1f mph", trackInfo.getMaxSpeed() * UnitConversions.KM_TO_MI));
		}

		// Calories come from getCal(trackId), not from the TrackInfo row.
		calorieTxt.setText(new StringBuilder().append(dbManager.getCal(trackId)).append("Kcal").toString());
		stepTxt.setText(Integer.toString(trackInfo.getStep()));
		photoCountTxt.setText(Integer.toString(dbManager.getTrackCount(trackId)));
	}

	/**
	 * Writes the track's points as GPX 1.0 to RunMateGPS/exportfiles/<name>.gpx.
	 */
	private void exportGpx() {
		// The file name is oldTableName plus .gpx, in a folder that AppMain creates at launch. If
		// the folder is absent, FileWriter throws and the failure toast shows.
		File gpxFile = new File(Environment.getExternalStorageDirectory(), "/RunMateGPS/exportfiles/" + oldTableName + ".gpx");
		// The track's points, in the order selectTrackName returns them.
		ArrayList<TrackPoint> alTrackPoint = dbManager.selectTrackName(trackId);
		LocationUtil util = new LocationUtil();

		try {
			BufferedWriter out = new BufferedWriter(new FileWriter(gpxFile));
			// The header is written once, then one trkpt per point, then the footer. An empty list
			// still gives a well-formed file with an empty segment.
			out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
					+ "<gpx version=\"1.0\" creator=\"Run Mate GPS\" xmlns=\"http://www.topografix.com/GPX/1/0\">\n"
					+ "<trk>\n<trkseg>\n");
			for (TrackPoint trackPoint : alTrackPoint) {
				// Latitude, longitude and altitude use Java's default number text, and the time
				// goes through LocationUtil.getDateForGPX.
				out.write("<trkpt lat=\"" + trackPoint.getLatitude() + "\" lon=\""
						+ trackPoint.getLongitude() + "\">\n"
						+ "<ele>" + trackPoint.getAltitude() + "</ele>\n"
						+ "<time>" + util.getDateForGPX(trackPoint.getTime()) + "</time>\n"
						+ "</trkpt>\n");
			}
			out.write("</trkseg>\n</trk>\n</gpx>\n");
			out.close();

			Toast.makeText(this, getResources().getText(R.string.exportDone) + gpxFile.getPath(), Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			// Any write failure, including a file that cannot be opened, ends here with the path
			// in the message.
			Toast.makeText(this, getResources().getText(R.string.exportFail) + gpxFile.getPath(), Toast.LENGTH_LONG).show();
		}
	}
}
