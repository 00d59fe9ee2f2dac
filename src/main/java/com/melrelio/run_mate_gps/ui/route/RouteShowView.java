/*
 * Shows one recorded track on a Google map, using the track id from the launching intent to read
 * the route points, photo locations and bounding box through DatabaseManager. onCreate places an
 * ad banner chosen by device language, then adds overlays for photo markers, the device location
 * and compass, and the route line drawn by the inner MapOverlay. A MapOverlay reads the route
 * once, in its constructor, so trackId must be set before any is built. The camera is then fitted
 * to the track's bounds, and a spinner switches between map and satellite tiles. onDestroy stops
 * the compass and location updates started here.
 */
package com.melrelio.run_mate_gps.ui.route;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;
import com.melrelio.run_mate_gps.R;
import com.melrelio.run_mate_gps.provider.io.DatabaseManager;
import com.melrelio.run_mate_gps.vo.GeoPhoto;
import com.melrelio.run_mate_gps.vo.TrackInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RouteShowView extends MapActivity {

	private MapView mapView;
	private MapController mapViewController;
	private MapOverlay mapOverlay;
	private HellItemizedOverlay itemizedOverlay;
	private List<Overlay> mapOverlays;
	private Drawable drawable;
	private Projection projection;
	private MyLocationOverlay myLocationOverlay;
	private LinearLayout currentInfo;

	private Spinner mapTypeSpinner;
	private Bitmap StartMarker,EndMarker;
	
	private DatabaseManager dbManager ;
	private int trackId;
	private Intent _thisIntent;
	private AdView adView;
	private net.daum.adam.publisher.AdView adView2;

	protected boolean isRouteDisplayed() {

		return false;
	}	
	/**
	 * Only one of the two ad views is created in onCreate, so each is null-checked before being
	 * destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adView != null) {
			adView.destroy();
		}
		if (adView2 != null) {
			adView2.destroy();
			adView2 = null;
		}
		myLocationOverlay.disableCompass();
		myLocationOverlay.disableMyLocation();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_view);
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.lin);
		Locale currentLocale = Locale.getDefault();
		// Korean-language devices get the net.daum.adam.publisher banner, and every other locale
		// gets the com.google.ads banner, which needs its own loadAd call. Either banner is
		// inserted at index 0, above the layout's other children.
		if(currentLocale.getLanguage().equalsIgnoreCase("ko")){
			adView2 = new net.daum.adam.publisher.AdView(this);
			adView2.setClientId("YOUR_ADAM_CLIENT_ID");
			layout.addView(adView2, 0);
		}else{
			adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
			layout.addView(adView, 0);
			adView.loadAd(new AdRequest());
		}
		
		

		dbManager = new DatabaseManager(this);
		_thisIntent = getIntent();
		// Defaults to 0 when the extra is missing.
		trackId = _thisIntent.getIntExtra("trackId",0);

		mapOverlay = new MapOverlay();
		drawable = this.getResources().getDrawable(R.drawable.photo_marker);
		itemizedOverlay = new HellItemizedOverlay(drawable, this);

		mapTypeSpinner = (Spinner) findViewById(R.id.Rout_Btn_mapType);

		

		//save start, end pin icon bitmap
		StartMarker = BitmapFactory.decodeResource(getResources(), R.drawable.map_pin_start);
		EndMarker = BitmapFactory.decodeResource(getResources(), R.drawable.map_pin_end);

		currentInfo = (LinearLayout) findViewById(R.id.Route_layout_currentInfo);
		currentInfo.setVisibility(View.GONE);

		
		// MAP setting
		mapView = (MapView) findViewById(R.id.MapView);
		// Taken again at each MapOverlay.draw call, as panning and zooming change it.
		projection = mapView.getProjection();
		mapView.setClickable(true);
		mapOverlays = mapView.getOverlays();
		mapOverlays.add(itemizedOverlay);
		
		myLocationOverlay = new MyLocationOverlay(this, mapView);
		mapView.getOverlays().add(myLocationOverlay);
		myLocationOverlay.enableCompass();
		myLocationOverlay.enableMyLocation();
		
		mapOverlay = new MapOverlay();
		mapView.getOverlays().add(mapOverlay);
		
		mapOverlays = mapView.getOverlays();

		mapViewController = mapView.getController();
		// mapScaleControl, called at the end of onCreate, replaces this zoom with one that fits
		// the track's span.
		mapViewController.setZoom(18); // Zoom 1 is world view

		mapOverlay = new MapOverlay();
		mapView.getOverlays().add(mapOverlay);

		// add photo overlay item on map
		photoToMapOverlay(trackId);

		// Max, min GeoLocation scale zoom  and center
		mapScaleControl(trackId);		

		// Maptype spinner setting
		setSpinner();
	} // onCreate()	

	

	// MAPType Spinner setting Method
	private void setSpinner() {

		// Spinner item selected setting
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,R.array.mapTypeList, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mapTypeSpinner.setAdapter(adapter);

		// Position 0 of mapTypeList shows map tiles and position 1 shows satellite tiles. Any
		// other position leaves the mode unchanged. The displayed selection is restyled white and
		// bold after every pick.
		mapTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View arg1, int selectedItem, long arg3) {

				switch (selectedItem) {
				case 0:
					mapView.setSatellite(false);
					break;
				case 1:
					mapView.setSatellite(true);
					break;
				}

				((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
				((TextView) parent.getChildAt(0)).setTypeface(null, Typeface.BOLD);
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}// MAPType Spinner setting Method

	

	// add photo overlay item on map
	public void photoToMapOverlay(int trackId) {

		// Each photo id stored for the track is looked up for its GeoPoint. The marker's title is
		// the photo description and its snippet is the photo name. An empty id list adds no
		// markers.
		ArrayList<Integer> alPhotoId = dbManager.selectInTrackPhotoId(trackId);

		int alPhotoSize = alPhotoId.size();
		int i;
		int photoId;
		if (alPhotoSize > 0) { // 해당 trackId에 사진이 있다면
			for (i = 0; i < alPhotoSize; i++) { // 해당 사진 Id 수 만큼 루프 반복
				photoId = alPhotoId.get(i);
				GeoPhoto bikeMatePhoto = dbManager.selectPhotoGeoPoint(photoId);
				OverlayItem overlayItem = new OverlayItem(bikeMatePhoto.getGeoPhotoGeoPoint(), bikeMatePhoto.getDescription(),bikeMatePhoto.getPhotoName());
				itemizedOverlay.addOverlay(overlayItem);
			}

		}

	}

	/**
	 * Converts the track's bounding box from degrees to the microdegree integers that GeoPoint
	 * uses, zooms so the whole span fits, and centres on the midpoint. For example, latitudes
	 * 37.40 and 37.50 become 37400000 and 37500000, giving a span of 100000 and a centre of
	 * 37450000.
	 */
	public void mapScaleControl(int trackId) {
		
		TrackInfo trackInfo = dbManager.selectTrackInfo(trackId);		

		int latMax, lonMax, latMin, lonMin;
		latMax = (int) (trackInfo.getMaxLat() * 1E6);
		lonMax = (int) (trackInfo.getMaxLon() * 1E6);
		lonMin = (int) (trackInfo.getMinLon() * 1E6);
		latMin = (int) (trackInfo.getMinLat() * 1E6);		

		mapViewController.zoomToSpan(latMax - latMin, lonMax - lonMin);
		mapViewController.setCenter(new GeoPoint((latMax + latMin) / 2, (lonMax + lonMin) / 2));
		mapViewController.stopPanning();
	}

	class MapOverlay extends com.google.android.maps.Overlay {

		private Path path;
		private Point pt;
		private ArrayList<GeoPoint> loadedRoute;
		
		private Paint mPaint = new Paint();

		public MapOverlay() {			

			mPaint.setColor(Color.BLUE);		//Line Color
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(5);

			// The route is fetched once here, not on every draw, so it reflects the track points
			// at construction time.
			loadedRoute = dbManager.selectTrackPoint(trackId);			
			
		}
		public void draw(Canvas canvas, MapView mapView, boolean shadow) { 
			
			super.draw(canvas, mapView, shadow);
			projection = mapView.getProjection();
			
			path = new Path();
			boolean isFirst = true;
			
			// Every point is reprojected on each draw, so the line follows panning and zooming.
			// The first point starts the path and each later point adds a straight segment.
			for (GeoPoint gp : loadedRoute) { // load route data
				
				pt = new Point();
				projection.toPixels(gp, pt);
				
				if (isFirst) {
					isFirst = false;
					// The pin is drawn 32 px left of and 44 px above the point, so the bitmap
					// pixel at (32, 44) sits on the route's first point.
					path.moveTo(pt.x, pt.y);				
					//draw start pin icon
					canvas.drawBitmap(StartMarker, pt.x-32, pt.y-44, mPaint);
					
				} else {
					path.lineTo(pt.x, pt.y);
				}
				
			}//for
			
			//draw end pin icon only when the route has points
			if (!isFirst) {
				// pt still holds the last projected point here, so the end pin marks the route's
				// final point. An empty route skips both pins and draws an empty path.
				canvas.drawBitmap(EndMarker, pt.x-32, pt.y-44, mPaint);
			}
						
			canvas.drawPath(path, mPaint);
		}
	}

}
