/*
 * Covers both ways of taking a photo. In the trip flow the test acts as the camera app: it writes
 * a JPEG to the requested output path and returns RESULT_OK, and the app resizes it in the
 * background and opens PhotoSaveView. In the in-app flow a touch on PhotoView's Preview takes the
 * picture. Saving stores the photo against the running track, while backing out of the save screen
 * deletes the files.
 */
package com.melrelio.run_mate_gps.ui.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;

import com.melrelio.run_mate_gps.R;
import com.melrelio.run_mate_gps.TripCase;
import com.melrelio.run_mate_gps.provider.io.DatabaseManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.Host;
import stubs.ShadowPictureCamera;

public class PhotoTest extends TripCase {

	/** Waits for a screen to ask for the next one, idling the main looper while background work runs. */
	private static Intent awaitNext(Activity from) throws InterruptedException {
		for (int i = 0; i < 200 && shadowOf(from).peekNextStartedActivity() == null; i++) {
			idle();
			Thread.sleep(50);
		}
		return shadowOf(from).getNextStartedActivity();
	}

	private PhotoSaveView takeTripPhoto() throws Exception {
		click(R.id.trip_btn_photo);
		Intent capture = shadowOf(trip).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes where the capture intent asked, as a camera app would.
		FileOutputStream camera = new FileOutputStream(output.getPath());
		camera.write(ShadowPictureCamera.jpeg());
		camera.close();
		shadowOf(trip).receiveResult(capture, Activity.RESULT_OK, new Intent());
		// Resizing runs in the background, so the save screen is awaited rather than read at once.
		Intent next = awaitNext(trip);
		assertEquals(PhotoSaveView.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(PhotoSaveView.class, next).setup().get();
	}

	@Test
	public void tripPhotoIsResizedAndSavedToTheRunningTrack() throws Exception {
		recordTrip();
		PhotoSaveView save = takeTripPhoto();
		// The stored photo is scaled to 640 px wide and its thumbnail to 120 px.
		assertEquals(640, BitmapFactory.decodeFile(new File(Host.DATA_DIR, "Photo1.jpeg").getPath()).getWidth());
		assertEquals(120, BitmapFactory.decodeFile(new File(Host.DATA_DIR, "ThumbPhoto1.jpeg").getPath()).getWidth());
		save.findViewById(R.id.PhotoSaveButton).performClick();
		DatabaseManager db = new DatabaseManager(trip);
		// Saving attaches photo 1 to the current track.
		assertEquals(Arrays.asList(1), db.selectInTrackPhotoId(db.checkTrackId()));
		assertEquals("Photo1", db.selectPhotoGeoPoint(1).getPhotoName());

		// Backing out of the second save screen removes Photo2's files and leaves the count at 1.
		takeTripPhoto().onBackPressed();
		assertFalse(new File(Host.DATA_DIR, "Photo2.jpeg").exists());
		assertFalse(new File(Host.DATA_DIR, "ThumbPhoto2.jpeg").exists());
		assertEquals(1, db.countPhoto());
	}

	@Test
	public void inAppCameraTouchTakesAPicture() throws Exception {
		ActivityController<PhotoView> controller = Robolectric.buildActivity(PhotoView.class).setup();
		PhotoView camera = controller.get();
		long now = SystemClock.uptimeMillis();
		// The Preview is the first child of the activity's content view.
		Preview preview = (Preview) ((android.view.ViewGroup) camera.findViewById(android.R.id.content)).getChildAt(0);
		// a released camera fails the capture: no save screen opens
		controller.pause();
		preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Waits for the progress dialog to close, so the failure has been fully handled before
		// checking.
		for (int i = 0; i < 200 && camera.prodialog.isShowing(); i++) {
			idle();
			Thread.sleep(50);
		}
		idle();
		assertNull(shadowOf(camera).getNextStartedActivity());
		controller.resume();
		// Resuming reopens the camera and restarts its preview.
		assertTrue(shadowOf(preview.mCamera).isPreviewing());
		preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		Intent next = awaitNext(camera);
		assertEquals(PhotoSaveView.class.getName(), next.getComponent().getClassName());
		// The camera screen finishes once it hands over to the save screen.
		assertTrue(camera.isFinishing());
		assertEquals(120, BitmapFactory.decodeFile(new File(Host.DATA_DIR, "ThumbPhoto1.jpeg").getPath()).getWidth());
		PhotoSaveView save = Robolectric.buildActivity(PhotoSaveView.class, next).setup().get();
		save.findViewById(R.id.PhotoSaveButton).performClick();
		assertEquals(1, new DatabaseManager(save).countPhoto());
	}
}
