/*
 * Hosts the five main fragments behind a SlidingMenu. onCreate wires each menu entry to
 * fragmentTransaction, which puts the fragment at the same index in the content area and closes
 * the menu. The device list calls playItemNode and playAllItemNode through
 * OnClickItemToAddListener; both switch to FgPlay and start playback. Results with FgPlay's
 * request code go to FgListManager, and onDestroy adds the application's data count to three
 * stored totals and then zeroes it.
 */
package com.MeldeRix;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.MeldeRix.entity.OnClickItemToAddListener;
import com.MeldeRix.entity.PlayNode;
import com.MeldeRix.fragment.FgFavorite;
import com.MeldeRix.fragment.FgListManager;
import com.MeldeRix.fragment.FgMore;
import com.MeldeRix.fragment.FgPlay;
import com.MeldeRix.fragment.FgRemoteSearch;
import com.MeldeRix.utils.SharedPrefsUtil;
import com.HkstreamNatProNPView.R;
import com.slidingmenu.lib.SlidingMenu;

import java.util.List;

/**
 * The main screen: live view, device list, favourites, recording search and More, switched from
 * the sliding menu.
 */
public class AcMain extends FragmentActivity implements OnClickItemToAddListener, View.OnClickListener {
	/** Set while the device list is open to choose what to play. */
	public static boolean isChooseToPlay;
	AppMain appMain;
	SlidingMenu sm;
	public FgPlay fgPlay;
	public FgListManager fgListManager;
	public FgFavorite fgFavorite;
	public FgRemoteSearch fgRemoteSearch;
	public FgMore fgMore;
	/**
	 * Must follow the order of MENU_IDS: the menu entry at index i shows fragments[i].
	 */
	Fragment[] fragments;
	static final int[] MENU_IDS = { R.id.menu_live, R.id.menu_devices, R.id.menu_favorite, R.id.menu_remote,
			R.id.menu_more };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_main);
		appMain = (AppMain) getApplication();
		sm = new SlidingMenu(this);
		sm.setMenu(R.layout.main_menu);
		sm.attachToActivity(this);
		for (int id : MENU_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		fgPlay = new FgPlay();
		fgPlay.setSm(sm);
		fgListManager = new FgListManager();
		fgListManager.setSm(sm);
		fgListManager.setOnClickItemToAddListener(this);
		fgFavorite = new FgFavorite();
		fgRemoteSearch = new FgRemoteSearch();
		fgMore = new FgMore();
		fgMore.setSm(sm);
		// Index 0 is FgPlay, which both play methods switch to.
		fragments = new Fragment[] { fgPlay, fgListManager, fgFavorite, fgRemoteSearch, fgMore };
		// The screen opens on the live view.
		fragmentTransaction(0);
	}

	/** Shows fragment index: 0 live, 1 devices, 2 favourites, 3 recording search, 4 More. */
	public void fragmentTransaction(int index) {
		// commitAllowingStateLoss lets the switch go through after the state has been saved, where
		// commit would throw.
		getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragments[index])
				.commitAllowingStateLoss();
		sm.showContent();
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < MENU_IDS.length; i++) {
			if (MENU_IDS[i] == v.getId()) {
				// Picking from the menu ends any choose-to-play selection before the switch.
				isChooseToPlay = false;
				fragmentTransaction(i);
			}
		}
	}

	@Override
	public void playItemNode(PlayNode node) {
		isChooseToPlay = false;
		fragmentTransaction(0);
		fgPlay.addNode(node);
		fgPlay.initePlayDataAndPlay();
	}

	@Override
	public void playAllItemNode(List<PlayNode> nodes, int parentId) {
		isChooseToPlay = false;
		// The node list is handed to FgPlay before the switch, and playback starts after it.
		fgPlay.setNodeList(nodes, parentId);
		fragmentTransaction(0);
		fgPlay.initeNodeListAndPlay();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// FgPlay starts adding a device from here; the list reloads as after its own add.
		if (requestCode == FgPlay.requestCode && fgListManager.appMain != null) {
			// The request code is changed to FgListManager's own, so the list reloads as it does
			// after its own add.
			fgListManager.onActivityResult(FgListManager.requestCode, resultCode, data);
		}
	}

	/** Adds the session's data count to the stored day, month and history totals. */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Example: a stored day total of 500 and a session count of 120 give 620, and the same 120
		// goes onto the month and history totals.
		long count = appMain.getDataCount();
		for (String key : new String[] { "day_data", "month_data", "history_data" }) {
			SharedPrefsUtil.putValue(this, key, SharedPrefsUtil.getLongValue(this, key, 0L) + count);
		}
		// The count is zeroed after it is saved, so the next session starts from nothing and adds
		// nothing twice.
		appMain.setDataCount(0L);
	}
}
