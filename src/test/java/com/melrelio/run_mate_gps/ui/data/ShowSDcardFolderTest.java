/*
 * Creates files in the export and import folders under external storage and checks that
 * ShowSDcardFolder lists only the .gpx files in the export folder, by name.
 */
package com.melrelio.run_mate_gps.ui.data;

import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.widget.ListAdapter;

import com.melrelio.run_mate_gps.AppTestBase;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ShowSDcardFolderTest extends AppTestBase {

	@Test
	public void listsOnlyExportedGpxFiles() throws Exception {
		File root = Environment.getExternalStorageDirectory();
		File export = new File(root, "RunMateGPS/exportfiles");
		File imports = new File(root, "RunMateGPS/importfiles");
		export.mkdirs();
		imports.mkdirs();
		new File(export, "Morning.gpx").createNewFile();
		new File(export, "Evening.gpx").createNewFile();
		// Left out because of its extension.
		new File(export, "notes.txt").createNewFile();
		// A .gpx file in the import folder must not appear either.
		new File(imports, "Imported.gpx").createNewFile();

		ShowSDcardFolder screen = start(ShowSDcardFolder.class);
		ListAdapter adapter = screen.getListView().getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add((String) adapter.getItem(i));
		}
		// Sorted first because the adapter's order is not part of what is checked.
		Collections.sort(names);
		assertEquals("[Evening.gpx, Morning.gpx]", names.toString());
	}
}
