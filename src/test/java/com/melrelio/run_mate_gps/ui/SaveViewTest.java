/*
 * Covers SaveView opened from TripView's save button after a trip from TripCase. It checks the
 * summary shown, the route button, a save confirmed and awaited off the main thread, and that
 * TripView resets when given the result. Two more cases check that a trip with no distance, and a
 * save that fails, are both refused and the screen stays open.
 */
package com.melrelio.run_mate_gps.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.melrelio.run_mate_gps.R;
import com.melrelio.run_mate_gps.TripCase;
import com.melrelio.run_mate_gps.provider.io.DatabaseManager;
import com.melrelio.run_mate_gps.vo.TrackInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SaveViewTest extends TripCase {

	private Intent saveIntent;

	private SaveView openSave() {
		click(R.id.trip_btn_save);
		// The intent is kept so TripView can later be handed the result for this same request.
		saveIntent = shadowOf(trip).getNextStartedActivity();
		return Robolectric.buildActivity(SaveView.class, saveIntent).setup().get();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void savedTripUpdatesItsRowAndClearsTheTrip() throws Exception {
		recordTrip();
		// The 5 extra seconds lift the 20 s trip to 00:00:25; pace is 3600 / 36 km/h = 100 s per
		// km, shown as 01:40.
		seconds(5);
		SaveView save = openSave();
		assertEquals("Track1", text(save, R.id.SaveView_txt_title));
		assertEquals("0.200", text(save, R.id.SaveView_txt_distance));
		assertEquals("00:00:25", text(save, R.id.SaveView_txt_elapseTime));
		assertEquals("36", text(save, R.id.SaveView_txt_avgSpeed));
		assertEquals("01:40", text(save, R.id.saveView_everageFace));

		save.findViewById(R.id.SaveView_btn_route).performClick();
		Intent route = shadowOf(save).getNextStartedActivity();
		assertEquals(RouteView.class.getName(), route.getComponent().getClassName());
		// The route screen is told the trip is still running.
		assertTrue(route.getBooleanExtra("isStart", false));

		save.findViewById(R.id.SaveView_btn_save).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		// Saving finishes off the main thread, so the test polls up to about 5 s for the success
		// message before confirming it.
		for (int i = 0; i < 100 && !save.getString(R.string.SuccessSaveActivity).equals(alertMessage()); i++) {
			Thread.sleep(50);
			idle();
		}
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(save.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(save).getResultCode());

		DatabaseManager db = new DatabaseManager(save);
		TrackInfo info = db.selectTrackInfo(1);
		assertEquals("Track1", info.getName());
		assertEquals(25, info.getElapseTime());
		// maxLat is the highest latitude recorded, 37.5018.
		assertEquals(37.5018, info.getMaxLat(), 1e-6);
		assertEquals(1, db.getTrackCount());

		// Giving TripView RESULT_OK for the save request clears the trip back to Start and 0.000.
		shadowOf(trip).receiveResult(saveIntent, Activity.RESULT_OK, null);
		assertEquals("Start", text(R.id.trip_btn_startNresume));
		assertEquals("0.000", text(R.id.trip_txt_distance));
		assertFalse(trip.findViewById(R.id.trip_btn_save).isEnabled());
	}

	@Test
	public void tripWithoutDistanceIsNotSaved() {
		trip = start(TripView.class);
		// With satellites reported, Start begins without the GPS prompt, but no fix arrives, so
		// distance stays zero and saving is refused.
		satellites(40);
		click(R.id.trip_btn_startNresume);
		SaveView save = openSave();
		save.findViewById(R.id.SaveView_btn_save).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(save.getString(R.string.NothingGPSData), alertMessage());
		assertFalse(save.isFinishing());
		assertEquals(0, new DatabaseManager(save).getTrackCount());
	}

	@Test
	public void failedSaveIsNotShownAsSaved() throws Exception {
		// Built with only a distance extra and no track behind it, the save fails with exportFail
		// followed by "Track0", and the screen stays open.
		SaveView save = Robolectric.buildActivity(SaveView.class, new Intent().putExtra("distance", 100f)).setup().get();
		save.findViewById(R.id.SaveView_btn_save).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		String failed = save.getString(R.string.exportFail) + "Track0";
		for (int i = 0; i < 100 && !failed.equals(alertMessage()); i++) {
			Thread.sleep(50);
			idle();
		}
		assertEquals(failed, alertMessage());
		assertFalse(save.isFinishing());
	}
}
