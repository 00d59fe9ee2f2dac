/*
 * Serves as a menu that starts other screens, and imports GPX tracks. The import path is
 * showImportList, which lists the .gpx names in importFolder, then importGpx. importGpx parses
 * track points with XmlPullParser and derives distance, bounds, elapsed time and average speed. It
 * then writes a summary row and a point table through DatabaseManager and opens RouteView with the
 * parsed points. gpxFiles is shared between the dialog and its click handler.
 */
package com.melrelio.run_mate_gps.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.melrelio.run_mate_gps.R;
import com.melrelio.run_mate_gps.provider.io.DatabaseManager;
import com.melrelio.run_mate_gps.ui.data.ShowSDcardFolder;
import com.melrelio.run_mate_gps.ui.data.ZeroOneLoginView;
import com.melrelio.run_mate_gps.ui.photo.PhotoListView;
import com.melrelio.run_mate_gps.ui.photo.PhotoView;
import com.melrelio.run_mate_gps.ui.route.RouteListView;
import com.melrelio.run_mate_gps.vo.TrackInfo;
import com.melrelio.run_mate_gps.vo.TrackPoint;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

/**
 * Data menu: opens the track list, photo list, camera, exported GPX files, mashup and what is
 * mashup screens, and imports a GPX file from RunMateGPS/importfiles as a track.
 */
public class DataView extends Activity {

	private Button routeListBtn;
	private Button photoListBtn;
	private Button cameraBtn;
	private Button exportFileBtn;
	private Button mashupBtn;
	private Button whatIsMashupBtn;
	private Button importBtn;
	private DatabaseManager dbManager;
	private File importFolder;
	/**
	 * Holds the names listed in the last import dialog; the click handler indexes it by position,
	 * so it must match the dialog's items.
	 */
	private String[] gpxFiles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.data_view);

		dbManager = new DatabaseManager(this);
		// File(parent, child) joins the two paths, so the leading slash still places the folder
		// under external storage.
		importFolder = new File(Environment.getExternalStorageDirectory(), "/RunMateGPS/importfiles");

		routeListBtn = (Button) findViewById(R.id.DataView_btn_routeList);
		photoListBtn = (Button) findViewById(R.id.DataView_btn_photoList);
		cameraBtn = (Button) findViewById(R.id.DataView_btn_camera);
		exportFileBtn = (Button) findViewById(R.id.DataView_btn_exportFile);
		mashupBtn = (Button) findViewById(R.id.DataView_btn_mashup);
		whatIsMashupBtn = (Button) findViewById(R.id.DataView_btn_whatIsMashup);
		importBtn = (Button) findViewById(R.id.DataView_btn_import);

		routeListBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(DataView.this, RouteListView.class));
			}
		});
		photoListBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(DataView.this, PhotoListView.class));
			}
		});
		cameraBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(DataView.this, PhotoView.class));
			}
		});
		exportFileBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(DataView.this, ShowSDcardFolder.class));
			}
		});
		mashupBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(DataView.this, ZeroOneLoginView.class));
			}
		});
		whatIsMashupBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(DataView.this, WhatIsMashup.class));
			}
		});
		importBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showImportList();
			}
		});
	}

	// importfiles 폴더의 gpx 파일 목록
	private void showImportList() {
		gpxFiles = importFolder.list(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				// The match is case-sensitive, so a name ending in .GPX is not offered.
				return name.endsWith(".gpx");
			}
		});

		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(getResources().getText(R.string.importGpx));
		dialog.setItems(gpxFiles, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				importGpx(gpxFiles[which]);
			}
		});
		dialog.show();
	}

	/**
	 * Reads the trkpt elements of the file (lat, lon, ele, time), stores them as a track with GPX
	 * = 1 and shows them in RouteView's import mode.
	 */
	private void importGpx(String fileName) {
		ArrayList<Location> alLocation = new ArrayList<Location>();

		try {
			FileReader reader = new FileReader(new File(importFolder, fileName));
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(reader);

			// location is non-null only between a trkpt start tag and its end tag, so text outside
			// a point is ignored.
			Location location = null;
			String tag = null;
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					// tag remembers the innermost open element so the following TEXT event knows
					// whether it holds ele or time. END_TAG resets it, so whitespace after a
					// closing tag is never parsed.
					tag = parser.getName();
					if (tag.equals("trkpt")) {
						location = new Location(LocationManager.GPS_PROVIDER);
						// lat and lon are required here. A missing one makes parseDouble throw,
						// which ends parsing in the catch below while keeping the points already
						// completed.
						location.setLatitude(Double.parseDouble(parser.getAttributeValue(null, "lat")));
						location.setLongitude(Double.parseDouble(parser.getAttributeValue(null, "lon")));
					}
				} else if (eventType == XmlPullParser.TEXT && location != null) {
					if ("ele".equals(tag)) {
						location.setAltitude(Double.parseDouble(parser.getText().trim()));
					} else if ("time".equals(tag)) {
						// 2011-05-01T10:20:30Z, in UTC
						SimpleDateFormat gpxTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
						// Without the UTC zone, the trailing Z, which is matched only as a
						// literal, would be read in the device's zone. Fractional seconds, or an
						// offset in place of Z, fail to parse and stop the loop.
						gpxTime.setTimeZone(TimeZone.getTimeZone("UTC"));
						location.setTime(gpxTime.parse(parser.getText().trim()).getTime());
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					if (parser.getName().equals("trkpt")) {
						alLocation.add(location);
						location = null;
					}
					tag = null;
				}
				eventType = parser.next();
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// An empty list covers an empty folder entry, a file with no trkpt, and a failure before
		// the first point was closed.
		if (alLocation.size() == 0) {
			Toast.makeText(this, getResources().getText(R.string.gpxNoPoint), Toast.LENGTH_LONG).show();
			return;
		}

		// The bounds start from the first point, so no sentinel values are needed. A point without
		// ele keeps Location's default altitude, and that altitude still takes part in the min and
		// max.
		Location firstLocation = alLocation.get(0);
		Location lastLocation = alLocation.get(alLocation.size() - 1);
		double minLat = firstLocation.getLatitude();
		double maxLat = firstLocation.getLatitude();
		double minLon = firstLocation.getLongitude();
		double maxLon = firstLocation.getLongitude();
		double minEle = firstLocation.getAltitude();
		double maxEle = firstLocation.getAltitude();
		float distance = 0;
		float[] results = new float[1];

		for (int i = 0; i < alLocation.size(); i++) {
			Location location = alLocation.get(i);
			if (i > 0) {
				Location beforeLocation = alLocation.get(i - 1);
				// distanceBetween writes meters into results[0]. The sum is the path length along
				// consecutive points, not the straight line from the first point to the last.
				Location.distanceBetween(beforeLocation.getLatitude(), beforeLocation.getLongitude(),
						location.getLatitude(), location.getLongitude(), results);
				distance += results[0];
			}
			minLat = Math.min(minLat, location.getLatitude());
			maxLat = Math.max(maxLat, location.getLatitude());
			minLon = Math.min(minLon, location.getLongitude());
			maxLon = Math.max(maxLon, location.getLongitude());
			minEle = Math.min(minEle, location.getAltitude());
			maxEle = Math.max(maxEle, location.getAltitude());
		}

		// 초 단위 시간, km/h 평균 속도
		int elapseTime = (int) ((lastLocation.getTime() - firstLocation.getTime()) / 1000);
		float avgSpeed = 0;
		if (elapseTime > 0) {
			avgSpeed = (distance / 1000f) / (elapseTime / 3600f);
		}

		// Strips the .gpx suffix, which the name filter guarantees is present.
		String name = fileName.substring(0, fileName.length() - ".gpx".length());
		TrackInfo trackInfo = new TrackInfo(0, 0, name, "", elapseTime,
				firstLocation.getTime(), lastLocation.getTime(), distance, 0,
				(float) minEle, (float) maxEle, 0, avgSpeed, minLat, maxLat,
				minLon, maxLon, 0);
		// The second argument 1 is the GPX flag. trackId is taken from checkTrackId right after
		// this insert and keys the new point table.
		dbManager.insertTrackInfo(trackInfo, 1);

		int trackId = dbManager.checkTrackId();
		dbManager.creatTrackPointTable(trackId);
		for (Location location : alLocation) {
			// Each point keeps longitude, latitude, time and altitude, with longitude passed
			// first; every other field is 0.
			dbManager.insertTrackPoint(trackId, new TrackPoint(location.getLongitude(),
					location.getLatitude(), 0, 0, 0, 0, 0, location.getTime(),
					location.getAltitude(), 0));
		}

		Intent routeIntent = new Intent(DataView.this, RouteView.class);
		// Location is Parcelable, so the whole list travels to RouteView in the intent.
		routeIntent.putParcelableArrayListExtra("alLocation", alLocation);
		startActivity(routeIntent);
	}
}
