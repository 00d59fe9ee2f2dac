/*
 * Robolectric tests that set up posting through preferences, start a TripView, feed it satellites,
 * fixes and clock ticks, and read back the statuses that `server` has collected. Each test first
 * notes how many statuses exist, so posts from earlier tests are skipped. A replacement default
 * CookieHandler records the thread of every HTTP request, so the first test can check that no post
 * ran on the main looper's thread. Posts go out on background threads, so the helpers poll with
 * short sleeps for about 10 s before giving up.
 */
package com.melrelio.run_mate_gps.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.melrelio.run_mate_gps.R;
import com.melrelio.run_mate_gps.TripCase;

import java.net.CookieHandler;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TwitterPostTest extends TripCase {

	/**
	 * Captured when the test instance is built and put back after each test, because
	 * CookieHandler.setDefault changes the whole JVM and would otherwise leak the recording
	 * handler into other tests.
	 */
	private final CookieHandler cookies = CookieHandler.getDefault();
	/** The threads that sent a request: the JVM asks the cookie handler on each. */
	private final List<Thread> callers = new CopyOnWriteArrayList<Thread>();

	@Before
	public void watchCallers() {
		// java.net's HTTP client asks the default handler for cookies on the thread that sends the
		// request, so get() sees each caller; it returns an empty map, so no cookie headers are
		// added.
		CookieHandler.setDefault(new CookieHandler() {
			public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) {
				callers.add(Thread.currentThread());
				return Collections.emptyMap();
			}

			public void put(URI uri, Map<String, List<String>> headers) {
			}
		});
	}

	@After
	public void restoreCookies() {
		CookieHandler.setDefault(cookies);
	}

	private void openTrip(String intervalTime, String intervalDistance) {
		// Committed before start() so the screen reads these values when it is created; the second
		// test passes "-1" for both intervals and expects no interval posts, only start and
		// finish.
		prefs().putString("twitterId", "rider").putString("twitterPass", "secret").putBoolean("twitterLogin", true)
				.putString("twitterIntervalTime", intervalTime).putString("twitterIntervalDistance", intervalDistance)
				.putBoolean("screenFlag", false).commit();
		trip = start(TripView.class);
	}

	/** The statuses received since skip of them, once there are count. */
	private List<String> statuses(int skip, int count) throws InterruptedException {
		// Polls for up to 100 × 100 ms; after the deadline it returns whatever exists, so a
		// missing post shows up as a failing get or subList in the caller. For example, with skip
		// 3 and count 4 it waits until there are 7 statuses and returns the last 4.
		for (int i = 0; i < 100 && server.statuses().size() < skip + count; i++) {
			Thread.sleep(100);
		}
		List<String> all = server.statuses();
		return all.subList(skip, all.size());
	}

	/** The start post's thread takes its progress dialog down 5 s after posting. */
	private static void awaitDismissed(Dialog progress) throws InterruptedException {
		// idle() runs the main looper each round, so a dismissal posted from the background thread
		// actually takes effect; after about 10 s it returns silently.
		for (int i = 0; i < 100 && progress.isShowing(); i++) {
			Thread.sleep(100);
			idle();
		}
	}

	@Test
	public void tripPostsStartIntervalDistanceAndFinishOnReset() throws Exception {
		int before = server.statuses().size();
		openTrip("600", "1000");
		satellites(40);
		click(R.id.trip_btn_startNresume);
		Dialog progress = ShadowDialog.getLatestDialog();
		// The first new status must be an hh:mm:ss time followed by the fixed start text.
		assertTrue(statuses(before, 1).get(0).matches("\\d\\d:\\d\\d:\\d\\d Stared riding using #RunMate\\."));
		awaitDismissed(progress);
		fix(37.0, 127.0, 0);
		// the 1 s tick falls a little behind the device clock, so run it to its 600th tick
		while (trip.twitterElapseTime < 600) {
			seconds(1);
		}
		// each post goes out on a thread of its own, so one is awaited before the next
		statuses(before, 2);
		// Moving 0.01° of latitude is about 1.11 km (111 km per degree), which passes the 1000 m
		// distance interval and yields the "Reached 1.110km" post.
		fix(37.01, 127.0, 0);
		statuses(before, 3);
		click(R.id.trip_btn_reset);
		press(DialogInterface.BUTTON_POSITIVE);

		// subList(1, 4) skips the start post checked above. 1.11 km in 10 minutes is 6.66 km/h,
		// shown as 7.
		assertEquals(Arrays.asList("Have been riding for 00:10:00 using #RunMate.", "Reached 1.110km using #RunMate.",
				"Finished riding 1.110km in 00:10:00, Avg speed7kph using #RunMate."), statuses(before, 4).subList(1, 4));
		// No request was sent from the main thread.
		assertFalse(callers.contains(Looper.getMainLooper().getThread()));
	}

	@Test
	public void saveViewPostsFinishAfterSaving() throws Exception {
		int before = server.statuses().size();
		openTrip("-1", "-1");
		click(R.id.trip_btn_startNresume);
		// Accepts the dialog that appears after start in this setup, then waits for the start
		// post's progress dialog to close.
		press(DialogInterface.BUTTON_POSITIVE);
		awaitDismissed(ShadowDialog.getLatestDialog());
		fix(37.0, 127.0, 0);
		// 90 s becomes 00:01:30 in the finish post; 90 s over 1.11 km is about 81 s per km, shown
		// as the 01:21 pace.
		seconds(90);
		fix(37.01, 127.0, 0);

		click(R.id.trip_btn_save);
		SaveView save = follow(trip, SaveView.class);
		save.findViewById(R.id.SaveView_btn_save).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		// the save runs on a thread that sleeps 3 s, then shows its alert
		String saved = save.getString(R.string.SuccessSaveActivity);
		// Polls for up to 10 s until the current alert carries the success text, running the main
		// looper so the thread's alert can appear.
		for (int i = 0; i < 100 && !saved.equals(alertMessage()); i++) {
			Thread.sleep(100);
			idle();
		}
		// Closes the success alert; the finish post is expected after saving.
		press(DialogInterface.BUTTON_POSITIVE);

		List<String> posts = statuses(before, 2);
		assertTrue(posts.get(0).endsWith(" Stared riding using #RunMate."));
		assertEquals(Arrays.asList("Finished riding 1.110km in 00:01:30, Avg pace01:21kph using #RunMate."), posts.subList(1, posts.size()));
	}
}
