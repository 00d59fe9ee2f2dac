/*
 * Runs SoapService against the server from Host. It covers joining, id and email checks, login
 * with MD5 password hashes, id recovery, the question-and-answer password change, route upload and
 * the version check. Calls answer with "Y"/"N" strings, a boolean, or an empty string for an
 * unknown email's question.
 */
package com.melrelio.run_mate_gps.provider.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.melrelio.run_mate_gps.AppTestBase;
import com.melrelio.run_mate_gps.util.LocationUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.RuntimeEnvironment;

import stubs.Host;

public class SoapServiceTest extends AppTestBase {

	@Test
	public void accountJoinLoginFindAndPasswordChange() {
		String mail = "soap.runner@mail.example";
		// Login compares hashes, so the same plain text must be hashed the same way each time.
		String pwd = SoapService.getMd5Hash("secret");
		assertEquals("N", SoapService.IdExistCheck("soapRunner"));
		assertEquals("Y", SoapService.Join01Mashup("soapRunner", pwd, mail, "First pet?", "Tom", "Y", "RunMateGPS"));
		// A second join with a taken id is refused even with different details.
		assertEquals("N", SoapService.Join01Mashup("soapRunner", pwd, "other@mail.example", "q", "a", "N", "RunMateGPS"));
		assertEquals("Y", SoapService.IdExistCheck("soapRunner"));
		assertEquals("Y", SoapService.EmailExistCheck(mail));
		assertEquals("Y", SoapService.LoginCheck("soapRunner", pwd));
		assertEquals("N", SoapService.LoginCheck("soapRunner", SoapService.getMd5Hash("wrong")));
		assertEquals("soapRunner", SoapService.FindId("Ann", "Lee", mail));
		// FindId answers "N" when no account matches.
		assertEquals("N", SoapService.FindId("Ann", "Lee", "nobody@mail.example"));

		assertFalse(SoapService.PasswordQnAConfirm("soapRunner", mail, "First pet?", "Jerry"));
		assertTrue(SoapService.PasswordQnAConfirm("soapRunner", mail, "First pet?", "Tom"));
		// After the change, the old hash no longer logs in.
		SoapService.PasswordChange("soapRunner", mail, "First pet?", "Tom", SoapService.getMd5Hash("newSecret"));
		assertEquals("N", SoapService.LoginCheck("soapRunner", pwd));
		assertEquals("Y", SoapService.LoginCheck("soapRunner", SoapService.getMd5Hash("newSecret")));

		assertEquals("Y", SoapService.EmailCheck(mail));
		assertEquals("First pet?", SoapService.findQuestion(mail));
		assertEquals("", SoapService.findQuestion("nobody@mail.example"));
		assertEquals("Y", SoapService.answerConfirm(mail, "Tom"));
		assertEquals("N", SoapService.answerConfirm(mail, "Jerry"));
	}

	@Test
	public void routeUploadsOnceWithItsPhoto() throws Exception {
		SoapService.Join01Mashup("routeRunner", SoapService.getMd5Hash("secret"), "route.runner@mail.example", "q", "a", "N", "RunMateGPS");
		DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication());
		// Builds a finished track of three points 60 s apart, with one attached photo.
		long start = 1300000000000L;
		db.insertTrackInfo(start);
		int trackId = db.checkTrackId();
		db.creatTrackPointTable(trackId);
		for (int i = 0; i < 3; i++) {
			Location location = new Location("gps");
			location.setLatitude(37.5 + i * 0.001);
			location.setLongitude(127.0);
			location.setTime(start + i * 60000);
			db.insertTrackPoint(location, i, trackId, i * 500f, 0, 500f);
		}
		db.insertPhotoTable(1, 127.0, 37.5, start, "river", "Photo 1");
		db.insertTrackPhoto(trackId, 1);
		// The image and thumbnail files are named from photo id 1 in DATA_DIR, where the upload
		// reads them.
		for (String name : new String[] { "Photo1.jpeg", "ThumbPhoto1.jpeg" }) {
			FileOutputStream out = new FileOutputStream(new File(Host.DATA_DIR, name));
			out.write("jpeg-bytes".getBytes("UTF-8"));
			out.close();
		}
		db.updateTrackInfo(trackId, "Morning", "by the river", start + 180000, 1000f, 180, 37.5, 37.502, 127.0, 127.0,
				20f, 31.6f, 0, 0, 0, 50, 0);

		// A wrong password makes the upload return "failed". Here the password is passed unhashed.
		assertEquals("failed", SoapService.trackInfoUpload(db.selectTrackPointLastLocation(trackId), db.selectGeoPhotoList(trackId),
				db.selectTrackInfo(trackId), "routeRunner", "wrong", db.selectAllTrackPoints(trackId)));
		String key = SoapService.trackInfoUpload(db.selectTrackPointLastLocation(trackId), db.selectGeoPhotoList(trackId),
				db.selectTrackInfo(trackId), "routeRunner", "secret", db.selectAllTrackPoints(trackId));
		// A successful upload returns a 32-character route key.
		assertEquals(32, key.length());
		// Uploading the same track again returns the same key rather than creating a second route.
		assertEquals(key, SoapService.trackInfoUpload(db.selectTrackPointLastLocation(trackId), db.selectGeoPhotoList(trackId),
				db.selectTrackInfo(trackId), "routeRunner", "secret", db.selectAllTrackPoints(trackId)));

		LocationUtil util = new LocationUtil();
		// GetRouteInfo returns the stored fields in order: 180 s shows as 00:03:00, 1000 m as 1.0
		// and 31.6 as 32. The last entry is the MD5 of the uploaded photo bytes.
		assertEquals(Arrays.asList("Morning", "by the river", util.getDateTimeMashup(start), util.getDateTimeMashup(start + 180000),
				"00:03:00", "1.0", "32", "20", "routeRunner", "3", SoapService.getMd5Hash("jpeg-bytes")),
				Arrays.asList(SoapService.GetRouteInfo(key)));
	}

	@Test
	public void serviceActivityFollowsMinimumVersion() {
		// With no minimum set, version 1 is usable.
		assertEquals("Usable", SoapService.getServiceActivity("1").getProperty(0).toString());
		server.setMinimumVersion("1.5");
		try {
			SoapObject result = SoapService.getServiceActivity("1");
			// 1 is below 1.5, so the status turns Unusable, and property 1 carries the notice
			// keyed by language code.
			assertEquals("Unusable", result.getProperty(0).toString());
			assertEquals("This version can no longer be used. Please update.",
					((SoapObject) result.getProperty(1)).getProperty("en").toString());
		} finally {
			// Reset so that later tests see no minimum.
			server.setMinimumVersion(null);
		}
	}
}
