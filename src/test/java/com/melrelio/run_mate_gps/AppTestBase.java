/*
 * Shared Robolectric setup. Before each test it takes the server from Host, prepares the device,
 * deletes the files in Host.DATA_DIR and puts TripView's static fields back to their defaults;
 * after each test it deletes the files again. Helpers start activities, follow the activity
 * another one asked for, drain the main looper and work the latest alert dialog.
 */
package com.melrelio.run_mate_gps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.melrelio.run_mate_gps.ui.TripView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.Host;
import stubs.StandInServer;

/** Runs each test on a prepared device with the stand-in server, and clears the app's files around it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected StandInServer server;

	@Before
	public void prepareHost() throws Exception {
		server = Host.server();
		Host.prepareDevice();
		clearAppFiles();
		// TripView keeps these as static fields, which outlive any one activity. They are reset
		// here so that one test's trip cannot leak into the next.
		TripView.isStart = false;
		TripView.isKm = true;
		TripView.maxSpeed = 0;
		TripView.currentSpeed = 0;
		TripView.distanceForTwitter = 0;
	}

	@After
	public void clearAppFiles() {
		for (File file : Host.DATA_DIR.listFiles()) {
			file.delete();
		}
	}

	protected static <T extends Activity> T start(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** Opens the screen that the given screen asked for, as the system would. */
	protected static <T extends Activity> T follow(Activity from, Class<T> screen) {
		// getNextStartedActivity takes the intent off the queue, so each started screen can be
		// followed once. Building with that intent passes its extras on.
		Intent intent = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static AlertDialog latestAlert() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	protected static String alertMessage() {
		return shadowOf(latestAlert()).getMessage().toString();
	}

	/** Presses a button (DialogInterface.BUTTON_...) of the latest alert. */
	protected static void press(int button) {
		// idle() runs the work the click posted to the main looper before the test checks its
		// effects.
		latestAlert().getButton(button).performClick();
		idle();
	}
}
