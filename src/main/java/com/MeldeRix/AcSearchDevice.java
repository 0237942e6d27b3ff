package com.MeldeRix;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.MeldeRix.adapter.SearchDeviceAdapter;
import com.MeldeRix.utils.SearchDeviceInfo;
import com.HkstreamNatProNPView.R;
import com.Player.Source.TSearchDev;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices a search of the local network finds. Add hands the chosen one back to the screen
 * that opened this one for a result; the arrow shows it.
 */
public class AcSearchDevice extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_search_device);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		List<SearchDeviceInfo> found = new ArrayList<SearchDeviceInfo>();
		for (TSearchDev dev : ((AppMain) getApplication()).getPlayerclient().SearchDevice()) {
			SearchDeviceInfo info = new SearchDeviceInfo();
			info.sDevId = dev.sDevId;
			info.sDevName = dev.sDevName;
			info.sDevModel = dev.sDevModel;
			info.currentIp = dev.sIpaddr;
			info.serverState = dev.sState;
			info.usChNum = dev.usChNum;
			found.add(info);
		}
		SearchDeviceAdapter adapter = new SearchDeviceAdapter(this);
		adapter.setNodeList(found);
		((ListView) findViewById(R.id.lv_search)).setAdapter(adapter);
	}
}
