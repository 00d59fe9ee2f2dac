/*
 * Shows a map screen with the user's position plus up to three polylines: the trip being recorded
 * (red), a loaded route (green) and an imported GPX track (magenta). onCreate reads speeds, units
 * and an optional location list from the launching intent. With a list it enters GPX mode: the
 * overlay fits the map to the track, and the buttons either open RouteListView or delete the
 * imported track. Without a list but with isStart set, it loads the stored track points and
 * extends them with each GPS fix in onLocationChanged. That method also refreshes the speed labels
 * from TripView's static fields.
 */
package com.melrelio.run_mate_gps.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;
import com.melrelio.run_mate_gps.R;
import com.melrelio.run_mate_gps.provider.io.DatabaseManager;
import com.melrelio.run_mate_gps.ui.route.RouteListView;
import com.melrelio.run_mate_gps.util.LocationUtil;
import com.melrelio.run_mate_gps.util.UnitConversions;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

public class RouteView extends MapActivity implements LocationListener {
	// 현재위치를 그려주는데 필요한 객체들
	private MyLocationOverlay myLocationOverlay = null;
	/**
	 * True while the current-location toggle is checked; each later GPS fix then recenters the map
	 * on the new position.
	 */
	private boolean isCenter = false;
	/**
	 * Comes from the intent's "isStart" extra and defaults to false; live track drawing and speed
	 * updates in onLocationChanged run only when it is true.
	 */
	private boolean isStart = false;

	private TextView routeKm1, routeKm2, routeKm3;
	private MapView mapView;
	private ToggleButton currentLocationToggleBtn;
	private Button importGPXButton;
	private Button importCancelButton;
	private LinearLayout gpxLayout;
	private Spinner mapTypeSpinner;
	private MapOverlay mapOverlay;

	private TextView maxSpeedText;
	private TextView avgSpeedText;
	private TextView currentSpeedText;
	private float tripMaxSpeed;
	private float avgSpeed;
	/**
	 * Null until the first fix arrives, so onLocationChanged skips its drawing and label work for
	 * the very first update.
	 */
	private Location beforeLocation;
	private LocationManager locationManager;
	private ArrayList<Location> alLocation;
	/**
	 * Static so that the inner MapOverlay's setGPXPoints can zoom and center the map through it;
	 * it is assigned in onCreate before the overlay is created.
	 */
	private static MapController mapViewController;

	private Intent tripViewIntent;
	private DatabaseManager dbManager;
	private AdView adView;
	private net.daum.adam.publisher.AdView adView2;
	private LocationUtil locationUtil;

	protected static final int TAKE_PICTURE = 0;
	protected Handler handler;
	protected Runnable runnable;

	@Override
	protected void onCreate(Bundle icicle) {

		super.onCreate(icicle);
		setContentView(R.layout.route_view);
		mapView = (MapView) findViewById(R.id.MapView);

		LinearLayout layout = (LinearLayout) findViewById(R.id.lin);
		// A Korean default locale gets the second ad view; any other locale gets a standard
		// banner, which must be sent loadAd to fetch content. Index 0 puts either ad at the top of
		// the layout.
		String check = Locale.getDefault().getLanguage();
		if (check.equalsIgnoreCase("ko")) {
			adView2 = new net.daum.adam.publisher.AdView(this);
			adView2.setClientId("YOUR_ADAM_CLIENT_ID");
			layout.addView(adView2, 0);

		} else {
			adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
			layout.addView(adView, 0);
			adView.loadAd(new AdRequest());
		}

		locationUtil = new LocationUtil();

		mapView.setClickable(true);
		routeKm1 = (TextView) findViewById(R.id.route_km1);
		routeKm2 = (TextView) findViewById(R.id.route_km2);
		routeKm3 = (TextView) findViewById(R.id.route_km3);

		tripViewIntent = getIntent();

		mapViewController = mapView.getController();
		// Zoom level 18 is the starting street-level view; setGPXPoints later replaces it with a
		// span that fits the imported track.
		mapViewController.setZoom(18);
		isStart = tripViewIntent.getBooleanExtra("isStart", isStart);

		dbManager = new DatabaseManager(this);

		currentLocationToggleBtn = (ToggleButton) findViewById(R.id.Rout_toggleBtn_currentLocation);
		importGPXButton = (Button) findViewById(R.id.Rout_Btn_gpxImport);
		importCancelButton = (Button) findViewById(R.id.Rout_Btn_cancel);
		gpxLayout = (LinearLayout) findViewById(R.id.Route_layout_gpx);
		mapTypeSpinner = (Spinner) findViewById(R.id.Rout_Btn_mapType);

		maxSpeedText = (TextView) findViewById(R.id.Route_txt_max);
		avgSpeedText = (TextView) findViewById(R.id.Route_txt_avg);
		currentSpeedText = (TextView) findViewById(R.id.Route_txt_currrentSpeed);
		LinearLayout layoutCurrentInfo = (LinearLayout) findViewById(R.id.Route_layout_currentInfo);

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		// GPS updates arrive at most every 3000 ms and only after at least 5 m of movement. This
		// listener is removed in onDestroy, or updates keep arriving after the screen closes.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				3000, 5, this);

		myLocationOverlay = new MyLocationOverlay(this, mapView);
		mapView.getOverlays().add(myLocationOverlay);
		myLocationOverlay.enableCompass();
		myLocationOverlay.enableMyLocation();
		mapOverlay = new MapOverlay();
		mapView.getOverlays().add(mapOverlay);

		avgSpeed = tripViewIntent.getFloatExtra("avg", 0);
		tripMaxSpeed = tripViewIntent.getFloatExtra("maxSpeed", 0);

		String strAVGSpeed;
		String strSpeed;
		String strMaxSpeed;
		// The current speed is cut to an int before any conversion, so 12.9 shows as 12 in km
		// mode, and in mile mode 12 is converted and truncated again.
		int currentSpeed = (int) tripViewIntent.getFloatExtra("currentSpeed", 0);
		if (TripView.isKm) {
			strAVGSpeed = String.format("%.0f", avgSpeed);
			strMaxSpeed = String.format("%.0f", tripMaxSpeed);
			strSpeed = String.format("%d", currentSpeed);

			routeKm1.setText(R.string.kilometer_per_hour1);
			routeKm2.setText(R.string.kilometer_per_hour1);
			routeKm3.setText(R.string.kilometer_per_hour1);
		} else {
			// Values arrive in km/h and are multiplied by UnitConversions.KM_TO_MI only for
			// display; the stored fields keep km/h.
			strAVGSpeed = String.format("%.0f", avgSpeed * UnitConversions.KM_TO_MI);
			strMaxSpeed = String.format("%.0f", tripMaxSpeed * UnitConversions.KM_TO_MI);
			strSpeed = String.format("%d", (int) (currentSpeed * UnitConversions.KM_TO_MI));

			routeKm1.setText(R.string.mile_per_hour1);
			routeKm2.setText(R.string.mile_per_hour1);
			routeKm3.setText(R.string.mile_per_hour1);
		}
		maxSpeedText.setText(strMaxSpeed);
		avgSpeedText.setText(strAVGSpeed);
		currentSpeedText.setText(strSpeed);

		// A non-null list means GPX mode: its panel is shown and the live speed panel is made
		// INVISIBLE, so it keeps its space in the layout. Otherwise the stored track is drawn only
		// if a trip has started.
		alLocation = tripViewIntent.getParcelableArrayListExtra("alLocation");
		if (alLocation != null) {
			gpxLayout.setVisibility(View.VISIBLE);
			layoutCurrentInfo.setVisibility(View.INVISIBLE);
			displayGPX(alLocation);
		} else if (isStart) {
			tempRouteDisplay();
		}

		buttonEvent();
		setSpinner();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The overlay's compass and location listeners are switched on here and off in onPause, so
		// sensors are not used while the screen is hidden.
		myLocationOverlay.enableCompass();
		myLocationOverlay.enableMyLocation();
	}

	@Override
	protected void onPause() {
		super.onPause();
		myLocationOverlay.disableCompass();
		myLocationOverlay.disableMyLocation();
	}

	/**
	 * Does nothing until the location overlay has its first fix; after that it animates the map to
	 * that fix.
	 */
	private void getCurrentLocation() {
		if (myLocationOverlay.getMyLocation() != null) {
			mapView.getController().animateTo(
					myLocationOverlay.getMyLocation());
		}
	}

	// Mapview지도의 형태를 바꾼다.
	private void setSpinner() {
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.mapTypeList, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mapTypeSpinner.setAdapter(adapter);
		mapTypeSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View arg1,
							int selectedItem, long arg3) {
						// Spinner position 0 selects the plain map and position 1 the satellite
						// view. Child 0 of the spinner is the view showing the chosen item, which
						// is then restyled white and bold.
						switch (selectedItem) {
						case 0:
							mapView.setSatellite(false);
							break;
						case 1:
							// Satellite 지도
							mapView.setSatellite(true);
							break;
						}
						((TextView) parent.getChildAt(0))
								.setTextColor(Color.WHITE);
						((TextView) parent.getChildAt(0)).setTypeface(null,
								Typeface.BOLD);
					}

					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Location updates are removed before leaving. In GPX mode the imported track is also
		// deleted, so backing out works like the cancel button.
		mapView.removeAllViews();
		locationManager.removeUpdates(RouteView.this);
		if (alLocation != null) {
			cancelImport();
		}
		finish();
	}

	private void buttonEvent() {
		currentLocationToggleBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {

				if (currentLocationToggleBtn.isChecked()) {
					isCenter = true;
					getCurrentLocation();
				} else {
					isCenter = false;
				}
			}
		});
		// Leaving for the route list also finishes this screen, so the next import starts a fresh
		// RouteView with its own intent.
		importGPXButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(RouteView.this, RouteListView.class);
				startActivity(intent);
				finish();
			}
		});
		importCancelButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				cancelImport();
				finish();
			}
		});
	}

	private void cancelImport() {
		// Uses the track id that DatabaseManager.checkTrackId reports, and removes both that
		// track's info row and its points.
		int trackId = dbManager.checkTrackId();
		dbManager.deleteTrackinfo(trackId);
		dbManager.dropTrackPoint(trackId);
	}

	public void tempRouteDisplay() {
		// Hands the stored points of the current track to the overlay's red trip list.
		// onLocationChanged then appends new fixes to that same list object.
		int trackId = dbManager.checkTrackId();
		mapOverlay.setAlTripViwGeoPoint(dbManager.selectTrackPoint(trackId));
	}

	public void displayGPX(ArrayList<Location> alLocation) {
		// invalidate forces a redraw so the magenta track appears without waiting for a map
		// gesture.
		mapOverlay.setGPXPoints(alLocation);
		mapView.invalidate();
	}

	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		if (adView2 != null) {
			adView2.destroy();
			adView2 = null;
		}
		locationManager.removeUpdates(this);
		super.onDestroy();
	}

	/**
	 * Holds the geometry for all three polylines and redraws them from geographic points on every
	 * draw call. Pixel positions depend on the map's current zoom and pan, so no screen
	 * coordinates are cached between frames.
	 */
	class MapOverlay extends Overlay {
		/**
		 * Decoded once per overlay instance through the outer activity's resources, so the overlay
		 * must be created after the activity is set up.
		 */
		Bitmap StartMarker = BitmapFactory.decodeResource(getResources(),
				R.drawable.map_pin_start);
		Bitmap EndMarker = BitmapFactory.decodeResource(getResources(),
				R.drawable.map_pin_end);

		private Paint mPaint;
		private Path path;
		private Point pt;
		private Point endLoadPoint;
		private Point startLoadPoint;
		private int gpxGeoPointSize;
		private int alLoadRouteGeoPointSize;
		private ArrayList<GeoPoint> alTripViwGeoPoint;
		private ArrayList<GeoPoint> alLoadRouteGeoPoint;
		private ArrayList<GeoPoint> gpxGeoPoint;

		public MapOverlay() {
			mPaint = new Paint();
			mPaint.setColor(Color.RED);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(5);
		}

		/**
		 * Appends to the list passed to setAlTripViwGeoPoint, so that setter must have run first.
		 */
		public void addCurrentGeoPoint(GeoPoint myLocationGeoPoint) {
			alTripViwGeoPoint.add(myLocationGeoPoint);
		}

		/**
		 * Thins a list in place. For example, 4001 points give geoPointSize 4000, so the call
		 * (list, 2000, 4000) makes 2000 draws of an index from 0 to 3999. Only draws below 2000
		 * remove the element at index+1, so element 0, the start point, is never removed.
		 */
		private ArrayList<GeoPoint> removeRandomLocatin(
				ArrayList<GeoPoint> alGeoPoint, int geoPointSize,
				int removeIndex) {
			Random ran = new Random();

			for (int i = 0; i < geoPointSize; i++) {
				int index = ran.nextInt(removeIndex);
				if (index < geoPointSize) {
					alGeoPoint.remove(index + 1);
				}
			}
			return alGeoPoint;
		}

		public void setAlTripViwGeoPoint(ArrayList<GeoPoint> alTripViwGeoPoint) {
			this.alTripViwGeoPoint = alTripViwGeoPoint;
		}

		// 가져온 gpx 파일의 최소값과 최대값을 구해서 지도의 범위와 중심 설정
		public void setGPXPoints(ArrayList<Location> alLocation) {
			gpxGeoPoint = new ArrayList<GeoPoint>();
			LocationUtil util = new LocationUtil();

			// The bounds start at the opposite extremes so that the first point sets all four
			// values.
			int maxLatitude = Integer.MIN_VALUE;
			int maxLongitude = Integer.MIN_VALUE;
			int minLongitude = Integer.MAX_VALUE;
			int minLatitude = Integer.MAX_VALUE;

			for (Location location : alLocation) {
				GeoPoint gp = util.getGeoPoint(location);
				int lat = gp.getLatitudeE6();
				int lon = gp.getLongitudeE6();

				if (minLatitude >= lat) {
					minLatitude = lat;
				}
				if (minLongitude >= lon) {
					minLongitude = lon;
				}
				if (maxLatitude < lat) {
					maxLatitude = lat;
				}
				if (maxLongitude < lon) {
					maxLongitude = lon;
				}
				// Zoom and center are recomputed after each point from the bounds seen so far;
				// after the last point they cover the whole track. The center is the midpoint in
				// microdegrees: latitudes 37000000 and 37002000 give 37001000.
				mapViewController.zoomToSpan(maxLatitude - minLatitude,
						maxLongitude - minLongitude);
				mapViewController.setCenter(new GeoPoint(
						(maxLatitude + minLatitude) / 2, (maxLongitude + minLongitude) / 2));
				mapViewController.stopPanning();
				gpxGeoPoint.add(gp);
			}
			getGPXSize();
		}

		private void getGPXSize() {
			// draw reads this cached count rather than the list, so the count must be refreshed
			// whenever gpxGeoPoint changes.
			gpxGeoPointSize = gpxGeoPoint.size();
		}

		public void setAlLoadRouteGeoPoint(ArrayList<GeoPoint> alLoadGeoPoint) {
			this.alLoadRouteGeoPoint = alLoadGeoPoint;
			// geoPointSize is one less than the point count. Thinning happens only above 3000,
			// that is, for lists of 3002 or more points.
			int geoPointSize = alLoadGeoPoint.size() - 1;
			if (geoPointSize > 3000) {
				removeRandomLocatin(alLoadGeoPoint, geoPointSize / 2,
						geoPointSize);
			}
			getAlLoadRouteGeoPointSize();
		}

		public int getAlLoadRouteGeoPointSize() {
			this.alLoadRouteGeoPointSize = alLoadRouteGeoPoint.size();
			return alLoadRouteGeoPointSize;
		}

		public void reSetRoute() {
			this.alLoadRouteGeoPoint.clear();
		}

		/**
		 * Reads the "location" extra from the launching intent and converts it to a GeoPoint;
		 * returns null when the extra is absent.
		 */
		public GeoPoint getLastTripViewLocation() {
			Location tripVeiwLastLocation = tripViewIntent
					.getParcelableExtra("location");
			GeoPoint tripLastGeoPoint = null;
			if (tripVeiwLastLocation != null) {
				tripLastGeoPoint = locationUtil.getGeoPoint(tripVeiwLastLocation);
			}
			return tripLastGeoPoint;
		}

		@Override
		public boolean draw(Canvas canvas, MapView mapView, boolean shadow,
				long when) {
			super.draw(canvas, mapView, shadow);

			Projection projection = mapView.getProjection();

			// Red trip path: the first point moves the pen and gets the start marker, and each
			// later point adds a line segment.
			path = new Path();
			path.reset();
			if (alTripViwGeoPoint != null) {
				boolean isFirst = true;
				for (GeoPoint gp : alTripViwGeoPoint) {
					pt = new Point();
					projection.toPixels(gp, pt);
					if (isFirst) {
						isFirst = false;
						path.moveTo(pt.x, pt.y);
						// The bitmap is shifted 32 px left and 44 px up, so its pixel (32, 44)
						// lands on the projected point.
						canvas.drawBitmap(StartMarker, pt.x - 32, pt.y - 44,
								mPaint);
					} else {
						path.lineTo(pt.x, pt.y);
					}
				}
				canvas.drawPath(path, mPaint);
			}

			Path loadPath = new Path();
			loadPath.reset();
			// Needs at least two points, which also guarantees endLoadPoint is set inside the loop
			// before the end marker is drawn at the last projected point.
			if (alLoadRouteGeoPointSize > 1) {
				Paint loadPaint = new Paint();
				loadPaint.setColor(Color.GREEN);
				loadPaint.setStyle(Paint.Style.STROKE);
				loadPaint.setStrokeWidth(5);
				for (int i = 0; i < alLoadRouteGeoPointSize; i++) {
					GeoPoint loadGeoPoint = alLoadRouteGeoPoint.get(i);
					if (i != 0) {
						endLoadPoint = new Point();
						projection.toPixels(loadGeoPoint, endLoadPoint);
						loadPath.lineTo(endLoadPoint.x, endLoadPoint.y);
					} else {
						startLoadPoint = new Point();
						projection.toPixels(loadGeoPoint, startLoadPoint);
						loadPath.moveTo(startLoadPoint.x, startLoadPoint.y);
						canvas.drawBitmap(StartMarker, startLoadPoint.x - 32,
								startLoadPoint.y - 44, loadPaint);
					}
				}
				canvas.drawBitmap(EndMarker, endLoadPoint.x - 32,
						endLoadPoint.y - 44, loadPaint);
				canvas.drawPath(loadPath, loadPaint);
			}

			Path gpxPath = new Path();
			gpxPath.reset();
			// Same drawing pattern as the loaded route, using the GPX list, its cached count and a
			// magenta paint.
			if (gpxGeoPointSize > 1) {
				Paint loadPaint = new Paint();
				loadPaint.setColor(Color.MAGENTA);
				loadPaint.setStyle(Paint.Style.STROKE);
				loadPaint.setStrokeWidth(5);
				for (int i = 0; i < gpxGeoPointSize; i++) {
					GeoPoint loadGeoPoint = gpxGeoPoint.get(i);
					if (i != 0) {
						endLoadPoint = new Point();
						projection.toPixels(loadGeoPoint, endLoadPoint);
						loadPath.lineTo(endLoadPoint.x, endLoadPoint.y);
					} else {
						startLoadPoint = new Point();
						projection.toPixels(loadGeoPoint, startLoadPoint);
						loadPath.moveTo(startLoadPoint.x, startLoadPoint.y);
						canvas.drawBitmap(StartMarker, startLoadPoint.x - 32,
								startLoadPoint.y - 44, loadPaint);
					}
				}
				canvas.drawBitmap(EndMarker, endLoadPoint.x - 32,
						endLoadPoint.y - 44, loadPaint);
				canvas.drawPath(loadPath, loadPaint);
				return true;
			}
			return true;
		}
	}

	/**
	 * MapActivity requires this answer; false tells the map library that no driving route is
	 * shown.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Converts metres per second to km/h and truncates: 2.5 m/s becomes 9.
	 */
	public int getCurrentSpeed(double speed) {
		double kmSpeed = (float) speed * 3.6;
		return (int) kmSpeed;

	}

	public void onLocationChanged(Location location) {
		Location currentLocation = location;
		// A fix is drawn only when a trip has started and a previous fix exists, so the first fix
		// after opening only sets beforeLocation.
		if (currentLocation != null && isStart && beforeLocation != null) {

			GeoPoint myLocationGeoPoint = locationUtil.getGeoPoint(currentLocation);
			mapOverlay.addCurrentGeoPoint(myLocationGeoPoint);

			// Speeds are read from TripView's static fields rather than from this fix; the average
			// stays the value passed in the intent.
			float currentSpeed = TripView.currentSpeed;
			int routeMaxSpeed = (int) TripView.maxSpeed;

			String strMaxSpeed;
			String strAVGSpeed;
			String strSpeed;

			if (TripView.isKm) {
				strMaxSpeed = String.format("%d", routeMaxSpeed);
				strAVGSpeed = String.format("%.0f", avgSpeed);
				strSpeed = String.format("%.0f", currentSpeed);
			} else {
				strMaxSpeed = String.format("%.0f", routeMaxSpeed * UnitConversions.KM_TO_MI);
				strAVGSpeed = String.format("%.0f", avgSpeed * UnitConversions.KM_TO_MI);
				strSpeed = String.format("%.0f", currentSpeed * UnitConversions.KM_TO_MI);
			}

			maxSpeedText.setText(strMaxSpeed);
			avgSpeedText.setText(strAVGSpeed);
			currentSpeedText.setText(strSpeed);

			if (isCenter) {
				mapViewController.setCenter(myLocationGeoPoint);
			}
		}
		// beforeLocation and the TripView call run on every fix, even when nothing was drawn.
		beforeLocation = currentLocation;
		TripView.livetwitterDistance(TripView.distanceForTwitter);

	}

	public void onProviderDisabled(String provider) {

	}

	public void onProviderEnabled(String provider) {
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		new MenuInflater(this).inflate(R.menu.menu, menu);
		return result;
	}

	/**
	 * Removes GPS updates before finishing so this listener does not outlive the screen.
	 */
	private void stopListening() {
		locationManager.removeUpdates(this);
		finish();
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// menu.xml에 있는 항목을 클릭할 때 발생할 일을 여기에 구현한다.
		Intent Temp;
		// Any menu choice turns off follow mode. TRIP_VIEW only closes this screen, while the
		// other items also open their own screen.
		isCenter = false;

		switch (item.getItemId()) {

		case R.id.TRIP_VIEW:
			stopListening();
			break;

		case R.id.WORKOUT_VIEW:
			stopListening();
			Temp = new Intent(this, CalendarView.class);
			startActivity(Temp);
			break;

		case R.id.DATA_VIEW:
			stopListening();
			Temp = new Intent(this, DataView.class);
			startActivity(Temp);
			break;

		case R.id.OPTION_VIEW:
			stopListening();
			Temp = new Intent(this, OptionView.class);
			startActivity(Temp);

			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
