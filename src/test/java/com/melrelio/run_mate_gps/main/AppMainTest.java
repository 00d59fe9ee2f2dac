/*
 * Tests AppMain's launch. It creates the export and import folders, finishes, and after a delay
 * opens LoginView when no MashupInfo row is stored, or TripView when one is. A screen destroyed
 * before the delay opens nothing. A server minimum version above the app's shows the notice in the
 * default locale's language and waits for OK before going on.
 */
package com.melrelio.run_mate_gps.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;

import com.melrelio.run_mate_gps.AppTestBase;
import com.melrelio.run_mate_gps.provider.io.SoapService;
import com.melrelio.run_mate_gps.provider.io.WriteGpx;
import com.melrelio.run_mate_gps.ui.LoginView;
import com.melrelio.run_mate_gps.ui.TripView;

import java.io.File;
import java.time.Duration;
import java.util.Locale;

import org.junit.Test;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.Robolectric;

public class AppMainTest extends AppTestBase {

	private static AppMain launch() {
		AppMain main = start(AppMain.class);
		// Runs the main-looper work due within 3 s, so AppMain's delayed hand-off has fired.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return main;
	}

	@Test
	public void startMakesFoldersThenOpensLoginOrTripByMashupInfo() throws Exception {
		AppMain main = launch();
		assertTrue(new File(Environment.getExternalStorageDirectory(), "RunMateGPS/exportfiles").isDirectory());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "RunMateGPS/importfiles").isDirectory());
		assertTrue(main.isFinishing());
		follow(main, LoginView.class);

		// An empty MashupInfo file must exist before writeMashupInfo stores anything, as
		// WriteGpxTest shows.
		WriteGpx.overWriteFile("MashupInfo");
		WriteGpx.writeMashupInfo("runner", "secret", 0);
		follow(launch(), TripView.class);

		// Destroyed before the looper advances, so its pending hand-off must start no screen.
		AppMain left = Robolectric.buildActivity(AppMain.class).setup().pause().stop().destroy().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(null, shadowOf(left).getNextStartedActivity());
	}

	@Test
	public void unusableVersionShowsTheNoticeOfTheLanguageAndOkContinues() {
		Locale locale = Locale.getDefault();
		server.setMinimumVersion("2");
		try {
			Locale.setDefault(Locale.KOREA);
			// The notice is read from the server first, so the expected text comes from the same
			// data AppMain shows.
			SoapObject notice = (SoapObject) SoapService.getServiceActivity("1").getProperty(1);
			AppMain main = launch();
			assertEquals(notice.getProperty("ko").toString(), alertMessage());
			assertEquals(null, shadowOf(main).getNextStartedActivity());
			press(DialogInterface.BUTTON_POSITIVE);
			follow(main, LoginView.class);
		} finally {
			// Restored in finally because the server setting and the default locale persist across
			// tests.
			server.setMinimumVersion(null);
			Locale.setDefault(locale);
		}
	}
}
