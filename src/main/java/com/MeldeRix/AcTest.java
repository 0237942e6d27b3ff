/*
 * Lists the cloud's demo devices and plays a tapped one in a PlayLayout. onCreate sets up the
 * layout and the list, then asks ClientCore for the demo list. When it arrives, the adapter takes
 * it and loadThumbs reads each device's thumbnail from Config.ThumbDir, named by the MD5 of its
 * id. play wraps a demo device as a camera DevItemInfo and gives the layout a one-node list to
 * play. The layout's refresh handler then reloads the thumbnails. onDestroy releases the layout.
 */
package com.MeldeRix;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.MeldeRix.adapter.TestPointAdapter;
import com.MeldeRix.entity.Config;
import com.MeldeRix.entity.PlayLayout;
import com.MeldeRix.entity.PlayNode;
import com.MeldeRix.entity.StateChangeListener;
import com.MeldeRix.utils.StreamData;
import com.MeldeRix.utils.Utility;
import com.HkstreamNatProNPView.R;
import com.Player.Source.TDemoDevInfo;
import com.Player.web.response.DevItemInfo;
import com.Player.web.websocket.ClientCore;
import com.Player.web.websocket.MD5Util;

import java.util.ArrayList;
import java.util.List;

/**
 * The demo devices the cloud lists, with their thumbnails; a tapped one plays above the list.
 */
public class AcTest extends Activity implements StateChangeListener {
	TestPointAdapter adapter;
	PlayLayout playLayout;

	/** A played demo device wrote its thumbnail. */
	Handler refreshListhandler = new Handler() {
		public void handleMessage(Message msg) {
			loadThumbs();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_test);
		// Without a login there is no user folder yet: the demo's thumbnails get their own.
		if (TextUtils.isEmpty(Config.ThumbDir)) {
			// By Config.InitUserDir, the folders end up under the default server's folder for the
			// user "test".
			Config.InitUserDir(StreamData.defaultServerAddress, "test", "");
		}
		playLayout = (PlayLayout) findViewById(R.id.play_layout);
		// The layout posts to this handler, which is how new thumbnails reach the list.
		playLayout.setRefreshListhandler(refreshListhandler);
		playLayout.setTitleView((TextView) findViewById(R.id.tv_title));
		playLayout.setStateChangeListener(this);
		adapter = new TestPointAdapter(this);
		ListView listView = (ListView) findViewById(R.id.lv_demo);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				play(adapter.getNodeList().get(position));
			}
		});
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		ClientCore.getInstance().getDemoList(new Handler() {
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				// A null reply leaves the list empty.
				if (msg.obj != null) {
					adapter.setNodeList((List<TDemoDevInfo>) msg.obj);
					loadThumbs();
				}
			}
		});
	}

	void play(TDemoDevInfo dev) {
		// A demo device is turned into a camera node, so the layout can play it like any account
		// device.
		DevItemInfo item = new DevItemInfo();
		item.dwNodeId = dev.sDevId;
		item.node_name = dev.sDevName;
		item.iNodeType = PlayNode.TYPE_CAMERA;
		List<PlayNode> nodes = new ArrayList<PlayNode>();
		nodes.add(PlayNode.ChangeData(item));
		// Each tap builds a fresh one-node list, so the layout only ever holds the tapped device.
		playLayout.initeData(this, nodes, false, 1);
		playLayout.playCurrentPage();
		playLayout.startGetState();
		((TextView) findViewById(R.id.tv_title)).setText(dev.sDevName);
		// The adapter marks the playing row by the numeric form of the device id.
		adapter.setCurrentNodeId(Integer.parseInt(dev.sDevId));
	}

	void loadThumbs() {
		List<TDemoDevInfo> list = adapter.getNodeList();
		for (int i = 0; i < list.size(); i++) {
			// Rows and thumbnails match by position; the file name is the MD5 hex string of the id
			// followed by ".jpg".
			adapter.addBitmap(i, Utility.GetThumbImage(Config.ThumbDir + MD5Util.stringToMD5(list.get(i).sDevId) + ".jpg"));
		}
		// The list is redrawn once, after every row has its bitmap.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		playLayout.release();
		playLayout.stopDelayed(true);
		super.onDestroy();
	}

	/**
	 * This and the other listener callbacks below do nothing.
	 */
	public void stateChange(int index, int playState, String info, String name) {
	}

	public void isPlaying(int index, boolean isPlaying) {
	}

	public void isRecord(int index, boolean isRecord) {
	}

	public void isTalk(int index, boolean isPPT) {
	}

	public void isAudio(int index, boolean isAudio) {
	}

	public void showControlBtn(int index, boolean isShow) {
	}

	public void isMainStream(int index, int streamId) {
	}
}
