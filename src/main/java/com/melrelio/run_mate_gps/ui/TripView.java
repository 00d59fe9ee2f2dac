/*
 * Runs the live workout screen. Each GPS fix that reaches onLocationChanged while a trip is
 * running adds to the distance, average and top speed, bounds and calories, stores a track point
 * and redraws the dashboard. A one-second Handler runnable copies the accelerometer's step count
 * and drives the timed status posts. The start/stop, save and reset buttons move the trip between
 * idle, running and stopped-but-resumable, held in isStart and isPause, and most changes are
 * written to the default SharedPreferences so onCreate and onResume can rebuild the screen and
 * chronometer after the activity is recreated. Elapsed time is always derived from the chronometer
 * base, and a captured photo is copied and resized by an AsyncTask, then handed to PhotoSaveView
 * with the last fix.
 */
package com.melrelio.run_mate_gps.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.melrelio.run_mate_gps.R;
import com.melrelio.run_mate_gps.pace.CalculatePace;
import com.melrelio.run_mate_gps.provider.io.DatabaseManager;
import com.melrelio.run_mate_gps.service.NotificationService;
import com.melrelio.run_mate_gps.step.Accelerometer;
import com.melrelio.run_mate_gps.ui.help.HelpView;
import com.melrelio.run_mate_gps.ui.photo.PhotoSaveView;
import com.melrelio.run_mate_gps.ui.trip.CustomView;
import com.melrelio.run_mate_gps.util.LocationUtil;
import com.melrelio.run_mate_gps.util.UnitConversions;
import com.melrelio.run_mate_gps.util.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Iterator;
import java.util.Locale;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;
import twitter4j.http.AccessToken;
import twitter4j.http.OAuthAuthorization;

/**
 * Acts as both the location listener and the GPS status listener, so fixes and satellite reports
 * both update this instance's fields.
 */
public class TripView extends Activity implements LocationListener,
	GpsStatus.Listener {
    /**
     * Static and set in onCreate; processDestroy, removeGpsStatus and onGpsStatusChanged all use
     * it after that.
     */
    private static LocationManager locationManager;
    /**
     * The login fields are static so the static posting methods can read them.
     * getBeforeTripviewPreferences fills them on every resume, so those methods rely on onResume
     * having run first.
     */
    private static boolean twitterLoginCheck;
    private static String ID;
    private static String Password;
    /**
     * Seconds between timed posts, from the twitterIntervalTime preference; -1 turns timed posts
     * off.
     */
    private static int twitterIntervalTime;

    /**
     * Post threshold in metres, compared against distanceForTwitter; -1 turns distance posts off.
     */
    private static int twitterDistance;
    /**
     * currentSpeed holds km/h from the latest counted fix, and distanceForTwitter holds the metres
     * gathered since the last distance post.
     */
    public static float currentSpeed;
    public static float distanceForTwitter;

    public static final int PICK_PICTURE_FROM_PHOTO = 2;

    private static final String STARTPOSTTWITTERENGLISH = " Stared riding using #RunMate.";
    private static final String STARTPOSTTWITTERKOREAN=" #RunMate로 라이딩을 시작했습니다.";
    private static final String STARTPOSTTWITTERJAPANESS=" でライディングを開始しました。";

    // login
    private static final String consumer_key = "YOUR_TWITTER_CONSUMER_KEY";
    private static final String consumer_secret = "YOUR_TWITTER_CONSUMER_SECRET";

    /**
     * Public statics readable by other classes. setDashbordType sets isKm to true for unit types 0
     * and 1 and to false for types 2 and 3.
     */
    public static float maxSpeed = 0;
    public static boolean isKm = true;
    public static boolean isStart = false;
    private SharedPreferences preference_twitter;

    // AdView
    private AdView adView = null;
    // AdView
    private net.daum.adam.publisher.AdView adView2 = null;

    private Button startNResumButton = null;
    private Button saveButton = null;
    private Button resetButton = null;
    private Button helpButton = null;

    private TextView avgInfoTitleTxt = null;
    private TextView maxInfoTitleTxt = null;
    private TextView distanceTxt = null;
    private TextView stepsTxt = null;
    private TextView calorieTxt = null;
    private Chronometer elapsetimeTxt = null;

    private TextView avgInfoTxt;
    private TextView maxInfoTxt;
    private TextView currentSpeedTxt;
    private TextView currentInfoTxt;

    private TextView kilometer_per_hour1;
    private TextView kilometer_per_hour2;
    private TextView kilometer_per_hour3;
    private TextView unitTitle;
    private TextView kilonmeter1;
    private TextView stepsTxt1;

    /**
     * True from the first start press until reset, save or the fix-dialog cancel, so it also means
     * "a trip exists". It is stored under the "isChecked" key, and together with isStart it picks
     * one of the three button states.
     */
    private boolean isPause = false;
    /**
     * Wall-clock milliseconds at start; stored as startTime, sent to the save screen, and zeroed
     * on reset or cancel.
     */
    protected long startTime;
    /**
     * Running time in milliseconds, refreshed only by getElapsedTime and restored from
     * "elapsedTime".
     */
    private long elapsedTime;
    public float distance = 0;
    /**
     * Length in metres of the last counted segment between two fixes.
     */
    private float currentDistance;

    public float avgSpeed = 0;
    private float calorie = 0;
    public int elapseTime = 0;
    /**
     * Read from the ownerWeight preference (default 60) and used only by getCalorie.
     */
    private int weight = 60;
    private double lat;
    private double lon;
    private int alt;
    /**
     * Bounds of the counted fixes in this trip. They are seeded on the first counted fix and sent
     * to the save screen.
     */
    private double minLat;
    private double minLon;
    private double minAlt;
    private double maxAlt;
    private double maxLat;
    private double maxLon;

    private SharedPreferences preference;
    private SharedPreferences.Editor editors;
    protected boolean screenFlag = true;
    private DatabaseManager dbManager;

    /**
     * The most recent fix, counted or not. It is the start point of the next segment and the
     * location given to the photo screen.
     */
    private Location beforeLocation;
    private CustomView customView;
    // 그래프가 true일때 버튼을 그렸을 때
    private ToggleButton changViewButton;

    // 화면 변경
    private View graph;
    private LinearLayout linearSpeed;
    private LinearLayout currentSpaceInfo;
    private LinearLayout linearSteps;
    private LinearLayout linearAvgInfo;
    protected int twitterElapseTime;

    private ProgressDialog pro;
    /**
     * Request code for the menu screens; it needs to differ from 1 (save) and 2 (photo).
     */
    private static final int TRIPVIEW=11;
    private boolean isToggleChecked=false;
    /**
     * True between onPause and onResume. While true, the tick runnable keeps counting but does not
     * write the step texts.
     */
    private boolean isStepCount=false;

    private String twitterIntervalDistance;
    private Handler mHandler = new Handler();
    private Accelerometer acc;
    private SensorManager sensorManager;
    private int seekBarValue;
    /**
     * Set by onGpsStatusChanged once enough signal is seen; the start button checks it before
     * starting without asking.
     */
    private boolean isGPSFix;
    /**
     * Progress dialog of the photo task; null whenever none is showing.
     */
    private ProgressDialog dialog;
    private int stepCount;

    private LocationUtil util=new LocationUtil();

    /**
     * processDestroy saves the trip state and releases the sensors, location updates and runnable
     * before the ad views are torn down.
     */
    @Override
    protected void onDestroy() {
	super.onDestroy();
	processDestroy();
	removeGpsStatus();
	if (adView != null) {
	    adView.destroy();
	}
	if (adView2 != null) {
	    adView2.destroy();
	    adView2 = null;
	}
    }

    /**
     * Builds the views, restores a running clock, asks for location updates and wires the buttons.
     * The trip figures themselves are reloaded later, in onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.trip_view);
	LinearLayout layout = (LinearLayout) findViewById(R.id.lin);

	// The locale picks one of two ad views. Either one is inserted at index 0 of the lin layout,
	// so the ad sits above the rest of the screen.
	if (Locale.getDefault().getLanguage()
		.equalsIgnoreCase("ko")) {
	    adView2 = new net.daum.adam.publisher.AdView(this);
	    adView2.setClientId("YOUR_ADAM_CLIENT_ID");
	    layout.addView(adView2, 0);
	} else {
	    adView = new AdView(this, AdSize.BANNER,
		    "YOUR_ADMOB_PUBLISHER_ID");
	    layout.addView(adView, 0);
	    // Initiate a generic request to load it with an ad
	    adView.loadAd(new AdRequest());
	}

	acc = new Accelerometer();

	// set button
	changViewButton = (ToggleButton) findViewById(R.id.trip_btn_graph);
	helpButton = (Button) findViewById(R.id.trip_btn_help);
	graph = findViewById(R.id.trip_view_graph);

	currentSpaceInfo = (LinearLayout) findViewById(R.id.trip_linear_current_space);
	linearSpeed = (LinearLayout) findViewById(R.id.trip_linear_current_speed);
	linearSteps = (LinearLayout) findViewById(R.id.trip_linear_steps);
	linearAvgInfo = (LinearLayout) findViewById(R.id.trip_linear_avg_Info);

	sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

	kilometer_per_hour1 = (TextView) findViewById(R.id.kilometer_per_hour1);
	kilometer_per_hour2 = (TextView) findViewById(R.id.kilometer_per_hour2);
	kilometer_per_hour3 = (TextView) findViewById(R.id.kilometer_per_hour3);
	unitTitle = (TextView) findViewById(R.id.trip_txt_unit_title);
	kilonmeter1 = (TextView) findViewById(R.id.trip_kilometer1);
	stepsTxt = (TextView) findViewById(R.id.trip_txt_steps);
	stepsTxt1 = (TextView) findViewById(R.id.trip_txt_steps1);

	avgInfoTitleTxt = (TextView) findViewById(R.id.trip_txt_title_avgInfo);
	maxInfoTitleTxt = (TextView) findViewById(R.id.trip_txt_title_maxInfo);
	currentInfoTxt = (TextView) findViewById(R.id.trip_txt_current_info);

	startNResumButton = (Button) findViewById(R.id.trip_btn_startNresume);
	saveButton = (Button) findViewById(R.id.trip_btn_save);
	resetButton = (Button) findViewById(R.id.trip_btn_reset);
	currentSpeedTxt = (TextView) findViewById(R.id.trip_txt_currentPace);
	elapsetimeTxt = (Chronometer) findViewById(R.id.trip_chr_elspetime);
	distanceTxt = (TextView) findViewById(R.id.trip_txt_distance);
	calorieTxt = (TextView) findViewById(R.id.trip_txt_calorie);
	avgInfoTxt = (TextView) findViewById(R.id.trip_txt_avgInfo);
	maxInfoTxt = (TextView) findViewById(R.id.trip_txt_maxInfo);

	dbManager = new DatabaseManager(TripView.this);
	customView = (CustomView) findViewById(R.id.trip_view_graph);
	// The tick listener pads the chronometer text into HH:MM:SS, and the initial text matches that
	// form.
	elapsetimeTxt.setOnChronometerTickListener(chronometerTickListener);
	elapsetimeTxt.setText("00:00:00");

	preference = PreferenceManager
		.getDefaultSharedPreferences(TripView.this);
	editors = preference.edit();
	// A trip that was running when the last instance went away goes on from its saved base.
	if (preference.getBoolean("isStart", false)) {
	    // If no base was saved, the chronometer's own base is kept. The tick runnable is posted
	    // again because a new instance has no chain pending.
	    elapsetimeTxt.setBase(preference.getLong("chronometerBase", elapsetimeTxt.getBase()));
	    elapsetimeTxt.start();
	    mHandler.postDelayed(startTwitterTime, 1000);
	}

	// The default true shows this notice until the user presses the NoAgain button, which writes
	// false.
	if (preference.getBoolean("screenFlag", screenFlag)) {
	    screenDialog();
	}

	// Only prompts for the location settings when GPS is off; the location setup below runs either
	// way.
	chkGpsService();

	// Get the location manager
	locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
	// Define the criteria how to select the locatioin provider
	Criteria criteria = new Criteria();
	// Asks for a low-power provider that supplies altitude. getBestProvider is passed true, so
	// only enabled providers are considered.
	criteria.setAccuracy(Criteria.ACCURACY_LOW);
	criteria.setAltitudeRequired(true);
	criteria.setBearingRequired(false);
	criteria.setCostAllowed(true);
	criteria.setPowerRequirement(Criteria.POWER_LOW);
	// get the best provider (GPS or NETWORK)
	String provider = locationManager.getBestProvider(criteria, true);
	// With every provider off, GPS is asked for, so fixes come once the user turns it on.
	if (provider == null) {
	    provider = LocationManager.GPS_PROVIDER;
	}
	// A minimum time of 0 takes fixes as often as the provider gives them, but only after moving
	// at least 5 metres.
	locationManager.requestLocationUpdates(provider, 0,
		5.0f, this);
	// Satellite reports from this listener are what set isGPSFix.
	addGpsStatus();

	initButton();

	findViewById(R.id.trip_btn_photo).setOnClickListener( new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		// The camera writes its result to tempimage.jpeg on external storage, and savePhoto later
		// reads that same file.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri mImageCaptureUri = Uri.fromFile(new File(				Environment.getExternalStorageDirectory(), "tempimage.jpeg"));

		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);


		try {
		    intent.putExtra("return-data", true);
		    startActivityForResult(intent, PICK_PICTURE_FROM_PHOTO);

		} catch (ActivityNotFoundException e) {
		    System.out.println(e.getMessage());
		}

	    }
	});


    }

    // Updates the dashboard texts for the selected unit type.
    private void setDashbordType(int type, float distance, float maxSpeed,
	    float avgSpeed, float currentSpeed) {
	String strSpeedOfUnit = "";
	String strUnitOfLength = "";
	String strAvgInfo = "";
	String strMaxInfo = "";
	String strDistance = "";
	String strSpeed = "";

	// The type comes from tracnsformationUnit: 0 is km/h, 1 is pace per km, 2 is mph and 3 is pace
	// per mile. Distance arrives in metres, so 2500 shows as 2.500 in km, or as 2500×KM_TO_MI/1000
	// in miles. Any other type leaves every string empty and isKm unchanged.
	switch (type) {
	case 0:
	    isKm = true;
	    strSpeedOfUnit = getResources()
		    .getString(R.string.kilometer_per_hour);
	    strUnitOfLength = getResources().getString(R.string.kilometer);
	    strAvgInfo = String.format("%.0f", avgSpeed);
	    strMaxInfo = String.format("%.0f", maxSpeed);
	    strDistance = String.format("%.3f", distance / 1000);
	    strSpeed = String.format("%.0f", currentSpeed);
	    avgInfoTitleTxt.setText(R.string.avgSpeed_txt);
	    maxInfoTitleTxt.setText(R.string.maxSpeed_txt);
	    unitTitle.setText(R.string.kilometer_per_hour);
	    break;
	case 1:
	    isKm = true;
	    strSpeedOfUnit = getResources().getString(R.string.kilometer);
	    strUnitOfLength = getResources().getString(R.string.kilometer);
	    strAvgInfo = CalculatePace.SpeedToPace(avgSpeed);
	    strMaxInfo = CalculatePace.SpeedToPace(maxSpeed);
	    strDistance = String.format("%.3f", distance / 1000);
	    strSpeed = CalculatePace.SpeedToPace(currentSpeed);
	    avgInfoTitleTxt.setText(R.string.avgPace_txt);
	    maxInfoTitleTxt.setText(R.string.maxPace_txt);
	    unitTitle.setText(R.string.kilometer);
	    break;
	case 2:
	    isKm = false;
	    strSpeedOfUnit = getResources().getString(R.string.mile_per_hour);
	    strUnitOfLength = getResources().getString(R.string.mile);
	    strAvgInfo = String.format("%.0f", avgSpeed * UnitConversions.KM_TO_MI);
	    strMaxInfo = String.format("%.0f", maxSpeed * UnitConversions.KM_TO_MI);
	    strDistance = String
		    .format("%.3f", (distance * UnitConversions.KM_TO_MI) / 1000);
	    strSpeed = String.format("%.0f", currentSpeed * UnitConversions.KM_TO_MI);
	    avgInfoTitleTxt.setText(R.string.avgSpeed_txt);
	    maxInfoTitleTxt.setText(R.string.maxSpeed_txt);
	    unitTitle.setText(R.string.mile_per_hour);
	    break;
	case 3:
	    isKm = false;
	    strSpeedOfUnit = getResources().getString(R.string.mile);
	    strUnitOfLength = getResources().getString(R.string.mile);
	    strAvgInfo = CalculatePace.SpeedToPace((float) (avgSpeed * UnitConversions.KM_TO_MI));
	    strMaxInfo = CalculatePace.SpeedToPace((float) (maxSpeed * UnitConversions.KM_TO_MI));
	    strDistance = String
		    .format("%.3f", (distance * UnitConversions.KM_TO_MI) / 1000);
	    strSpeed = CalculatePace.SpeedToPace((float) (currentSpeed * UnitConversions.KM_TO_MI));
	    avgInfoTitleTxt.setText(R.string.avgPace_txt);
	    maxInfoTitleTxt.setText(R.string.maxPace_txt);
	    unitTitle.setText(R.string.mile);
	    break;
	}
	avgInfoTxt.setText(strAvgInfo);
	maxInfoTxt.setText(strMaxInfo);
	distanceTxt.setText(strDistance);
	currentInfoTxt.setText(strSpeed);
	// Both current-speed texts get the same string; on the pace types it is a pace, not a speed.
	currentSpeedTxt.setText(strSpeed);
	kilometer_per_hour1.setText(strSpeedOfUnit);
	kilometer_per_hour2.setText(strSpeedOfUnit);
	kilometer_per_hour3.setText(strSpeedOfUnit);
	kilonmeter1.setText(strUnitOfLength);
    }

    @Override
    protected void onPause() {
	super.onPause();
	// Stops the step texts from updating while the screen is hidden, then saves the state so a
	// recreated instance can carry on.
	isStepCount=true;
	setCurrentTripViewPreferences();
    }

    @Override
    protected void onResume() {
	// Both flags must be read before getBeforeTripviewPreferences, because it chooses the
	// elapsed-time text and the button labels from them.
	isPause = preference.getBoolean("isChecked", false);
	isStart = preference.getBoolean("isStart", false);
	getBeforeTripviewPreferences();

	// seekBarValue was just reloaded from gSensor (default 5), so the default threshold passed is
	// 500.
	acc.changeForceThresHold(this.seekBarValue*100);
	// Steps are counted only while the trip runs; stop, save and reset release the sensors.
	if (isStart) {
	    onStepListener();
	}
	isStepCount=false;

	// Keeps the notification service running whenever a trip exists, whether it is running or
	// stopped.
	if (isPause) {
	    Intent intent = new Intent("com.example.android.apis.FOREGROUND");
	    intent.setClass(this, NotificationService.class);
	    startService(intent);
	}
	super.onResume();
    }

    /**
     * Reloads the trip figures and settings from preferences into fields and views. Most fallbacks
     * are the current field values, so a missing key keeps what is already in memory.
     */
    private void getBeforeTripviewPreferences() {
	// The unit type is stored as a string, so it is parsed here; any non-numeric value would
	// throw.
	int dashbordType = Integer.parseInt(preference.getString(
		"tracnsformationUnit", "0"));
	weight = preference.getInt("ownerWeight", 60);
	twitterElapseTime=preference.getInt("twitterElapseTime", twitterElapseTime);
	startTime= preference.getLong("startTime", startTime);
	elapsedTime=preference.getLong("elapsedTime", elapsedTime);
	stepCount= preference.getInt("stepCount", stepCount);

	// Shows the saved running time straight away instead of waiting for the chronometer to tick.
	if(isPause){
	    elapsetimeTxt.setText(Utility.getElapseTimeString(elapsedTime/1000));
	}

	// Seeds the accelerometer's counter so counting resumes from the saved number instead of 0.
	if(stepCount>0){
	    acc.setStep(stepCount);
	    stepsTxt.setText(Integer.toString(stepCount));
	    stepsTxt1.setText(Integer.toString(stepCount));
	}

	boolean screenLight=true;
	// 화면을 켜진 상태로 유지한다.
	if(preference.getBoolean("screenLight", screenLight)){
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	distance = preference.getFloat("distance", distance);
	maxSpeed = preference.getFloat("maxSpeed", maxSpeed);
	avgSpeed = preference.getFloat("avgSpeed", avgSpeed);
	calorie = preference.getFloat("calorie", calorie);

	// The current speed is passed as 0 because no fix has arrived yet in this instance.
	setDashbordType(dashbordType, distance, maxSpeed, avgSpeed, 0);
	calorieTxt.setText(String.format("%.0f", calorie));
	onButtonPressed();

	preference_twitter = PreferenceManager.getDefaultSharedPreferences(TripView.this);
	// A default of "-1" turns timed posts off; twitterIntervalDistance uses the same value for
	// distance posts.
	twitterIntervalTime = Integer.parseInt(preference_twitter.getString(
		"twitterIntervalTime", "-1"));
	twitterIntervalDistance = preference_twitter.getString("twitterIntervalDistance","-1");
	ID = preference.getString("twitterId", "");
	Password = preference.getString("twitterPass", "");
	twitterLoginCheck = preference_twitter.getBoolean("twitterLogin",
		twitterLoginCheck);

	twitterDistance=Integer.parseInt(twitterIntervalDistance);
	seekBarValue = preference.getInt("gSensor", 5);
    }

    /**
     * Three states: running shows stop; stopped with a trip shows resume; idle shows start. Save
     * and reset are enabled only when a trip exists.
     */
    public void onButtonPressed() {
	if (isStart) {
	    saveButton.setEnabled(true);
	    resetButton.setEnabled(true);
	    startNResumButton.setText(getResources().getText(R.string.stop_btn));
	} else {
	    if (isPause) {
		saveButton.setEnabled(true);
		resetButton.setEnabled(true);
		startNResumButton.setText(getResources().getText(
			R.string.resume_btn));
	    } else {
		saveButton.setEnabled(false);
		resetButton.setEnabled(false);
		startNResumButton.setText(getResources().getText(
			R.string.start_btn));
	    }
	}
    }

    /**
     * Shared by onDestroy and the quit path. The state is saved before listeners go away, and
     * removing the runnable ends its once-a-second chain.
     */
    private void processDestroy() {
	offStepListener();
	setCurrentTripViewPreferences();
	locationManager.removeUpdates(this);
	mHandler.removeCallbacks(startTwitterTime);
    }

    /**
     * The positive "NoAgain" button stores screenFlag false so onCreate stops showing this notice;
     * OK and cancel only close it.
     */
    private void screenDialog() {
	AlertDialog.Builder ThreeGAlert = new AlertDialog.Builder(this);
	ThreeGAlert.setTitle(getResources().getText(R.string.alert_lable));
	ThreeGAlert.setMessage(getResources().getText(R.string.WifiInfo));
	ThreeGAlert.setPositiveButton(
		getResources().getText(R.string.NoAgain),
		new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
			setScreen();
		    }
		});
	ThreeGAlert.setNegativeButton(
		getResources().getText(R.string.ok),
		new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    }
		});

	ThreeGAlert.setCancelable(true);
	ThreeGAlert.setOnCancelListener(new DialogInterface.OnCancelListener() {

	    @Override
	    public void onCancel(DialogInterface dialog) {

	    }
	});

	ThreeGAlert.show();
    }


    /**
     * Shown when start is pressed before a fix. The start button has already set isStart and
     * isPause to true, so both cancel paths set them back and clear the figures.
     */
    private void gpxFixDialog() {
	AlertDialog.Builder ThreeGAlert = new AlertDialog.Builder(this);
	ThreeGAlert.setTitle(getResources().getText(R.string.alert_lable));
	ThreeGAlert.setMessage(getResources().getString(R.string.gpsCheck));
	ThreeGAlert.setPositiveButton(
		getResources().getText(R.string.ok),
		new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
			startSet();
		    }
		});
	ThreeGAlert.setNegativeButton(
		getResources().getText(R.string.cancel),
		new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
			TripView.this.stopService(new Intent(TripView.this,NotificationService.class));
			isStart = false;
			isPause = false;
			cleanTripView();
			onButtonPressed();
		    }
		});

	ThreeGAlert.setCancelable(true);
	ThreeGAlert.setOnCancelListener(new DialogInterface.OnCancelListener() {
	    @Override
	    public void onCancel(DialogInterface dialog) {
		TripView.this.stopService(new Intent(TripView.this,NotificationService.class));
		isStart = false;
		isPause = false;
		// Cancelling the dialog also zeroes startTime; the negative button leaves it as it was.
		startTime=0;
		cleanTripView();
		onButtonPressed();

	    }
	});

	ThreeGAlert.show();
    }

    /**
     * Starts a new trip. It registers the step sensors, starts the notification service,
     * optionally posts, records the start time and track row, starts the clock from zero and
     * begins the tick chain.
     */
    private void startSet() {
	onStepListener();

	Intent intent = new Intent("com.example.android.apis.FOREGROUND");
	intent.setClass(this, NotificationService.class);
	startService(intent);

	if (twitterLoginCheck) {
	    startTwitterLive();
	}

	startTime=System.currentTimeMillis();
	// The track row is inserted before checkTrackId is called below, and the point table is
	// created from that id.
	dbManager.insertTrackInfo(startTime);
	// elptime start
	elapsetimeTxt.setBase(SystemClock.elapsedRealtime());
	elapsetimeTxt.start();
	editors.putLong("startTime",startTime);
	editors.putLong("chronometerBase", elapsetimeTxt.getBase());
	editors.commit();

	int trackId = dbManager.checkTrackId();
	dbManager.creatTrackPointTable(trackId);
	mHandler.removeCallbacks(startTwitterTime);
	mHandler.postDelayed(startTwitterTime,1000);
    }


    /**
     * Stored so onCreate's check of screenFlag skips the notice from now on.
     */
    private void setScreen(){
	editors.putBoolean("screenFlag", false);
	editors.commit();
    }

    /**
     * Quitting saves the state, stops the service and releases everything, then ends the whole
     * process with System.exit. Cancel only closes the dialog.
     */
    @Override
    public void onBackPressed() {
	AlertDialog.Builder SaveAlert = new AlertDialog.Builder(this);
	SaveAlert.setTitle(getResources().getText(R.string.alert_lable));
	SaveAlert.setMessage(getResources().getText(
		R.string.DoYouWantQuit));
	SaveAlert.setPositiveButton(
		getResources().getText(R.string.Quit),
		new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
			if (isStart) {
			    // The running clock's time is taken before the trip counts as stopped.
			    getElapsedTime();
			    isStart=false;
			}
			// isStart is saved as false while isPause stays true, so the next launch shows resume
			// with the saved time.
			setCurrentTripViewPreferences();
			removeGpsStatus();
			stopService(new Intent(TripView.this,
				NotificationService.class));
			processDestroy();
			onLowMemory();
			System.exit(0);
		    }
		});
	SaveAlert.setNegativeButton(
		getResources().getText(R.string.cancel),
		new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		    }
		});

	SaveAlert.setCancelable(true);
	SaveAlert.setOnCancelListener(new DialogInterface.OnCancelListener() {

	    @Override
	    public void onCancel(DialogInterface dialog) {

	    }
	});

	SaveAlert.show();

    }

    /**
     * Writes the flags and timers that onCreate and onResume read back. The trip figures such as
     * distance are written per fix in onLocationChanged instead.
     */
    private void setCurrentTripViewPreferences() {
	editors.putBoolean("isChecked", isPause);
	editors.putBoolean("isStart", isStart);
	editors.putInt("elapseTime", elapseTime);
	// A stopped clock keeps the time taken when it stopped, so stopped time does not count.
	editors.putLong("elapsedTime", isStart ? getElapsedTime() : elapsedTime);
	editors.putInt("twitterElapseTime", twitterElapseTime);

	editors.commit();
    }

    private boolean chkGpsService() {
	// The allowed-providers setting is a comma-separated list such as "network,gps", so a
	// substring search for "gps" tells whether GPS is on.
	String gps = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
	boolean enabled = true;
	if (gps.indexOf("gps", 0) < 0) {
	    AlertDialog.Builder gsDialog = new AlertDialog.Builder(this);
	    gsDialog.setTitle(getResources().getText(R.string.alert_lable));
	    gsDialog.setMessage(getResources().getText(R.string.GPSChangeSetting));
	    gsDialog.setPositiveButton(getResources().getText(R.string.ok),
		    new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
		    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		    intent.addCategory(Intent.CATEGORY_DEFAULT);
		    startActivity(intent);
		}
	    }).create().show();
	    enabled = false;
	}
	return enabled;
    }

    /**
     * The provider callbacks do nothing; turning a provider on or off changes no state here.
     */
    @Override
    public void onProviderDisabled(String arg0) {

    }

    @Override
    public void onProviderEnabled(String arg0) {

    }

    @Override
    public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

    }

    private void addGpsStatus() {
	locationManager.addGpsStatusListener(this);
    }

    /**
     * Unregistering the listener object removes it from both sensors that onStepListener
     * registered.
     */
    private void offStepListener() {
	sensorManager.unregisterListener(this.acc);
    }

    /**
     * The same Accelerometer object receives both accelerometer and orientation events.
     */
    private void onStepListener() {
	sensorManager.registerListener(
		this.acc,
		sensorManager
		.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
		SensorManager.SENSOR_DELAY_NORMAL);
	sensorManager.registerListener(
		this.acc,
		sensorManager
		.getDefaultSensor(Sensor.TYPE_ORIENTATION),
		SensorManager.SENSOR_DELAY_NORMAL);

    }

    /**
     * Wires the graph toggle, help, start/stop, save and reset buttons. They all share the
     * isStart/isPause state and the preference editor.
     */
    private void initButton() {
	changViewButton.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// Unchecked shows the number panels and clears the route view; checked hides them and
		// draws the current track while running, or clears it when idle.
		if (!changViewButton.isChecked()) {
		    currentSpaceInfo
		    .setVisibility(android.view.View.VISIBLE);
		    linearSteps.setVisibility(android.view.View.VISIBLE);
		    linearSpeed.setVisibility(android.view.View.GONE);
		    graph.setVisibility(android.view.View.GONE);
		    // route view 속도 초기화
		    customView.setLocationArray(0);
		    changViewButton.setCompoundDrawablesWithIntrinsicBounds(
			    getResources().getDrawable(R.drawable.top_icon01),
			    null, null, null);
		} else {
		    // isToggleChecked is set here and never cleared, so from now on the menu handlers
		    // always reset the graph before leaving.
		    isToggleChecked=true;
		    currentSpaceInfo
		    .setVisibility(android.view.View.GONE);
		    linearSteps.setVisibility(android.view.View.GONE);
		    graph.setVisibility(android.view.View.VISIBLE);
		    linearSpeed.setVisibility(android.view.View.VISIBLE);

		    if (isStart) {
			int trackId = dbManager.checkTrackId();
			customView.setLocationArray(trackId);

		    } else {
			customView.setLocationArray(0);
		    }
		    changViewButton.setCompoundDrawablesWithIntrinsicBounds(
			    getResources().getDrawable(R.drawable.top_icon001),
			    null, null, null);
		}
	    }
	});

	helpButton.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View arg0) {
		Intent _intent = new Intent(TripView.this, HelpView.class);
		startActivity(_intent);
	    }
	});

	startNResumButton.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {

		// Not running: either resume an existing trip or start a new one. Running: stop the clock,
		// record the time and pause step counting.
		if (isStart == false) {
		    isStart = true;
		    if (isPause) {
			onStepListener();
			// The base is moved back by the saved running time. For example, 90000 ms saved puts
			// the base 90 s before now, so the clock shows 00:01:30 and keeps counting from there.
			long base = SystemClock.elapsedRealtime() - elapsedTime;
			elapsetimeTxt.setBase(base);
			elapsetimeTxt.start();
			isStepCount=false;

			// save chronometer base
			editors.putLong("chronometerBase", elapsetimeTxt.getBase());
			editors.putBoolean("isPause", isStepCount);
			editors.commit();
			mHandler.postDelayed(startTwitterTime, 1000);
		    } else {
			// A brand-new trip starts from zero steps. It starts at once if a fix is already
			// known, otherwise the fix dialog asks first.
			acc.setStep(0);
			stepCount=0;

			if(isGPSFix){
			    startSet();
			}else{
			    gpxFixDialog();
			}
		    }
		    // Set after every start press, so after a later stop the button reads resume instead
		    // of start.
		    isPause=true;
		} else {
		    isStart = false;
		    // chr stop

		    elapsetimeTxt.stop();
		    // Records the running time from the base before stopping; a stopped chronometer keeps
		    // its base.
		    editors.putLong("elapsedTime", getElapsedTime());
		    editors.putBoolean("isPause", isStepCount);
		    editors.commit();

		    mHandler.removeCallbacks(startTwitterTime);
		    offStepListener();
		}
		onButtonPressed();
	    }

	});

	saveButton.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View arg0) {

		// Ends a running trip and sends its figures to SaveView. The result comes back through
		// onActivityResult with request code 1.
		Intent saveIntent = new Intent(TripView.this, SaveView.class);
		if (isStart) {
		    elapsetimeTxt.stop();
		    editors.putLong("elapsedTime", getElapsedTime());
		    mHandler.removeCallbacks(startTwitterTime);
		    isStart = false;
		}
		// Step count 리스너를 해제 해준다.
		offStepListener();

		// twitterElapseTime is converted to seconds; for example, 125000 ms becomes 125.
		twitterElapseTime=(int) (elapsedTime/1000);
		saveIntent.putExtra("elapseTime", elapsedTime);
		saveIntent.putExtra("calorie", getCalorie());
		saveIntent.putExtra("endTime", System.currentTimeMillis());
		saveIntent.putExtra("startTime", startTime);

		saveIntent.putExtra("distance", distance);
		saveIntent.putExtra("avgSpeed", avgSpeed);
		saveIntent.putExtra("maxSpeed", maxSpeed);

		saveIntent.putExtra("minAlt", minAlt);
		saveIntent.putExtra("maxAlt", maxAlt);
		saveIntent.putExtra("maxLat", maxLat);
		saveIntent.putExtra("minLat", minLat);
		saveIntent.putExtra("maxLon", maxLon);
		saveIntent.putExtra("minLon", minLon);
		saveIntent.putExtra("stepCount", stepCount);

		startActivityForResult(saveIntent, 1);
		onButtonPressed();
	    }
	});
	resetButton.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View arg0) {
		AlertDialog.Builder alert = new AlertDialog.Builder(
			TripView.this);
		alert.setTitle(getResources().getText(R.string.alert_lable));
		alert.setMessage(getResources().getText(R.string.reset_lable));
		alert.setPositiveButton(
			getResources().getText(R.string.ok),
			new DialogInterface.OnClickListener() {
			    @Override
			    public void onClick(DialogInterface dialog,
				    int which) {
				TripView.this.stopService(new Intent(TripView.this,NotificationService.class));
				// The finish post goes out before anything is zeroed, because twitterFinish reads
				// distance, avgSpeed and twitterElapseTime.
				if(ID.length() != 0 && Password.length() != 0&&twitterLoginCheck ){
				    twitterFinish();
				}
				startTime=0;

				// Deletes the current track's row and drops its point table, so a reset trip
				// leaves nothing stored.
				int trackId = dbManager.checkTrackId();
				dbManager.deleteTrackinfo(trackId);
				offStepListener();
				dbManager.dropTrackPoint(trackId);

				isStart = false;
				isPause = false;
				cleanTripView();
				customView.setLocationArray(0);

				acc.setStep(0);
				stepCount=0;

				mHandler.removeCallbacks(startTwitterTime);
				elapsedTime = SystemClock.elapsedRealtime();
				twitterElapseTime=0;
				elapsetimeTxt.setBase(SystemClock.elapsedRealtime());
				elapsetimeTxt.stop();
				elapsetimeTxt.setText("00:00:00");
				// The base was just set to now, so this stores roughly 0 ms of elapsed time.
				editors.putLong("elapsedTime", getElapsedTime());
				editors.putBoolean("isStart", isStart);
				editors.putBoolean("isPause", isPause);
				editors.commit();
				onButtonPressed();
			    }
			});
		alert.setNegativeButton(
			getResources().getString(R.string.cancel),
			new DialogInterface.OnClickListener() {
			    @Override
			    public void onClick(DialogInterface dialog,
				    int which) {
				// Canceled.
			    }
			});

		alert.show();
	    }
	});

    }

    private void removeGpsStatus() {
	locationManager.removeGpsStatusListener(this);
    }

    Chronometer.OnChronometerTickListener chronometerTickListener = new Chronometer.OnChronometerTickListener() {
	// The chronometer prints MM:SS, or H:MM:SS past an hour. For example, "12:34" becomes
	// "00:12:34" and "1:02:03" becomes "01:02:03"; other lengths are left as they are.
	public void onChronometerTick(Chronometer chronometer) {
	    final CharSequence text = chronometer.getText();
	    final StringBuffer buffer = new StringBuffer();
	    if (text.length() == 5) {
		buffer.append("00:");
		buffer.append(text);
		chronometer.setText(buffer.toString());
	    } else if (text.length() == 7) {
		chronometer.setText("0" + text);
	    }
	}
    };

    /**
     * This reschedules itself every 1000 ms until removeCallbacks is called. startSet removes it
     * before posting; onCreate and resume post it only when no chain is pending (a new instance,
     * or after stop or save removed it), so two chains never run at once.
     */
    private Runnable startTwitterTime=new Runnable() {
	@Override
	public void run() {
	    // twitterElapseTime counts one second per tick, so it follows running time while the chain
	    // is posted.
	    twitterElapseTime++;
	    stepCount=acc.getStep();

	    if(!isStepCount){
		stepsTxt.setText(Integer.toString(stepCount));
		stepsTxt1.setText(Integer.toString(stepCount));
	    }
	    if( twitterIntervalTime != -1 ){
		if ((ID.length() != 0) && (Password.length() != 0) && twitterLoginCheck) {
		    liveTwitterIntervalTime(twitterElapseTime);
		}
	    }
	    mHandler.postDelayed(this, 1000);
	}
    };
    /**
     * Posts only on exact multiples of the interval after the first 50 seconds. For example, with
     * an interval of 30, nothing is posted at 30, and the first post comes at 60.
     */
    public static void liveTwitterIntervalTime(final int elapseTime ){
	if(elapseTime%twitterIntervalTime == 0 && elapseTime>50 ){
	    if(Locale.getDefault().toString().equalsIgnoreCase("ko_KR")){
		livePostTwitter(" 로 현재 "+ Utility.getElapseTimeString(elapseTime)+ " 시간동안 라이딩을 하고 있습니다.");
	    }else if(Locale.getDefault().toString().equalsIgnoreCase("ja_JP")){
		livePostTwitter("#RunMate`で " + Utility.getElapseTimeString(elapseTime)+ " 時間継続でライディングしています。");
	    }else{

		livePostTwitter("Have been riding for "+ Utility.getElapseTimeString(elapseTime)+" using #RunMate.");
	    }
	}
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
	    Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Code 1 is the save screen: a successful save clears the trip, the graph and the notification
	// service. Code 2 is the camera, which starts the photo task.
	switch (requestCode) {
	case 1:
	    if (resultCode == RESULT_OK) {
		acc.setStep(0);
		stepCount=0;
		twitterElapseTime=0;

		customView.setLocationArray(0);
		isPause = false;
		isStart=false;
		cleanTripView();
		onButtonPressed();
		stopService(new Intent(TripView.this,
			NotificationService.class));
	    }
	    break;
	case PICK_PICTURE_FROM_PHOTO:
	    if (resultCode == Activity.RESULT_OK) {
		System.out.println("PICK_PICTURE_FROM_PHOTO ");
		ImageProcess processer = new ImageProcess();
		processer.execute();
	    }
	    break;
	}
    }

    /**
     * onPreExecute runs on the UI thread and picks the photo id before doInBackground copies files
     * with it. onPostExecute then closes the dialog and opens PhotoSaveView.
     */
    class ImageProcess extends AsyncTask<Void, Void, Boolean> {
	private int photoId;
	@Override
	protected Boolean doInBackground(Void... params) {
	    // The directory paths have no trailing slash, so id 5 becomes files named Photo5.jpeg and
	    // ThumbPhoto5.jpeg directly under the package's data directory.
	    savePhoto(photoId, 
		    "/data/data/"+getPackageName()+"/Photo",
		    "/data/data/"+getPackageName()+"/ThumbPhoto",
		    TripView.this);
	    return true;
	}
	@Override
	protected void onPostExecute(Boolean result) {
	    super.onPostExecute(result);

	    if (result) {
		try {
		    if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		    }
		} catch (Exception e) {
		    dialog = null;
		}
		Intent intent = new Intent(TripView.this,
			PhotoSaveView.class);
		// This is the last fix received, counted or not; it is null if no fix has arrived yet.
		intent.putExtra("location", beforeLocation);

		startActivity(intent);
	    }
	}

	@Override
	protected void onPreExecute() {
	    // The new photo's id is one above the id checkPhotoId returns.
	    photoId = dbManager.checkPhotoId()+1;

	    if (dialog == null) {
		dialog = ProgressDialog.show(TripView.this, "",
			getResources().getText(R.string.DataSaving),
			true);
	    }
	    super.onPreExecute();
	}
    }

    /**
     * Copies the camera's temp file into both the photo and thumbnail paths, then decodes the
     * thumbnail copy, rewrites the photo file from it at quality 90 and passes the bitmap to
     * ImageResize. Copy errors are only printed.
     */
    public void savePhoto(int photoId, String path,String thumbPath,Activity activity) { 
	// 파일 복사
	try {
	    File source = new File(Environment.getExternalStorageDirectory(),"tempimage.jpeg");
	    // A name is the directory string, the id and ".jpeg" joined together, for example
	    // "/data/data/<package>/Photo" + 5 + ".jpeg".
	    File destination = new File(path+photoId+".jpeg");
	    File destinationThumb = new File(thumbPath+photoId+".jpeg");

	    if (source.exists()) {
		FileChannel src = new FileInputStream(source).getChannel();
		FileChannel srcThumb = new FileInputStream(source).getChannel();

		FileChannel dst = new FileOutputStream(destination).getChannel();
		FileChannel dstThumb = new FileOutputStream(destinationThumb).getChannel();


		dst.transferFrom(src, 0, src.size()); // 파일 복사
		dstThumb.transferFrom(srcThumb, 0, srcThumb.size()); // 파일 복사

		src.close();
		srcThumb.close();

		dst.close();
		dstThumb.close();
		
	    }
	} catch (Exception e) {
	    System.out.println("copy error = " + e);
	}

	Bitmap bitmap = BitmapFactory.decodeFile(thumbPath+photoId+".jpeg");
	// Nothing was copied, so there is nothing to resize.
	if (bitmap == null) {
	    return;
	}

	try {
	    FileOutputStream imgfos = new FileOutputStream(path+photoId+".jpeg");
	    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, imgfos);
	    imgfos.close();
	    ImageResize(photoId, bitmap, path, thumbPath);

	} catch (IOException e) {
	    e.printStackTrace();
	}

	bitmap.recycle();
    }


    /**
     * Writes the photo path three times in turn: the original, then a 640×480 copy. It writes a
     * 120×80 copy to the thumbnail path, then recycles the bitmap it was given.
     */
    public void ImageResize( int photoId, Bitmap OriginalImage,String path,String thumbPath) throws IOException {
	
	FileOutputStream imgfos = new FileOutputStream(path+photoId+".jpeg");
	OriginalImage.compress(Bitmap.CompressFormat.JPEG, 90, imgfos);
	imgfos.close();

	int nOriginalWidth = OriginalImage.getWidth();		// 원래 이미지의 가로크기
	int nOriginalHeight = OriginalImage.getHeight();	// 원래 이미지의 세로크기


	int nSmallResizeWidth = 640;		// 작게 축소될 이미지의 가로 크기
	int nSmallResizeHeight = 480;		// 작게 축소될 이미지의 세로 크기

	// 작게 축소될 이미지의 크기 비율을 계산한다.
	float fThumbScaleWidth = (float) nSmallResizeWidth / nOriginalWidth;
	float fThumbScaleHeight = (float) nSmallResizeHeight / nOriginalHeight;
	Matrix Smallmatrix = new Matrix();

	// 계산된 비율로 이미지를 축소한다.
	Smallmatrix.postScale(fThumbScaleWidth, fThumbScaleHeight);

	// 비율이 계산된 비트맵 객채를 새로 생성한다.
	Bitmap ThumbresizedBitmap = Bitmap.createBitmap(OriginalImage, 0, 0, nOriginalWidth,
		nOriginalHeight, Smallmatrix, true);

	try {
	    FileOutputStream Thumbfos = new FileOutputStream(path+photoId+".jpeg");
	    ThumbresizedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, Thumbfos);
	    Thumbfos.close();
	} catch (FileNotFoundException e) {
	    e.printStackTrace();
	}

	int nThumbResizeWidth = 120;		// 작게 축소될 이미지의 가로 크기
	int nThumbResizeHeight = 80;		// 작게 축소될 이미지의 세로 크기

	// 작게 축소될 이미지의 크기 비율을 계산한다.
	float thumbWidth = (float) nThumbResizeWidth / nOriginalWidth;
	float thumbHeight = (float) nThumbResizeHeight / nOriginalHeight;
	Matrix Thumbmatrix = new Matrix();

	// 계산된 비율로 이미지를 축소한다.
	Thumbmatrix.postScale(thumbWidth, thumbHeight);

	// 비율이 계산된 비트맵 객채를 새로 생성한다.
	ThumbresizedBitmap = Bitmap.createBitmap(OriginalImage, 0, 0, nOriginalWidth,
		nOriginalHeight, Thumbmatrix, true);

	try {
	    FileOutputStream Thumbfos = new FileOutputStream(thumbPath+photoId+".jpeg");
	    ThumbresizedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, Thumbfos);
	    Thumbfos.close();
	} catch (FileNotFoundException e) {
	    e.printStackTrace();
	}

	OriginalImage.recycle();
    }

    /**
     * Zeroes the figures and their texts and removes the stored keys. The removals are only queued
     * on the editor and are saved by the next commit, such as the one in onPause.
     */
    private void cleanTripView() {
	distance = 0;
	avgSpeed = 0;
	currentSpeed = 0;
	calorie = 0;
	elapseTime = 0;
	maxSpeed = 0;
	stepCount = 0;

	editors.remove("distance");
	editors.remove("avgSpeed");
	editors.remove("currentSpeed");
	editors.remove("calorie");
	editors.remove("maxSpeed");
	editors.remove("stepCount");
	editors.remove("elapsedTime");

	avgInfoTxt.setText("0");
	maxInfoTxt.setText("0");
	distanceTxt.setText("0.000");
	stepsTxt.setText("0");
	stepsTxt1.setText("0");
	calorieTxt.setText("0");
	elapsetimeTxt.setText("00:00:00");
	currentSpeedTxt.setText("0");
	currentInfoTxt.setText("0");
    }

    /**
     * Puts the screen back to the number panels before another screen opens, so the graph is not
     * left showing on return.
     */
    private void changGragph() {
	changViewButton.setChecked(false);
	currentSpaceInfo.setVisibility(android.view.View.VISIBLE);
	linearSteps.setVisibility(android.view.View.VISIBLE);
	linearAvgInfo.setVisibility(android.view.View.VISIBLE);
	linearSpeed.setVisibility(android.view.View.GONE);
	graph.setVisibility(android.view.View.GONE);
	// route view 속도 초기화
	customView.setLocationArray(0);
	changViewButton.setCompoundDrawablesWithIntrinsicBounds(
		getResources().getDrawable(R.drawable.top_icon01), null,
		null, null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	boolean result = super.onCreateOptionsMenu(menu);

	MenuInflater inflater = new MenuInflater(this);

	inflater.inflate(R.menu.menu, menu);

	return result;
    }

    /**
     * Each option resets the graph if it was ever shown, then opens its screen with request code
     * TRIPVIEW. The route screen also gets the running flag and current speeds.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	switch (item.getItemId()) {
	case R.id.ROUTE_VIEW:
	    Intent routeIntent = new Intent(TripView.this, RouteView.class);
	    routeIntent.putExtra("isStart", isStart);
	    routeIntent.putExtra("avg", avgSpeed);
	    routeIntent.putExtra("currentSpeed", currentSpeed);
	    routeIntent.putExtra("maxSpeed", maxSpeed);

	    if(isToggleChecked){
		changGragph();
	    }

	    startActivityForResult(routeIntent, TRIPVIEW);

	    break;

	case R.id.WORKOUT_VIEW:
	    Intent workoutIntent = new Intent(TripView.this, CalendarView.class);

	    if(isToggleChecked){
		changGragph();
	    }
	    customView.setLocationArray(0);
	    startActivityForResult(workoutIntent, TRIPVIEW);

	    break;
	case R.id.DATA_VIEW:
	    Intent dataIntent = new Intent(TripView.this, DataView.class);

	    if(isToggleChecked){
		changGragph();
	    }

	    startActivityForResult(dataIntent, TRIPVIEW);
	    break;

	case R.id.OPTION_VIEW:
	    Intent optionIntent = new Intent(TripView.this, OptionView.class);

	    if(isToggleChecked){
		changGragph();

	    }

	    customView.setLocationArray(0);

	    startActivityForResult(optionIntent, TRIPVIEW);
	    break;
	}
	return super.onOptionsItemSelected(item);
    }

    /**
     * Converts metres per second to km/h; for example, 5 m/s gives 18.
     */
    public float getCurrentSpeed(double speed) {
	return (float) (((float) speed*3.6));
    }

    /**
     * Uses weight and distance in metres, truncated to an int. For example, weight 60 and 5000 m
     * gives 0.0052×60×5000×60×0.001 = 93.6, which becomes 93.
     */
    public int getCalorie(){
	return (int) (0.0052*weight*distance*60.0*0.001);
    }

    @Override
    public void onLocationChanged(Location location) {
	// A fix is counted only while running, with a previous fix, and with accuracy under 300 m.
	// Fixes that fail these checks are still kept as beforeLocation below.
	if (location != null && isStart&&beforeLocation!=null&&location.getAccuracy()<300) {
	    distance += location.distanceTo(beforeLocation);
	    distanceForTwitter+=location.distanceTo(beforeLocation);
	    currentDistance=location.distanceTo(beforeLocation);

	    if (distance != 0) {
		// 경과 시간은 ms 단위이므로 1000으로 나눠 초로 바꾼다.
		float tmpAvgSpeed = distance / (getElapsedTime() / 1000);
		avgSpeed =(float) (tmpAvgSpeed*3.6);

	    }

	    currentSpeed = getCurrentSpeed(location.getSpeed());
	    alt = (int) location.getAltitude();
	    lon = location.getLongitude();
	    lat = location.getLatitude();

	    // The trip's first counted fix, whose segment is the whole distance so far, seeds the bounds.
	    if (distance == currentDistance) {
		minAlt = maxAlt = alt;
		minLon = maxLon = lon;
		minLat = maxLat = lat;
	    }
	    minAlt = minAlt < alt ? minAlt : alt;
	    minLon = minLon < lon ? minLon : lon;
	    minLat = minLat < lat ? minLat : lat;

	    // The top speed only rises within a trip; cleanTripView sets it back to 0.
	    maxSpeed = maxSpeed < currentSpeed ? currentSpeed : maxSpeed;
	    maxAlt = maxAlt < alt ? alt : maxAlt;
	    maxLon = maxLon < lon ? lon : maxLon;
	    maxLat = maxLat < lat ? lat : maxLat;

	    int trackId = dbManager.checkTrackId();

	    calorie=getCalorie();
	    // Each counted fix is stored with the running distance, the current step count and this
	    // segment's length.
	    dbManager.insertTrackPoint(location, getCalorie(), trackId,distance,stepCount,currentDistance);

	    // The unit type is read on every fix, so a change made in the options takes effect on the
	    // next counted fix.
	    int dashbordType = Integer.parseInt(preference.getString("tracnsformationUnit", "0"));
	    setDashbordType(dashbordType, distance, maxSpeed, avgSpeed,
		    currentSpeed);

	    // Saved on every counted fix so onResume can restore the figures after the activity is
	    // recreated.
	    editors.putFloat("distance", distance);
	    editors.putFloat("maxSpeed", maxSpeed);
	    editors.putFloat("avgSpeed", avgSpeed);
	    editors.putInt("stepCount", stepCount);
	    editors.putFloat("calorie",calorie);
	    editors.commit();

	    String strCalorie = String.format("%d", getCalorie());

	    if (changViewButton.isChecked()) {
		customView.setLocationArray(trackId);
	    }
	    calorieTxt.setText(strCalorie);

	    // Distance posts are checked only when a threshold is set; the login check happens inside
	    // livetwitterDistance.
	    if( twitterDistance != -1 ){
		livetwitterDistance(distance);
	    }

	}
	// Updated on every callback, so the next segment is measured from the most recent fix.
	beforeLocation=location;
    }


    public boolean getIskm() {
	return isKm;
    }

    @Override
    public void onGpsStatusChanged(int event) {
	switch (event) {
	case GpsStatus.GPS_EVENT_SATELLITE_STATUS:

	    // This event is called every second so you can know how many satellites are actually
	    // use to acquire a fix and see their strength
	    GpsStatus xGpsStatus = locationManager.getGpsStatus(null);

	    Iterable<GpsSatellite> iSatellites = xGpsStatus.getSatellites();
	    Iterator<GpsSatellite> it = iSatellites.iterator();
	    int snr = 0;
	    while (it.hasNext()) {
		GpsSatellite oSat = it.next();
		snr += oSat.getSnr();

		if (snr > 100) {
		    isGPSFix = true;
		}
	    }
	}
    }


    /**
     * Posts only when a login is stored and enabled; the static login fields must have been loaded
     * in onResume.
     */
    public static void livetwitterDistance(float distance ){
	if((ID.length() != 0) && (Password.length() != 0) && twitterLoginCheck ){
	    updateIntervalTwitterDistance(distance);}
    }
    public static void updateIntervalTwitterDistance(float distance){
	// distanceForTwitter is in metres. For example, with a threshold of 1000, a total of 1004 m
	// posts the trip distance and starts the count again from 0.
	if(distanceForTwitter>twitterDistance){
	    if(isKm){
		if(Locale.getDefault().toString().equalsIgnoreCase("ko_KR")){
		    livePostTwitter("#RunMate로 현재 라이딩중 "+String.format("%.3f", distance / 1000)+" km를 돌파했습니다.");
		}else if(Locale.getDefault().toString().equalsIgnoreCase("ja_JP")){
		    livePostTwitter("BikeMateでただ今ライディング中、" + String.format("%.3f", distance / 1000)+"kmを超えました。");
		}else{
		    livePostTwitter("Reached " + String.format("%.3f", distance / 1000)+"km using #RunMate.");
		}
	    }else{
		if(Locale.getDefault().toString().equalsIgnoreCase("ko_KR")){
		    livePostTwitter("#RunMate로 현재 라이딩중 " + String.format("%.3f",(distance * UnitConversions.KM_TO_MI) / 1000)+" mi를 돌파했습니다." );
		}else if(Locale.getDefault().toString().equalsIgnoreCase("ja_JP")){
		    livePostTwitter("BikeMateでただ今ライディング中、" + String.format("%.3f",(distance * UnitConversions.KM_TO_MI) / 1000)+"miを超えました。");
		}else{
		    livePostTwitter("Reached " + String.format("%.3f",(distance * UnitConversions.KM_TO_MI) / 1000)+"mi using #RunMate.");
		}
	    }
	    distanceForTwitter=0;
	}
    }

    /**
     * Exchanges the stored ID and password for an access token on each call, then posts the
     * comment. Any failure is only printed, and the caller never learns the result.
     */
    public static void livePostTwitter(final String comment){
	// Posts on a thread of their own, as the tick and location callbacks run on the UI thread.
	new Thread() {
	    @Override
	    public void run() {
		try {
		    final ConfigurationBuilder builder = new ConfigurationBuilder();


		    builder.setOAuthConsumerKey(TripView.consumer_key);
		    builder.setOAuthConsumerSecret(TripView.consumer_secret);
		    final Configuration config = builder.build();
		    final OAuthAuthorization oauth = new OAuthAuthorization(config,
			    consumer_key, consumer_secret);
		    final AccessToken accessToken = oauth
			    .getOAuthAccessToken(ID, Password);

		    final TwitterFactory facrory = new TwitterFactory(config);
		    final Twitter twitter = facrory.getOAuthAuthorizedInstance(
			    accessToken);
		    twitter.updateStatus(comment);
		} catch (final Exception e) {
		    e.printStackTrace();
		}
	    }
	}.start();
    }

    /**
     * Posts the finish message in km or miles depending on isKm, using twitterElapseTime in
     * seconds and avgSpeed in km/h, converted for miles.
     */
    public void twitterFinish(){
	Toast.makeText(TripView.this,getResources().getString(R.string.finishTwitterToast), Toast.LENGTH_LONG).show();
	String strDistance = String.format("%.3f", distance / 1000);
	String strDistanceForMi = String.format("%.3f",(distance * UnitConversions.KM_TO_MI) / 1000);

	if(isKm){
	    if(Locale.getDefault().toString().equalsIgnoreCase("ko_KR")){
		livePostTwitter("#RunMate로 " + strDistance +" km 를"+ Utility.getElapseTimeString(twitterElapseTime)+" 시간동안 "+String.format("%.0f", avgSpeed)+"kph 의 평균속도로 라이딩을 완료 했습니다.");
	    }else if(Locale.getDefault().toString().equalsIgnoreCase("ja_JP")){
		livePostTwitter("#RunMate で"+strDistance+"kmを"+ Utility.getElapseTimeString(twitterElapseTime)+
			"時間,平均速度"+String.format("%.0f", avgSpeed)+"kph でライディングを完了しました。");
	    }else{
		livePostTwitter("Finished riding " + strDistance +"km in "+ Utility.getElapseTimeString(twitterElapseTime)+", Avg speed"+
			String.format("%.0f", avgSpeed)+"kph using #RunMate.");
	    }
	}else{
	    if(Locale.getDefault().toString().equalsIgnoreCase("ko_KR")){
		livePostTwitter("#RunMate로 " + strDistanceForMi +" mi 를"+ Utility.getElapseTimeString(twitterElapseTime)+" 시간동안 "+String.format("%.0f", (avgSpeed * UnitConversions.KM_TO_MI))+"mph 의 평균속도로 라이딩을 완료 했습니다.");
	    }else if(Locale.getDefault().toString().equalsIgnoreCase("ja_JP")){
		livePostTwitter("#RunMate で"+strDistanceForMi+"miを"+ Utility.getElapseTimeString(twitterElapseTime)+
			"時間,平均速度"+String.format("%.0f", (avgSpeed * UnitConversions.KM_TO_MI))+"mph でライディングを完了しました。");
	    }else{
		livePostTwitter("Finished riding " + strDistanceForMi +"mi in "+ Utility.getElapseTimeString(twitterElapseTime)+", Avg speed"+
			String.format("%.0f", (avgSpeed * UnitConversions.KM_TO_MI))+"mph using #RunMate.");
	    }
	}


    }


    /**
     * Posts only when an ID and password are stored. The start message is the current time from
     * LocationUtil followed by the locale's fixed text.
     */
    private void startTwitterLive(){
	if((ID.length() != 0) && (Password.length() != 0)){
	    pro=ProgressDialog.show(this,"", getResources().getString(R.string.startTwitterToast));
	    new Thread() {
		@Override
		public void run() {
		    try {
			if(Locale.getDefault().toString().equalsIgnoreCase("ko_KR")){
			    livePostTwitter(util.getTime( System.currentTimeMillis()) +  STARTPOSTTWITTERKOREAN);
			}else if(Locale.getDefault().toString().equalsIgnoreCase("ja_JP")){
			    livePostTwitter(util.getTime( System.currentTimeMillis()) +  STARTPOSTTWITTERJAPANESS);
			}else{
			    livePostTwitter(util.getTime( System.currentTimeMillis()) +  STARTPOSTTWITTERENGLISH);
			}
			// Keeps the progress dialog up for 5 seconds after the start post is sent off, whether or
			// not it succeeds.
			sleep(5 * 1000);
		    } catch (Exception e) {
		    }
		    pro.dismiss();
		}
	    }.start();

	}
    }
    /**
     * Also updates the elapsedTime field. The value only means running time while the clock runs,
     * since a stopped clock keeps its old base.
     */
    private long getElapsedTime(){
	elapsedTime=SystemClock.elapsedRealtime()-elapsetimeTxt.getBase();

	return elapsedTime;
    }
}
