/*
 * Lets the user set the step-detection sensitivity stored as "gSensor" in the default shared
 * preferences. The preference range 0..10 maps in reverse onto a 0..10 seek bar. While the screen
 * is resumed, tictoc runs every 100 ms and applies the current seekBarValue to a local
 * Accelerometer as its force threshold, then shows that object's step count. This gives live
 * feedback before OK saves the value. Cancel leaves without saving.
 */
package com.melrelio.run_mate_gps.ui.option;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melrelio.run_mate_gps.R;
import com.melrelio.run_mate_gps.step.Accelerometer;

public class Gsensor extends Activity{

	Button ok, cancel;
	TextView tempSensor;
	SharedPreferences preference;
	SharedPreferences.Editor editor;
	SeekBar seekBar;
	/**
	 * Holds the value in preference units (0..10), not seek bar progress. Five is the default when
	 * nothing has been stored.
	 */
	int seekBarValue = 5;
	
	private SensorManager sensorManager;

	private Accelerometer accTest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.option_gsensor);
		
		
		
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.background_sd);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(bmp);
		bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		
		LinearLayout layout = (LinearLayout)findViewById(R.id.lin);
		layout.setBackgroundDrawable(bitmapDrawable);
		
		seekBar = (SeekBar)findViewById(R.id.seekBar);
		seekBar.setMax(10);
		
		ok = (Button)findViewById(R.id.ok);
		cancel = (Button)findViewById(R.id.cancel);
		tempSensor = (TextView) findViewById(R.id.tempSensor);
		
		accTest = new Accelerometer();
		sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
		// Both sensors feed the same listener. It stays registered from onCreate until onDestroy,
		// including while the screen is paused.
		sensorManager.registerListener(accTest,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
		sensorManager.registerListener(accTest,
				sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_NORMAL);

		
		preference = PreferenceManager.getDefaultSharedPreferences(this);
		seekBarValue = preference.getInt("gSensor", seekBarValue);
		
		// the stored value and the seek bar position run in opposite directions
		switch(seekBarValue)
		{
		case 0 : seekBar.setProgress(10);
				 break;
		case 1 : seekBar.setProgress(9);
				 break;
		case 2 : seekBar.setProgress(8);
				 break;
		case 3 : seekBar.setProgress(7);
				 break;
		case 4 : seekBar.setProgress(6);
				 break;
		case 5 : seekBar.setProgress(5);
				 break;
		case 6 : seekBar.setProgress(4);
				 break;
		case 7 : seekBar.setProgress(3);
				 break;
		case 8 : seekBar.setProgress(2);
				 break;
		case 9 : seekBar.setProgress(1);
				 break;
		case 10: seekBar.setProgress(0);
				 break;
		}
				
		
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

			// Applies progress to seekBarValue as 10 minus progress, for example progress 7 gives
			// 3. This value is picked up by tictoc and by OK.
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				switch(progress)
				{
				case 0 : seekBarValue = 10;
						 break;
				case 1 : seekBarValue = 9;
						 break;
				case 2 : seekBarValue = 8;
						 break;
				case 3 : seekBarValue = 7;
						 break;
				case 4 : seekBarValue = 6;
						 break;
				case 5 : seekBarValue = 5;
						 break;
				case 6 : seekBarValue = 4;
						 break;
				case 7 : seekBarValue = 3;
						 break;
				case 8 : seekBarValue = 2;
						 break;
				case 9 : seekBarValue = 1;
						 break;
				case 10: seekBarValue = 0;
						 break;
				}
			}

			public void onStartTrackingTouch(SeekBar seekBar) {				
			}

			public void onStopTrackingTouch(SeekBar seekBar) {				
			}
			
		});

		
		ok.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				preference = PreferenceManager.getDefaultSharedPreferences(Gsensor.this);
				editor = preference.edit();
				// Only OK commits. The threshold tictoc has already applied lives in this screen's
				// own Accelerometer.
				editor.putInt("gSensor", seekBarValue);
				
				editor.commit();
				finish();
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Starts the 100 ms loop. onPause removes it, so updates run only while visible.
		mHandler.postDelayed(tictoc, 100);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mHandler.removeCallbacks(tictoc);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sensorManager.unregisterListener(accTest);
	}

	
	/**
	 * Field initialisers run when the object is built, so the handler and runnable exist before
	 * onResume uses them, even though they are declared last.
	 */
	private Handler mHandler = new Handler();
	private Runnable tictoc = new Runnable() {
		public void run() {
			// The threshold is seekBarValue times 100, for example a value of 3 gives 300.
			accTest.changeForceThresHold(seekBarValue*100);
			
			tempSensor.setText(accTest.getStep()+"");
			// Reposts itself, so the loop continues until onPause removes it.
			mHandler.postDelayed(this, 100);
		}
	};
}
