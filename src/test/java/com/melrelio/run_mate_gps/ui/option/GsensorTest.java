/*
 * Sends synthetic sensor events through Robolectric's SensorManager shadow and checks step
 * counting against the threshold taken from the "gSensor" preference. The trip screen and the
 * Gsensor settings screen are both tested; the settings screen also maps seek bar progress to the
 * stored value and must unregister its listeners when destroyed.
 */
package com.melrelio.run_mate_gps.ui.option;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melrelio.run_mate_gps.R;
import com.melrelio.run_mate_gps.TripCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

public class GsensorTest extends TripCase {

	/** One sample at the given time; the force is the change of x + y + z per ms, times 10000. */
	private static void sample(Activity screen, int type, long millis, float sum) {
		SensorManager sensors = (SensorManager) screen.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = type == Sensor.TYPE_ACCELEROMETER ? sensors.getDefaultSensor(type) : ShadowSensor.newInstance(type);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
				.setValues(new float[] { sum, 0, 0 }).setTimestamp(millis * 1000000).build());
	}

	@Test
	public void runningTripCountsStepsPastTheGSensorThreshold() {
		prefs().putInt("gSensor", 2).commit();
		recordTrip();
		sample(trip, Sensor.TYPE_ACCELEROMETER, 1000, 10);
		// |11.9 − 10| / 100 ms = 0.019 per ms × 10000 = 190, below the threshold of 200 for
		// gSensor 2.
		sample(trip, Sensor.TYPE_ACCELEROMETER, 1100, 11.9f);	// force 190: under 200
		sample(trip, Sensor.TYPE_ACCELEROMETER, 1200, 9.8f);	// force 210: a step
		// An orientation event between samples must neither count nor reset the last accelerometer
		// reading.
		sample(trip, Sensor.TYPE_ORIENTATION, 1300, 90);
		// Compared with the 1200 ms sample, not the orientation one: 4.2 / 200 ms × 10000 = 210.
		sample(trip, Sensor.TYPE_ACCELEROMETER, 1400, 14);		// force 210: a step
		// One tick so the step labels show the counts.
		seconds(1);
		assertEquals("2", text(R.id.trip_txt_steps));
		assertEquals("2", text(R.id.trip_txt_steps1));
	}

	@Test
	public void sensitivityScreenShowsStepsAndStoresTheSetting() {
		prefs().putInt("gSensor", 2).commit();
		ActivityController<Gsensor> controller = Robolectric.buildActivity(Gsensor.class).setup().pause().resume();
		Gsensor screen = controller.get();
		SeekBar seekBar = (SeekBar) screen.findViewById(R.id.seekBar);
		// A stored value of 2 shows as progress 8, and progress 10 is later stored as 0, so
		// progress and stored value add up to 10.
		assertEquals(8, seekBar.getProgress());
		seekBar.setProgress(10);
		seconds(1);
		sample(screen, Sensor.TYPE_ACCELEROMETER, 1000, 10);
		// 0.1 / 100 ms × 10000 = 10, above the threshold of 0 that progress 10 gives.
		sample(screen, Sensor.TYPE_ACCELEROMETER, 1100, 10.1f);	// force 10 passes threshold 0
		seconds(1);
		assertEquals("1", ((TextView) screen.findViewById(R.id.tempSensor)).getText().toString());
		screen.findViewById(R.id.ok).performClick();
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(screen).getInt("gSensor", 5));
		controller.pause().stop().destroy();
		// Destroying the screen must leave no sensor listener registered.
		assertEquals(0, shadowOf((SensorManager) screen.getSystemService(Context.SENSOR_SERVICE)).getListeners().size());
	}
}
