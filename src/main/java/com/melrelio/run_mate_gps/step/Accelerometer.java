/*
 * Counts steps by testing each accelerometer event for a sharp change in the axis sum. Callers
 * register it as a sensor listener, can seed or read the count with setStep and getStep, and can
 * tune sensitivity with changeForceThresHold.
 */
package com.melrelio.run_mate_gps.step;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Counts steps from accelerometer samples. The force of a sample is the change of x + y + z since
 * the previous sample, divided by the milliseconds between them and scaled by 10000; every sample
 * whose force passes the threshold is one step. Other sensors count nothing.
 */
public class Accelerometer implements SensorEventListener {

	private int forceThresHold = 500;
	private int step;
	private long lastTime;
	private float lastSum;

	public void changeForceThresHold(int forceThresHold) {
		this.forceThresHold = forceThresHold;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public int getStep() {
		return step;
	}

	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
			return;
		}
		// 이벤트 시간은 ns 단위이므로 ms로 바꾼다.
		long time = event.timestamp / 1000000;
		float sum = event.values[0] + event.values[1] + event.values[2];
		long diffTime = time - lastTime;

		// The first sample, while lastTime is still 0, only primes lastTime and lastSum, and a
		// zero or backward interval is skipped so the division never runs on 0. Example: sums of
		// 9.8 then 10.3 taken 20 ms apart give 0.5 / 20 * 10000 = 250, which is under the default
		// 500, so no step is counted.
		if (lastTime != 0 && diffTime > 0) {
			float force = Math.abs(sum - lastSum) / diffTime * 10000;
			if (force > forceThresHold) {
				step++;
			}
		}
		lastTime = time;
		lastSum = sum;
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
