/*
 * Tests LoginView against SoapService. Accounts are made directly with Join01Mashup, and the
 * screen is reached either from AppMain at start-up or from the OptionView login preference. The
 * server is asked off the UI thread, so logIn, answer and change poll until a new alert, a finish
 * or a started screen appears. A successful login is kept as a row in the MashupInfo CSV, read
 * through WriteGpx. Password recovery goes through a question dialog to ZeroOnePasswordChangeView.
 */
package com.melrelio.run_mate_gps.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.melrelio.run_mate_gps.AppTestBase;
import com.melrelio.run_mate_gps.R;
import com.melrelio.run_mate_gps.main.AppMain;
import com.melrelio.run_mate_gps.provider.io.SoapService;
import com.melrelio.run_mate_gps.provider.io.WriteGpx;
import com.melrelio.run_mate_gps.ui.data.ZeroOnePasswordChangeView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginViewTest extends AppTestBase {

	private static void join(String id, String pwd) {
		// The password is sent as its MD5 hash; the question "pet" and answer "cat" are what the
		// recovery test asks and answers.
		SoapService.Join01Mashup(id, SoapService.getMd5Hash(pwd), id + "@mail.example", "pet", "cat", "", "RunMateGPS");
	}

	private static LoginView openFromAppMain() {
		AppMain main = start(AppMain.class);
		// AppMain gets 3 seconds of main-looper time before the LoginView it started is taken.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return follow(main, LoginView.class);
	}

	private static LoginView openFromOptions() {
		OptionView option = start(OptionView.class);
		option.onPreferenceClick(option.getPreferenceScreen().findPreference("mashupLoginLogout"));
		return follow(option, LoginView.class);
	}

	private static void logIn(Activity login, String id, String pwd) throws InterruptedException {
		((EditText) login.findViewById(R.id.LoginID)).setText(id);
		((EditText) login.findViewById(R.id.LoginPWD)).setText(pwd);
		// The current alert is kept so that a new one can be told apart by identity.
		AlertDialog before = latestAlert();
		login.findViewById(R.id.LoginButton).performClick();
		assertTrue(latestAlert() == before && !login.isFinishing()); // the server is asked off the UI thread
		answer(login, before);
	}

	/** Waits for the answer that the screen's thread brings back from the server. */
	private static void answer(Activity screen, AlertDialog before) throws InterruptedException {
		// Polls up to 100 times at 50 ms, about 5 s, running posted main-thread work each time; on
		// timeout it just returns and the caller's assertions fail.
		for (int i = 0; i < 100 && latestAlert() == before && !screen.isFinishing()
				&& shadowOf(screen).peekNextStartedActivity() == null; i++) {
			Thread.sleep(50);
			idle();
		}
	}

	private static String nextScreen(Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void logsInAtStartOrGoesOnLater() throws Exception {
		join("startRunner", "secret");
		LoginView login = openFromAppMain();
		logIn(login, "startRunner", "wrong");
		assertEquals(login.getString(R.string.ErrorNothingAccout), shadowOf(latestAlert()).getMessage().toString());
		// A refused login saves nothing and starts no screen.
		assertEquals(0, WriteGpx.readCSVFiles("MashupInfo").size());
		assertNull(shadowOf(login).getNextStartedActivity());

		logIn(login, "startRunner", "secret");
		// The saved row holds the id, the plain password and "0".
		assertArrayEquals(new String[] { "startRunner", "secret", "0" }, WriteGpx.readCSVFiles("MashupInfo").get(0));
		assertEquals(TripView.class.getName(), nextScreen(login));
		assertTrue(login.isFinishing());

		// MashupInfo is emptied before AppMain is started a second time.
		WriteGpx.overWriteFile("MashupInfo");
		login = openFromAppMain();
		// Login later goes on to TripView without saving anything.
		login.findViewById(R.id.LoginLaterButton).performClick();
		assertEquals(TripView.class.getName(), nextScreen(login));
		assertEquals(0, WriteGpx.readCSVFiles("MashupInfo").size());
	}

	@Test
	public void logsInAndOutFromOptions() throws Exception {
		join("optionRunner", "secret");
		LoginView login = openFromOptions();
		// With no saved login, the logout button is hidden.
		assertEquals(View.GONE, login.findViewById(R.id.LogoutButton).getVisibility());
		logIn(login, "optionRunner", "secret");
		// Opened from the options, a successful login returns RESULT_OK to the caller instead of
		// starting TripView.
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals(1, WriteGpx.readCSVFiles("MashupInfo").size());

		login = openFromOptions();
		// The second opening fills in the saved id, and logout finishes the screen and empties
		// MashupInfo.
		assertEquals("optionRunner", ((EditText) login.findViewById(R.id.LoginID)).getText().toString());
		login.findViewById(R.id.LogoutButton).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(login.isFinishing());
		assertEquals(0, WriteGpx.readCSVFiles("MashupInfo").size());
	}

	private static void askPassword(LoginView login, String answer) throws InterruptedException {
		// Every field but the answer matches the account made for qnaRunner, so only the answer
		// decides the outcome.
		login.findViewById(R.id.FindPasswordButton).performClick();
		AlertDialog dialog = latestAlert();
		((EditText) dialog.findViewById(R.id.FindPasswordID)).setText("qnaRunner");
		((EditText) dialog.findViewById(R.id.FindPasswordMail)).setText("qnaRunner@mail.example");
		((EditText) dialog.findViewById(R.id.FindPasswordQuestion)).setText("pet");
		((EditText) dialog.findViewById(R.id.FindPasswordAnswer)).setText(answer);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		answer(login, dialog);
	}

	@Test
	public void forgottenPasswordIsChangedAfterTheQuestion() throws Exception {
		join("qnaRunner", "old");
		LoginView login = openFromAppMain();
		// "dog" is the wrong answer: an alert appears and no screen starts.
		askPassword(login, "dog");
		assertEquals(login.getString(R.string.WrongPasswordQnA), shadowOf(latestAlert()).getMessage().toString());
		assertNull(shadowOf(login).getNextStartedActivity());

		askPassword(login, "cat");
		ZeroOnePasswordChangeView change = follow(login, ZeroOnePasswordChangeView.class);
		// After "cat", the change screen reports the new password, and the server then accepts the
		// new hash and refuses the old one.
		assertEquals(change.getString(R.string.PasswordIs) + "new" + change.getString(R.string.ChangePasswordIs), change(change, "new"));
		assertEquals("Y", SoapService.LoginCheck("qnaRunner", SoapService.getMd5Hash("new")));
		assertEquals("N", SoapService.LoginCheck("qnaRunner", SoapService.getMd5Hash("old")));

		// The screen is rebuilt from a copy of its intent with the answer extra set to "dog", so
		// the change is refused.
		change = Robolectric.buildActivity(ZeroOnePasswordChangeView.class, new Intent(change.getIntent()).putExtra("answer", "dog")).setup().get();
		assertEquals(change.getString(R.string.WrongPasswordQnA), change(change, "other"));
	}

	/** Enters a new password twice and waits for the answer that the screen's thread brings back. */
	private static String change(ZeroOnePasswordChangeView change, String pwd) throws Exception {
		((EditText) change.findViewById(R.id.NewPasswordPassword)).setText(pwd);
		((EditText) change.findViewById(R.id.NewPasswordPasswordConfirm)).setText(pwd);
		AlertDialog before = latestAlert();
		change.findViewById(R.id.ChangePasswordNextButton).performClick();
		// Same wait as answer, but only for a new alert, since this screen stays open.
		for (int i = 0; i < 100 && latestAlert() == before; i++) {
			Thread.sleep(50);
			idle();
		}
		return alertMessage();
	}
}
