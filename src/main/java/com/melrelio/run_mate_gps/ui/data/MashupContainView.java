/*
 * Lists the named tracks and uploads the tapped one to the mashup server, using the login stored
 * in MashupInfo. The upload sends the track's last location, geo photos, summary and all of its
 * points. It runs on a worker thread that hands the server reply to han, which closes the progress
 * dialog and reports success or failure. trackList and the adapter's names list are built in the
 * same loop, so a list position maps to the same track in both.
 */
package com.melrelio.run_mate_gps.ui.data;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.melrelio.run_mate_gps.R;
import com.melrelio.run_mate_gps.provider.io.DatabaseManager;
import com.melrelio.run_mate_gps.provider.io.SoapService;
import com.melrelio.run_mate_gps.provider.io.WriteGpx;
import com.melrelio.run_mate_gps.vo.TrackInfo;

import java.util.ArrayList;

/**
 * 매시업에 올릴 트랙 목록<br>
 * 선택한 트랙을 사진과 함께 업로드하고 결과를 알려준다.
 */
public class MashupContainView extends ListActivity {
	private DatabaseManager dbManager;
	private ArrayList<TrackInfo> trackList;
	private ProgressDialog prodialog;
	private String loginId, loginPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mashup_contain_view);

		// Expects at least one MashupInfo row whose first two fields are the id and the password.
		ArrayList<String[]> arr = WriteGpx.readCSVFiles("MashupInfo");
		String[] strs = arr.get(0);
		loginId = strs[0];
		loginPwd = strs[1];

		dbManager = new DatabaseManager(this);

		// 이름이 없는 트랙(기록중인 트랙)은 뺀다.
		trackList = new ArrayList<TrackInfo>();
		ArrayList<String> names = new ArrayList<String>();
		for (TrackInfo trackInfo : dbManager.selectAllTrackInfo()) {
			if (trackInfo.getName() != null) {
				trackList.add(trackInfo);
				names.add(trackInfo.getName());
			}
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// trackList is filtered in the same order as names, so the clicked position
				// indexes it directly.
				final int trackId = trackList.get(position).get_id();

				prodialog = ProgressDialog.show(MashupContainView.this,
						getResources().getText(R.string.alert_lable),
						getResources().getText(R.string.Uploading), true);

				Thread thread = new Thread() {
					public void run() {
						super.run();
						String result = SoapService.trackInfoUpload(
								dbManager.selectTrackPointLastLocation(trackId),
								dbManager.selectGeoPhotoList(trackId),
								dbManager.selectTrackInfo(trackId),
								loginId, loginPwd,
								dbManager.selectAllTrackPoints(trackId));
						// obtainMessage(0, result) carries the reply in msg.obj to the UI-thread
						// handler.
						han.sendMessage(han.obtainMessage(0, result));
					}
				};
				thread.start();
			}
		});
	}

	/**
	 * Created on the main thread at construction. prodialog is assigned before the worker starts,
	 * so it exists when the message arrives.
	 */
	private Handler han = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			prodialog.dismiss();
			String result = (String) msg.obj;

			AlertDialog.Builder alert = new AlertDialog.Builder(MashupContainView.this);
			alert.setTitle(getResources().getText(R.string.alert_lable));
			// An empty reply, or "failed" in any case, counts as a failure, and any other text
			// counts as success. A null reply would throw here.
			if (result.length() == 0 || result.equalsIgnoreCase("failed")) {
				alert.setMessage(getResources().getText(R.string.FailUpload));
			} else {
				alert.setMessage(getResources().getText(R.string.SuccessUpload));
			}
			alert.setPositiveButton(getResources().getText(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			alert.show();
		}
	};
}
