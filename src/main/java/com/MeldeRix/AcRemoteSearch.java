package com.MeldeRix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.Player.Source.TVideoFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches all recordings of the device "currentId" and opens AcRemoteSearchList over them.
 */
public class AcRemoteSearch extends Activity {
	public static List<TVideoFile> data = new ArrayList<TVideoFile>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String deviceId = getIntent().getStringExtra("currentId");
		// The same list object stays in data: AcRemoteSearchList's adapter holds it.
		data.clear();
		data.addAll(((AppMain) getApplication()).getPlayerclient().SearchVideoFile(deviceId, null, null));
		Intent intent = new Intent(this, AcRemoteSearchList.class);
		intent.putExtra("currentId", deviceId);
		intent.putExtra("title", getIntent().getStringExtra("title"));
		startActivity(intent);
		finish();
	}
}
