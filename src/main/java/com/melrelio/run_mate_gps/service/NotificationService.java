/*
 * Runs as a started service that keeps the app in the foreground while a trip is recorded. Each
 * start command builds an ongoing notification that brings TripView back when tapped, and
 * destroying the service removes it. Binding is refused, so the service is driven only by start
 * and stop requests.
 */
package com.melrelio.run_mate_gps.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.melrelio.run_mate_gps.R;
import com.melrelio.run_mate_gps.ui.TripView;

/**
 * Keeps a trip in the foreground with an ongoing notification that opens TripView. TripView starts
 * it while a trip is in progress and stops it on save, reset or cancel.
 */
public class NotificationService extends Service {

	/**
	 * The same id is used on every start, so a repeated start command replaces the one
	 * notification instead of adding another.
	 */
	private static final int NOTIFICATION_ID = 1;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Intent tripIntent = new Intent(this, TripView.class);
		// CLEAR_TOP together with SINGLE_TOP reuses a running TripView and drops the activities
		// above it, rather than stacking a new copy.
		tripIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, tripIntent, 0);

		Notification notification = new Notification.Builder(this)
				.setSmallIcon(android.R.drawable.ic_menu_mylocation)
				.setContentTitle(getText(R.string.app_name))
				.setContentText(getText(R.string.tripRunning))
				.setContentIntent(contentIntent)
				.setOngoing(true)
				.getNotification();
		startForeground(NOTIFICATION_ID, notification);
		// START_STICKY asks the system to recreate the service after it is killed, so the
		// notification comes back; the intent may then be null, which this method never reads.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Passing true also removes the notification that startForeground posted.
		stopForeground(true);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
