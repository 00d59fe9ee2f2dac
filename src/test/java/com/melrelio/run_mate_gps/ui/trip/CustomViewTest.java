/*
 * Records a trip and loads track 1 into the trip screen's graph. It then draws a CustomView built
 * in code onto a canvas that only notes each text's alignment, checking that the edge labels align
 * inward.
 */
package com.melrelio.run_mate_gps.ui.trip;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.melrelio.run_mate_gps.R;
import com.melrelio.run_mate_gps.TripCase;

import java.util.HashMap;

import org.junit.Test;

public class CustomViewTest extends TripCase {

	/** Keeps the alignment each text is drawn with. */
	static class TextCanvas extends Canvas {
		/**
		 * A text drawn twice keeps only its last alignment.
		 */
		HashMap<String, Paint.Align> aligns = new HashMap<String, Paint.Align>();

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			aligns.put(text, paint.getTextAlign());
		}
	}

	@Test
	public void graphFromLayoutOrCodeDrawsTheTrackWithItsLabelsInside() {
		recordTrip();
		((CustomView) trip.findViewById(R.id.trip_view_graph)).setLocationArray(1);
		TextCanvas canvas = new TextCanvas();
		new CustomView(trip).draw(canvas);
		assertEquals(Paint.Align.LEFT, canvas.aligns.get("start"));
		assertEquals(Paint.Align.RIGHT, canvas.aligns.get("current"));
		assertEquals(Paint.Align.LEFT, canvas.aligns.get("36"));
	}
}
