/*
 * Drives OptionView as opened from TripView's menu, using the trip helpers inherited from
 * TripCase. It checks the weight dialog's unit conversion and the stored kilograms, the screen
 * each preference opens, and the refusal to delete everything while a trip runs. It also checks
 * that screenLight controls the keep-screen-on flag of TripView's window.
 */
package com.melrelio.run_mate_gps.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.melrelio.run_mate_gps.R;
import com.melrelio.run_mate_gps.TripCase;
import com.melrelio.run_mate_gps.provider.io.DatabaseManager;
import com.melrelio.run_mate_gps.ui.help.HelpView;
import com.melrelio.run_mate_gps.ui.option.AgreementView;
import com.melrelio.run_mate_gps.ui.option.Gsensor;
import com.melrelio.run_mate_gps.ui.option.ShareLoginView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class OptionViewTest extends TripCase {

	private OptionView options;

	private void open() {
		shadowOf(trip).clickMenuItem(R.id.OPTION_VIEW);
		// OptionView is built from the intent TripView started, so its extras reach it as in the
		// app.
		options = Robolectric.buildActivity(OptionView.class, shadowOf(trip).getNextStartedActivity()).setup().get();
	}

	private void tap(String key) {
		Preference preference = options.getPreferenceScreen().findPreference(key);
		preference.performClick(options.getPreferenceScreen());
		// Idling runs any work the click posted, such as showing a dialog.
		idle();
	}

	private String opened() {
		Intent intent = shadowOf(options).getNextStartedActivity();
		return intent.getComponent().getClassName();
	}

	/** Enters a weight in the weight dialog and returns what the dialog showed first. */
	private String enterWeight(String weight) {
		tap("ownerWeight");
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText edit = (EditText) dialog.findViewById(R.id.dialog_edit_weight);
		// The text shown is the field's starting value joined to the unit label, such as "60 Kg"
		// before any weight is saved.
		String shown = edit.getText().toString() + ((TextView) dialog.findViewById(R.id.dialog_txt_owner_weight_type)).getText();
		edit.setText(weight);
		dialog.findViewById(R.id.dialog_btn_Ok).performClick();
		return shown;
	}

	@Test
	public void optionsOpenTheirScreensAndStoreTheWeight() {
		trip = start(TripView.class);
		open();
		assertEquals("60 Kg", enterWeight("80"));
		// The weight is stored as an int in kilograms under "ownerWeight".
		assertEquals(80, PreferenceManager.getDefaultSharedPreferences(options).getInt("ownerWeight", 0));
		// Unit "2" shows pounds; the numbers fit a 2.2 factor: 80 kg shows as 176.0 Lbs, 154 Lbs
		// saves as 70 kg, and 165.5 Lbs (75.2 kg) saves as 75.
		PreferenceManager.getDefaultSharedPreferences(options).edit().putString("tracnsformationUnit", "2").commit();
		assertEquals("176.0 Lbs", enterWeight("154"));
		assertEquals(70, PreferenceManager.getDefaultSharedPreferences(options).getInt("ownerWeight", 0));
		enterWeight("165.5");
		assertEquals(75, PreferenceManager.getDefaultSharedPreferences(options).getInt("ownerWeight", 0));

		tap("helpContents");
		assertEquals(HelpView.class.getName(), opened());
		tap("agreement");
		assertEquals(AgreementView.class.getName(), opened());
		tap("twitterNFacebookAdmin");
		assertEquals(ShareLoginView.class.getName(), opened());
		tap("gSensor");
		assertEquals(Gsensor.class.getName(), opened());
		tap("mashupLoginLogout");
		Intent login = shadowOf(options).getNextStartedActivity();
		assertEquals(LoginView.class.getName(), login.getComponent().getClassName());
		// The login screen is told by the extra value 1 that it was opened from the options.
		assertEquals(1, login.getIntExtra("mashupLoginLogout", 0));
	}

	@Test
	public void deletingAllIsRefusedWhileATripRuns() {
		// recordTrip leaves a trip running, so both deletes are refused and the confirm button is
		// hidden.
		recordTrip();
		DatabaseManager db = new DatabaseManager(trip);
		// One photo row exists so that the photo delete has something to remove.
		db.insertPhotoTable(1, 127.0, 37.5, 0, "", "Photo1");
		open();
		tap("exercise");
		assertEquals(options.getString(R.string.cannotDeleteTrack), alertMessage());
		assertEquals(View.GONE, latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
		tap("photo");
		assertEquals(options.getString(R.string.cannotDeletePhoto), alertMessage());

		// Clearing the static flag by hand lets both deletes go ahead once confirmed.
		TripView.isStart = false;
		tap("exercise");
		assertEquals(options.getString(R.string.allDeleteTrack), alertMessage());
		press(DialogInterface.BUTTON_POSITIVE);
		// Deleting tracks clears both the trackinfo rows and track 1's points.
		assertEquals(0, db.countTrack());
		assertEquals(0, db.selectAllTrackPoints(1).size());
		tap("photo");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, db.countPhoto());
	}

	@Test
	public void screenLightKeepsTheTripScreenOn() {
		trip = start(TripView.class);
		int flags = trip.getWindow().getAttributes().flags;
		// By default the flag is set; after screenLight is saved as false, a newly started
		// TripView lacks it.
		assertEquals(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		prefs().putBoolean("screenLight", false).commit();
		trip = start(TripView.class);
		assertEquals(0, trip.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
