/*
 * Shows the photo that the capture screen wrote to app storage as Photo<id>.jpeg and lets the user
 * name it and add a comment. On save it records the photo in the database and copies the file to
 * external storage. The id is the value checkPhotoId returns plus one, so it must match the id the
 * capture screen used to name the file. The date comes from when onCreate ran, and the location is
 * the last GPS fix known at that moment, not at save time. Pressing back deletes the full-size and
 * thumbnail files for that id instead of saving.
 */
package com.melrelio.run_mate_gps.ui.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.melrelio.run_mate_gps.R;
import com.melrelio.run_mate_gps.provider.io.DatabaseManager;
import com.melrelio.run_mate_gps.ui.TripView;
import com.melrelio.run_mate_gps.util.LocationUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.Locale;

public class PhotoSaveView extends Activity {

	// UI
	EditText hPhotoNameTextEdit;
	EditText hCommentTextEdit;
	Button hPhotoSaveButton;
	Button hPhotoCancelButton;
	ImageView hTempImageView;
	TextView hDateText;
	TextView hLatitudeText;
	TextView hLongitudeText;

	// 사진 번호
	int photoId;
	String lat;
	String lon;

	// 위도,경도
	Location location;

	private Bitmap bitmapImage;

	Intent intent;
	MediaScannerConnection msc;
	/**
	 * Used as a file-name prefix, not a directory: with photoId 7 the path becomes
	 * /data/data/com.melrelio.run_mate_gps/Photo7.jpeg.
	 */
	static final String FILE_PATH = "/data/data/com.melrelio.run_mate_gps/Photo";
	static final String FILE_PATH_THUMB = "/data/data/com.melrelio.run_mate_gps/ThumbPhoto";

	int iLocationCheck = 0;
	boolean m_bIsStart;
	boolean m_bIsPause;
	int m_nTotalTime;
	float m_fCalorie;
	int m_nTotalPhotoNumber;
	DatabaseManager dbManager;

	// 위치정보
	private LocationManager locationManager;

	// 저장시간
	private long time;
	private AdView adView;
	private net.daum.adam.publisher.AdView adView2;
	ImageView hPhotoSaveBack;

	// 광고 해제
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// onCreate creates only one of the two ad views, chosen by locale, so each is checked for
		// null before it is released.
		if (adView != null) {
			adView.destroy();
		}
		if (adView2 != null) {
			adView2.destroy();
			adView2 = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_save_view);

		// 배경 (타일 반복)
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.background_sd);
		// Tiling with REPEAT on both axes fills the layout with the small background image instead
		// of stretching it.
		BitmapDrawable bitmapDrawable = new BitmapDrawable(bmp);
		bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		final LinearLayout layout = (LinearLayout) findViewById(R.id.lin);
		layout.setBackgroundDrawable(bitmapDrawable);

		// 국내 해외 광고 확인
		if (Locale.getDefault().getLanguage().equalsIgnoreCase("ko")) {
			// Korean-language locales get the first banner type and all other locales get AdView;
			// index 0 puts the banner above the other children of the layout.
			adView2 = new net.daum.adam.publisher.AdView(this);
			adView2.setClientId("YOUR_ADAM_CLIENT_ID");
			layout.addView(adView2, 0);
		} else {
			adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
			layout.addView(adView, 0);
			adView.loadAd(new AdRequest());
		}

		intent = getIntent();
		// 회면의 객체 불러오기
		hPhotoNameTextEdit = (EditText) findViewById(R.id.PhotoNameEditText);
		hCommentTextEdit = (EditText) findViewById(R.id.CommentEditText);

		hDateText = (TextView) findViewById(R.id.DateText);
		hLatitudeText = (TextView) findViewById(R.id.LatitudeText);
		hLongitudeText = (TextView) findViewById(R.id.LongitudeText);

		hTempImageView = (ImageView) findViewById(R.id.PhotoTempImage);

		hPhotoSaveButton = (Button) findViewById(R.id.PhotoSaveButton);

		// 데이터베이스매니저
		dbManager = new DatabaseManager(this);
		// This holds only while the new photo is not yet in the table, because the insert in the
		// save click would raise checkPhotoId.
		photoId = dbManager.checkPhotoId() + 1;

		// 미리 보여줄 사진의 path (임시)
		Uri tempImage = Uri.parse(FILE_PATH + photoId + ".jpeg");

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inTempStorage = new byte[1024 * 16];

		// 임시 저장된 사진 파일을 bitmap image로 읽음
		bitmapImage = BitmapFactory.decodeFile(tempImage.toString());

		// decodeFile returns null if Photo<id>.jpeg is missing or cannot be decoded, and the image
		// view then shows nothing.
		hTempImageView.setImageBitmap(bitmapImage);
		// 사진이름 포맷
		hPhotoNameTextEdit.setText("Photo" + photoId);

		hCommentTextEdit.setText("Comment");

		// Captured once here, so the saved record carries the time the screen opened, not the time
		// the user pressed save.
		time = System.currentTimeMillis();
		LocationUtil timeUtil = new LocationUtil();
		String photoDate = timeUtil.getDateTime(time);
		hDateText.setText(photoDate);

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

		// getLastKnownLocation returns null when no GPS fix is cached, so the coordinates show the
		// unknown-location text.
		if (location == null) {
			hLongitudeText.setText(getResources().getText(R.string.UnkownLoaction));
			hLatitudeText.setText(getResources().getText(R.string.UnkownLoaction));
		} else {
			hLongitudeText.setText(Double.toString(location.getLongitude()));
			hLatitudeText.setText(Double.toString(location.getLatitude()));
		}

		// 저장버튼
		hPhotoSaveButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				int trackId = dbManager.checkTrackId();

				// This local shadows the field; the insert uses this value, while copyPhoto and
				// onBackPressed use the field set in onCreate.
				int photoId = dbManager.checkPhotoId() + 1;

				double curLatitude;
				double curLongitude;

				GetPreference();

				// Without a fix the photo is stored at latitude 0 and longitude 0.
				if (location == null) {
					curLatitude = 0;
					curLongitude = 0;
				} else {
					curLatitude = location.getLatitude();
					curLongitude = location.getLongitude();
				}

				String strComment = hCommentTextEdit.getText().toString(); // 코멘트
				String strphotoName = hPhotoNameTextEdit.getText().toString();
				dbManager.insertPhotoTable(photoId, curLongitude, curLatitude,
						time, strComment, strphotoName);

				// The photo is linked to the current track only while a trip is running.
				if (TripView.isStart) {
					dbManager.insertTrackPhoto(trackId, photoId);
				}
				// The copy runs before finish(), on the UI thread, so the screen stays open until
				// the file is written.
				copyPhoto();
				finish();
			}
		});

	}

	/**
	 * Reads run state from the "PrefName" preferences; missing keys default to total time 0,
	 * calorie 0, not started, and paused.
	 */
	public void GetPreference() {
		SharedPreferences data = getSharedPreferences("PrefName", MODE_PRIVATE);
		m_nTotalTime = data.getInt("key_m_nTotalTime", 0); // 전체 시간 누적
		m_fCalorie = data.getFloat("key_m_fCalorie", 0); // 칼로리
		m_bIsStart = data.getBoolean("key_m_bIsStart", false);
		m_bIsPause = data.getBoolean("key_m_bIsPause", true);
	}

	// 사진 저장 취소
	public void onBackPressed() {
		// File.delete only returns false for a missing file, so cancelling still works when one of
		// the files was never written.
		File TempPhotoFile = new File(FILE_PATH + photoId + ".jpeg");
		File TempsmallPhotoFile = new File(FILE_PATH_THUMB + photoId + ".jpeg");
		TempPhotoFile.delete();
		TempsmallPhotoFile.delete();
		finish();
	}

	private void copyPhoto() {

		// If the source file does not exist nothing is copied, but the media scan is still
		// requested afterwards.
		String sourceImagePath = "/data/data/com.melrelio.run_mate_gps/Photo"
		+ photoId + ".jpeg";

		String destinationImagePath = Environment.getExternalStorageDirectory()
		+ "/RunMateGPS/Photo" + photoId + ".jpeg";

		File source = new File(sourceImagePath);
		File destination = new File(destinationImagePath);
		try
		{
			if(source.exists())
			{
				FileChannel src = new FileInputStream(source).getChannel();
				try
				{
					FileChannel dst = new FileOutputStream(destination).getChannel();
					try
					{
						// Transferring src.size() bytes from position 0 copies the whole file;
						// FileOutputStream has already truncated any earlier file at the
						// destination.
						dst.transferFrom(src, 0, src.size());
					}
					finally
					{
						// The nested finally blocks close the output channel first and then the
						// input channel, even if the transfer throws.
						dst.close();
					}
				}
				finally
				{
					src.close();
				}
			}
		}
		catch (Exception e)
		{
		}

		mediaScanningExternalStorage();
	}

	/**
	 * The path must match destinationImagePath in copyPhoto, or the scan would target a file that
	 * was never written.
	 */
	public void mediaScanningExternalStorage() 
	{
		// This asks the media scanner to scan the copied file, so it can show up in gallery apps.
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+ Environment.getExternalStorageDirectory() + "/RunMateGPS/Photo" + photoId + ".jpeg")));
	}

}
