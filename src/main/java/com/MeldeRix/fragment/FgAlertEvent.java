/*
 * Lists the messages from the app's alarm list that belong to one node, with an empty view shown
 * when none match; the back button just finishes the screen.
 */
package com.MeldeRix.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.MeldeRix.AppMain;
import com.MeldeRix.entity.MessageInfo;
import com.MeldeRix.entity.PlayNode;
import com.MeldeRix.utils.CommonData;
import com.HkstreamNatProNPView.R;

import java.util.ArrayList;
import java.util.List;

/** The alarms received for one device, the node whose id it is handed in "currentId". */
public class FgAlertEvent extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_alert_event);
		AppMain appMain = (AppMain) getApplication();
		// The id is matched as a string against dwNodeId, and an absent extra means 0; an unknown
		// id gives null, leaving the title as the layout set it and the list empty.
		PlayNode node = CommonData.getPlayNode(appMain.getNodeList(), getIntent().getIntExtra("currentId", 0));
		List<String> messages = new ArrayList<String>();
		if (node != null) {
			((TextView) findViewById(R.id.tv_title)).setText(node.getName());
			for (MessageInfo info : appMain.getAlarmList()) {
				// An alarm matches only when both its device id equals umid and its channel equals
				// the node's iChNo.
				if (info.devId.equals(node.umid) && info.channel == node.node.iChNo) {
					messages.add(info.getMessage());
				}
			}
		}
		ListView list = (ListView) findViewById(R.id.lvLive);
		list.setEmptyView(findViewById(R.id.tv_empty));
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, messages));
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
