/*
 * Stand-in for the Google Maps add-on (com.google.android.maps), a device library with its own
 * renderer: this view draws a blank map (one colour for map, another for satellite) and then its
 * overlays, placing points on a plain equirectangular grid around the centre at the zoom level.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private boolean satellite;
	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 1;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void setSatellite(boolean on) {
		satellite = on;
		invalidate();
	}

	/** Pixels per microdegree at the current zoom: 256 px span the world at zoom 0. */
	double scale() {
		return 256.0 * Math.pow(2, zoom) / 360e6;
	}

	public Projection getProjection() {
		return new Projection() {
			public Point toPixels(GeoPoint in, Point out) {
				if (out == null) {
					out = new Point();
				}
				out.x = (int) (getWidth() / 2 + (in.getLongitudeE6() - center.getLongitudeE6()) * scale());
				// Latitude is scaled linearly here, unlike the Web Mercator projection of Google
				// Maps, so north–south distances away from the equator come out shorter than on
				// the real map.
				out.y = (int) (getHeight() / 2 - (in.getLatitudeE6() - center.getLatitudeE6()) * scale());
				return out;
			}

			public GeoPoint fromPixels(int x, int y) {
				return new GeoPoint((int) (center.getLatitudeE6() - (y - getHeight() / 2) / scale()),
						(int) (center.getLongitudeE6() + (x - getWidth() / 2) / scale()));
			}
		};
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	/**
	 * Fills a flat colour instead of map tiles and calls each overlay only with shadow false,
	 * whereas the Maps add-on draws every overlay's shadow pass before its normal pass.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(satellite ? Color.rgb(60, 80, 60) : Color.rgb(235, 230, 220));
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, false, getDrawingTime());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GeoPoint p = getProjection().fromPixels((int) event.getX(), (int) event.getY());
			for (int i = overlays.size() - 1; i >= 0; i--) {
				if (overlays.get(i).onTap(p, this)) {
					return true;
				}
			}
		}
		return isClickable();
	}
}
