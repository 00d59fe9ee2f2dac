/*
 * Registers an account through SoapService, seeds the local DatabaseManager with tracks, logs in
 * through ZeroOneLoginView and checks the track list and upload results on MashupContainView.
 * Login and upload both answer from background threads, so the test polls while running the main
 * looper. The upload helper detects the answer as a new alert replacing the progress dialog.
 */
package com.melrelio.run_mate_gps.ui.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.location.Location;
import android.widget.EditText;

import com.melrelio.run_mate_gps.AppTestBase;
import com.melrelio.run_mate_gps.R;
import com.melrelio.run_mate_gps.provider.io.DatabaseManager;
import com.melrelio.run_mate_gps.provider.io.SoapService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MashupContainViewTest extends AppTestBase {

	@Test
	public void uploadsAChosenTrack() throws Exception {
		// Creates the account that the login below uses; the password is sent as its MD5 hash.
		SoapService.Join01Mashup("uploader", SoapService.getMd5Hash("secret"), "uploader@mail.example", "pet", "cat", "", "RunMateGPS");
		DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication());
		long start = 1300000000000L;
		db.insertTrackInfo(start);
		int trackId = db.checkTrackId();
		db.creatTrackPointTable(trackId);
		// Three points, 10 s and 0.001° latitude apart, make a track that is worth uploading.
		for (int i = 0; i < 3; i++) {
			Location location = new Location("gps");
			location.setLatitude(37.5 + i * 0.001);
			location.setLongitude(127.0);
			location.setTime(start + i * 10000);
			db.insertTrackPoint(location, i, trackId, i * 111f, i * 10, 111f);
		}
		db.updateTrackInfo(trackId, "Morning", "park", start + 20000, 222f, 20, 37.5, 37.502, 127.0, 127.0, 40f, 45f, 0, 0, 0, 2, 20);
		// A second track that has a point table but no points, named "Empty".
		db.insertTrackInfo(start + 60000);
		db.creatTrackPointTable(trackId + 1);
		db.updateTrackInfo(trackId + 1, "Empty", "", start + 60000, 0f, 0, 0, 0, 0, 0, 0f, 0f, 0, 0, 0, 0, 0);
		// A third track that is only inserted and never updated; the list count of 2 below expects
		// it not to be listed.
		db.insertTrackInfo(start + 120000);

		ZeroOneLoginView login = start(ZeroOneLoginView.class);
		((EditText) login.findViewById(R.id.ZeroOneLoginID)).setText("uploader");
		((EditText) login.findViewById(R.id.ZeroOneLoginPWD)).setText("secret");
		login.findViewById(R.id.ZeroOneLoginButton).performClick();
		// The click starts nothing synchronously, because login is answered from a background
		// thread; the loop then waits up to 100 × 50 ms for the next screen.
		assertNull(shadowOf(login).getNextStartedActivity());
		for (int i = 0; i < 100 && shadowOf(login).peekNextStartedActivity() == null; i++) {
			Thread.sleep(50);
			idle();
		}
		MashupContainView contain = follow(login, MashupContainView.class);
		assertEquals(2, contain.getListAdapter().getCount());
		// The later-started track is listed first.
		assertEquals("Empty", contain.getListAdapter().getItem(0));
		assertEquals("Morning", contain.getListAdapter().getItem(1));

		assertEquals(contain.getString(R.string.SuccessUpload), upload(contain, 1));
		// The track with no points fails to upload.
		assertEquals(contain.getString(R.string.FailUpload), upload(contain, 0));
	}

	/** Picks a track and waits for the upload thread's answer. */
	private static String upload(MashupContainView contain, int position) throws Exception {
		// The item click opens a progress dialog; the loop waits up to 10 s for a different alert
		// to become the latest one and then requires the progress dialog to be gone.
		shadowOf(contain.getListView()).performItemClick(position);
		AlertDialog progress = latestAlert();
		AlertDialog alert = progress;
		for (int i = 0; i < 100 && alert == progress; i++) {
			Thread.sleep(100);
			idle();
			alert = latestAlert();
		}
		assertFalse(progress.isShowing());
		return shadowOf(alert).getMessage().toString();
	}
}
