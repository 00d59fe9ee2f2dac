package com.melrelio.run_mate_gps.ui.photo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.melrelio.run_mate_gps.R;
import com.melrelio.run_mate_gps.provider.io.DatabaseManager;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoView extends Activity {

	int photoId;
	// camera
	int numberOfCameras;
	int cameraCurrentlyLocked;
	Camera camera = null;
	private int defaultCameraId;
	Camera mCamera;
	ProgressDialog prodialog;
	Bitmap ThumbresizedBitmap;
	Bitmap SmallresizedBitmap;

	private Preview mPreview;
	LocationManager locationManager;
	static final String PHOTO_FILE_PATH = "/data/data/com.melrelio.run_mate_gps/Photo";

	ImageView hPhotoViewBack;
	// 사진 촬영 버튼
	Button hTakeButton;
	// 사진 촬영 취소 버튼
	Button hCancelButton;

	// 현재 위치
	static Location NowLocation;

	// db
	DatabaseManager dbManager;
	Intent PhotoSaveIntent;

	boolean m_bIsStart;
	boolean m_bIsPause;
	int m_nTotalTime;
	float m_fCalorie;

	/**
	 * The Handler is created with the activity, so it runs on the main thread, where starting an
	 * activity is allowed. Location is attached only when a GPS fix exists.
	 */
	private Handler han = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (NowLocation != null) {
				PhotoSaveIntent.putExtra("location", NowLocation);
			}
			// 터치시간
			PhotoSaveIntent.putExtra("time", System.currentTimeMillis());
			prodialog.dismiss();
			startActivity(PhotoSaveIntent);
			finish();
		}

	};

	// 사진 촬영 클릭시
	Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {

		public void onPictureTaken(byte[] data, Camera camera) {
			NowLocation = locationManager
			.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			Camera.Parameters param;
			param = camera.getParameters();

			// These parameters are set after the capture, so they only affect later pictures.
			param.setPictureSize(640, 480);
			param.set("focus-mode-values", "auto");

			try {
				camera.setParameters(param);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}

			dbManager = new DatabaseManager(PhotoView.this);
			// This must match the id PhotoSaveView computes in onCreate, otherwise it opens a
			// different file. The save screen opens only once Photo<id>.jpeg is written.
			photoId = dbManager.checkPhotoId() + 1;

			BitmapFactory.Options opt = new BitmapFactory.Options();

			// Byte 로 넘어온 이미지를 bitmap image로 바꿈
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
					opt);

			try {
				FileOutputStream imgfos = new FileOutputStream(PHOTO_FILE_PATH
						+ photoId + ".jpeg");
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, imgfos);
				imgfos.close();

				// 비트맵 리사이즈 (640, 480)
				ImageResize(bitmap);
				han.sendEmptyMessage(0);
			} catch (IOException e) {
				e.printStackTrace();
			}
			bitmap.recycle();
		}
	};

	// 리사이즈 비트맵 (640, 480) 및 썸네일 (120, 80)
	public void ImageResize(Bitmap OriginalImage) throws IOException {
		FileOutputStream imgfos = new FileOutputStream(PHOTO_FILE_PATH
				+ photoId + ".jpeg");
		OriginalImage.compress(Bitmap.CompressFormat.JPEG, 90, imgfos);
		imgfos.close();
		// 원본 크기
		int nOriginalWidth = OriginalImage.getWidth();
		int nOriginalHeight = OriginalImage.getHeight();
		// 비트맵을 사용해서 사진 리사이즈 640, 480
		int nSmallResizeWidth = 640;
		int nSmallResizeHeight = 480;

		float fThumbScaleWidth = (float) nSmallResizeWidth / nOriginalWidth;
		float fThumbScaleHeight = (float) nSmallResizeHeight / nOriginalHeight;

		// resize 행렬 생성
		Matrix Smallmatrix = new Matrix();
		Smallmatrix.postScale(fThumbScaleWidth, fThumbScaleHeight);

		ThumbresizedBitmap = Bitmap.createBitmap(OriginalImage, 0, 0,
				nOriginalWidth, nOriginalHeight, Smallmatrix, true);
		try {

			FileOutputStream Thumbfos = new FileOutputStream(PHOTO_FILE_PATH
					+ photoId + ".jpeg");
			ThumbresizedBitmap.compress(Bitmap.CompressFormat.JPEG, 90,
					Thumbfos);
			Thumbfos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		// 비트맵을 사용해서 썸네일 리사이즈
		int nThumbResizeWidth = 120;
		int nThumbResizeHeight = 80;

		float thumbWidth = (float) nThumbResizeWidth / nOriginalWidth;
		float thumbHeight = (float) nThumbResizeHeight / nOriginalHeight;

		// Thumb resize 행렬 생성
		Matrix Thumbmatrix = new Matrix();
		// Thumb resize
		Thumbmatrix.postScale(thumbWidth, thumbHeight);

		ThumbresizedBitmap = Bitmap.createBitmap(OriginalImage, 0, 0,
				nOriginalWidth, nOriginalHeight, Thumbmatrix, true);
		try {

			// This path matches FILE_PATH_THUMB in PhotoSaveView, which deletes the file when the
			// user cancels.
			FileOutputStream Thumbfos = new FileOutputStream(
					"/data/data/com.melrelio.run_mate_gps/ThumbPhoto"
							+ photoId + ".jpeg");
			ThumbresizedBitmap.compress(Bitmap.CompressFormat.JPEG, 90,
					Thumbfos);
			Thumbfos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// 원본 비트맵 free
		OriginalImage.recycle();
	}

	// 자동 초점 콜백
	Camera.AutoFocusCallback afc = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera cam) {
		}
	};

	/**
	 * While held, volume up zooms smoothly to maximum and volume down zooms back to 0. Release
	 * stops the zoom, and other keys pass through. mCamera is set only between onResume and
	 * onPause.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {

		int action = event.getAction();
		int keyCode = event.getKeyCode();

		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (action == KeyEvent.ACTION_DOWN) {
				if (mCamera.getParameters().isSmoothZoomSupported()) {
					mCamera.startSmoothZoom(mCamera.getParameters().getMaxZoom());
				}
			} else if (action == KeyEvent.ACTION_UP) {
				// If smooth zoom supported, stop zooming.
				if (mCamera.getParameters().isSmoothZoomSupported()) {
					mCamera.stopSmoothZoom();
				}
			}
			break;

		case KeyEvent.KEYCODE_VOLUME_DOWN:

			if (action == KeyEvent.ACTION_DOWN) {
				if ((mCamera.getParameters().isZoomSupported())
						&& (mCamera.getParameters().isSmoothZoomSupported())) {
					
					mCamera.startSmoothZoom(0);
				}
			} else if (action == KeyEvent.ACTION_UP) {
				// If smooth zoom supported, stop zooming.
				if (mCamera.getParameters().isSmoothZoomSupported()) {
					mCamera.stopSmoothZoom();
				}
			}
			break;
		default:
			return super.dispatchKeyEvent(event);
		}

		/*
		 * NOTE: Returning true for AudioVolume events disables the display of
		 * the default volume control and prevents the OS from playing media
		 * volume sounds that would be triggered by these events.
		 */
		return true;
	}

	/**
	 * The menu key triggers autofocus. Returning false means no menu is shown.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		// 자동 초점
		mCamera.autoFocus(afc);
		return false;
	}

	// oncreate
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		Toast.makeText(this, getResources().getText(R.string.PleaseTouch),
				Toast.LENGTH_LONG).show();

		mPreview = new Preview(this);
		setContentView(mPreview);

		mPreview.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					prodialog = ProgressDialog
					.show(
							PhotoView.this,
							getResources().getText(
									R.string.alert_lable),
									getResources().getText(
											R.string.DataSaving), true);
					new Thread() {

						public void run() {
							super.run();
							try {
								mPreview.mCamera.takePicture(null, null,
										jpegCallback);
								// The JPEG callback opens the save screen once it has written the
								// files. This wait only keeps the dialog up; if takePicture throws,
								// the dialog closes at once and no save screen opens.
								sleep(3000);
							} catch (Exception e) {
							}
							prodialog.dismiss();
						}
					}.start();
				}

				// Returning false leaves the touch unconsumed. Only ACTION_DOWN starts a capture.
				return false;
			}
		});

		PhotoSaveIntent = new Intent(this, PhotoSaveView.class);

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	}

	protected void onResume() {
		super.onResume();
		mCamera = Camera.open();
		cameraCurrentlyLocked = defaultCameraId;
		mPreview.setCamera(mCamera);
	}

	/**
	 * 카메라를 release 해주지 않을 경우 다른 어플리케이션에서 사용할수 없기 때문에 반드시 onpause() 에서
	 * 카메라를 release 해주도록 한다.
	 */
	protected void onPause() {
		super.onPause();
		if (mCamera != null) {
			mPreview.setCamera(null);
			mCamera.release();
			mCamera = null;
		}
	}

	// 뒤로가기 버튼 FinishView
	public void onBackPressed() {
		finish();
	}
}
