/*
 * Builds one flat list from the image and then the video subfolders of
 * SDOperation.getFileRootPath(), keeping only regular files sorted by path. files and the
 * adapter's names share indexes, so a tapped row maps straight back to its File. A tap sends
 * ACTION_VIEW with the MIME type looked up from the file's extension, and shows an error when no
 * app can open it.
 */
package com.pelnerio.viewerNew.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenvoVel.util.SDOperation;
import com.powertech.ccgn.R;
import com.pelnerio.viewerNew.data.ErrorMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the captures (Viewer/image) and recordings (Viewer/video); picking one opens it with the
 * view intent for the MIME type of its extension.
 */
public class FileManagerActivity extends Activity {

	private final ArrayList<File> files = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filemanager);
		// The files are handed to the viewer as file:// uris.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

		ArrayList<String> names = new ArrayList<String>();
		for (String dir : new String[] { "/image", "/video" }) {
			File[] list = new File(SDOperation.getFileRootPath() + dir).listFiles();
			// listFiles returns null when the folder is missing or unreadable, and that folder is
			// skipped.
			if (list == null)
				continue;
			Arrays.sort(list);
			for (File f : list) {
				if (f.isFile()) {
					files.add(f);
					names.add(f.getName());
				}
			}
		}

		ListView listView = (ListView) findViewById(R.id.fileList);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File f = files.get(position);
				String name = f.getName();
				// For "a.MP4" the extension is "mp4". A name without a dot is used whole, and the
				// MIME lookup then usually returns null.
				String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(f), MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					ErrorMessage.show(getString(R.string.OPENFILE_ERROR), FileManagerActivity.this);
				}
			}
		});
	}
}
