/*
 * Seeds two photos in the database and checks PhotoListView's order and rows, then the detail
 * screen's fields, its save, and its delete. Delete is refused while TripView.isStart is set;
 * otherwise it removes the row and both image files and returns RESULT_OK, which the test hands
 * back to the list so it reloads.
 */
package com.melrelio.run_mate_gps.ui.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melrelio.run_mate_gps.AppTestBase;
import com.melrelio.run_mate_gps.R;
import com.melrelio.run_mate_gps.provider.io.DatabaseManager;
import com.melrelio.run_mate_gps.ui.TripView;
import com.melrelio.run_mate_gps.util.LocationUtil;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubs.Host;

public class PhotoListViewTest extends AppTestBase {

	/**
	 * A new instance per test, sharing the application's database with the screens under test.
	 */
	DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication());

	static String name(ListView list, int position) {
		// Builds a row view through the adapter directly, so no layout pass is needed.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.PhotoNameText)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	PhotoListView listWithTwoPhotos() {
		db.insertPhotoTable(1, 127.0, 37.5, 1300000000000L, "river", "Bridge");
		// The detail screen below shows 37.25 as latitude and 126.5 as longitude, so the second
		// argument is longitude and the third latitude; the fifth is the comment and the sixth the
		// name.
		db.insertPhotoTable(2, 126.5, 37.25, 1300000600000L, "hill top", "Summit");
		PhotoListView list = start(PhotoListView.class);
		assertEquals("2", text(list, R.id.countWorkout));
		assertEquals(2, list.getListView().getAdapter().getCount());
		// Newest first: Summit has the later time.
		assertEquals("Summit", name(list.getListView(), 0));
		assertEquals("Bridge", name(list.getListView(), 1));
		return list;
	}

	static ShadowActivity.IntentForResult click(PhotoListView list, int position) {
		shadowOf(list.getListView()).performItemClick(position);
		// Returns the request the item click started for a result, so the detail screen can be
		// built from its intent.
		return shadowOf(list).getNextStartedActivityForResult();
	}

	@Test
	public void listsNewestFirstAndDetailSavesNameAndComment() {
		PhotoListView list = listWithTwoPhotos();
		// The list row uses getDateTime, while the detail screen below uses getDateTimeNewVersion.
		assertEquals(new LocationUtil().getDateTime(1300000600000L),
				((TextView) list.getListView().getAdapter().getView(0, null, list.getListView()).findViewById(R.id.PhotoDateText)).getText().toString());

		ShadowActivity.IntentForResult opened = click(list, 0);
		assertEquals(2, opened.intent.getIntExtra("photoId", 0));
		PhotoListDetailView detail = Robolectric.buildActivity(PhotoListDetailView.class, opened.intent).setup().get();
		assertEquals("Summit", text(detail, R.id.PhotoNameEditText));
		assertEquals("hill top", text(detail, R.id.CommentEditText));
		assertEquals("37.25", text(detail, R.id.LatitudeText));
		assertEquals("126.5", text(detail, R.id.LongitudeText));
		assertEquals(new LocationUtil().getDateTimeNewVersion(1300000600000L), text(detail, R.id.DateText));

		((EditText) detail.findViewById(R.id.PhotoNameEditText)).setText("Peak");
		((EditText) detail.findViewById(R.id.CommentEditText)).setText("windy");
		detail.findViewById(R.id.PhotoSaveButton).performClick();
		assertTrue(detail.isFinishing());
		assertEquals("Peak", db.selectPhotoGeoPoint(2).getPhotoName());
		assertEquals("windy", db.selectPhotoGeoPoint(2).getDescription());
	}

	@Test
	public void deleteIsRefusedWhileTripRunsThenRemovesPhotoAndReloadsList() throws Exception {
		PhotoListView list = listWithTwoPhotos();
		// Image and thumbnail files named after photo id 1, which delete must remove.
		File photo = new File(Host.DATA_DIR, "Photo1.jpeg"), thumb = new File(Host.DATA_DIR, "ThumbPhoto1.jpeg");
		assertTrue(photo.createNewFile() && thumb.createNewFile());
		// Position 1 is Bridge, photo id 1.
		ShadowActivity.IntentForResult opened = click(list, 1);
		PhotoListDetailView detail = Robolectric.buildActivity(PhotoListDetailView.class, opened.intent).setup().get();

		// A static flag shared across tests; it is cleared again before the second delete.
		TripView.isStart = true;
		detail.findViewById(R.id.PhotoDeleteButton).performClick();
		assertEquals(detail.getString(R.string.cannotDeletePhoto), shadowOf(latestAlert()).getMessage().toString());
		assertFalse(detail.isFinishing());
		assertNotNull(db.selectPhotoGeoPoint(1));

		TripView.isStart = false;
		detail.findViewById(R.id.PhotoDeleteButton).performClick();
		assertTrue(detail.isFinishing());
		assertNull(db.selectPhotoGeoPoint(1));
		assertFalse(photo.exists() || thumb.exists());
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		// Robolectric does not pass the result back on its own, so it is fed to the list, which
		// then reloads.
		shadowOf(list).receiveResult(opened.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertEquals(1, list.getListView().getAdapter().getCount());
		assertEquals("Summit", name(list.getListView(), 0));
	}
}
