/*
 * Opens the share login screen from the options screen, then checks login and logout against the
 * default SharedPreferences. A refused login leaves the preferences untouched and the screen open;
 * a good one stores id and password and finishes; logout blanks them and finishes.
 */
package com.melrelio.run_mate_gps.ui.option;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.melrelio.run_mate_gps.AppTestBase;
import com.melrelio.run_mate_gps.R;
import com.melrelio.run_mate_gps.ui.OptionView;

import org.junit.Test;

public class ShareLoginViewTest extends AppTestBase {

	private static ShareLoginView openFromOptions() {
		OptionView option = start(OptionView.class);
		// Calls the preference click handler directly and then follows the screen it starts.
		option.onPreferenceClick(option.getPreferenceScreen().findPreference("twitterNFacebookAdmin"));
		return follow(option, ShareLoginView.class);
	}

	private static void logIn(ShareLoginView share, String id, String pwd) {
		((EditText) share.findViewById(R.id.TwitterID)).setText(id);
		((EditText) share.findViewById(R.id.TwitterPWD)).setText(pwd);
		share.findViewById(R.id.TwitterLoginButton).performClick();
	}

	@Test
	public void logsTwitterInAndOut() {
		ShareLoginView share = openFromOptions();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(share);
		// With an empty password the screen shows an error alert, stores nothing and stays open.
		logIn(share, "rider", "");
		assertTrue(shadowOf(latestAlert()).getMessage().toString().startsWith(share.getString(R.string.ErrorTwitter)));
		assertFalse(prefs.getBoolean("twitterLogin", false));
		assertFalse(share.isFinishing());

		logIn(share, "rider", "pw");
		assertTrue(prefs.getBoolean("twitterLogin", false));
		assertEquals("rider", prefs.getString("twitterId", ""));
		assertEquals("pw", prefs.getString("twitterPass", ""));
		assertTrue(share.isFinishing());

		// The reopened screen fills the id field from the stored value.
		share = openFromOptions();
		assertEquals("rider", ((EditText) share.findViewById(R.id.TwitterID)).getText().toString());
		share.findViewById(R.id.TwitterLogoutButton).performClick();
		assertFalse(prefs.getBoolean("twitterLogin", true));
		// Logout writes empty strings instead of removing the keys, so the null defaults are never
		// returned.
		assertEquals("", prefs.getString("twitterId", null));
		assertEquals("", prefs.getString("twitterPass", null));
		assertTrue(share.isFinishing());
	}
}
