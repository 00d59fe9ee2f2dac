/*
 * Lists the names of .gpx files found in the RunMateGPS/exportfiles folder on external storage,
 * shown as checkable rows over a tiled background. The files list and the fileList adapter
 * wrapping it are shared by onCreate and onResume, and both refill the list through updateFiles.
 */
package com.melrelio.run_mate_gps.ui.data;

import android.app.ListActivity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.melrelio.run_mate_gps.R;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public class ShowSDcardFolder extends ListActivity {
	private List<String> files = new ArrayList<String>();
	ArrayAdapter<String> fileList = null;
	

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter wraps the files list, so clearing it empties files. Without this, the second
		// fill on first start would list every name twice, because onCreate has already filled the
		// list.
		if(fileList != null){
			fileList.clear();
		}
		updateFiles();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_sdcard_folder);

		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.background_sd);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(bmp);
		bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		
		LinearLayout layout = (LinearLayout)findViewById(R.id.lin);
		layout.setBackgroundDrawable(bitmapDrawable);
		
		updateFiles();
	}

	/**
	 * Builds a fresh adapter over the shared files list and appends one name per matching file.
	 * The adapter is set on the list only when at least one .gpx file exists, so an empty folder
	 * leaves any earlier adapter in place. If the storage root or the folder is missing, nothing
	 * changes.
	 */
	public void updateFiles() {
		// Sd카드에 접근하기위한경로의 변수생성
		File root = Environment.getExternalStorageDirectory();
		// 저장경로
		File save = new File(root, "/RunMateGPS/exportfiles/");
		// sd카드가존재하는지, 해당폴더가존재하는지검사후
		if (root.exists() && save.exists()) {
			fileList = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_checked, files);
			// 해당폴더안에들어있는 파일의갯수를 loop돌림
			if (save.listFiles(new Myfilter()).length > 0) {
				for (File file : save.listFiles(new Myfilter())) {
					// string으로저장해놓고
					files.add(file.getName());
				}
				// 리스트에세팅
				setListAdapter(fileList);
			}
		}
	}

	/**
	 * The match is case-sensitive, so a name ending in ".GPX" is left out of the list.
	 */
	class Myfilter implements FilenameFilter {
		
		public boolean accept(File dir, String name) {
			return (name.endsWith(".gpx"));
		}
	}
}
