/*
 * Stand-in for the Google Maps add-on (com.google.android.maps): moves and zooms its MapView.
 */
package com.google.android.maps;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public int setZoom(int zoomLevel) {
		mapView.zoom = Math.max(1, Math.min(21, zoomLevel));
		mapView.invalidate();
		return mapView.zoom;
	}

	/** Picks the closest zoom at which both spans (microdegrees) fit in the view. */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		int width = mapView.getWidth() > 0 ? mapView.getWidth() : 256;
		int height = mapView.getHeight() > 0 ? mapView.getHeight() : 256;
		int zoom = 21;
		while (zoom > 1 && (Math.abs(lonSpanE6) * 256.0 * Math.pow(2, zoom) / 360e6 > width
				|| Math.abs(latSpanE6) * 256.0 * Math.pow(2, zoom) / 360e6 > height)) {
			zoom--;
		}
		setZoom(zoom);
	}

	public void setCenter(GeoPoint point) {
		mapView.center = point;
		mapView.invalidate();
	}

	/**
	 * Jumps straight to the point in this stub, whereas the Maps add-on animates the pan.
	 */
	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public void stopPanning() {
	}
}
