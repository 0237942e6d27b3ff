/*
 * Builds a grid of the user's media. onCreate gathers the files of Config.ImageDir and then
 * Config.VideoDir into one list, snapshots before recordings, and hands it to an ImageAdapter. The
 * edit button switches the adapter's edit mode, its delete markers and the edit bar together. In
 * edit mode, Select all marks every item, and Delete removes the selected files from disk and
 * rebuilds the list from what remains.
 */
package com.MeldeRix;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.MeldeRix.adapter.ImageAdapter;
import com.MeldeRix.entity.Config;
import com.MeldeRix.entity.MediaListItem;
import com.MeldeRix.entity.Show;
import com.HkstreamNatProNPView.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The user's snapshots and recordings; in edit mode they can be selected and deleted. */
public class AcImageList extends Activity implements View.OnClickListener {
	ImageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_image_list);
		List<MediaListItem> list = new ArrayList<MediaListItem>();
		addFiles(list, Config.ImageDir, false);
		addFiles(list, Config.VideoDir, true);
		adapter = new ImageAdapter(this, list, 0, 0);
		((GridView) findViewById(R.id.gv_media)).setAdapter(adapter);
		for (int id : new int[] { R.id.back_btn, R.id.btn_edit, R.id.btn_select_all, R.id.btn_delete }) {
			findViewById(id).setOnClickListener(this);
		}
	}

	/** Adds the files of dir by name; a recording shows its first frame. */
	void addFiles(List<MediaListItem> list, String dir, boolean isVideo) {
		// listFiles returns null when the folder is missing or can't be read, and then the list is
		// left unchanged.
		File[] files = new File(dir).listFiles();
		if (files == null) {
			return;
		}
		// Files sort by their path, so the grid order follows the file names.
		Arrays.sort(files);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Every file is decoded at the adapter's sample size, so the bitmaps are smaller than the
		// originals.
		opts.inSampleSize = ImageAdapter.SampleSize;
		for (File file : files) {
			MediaListItem item = new MediaListItem();
			item.path = file.getPath();
			item.isVideo = isVideo;
			item.bmp = BitmapFactory.decodeFile(item.path, opts);
			list.add(item);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.btn_edit:
			adapter.setEdit(!adapter.isEdit());
			adapter.SetDeleteVisible(adapter.isEdit());
			findViewById(R.id.layout_edit).setVisibility(adapter.isEdit() ? View.VISIBLE : View.GONE);
			break;
		case R.id.btn_select_all:
			adapter.setAllSelected(true);
			break;
		case R.id.btn_delete:
			// Deletes the selected files; those that cannot be deleted stay listed.
			List<MediaListItem> kept = new ArrayList<MediaListItem>();
			boolean failed = false;
			for (int i = 0; i < adapter.list.size(); i++) {
				MediaListItem item = adapter.list.get(i);
				// An unselected item is kept without being deleted. A selected item is kept only
				// when its delete fails, and that sets failed.
				if (!adapter.isSelected[i] || !new File(item.path).delete()) {
					kept.add(item);
					failed |= adapter.isSelected[i];
				}
			}
			// The isSelected flags index the old list, so the adapter gets the new list through
			// setList.
			adapter.setList(kept);
			adapter.SetDeleteVisible(true);
			Show.toast(this, failed ? R.string.delete_failed : R.string.delete_success);
			break;
		}
	}
}
