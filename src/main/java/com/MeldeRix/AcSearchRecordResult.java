/*
 * Shows the recordings held in FgRemoteSearch.data for one device and opens AcVod for the row the
 * user taps. The tapped file is handed over through CommonData.VideoFile, and the device name goes
 * as an intent extra. The back button closes the screen and the search button starts the system
 * search request. startDown pulls a file through PlayerDownFileCore on a background thread and
 * logs its progress.
 */
package com.MeldeRix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.MeldeRix.adapter.SearchAdapter;
import com.MeldeRix.fragment.FgRemoteSearch;
import com.MeldeRix.utils.CommonData;
import com.HkstreamNatProNPView.R;
import com.Player.Core.PlayerDownFileCore;
import com.Player.Source.TDateTime;
import com.Player.Source.TDownFrame;
import com.Player.Source.TVideoFile;

import java.util.List;

public class AcSearchRecordResult extends Activity {
	private ListView lvResult;
	private Button btnBack;
	private ImageButton btnSearch;
	private TextView tvTitle;
	private List<TVideoFile> data;
	/**
	 * Static, so it keeps the last device name after this activity finishes; it is reassigned from
	 * the "deviceName" extra on every InitView.
	 */
	public static String title;
	private SearchAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_search_record_result);
		InitView();
	}
	

	public void InitView(){
		tvTitle=(TextView) findViewById(R.id.tvTitle);
		btnBack=(Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClick());
		btnSearch = (ImageButton) findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(new OnClick());
		
		lvResult=(ListView) findViewById(R.id.lvResult);
		// The adapter and the data field both point at FgRemoteSearch.data, so click positions
		// line up with the rows shown.
		adapter = new SearchAdapter(this,FgRemoteSearch.data);
		lvResult.setAdapter(adapter);
		lvResult.setOnItemClickListener(new OnItemClick());
		title = getIntent().getStringExtra("deviceName");
		// When the extra is missing or empty, the title text from the layout stays in place.
		if (!TextUtils.isEmpty(title)) {
			tvTitle.setText(title);
		}
		data = FgRemoteSearch.data;
	}
	class OnItemClick implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position,
				long id) {
			// The next screen reads the selection from this shared holder rather than from the
			// intent.
			CommonData.VideoFile = data.get(position);
			Intent intent = new Intent(AcSearchRecordResult.this, AcVod.class);
			intent.putExtra("deviceName", title);
			startActivity(intent);
		}
		
	}
	
	/**
	 * Downloads from the device in CommonData.VideoDeviceId. StartDownFile returning nonzero
	 * counts as started, and zero logs the player client's last error. Each received frame is only
	 * logged here, together with the percentage from GetDownPos.
	 */
	public void startDown(final TVideoFile nfo) {
		new Thread() {
			public void run() {
				PlayerDownFileCore mPlayerDownFileCore = new PlayerDownFileCore(
						CommonData.VideoDeviceId);
				
				int ret = mPlayerDownFileCore.StartDownFile(nfo.FileName,
						nfo.nFileSize, 0, new TDateTime(), new TDateTime());
				
				if (ret != 0) {
					// Polls with no pause until the reported downloaded size reaches the total.
					// Null frames or frames without data just go round the loop again.
					while (mPlayerDownFileCore.CurrentDownSize < mPlayerDownFileCore.AllFileSize) {
						TDownFrame downframe = mPlayerDownFileCore.GetDownFileData();

						if (downframe != null && downframe.iData != null) {
							Log.d("GetDownFileData", "GetDownFileData size:"
									+ downframe.iData.length + ",下载进度："
									+ mPlayerDownFileCore.GetDownPos() + "%");
						}
					}
				} else {
					Log.e("StartDownFile", "StartDownFile Failed:"
							+ ((AppMain) getApplicationContext())
									.getPlayerclient().GetLastErrorEx());
				}
				// Runs on both the success and the failure path, so the download core is always
				// stopped.
				mPlayerDownFileCore.StopDownFile();
				super.run();
			}
		}.start();
	}
	
	
	public class OnClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.btnSearch:
				onSearchRequested();
				break;

			default:
				break;
			}
		}
		
	}
	
	
}
