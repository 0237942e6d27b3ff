/*
 * Shows the account's device list and keeps it current. onCreateView asks ClientCore for the node
 * list, and getDevList turns the reply into PlayNodes stored in AppMain. It then fetches online
 * states for those nodes and calls RefreshListView. RefreshListView runs GetList and then
 * GetThumb, which load nodeList into the adapter and attach saved thumbnails by row position.
 * While the fragment is resumed, refreshDevState polls device states every 30 s: each state reply
 * posts to updateDevStateHandler, which schedules the next run until onPause or onDestroy clears
 * isAlive.
 */
package com.MeldeRix.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.MeldeRix.AcAddDir;
import com.MeldeRix.AcAddP2PDevice;
import com.MeldeRix.AcLive;
import com.MeldeRix.AcMain;
import com.MeldeRix.AcSearchDevice;
import com.MeldeRix.AppMain;
import com.MeldeRix.adapter.DeviceManagerAdapterNew;
import com.MeldeRix.entity.Config;
import com.MeldeRix.entity.OnClickItemToAddListener;
import com.MeldeRix.entity.PlayNode;
import com.MeldeRix.entity.Show;
import com.MeldeRix.ui.component.AddDeviceDialog;
import com.MeldeRix.utils.CommonData;
import com.MeldeRix.utils.Utility;
import com.HkstreamNatProNPView.R;
import com.Player.web.response.DevItemInfo;
import com.Player.web.response.DevState;
import com.Player.web.response.ResponseDevList;
import com.Player.web.response.ResponseDevState;
import com.Player.web.websocket.ClientCore;
import com.Player.web.websocket.MD5Util;
import com.slidingmenu.lib.SlidingMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备管理界面上的列表；
 * 
 * 
 */
public class FgListManager extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {

	private ListView listView;
	private Button btnAdd,btnMenu;
	private Activity con;
	private View view;
	private SlidingMenu sm;
	public DeviceManagerAdapterNew deviceManagerAdapter;
	public AppMain appMain;
	public static int requestCode = 10;
	/**
	 * Set true by refreshDevState and false in onPause and onDestroy; updateDevStateHandler only
	 * reschedules the poll while it is true.
	 */
	boolean isAlive = false;
	/**
	 * Replaced as a whole by GetList. Click positions index into it, so it must stay the same
	 * list the adapter was given.
	 */
	public List<PlayNode> nodeList = new ArrayList<PlayNode>();
	public int clickPosition = 0;
	public SlidingMenu getSm() {
		return sm;
	}

	public void setSm(SlidingMenu sm) {
		this.sm = sm;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		Log.i("slide", "liveFragment-onCreateView");
		// con and appMain are assigned before initeView, which hands con to the adapter, and
		// before any RefreshListView call, which does nothing while appMain is null.
		this.con = getActivity();
		appMain = (AppMain) con.getApplication();
		// The view is inflated once and kept, so the same list view and adapter survive later
		// onCreateView calls.
		if (view == null)
			initeView(inflater, container);
		if (AcMain.isChooseToPlay) {
			btnMenu.setBackgroundResource(R.drawable.back_btn);
		} else {
			btnMenu.setBackgroundResource(R.drawable.playview_menu);
		}
		// Every view creation fetches the list from the server again; the reply arrives in
		// GetDevListhandler and is handled by getDevList.
		ClientCore.getInstance().getNodeList("", 0, 0, GetDevListhandler);
		// The kept view may still be attached to its previous container, and Android refuses to
		// add a view that already has a parent.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	@Override
	public void onResume() {
		Log.w("onResume", "onResume--------->FgListManagerNew");
		super.onResume();
		// The first state poll runs 30000 ms (30 s) after resume, not immediately.
		refreshDevState(30000);
	}

	OnClickItemToAddListener onClickItemToAddListener;

	public OnClickItemToAddListener getOnClickItemToAddListener() {
		return onClickItemToAddListener;
	}

	public void setOnClickItemToAddListener(OnClickItemToAddListener onClickItemToAddListener) {
		this.onClickItemToAddListener = onClickItemToAddListener;
	}

	public void initeView(LayoutInflater inflater, ViewGroup container) {
		view = inflater.inflate(R.layout.fragment_list_manager, container, false);
		btnMenu = (Button) view.findViewById(R.id.menu_btn);
		btnAdd = (Button) view.findViewById(R.id.btn_add);
		btnMenu.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
		listView = (ListView) view.findViewById(R.id.lvLive);
		deviceManagerAdapter = new DeviceManagerAdapterNew(con, this);
		// The adapter receives the listener only here, so setOnClickItemToAddListener must be
		// called before the view is first created for the adapter to see it.
		deviceManagerAdapter.setOnClickItemToAddListener(onClickItemToAddListener);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setAdapter(deviceManagerAdapter);
		// setSm must be called before the view is created; otherwise the menu button stays hidden.
		if (sm == null) {
			btnMenu.setVisibility(View.GONE);
		}
	}

	public void RefreshListView() {
		Log.d("RefreshListView", "RefreshListView---->");
		if (appMain != null) {
			new GetList().execute();
		}
	}

	@Override
	public void onPause() {
		isAlive = false;
		updateDevStateHandler.removeCallbacks(refreshDevRunnable);
		super.onPause();
		Log.i("onPause", "onPause---->FgListManagerNew");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i("slide", "liveFragment--onStop");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add:
			startActivityForResult(new Intent(con, AcAddP2PDevice.class), requestCode);
			break;
		case R.id.menu_btn:
			back();
			break;

		default:
			break;
		}
	}

	public void back() {
		AcMain acMain = (AcMain) con;
		// The same flag as in onCreateView: in choose-to-play mode the button acts as back and
		// switches AcMain to fragment 0; otherwise it opens the sliding menu if one was set.
		if (acMain.isChooseToPlay) {
			acMain.fragmentTransaction(0);
		} else {
			if (null != sm) {
				sm.showMenu();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PlayNode node = nodeList.get(position);
		// DVR rows toggle their expanded state and redraw. Camera rows play only when online, and
		// any other row type is ignored.
		if (node.IsDvr()) {
			node.isExanble = !node.isExanble;
			// Copies the toggle to the matching node in appMain by dwNodeId, because GetList
			// rebuilds nodeList from appMain.
			for (int i = 0; i < appMain.getNodeList().size(); i++) {
				if (node.getNode().dwNodeId.equals(appMain.getNodeList().get(i).getNode().dwNodeId)) {
					appMain.getNodeList().get(i).isExanble = node.isExanble;
					break;
				}
			}
			RefreshListView();
		} else {
			if (node.isCamera()) {// 是设备
				if(nodeList.get(position).isOnline()){
	                if (onClickItemToAddListener != null) {
	                    // With a listener set, taps play through the listener and are ignored
	                    // while the adapter shows its selector; without a listener, AcLive opens
	                    // with the node as the "node" extra.
	                    if (!deviceManagerAdapter.isShowSelecter()) {
	                        onClickItemToAddListener.playItemNode(nodeList.get(position));
	                    }
	                } else {
	                	startActivity(new Intent(getActivity(), AcLive.class).putExtra("node", nodeList.get(position)));
	                }
				}else{
					Show.toast(con, R.string.camera_offline);
				}

			}
		}
	}
	
    @SuppressLint("HandlerLeak")
	private Handler GetDevListhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        	getDevList(msg);
        }
    };

    /**
     * Expects msg.obj to be a ResponseDevList or null. A null reply or header is logged with
     * msg.what, and a non-200 code is logged; in both cases the AppMain list is left unchanged.
     */
    void getDevList(Message msg){
		ResponseDevList rdl = (ResponseDevList) msg.obj;
		if (rdl != null && rdl.h != null) {
			if (rdl.h.e == 200) {
				List<DevItemInfo> nodes = rdl.b.nodes;
				List<PlayNode> latestNodes = new ArrayList<PlayNode>();

				// Null entries in the reply are skipped, so positions in latestNodes can differ
				// from those in the reply.
				for (int i = 0; i < nodes.size(); i++) {
					DevItemInfo devItem = nodes.get(i);
					if (devItem != null) {
						PlayNode pn = PlayNode.ChangeData(devItem);
						latestNodes.add(pn);
					}
				}

				CommonData.GetChildrenRoute(latestNodes);
				appMain.setNodeList(latestNodes);

				// The ids are deduplicated and empty ones dropped; for example, umids "A", "A", ""
				// and "B" give ["A", "B"].
				List<String> dev_ids = new ArrayList<String>();
				for (int i = 0; i < latestNodes.size(); i++) {
					String devId = latestNodes.get(i).umid;
					if (!dev_ids.contains(devId) && !TextUtils.isEmpty(devId)) {
						dev_ids.add(devId);
					}
				}
				// Each returned state is written to every AppMain node whose umid matches dev_id,
				// with no break, so nodes sharing a umid all get it. RefreshListView runs even if
				// the state request fails.
				ClientCore.getInstance().getDevState(dev_ids, new Handler(){
					@Override
					public void handleMessage(Message msg) {
						ResponseDevState rds = (ResponseDevState) msg.obj;
						if(rds !=null && rds.h != null && rds.h.e == 200){
							if(rds.b != null && rds.b.devs != null){
								List<DevState> devs = rds.b.devs;
								List<PlayNode> latestNodes = appMain.getNodeList();
								for(int i=0;i<devs.size();i++){
									DevState dev = devs.get(i);
									for(int j=0;j<latestNodes.size();j++){
										PlayNode item = latestNodes.get(j);
										if(dev.dev_id.equals(latestNodes.get(j).umid)){
											item.node.ucDevState = dev.state;
										}
									}
								}
							}
						}
						RefreshListView();
					}
				});
			} else {
				Log.e("getNodeList", "获取设备列表失败!code=" + rdl.h.e);
			}
		} else {
			Log.e("getNodeList", "获取设备列表失败! error=" + msg.what);
		}
    }
    

	@SuppressWarnings("unchecked")
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		// Returning true marks the long press as consumed, so no item click follows it.
		return true;
	}

	/**
	 * Handles the buttons of the dialog held in ad; the cancel case dismisses ad, so ad must be
	 * assigned before this listener is used.
	 */
	class AddDialogListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.add_dialog_add_dir:
				Intent intent = new Intent(con, AcAddDir.class);
				intent.putExtra("parentId", 0);
				con.startActivity(intent);
				break;
			case R.id.add_dialog_add_p2p:
				intent = new Intent(con, AcAddP2PDevice.class);
				// The request is started from the activity, so Android delivers its result to the
				// activity's onActivityResult, not directly to this fragment's.
				con.startActivityForResult(intent, requestCode);
				break;
			case R.id.add_search_local_device:
				con.startActivity(new Intent(con, AcSearchDevice.class));
				break;
			case R.id.add_dialog_cancle:
				ad.dismiss();
				break;
			default:
				break;
			}
		}
	}

	AddDeviceDialog ad;

	/**
	 * 添加设备返回后重新获取设备列表；
	 * 
	 * requestCode:请求码 resultCode:结果码 data:数据
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("onActivityResult", "fgListonActivityResult: requestCode=" + requestCode + ",resultCode="
				+ resultCode);
			// The parameter hides the static field, so the class name is needed to compare against
			// the fragment's own request code (10).
			if (requestCode == FgListManager.requestCode) {
				// A device was added, so the list is fetched again. Any other result only redraws
				// the local list.
				if (resultCode == Activity.RESULT_OK) {
					ClientCore.getInstance().getNodeList("", 0, 0, GetDevListhandler);
				} else {
					RefreshListView();
				}
			}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Loads the list off the UI thread, then sets nodeList and hands it to the adapter on the UI
	 * thread and starts GetThumb.
	 */
	class GetList extends AsyncTask<Void, Void, Void> {

		/**
		 * RefreshListView uses the no-argument constructor, so isRefresh is false on that path and
		 * cached bitmaps are kept.
		 */
		boolean isRefresh = false;
		List<PlayNode> list;

		public GetList() {

		}

		public GetList(boolean isRefresh) {
			this.isRefresh = isRefresh;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the UI thread; only the fetched list is kept here, and nodeList is swapped
			// on the UI thread in onPostExecute.
			list = appMain.getDvrAndCamera();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			nodeList = list;
			deviceManagerAdapter.setNodeList(nodeList);

			// Thumbnails load after nodeList is replaced, so the row indexes GetThumb uses match
			// the adapter's list.
			new GetThumb(isRefresh).execute();

			super.onPostExecute(result);
		}

	}

	class GetThumb extends AsyncTask<Void, Void, Void> {

		boolean isRefresh = false;

		public GetThumb() {

		}

		public GetThumb(boolean isRefresh) {
			this.isRefresh = isRefresh;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Locks on the fragment so that two GetThumb tasks running at once cannot interleave
			// their bitmap updates.
			synchronized (FgListManager.this) {
				String dir = Config.ThumbDir;
				File file = new File(dir);
				File listFile[] = file.listFiles();
				// listFiles returns null when the thumbnail directory is missing or is not a
				// directory; no thumbnails are loaded then.
				if (listFile == null) {
					return null;
				}
				if (nodeList == null) {
					return null;
				}

				Log.d("isRefresh", "isRefresh:" + isRefresh);
				if (isRefresh) {
					deviceManagerAdapter.clearBmp();
				}

				for (int i = 0; i < nodeList.size(); i++) {
					for (int j = 0; j < listFile.length; j++) {
						// A thumbnail matches when its file name is the MD5 string of the device
						// id plus ".jpg". The first match wins, and the bitmap is keyed by row
						// index i.
						if ((MD5Util.stringToMD5(nodeList.get(i).getDeviceId()) + ".jpg").equals(listFile[j].getName())) {
							deviceManagerAdapter.addBitmap(i,
									Utility.GetThumbImage(listFile[j].toString()));

							// Each thumbnail found triggers onProgressUpdate, which redraws the
							// list on the UI thread.
							publishProgress();
							break;
						}
					}
				}

				return null;
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			Log.w("listFile", "listFile:");
			deviceManagerAdapter.notifyDataSetChanged();
			super.onProgressUpdate(values);
		}

	}
	
	/**
	 * Schedules a single run of refreshDevRunnable after millis; further runs come from
	 * updateDevStateHandler.
	 */
	public void refreshDevState(int millis) {
		isAlive = true;
		updateDevStateHandler.postDelayed(refreshDevRunnable, millis);
	}

	/**
	 * Kept as one instance so that removeCallbacks in onPause can cancel the pending post.
	 */
	RefreshDevRunnable refreshDevRunnable = new RefreshDevRunnable();
	class RefreshDevRunnable implements Runnable {
		@Override
		public void run() {
			Log.d("getDevState", "开始获取设备状态");
			ClientCore clientCore = ClientCore.getInstance();
			/**
			 * 获取设备状态列表；
			 */
			if (nodeList != null) {
				List<String> dev_ids = new ArrayList<String>();
				for (int i = 0; i < nodeList.size(); i++) {
					String devId = nodeList.get(i).umid;
					if (!dev_ids.contains(devId) && !TextUtils.isEmpty(devId)) {
						dev_ids.add(devId);
					}
				}
				// With no ids there is no request, but the empty message is still sent so that
				// polling continues.
				if (dev_ids.size() > 0) {
					clientCore.getDevState(dev_ids, new Handler(){
						@Override
						public void handleMessage(Message msg) {
							ResponseDevState rds = (ResponseDevState) msg.obj;
							if(rds !=null && rds.h != null && rds.h.e == 200){
								if(rds.b != null && rds.b.devs != null){
									List<DevState> devs = rds.b.devs;
									List<PlayNode> latestNodes = appMain.getNodeList();
									for(int i=0;i<devs.size();i++){
										DevState dev = devs.get(i);
										for(int j=0;j<latestNodes.size();j++){
											PlayNode item = latestNodes.get(j);
											if(dev.dev_id.equals(latestNodes.get(j).umid)){
												item.node.ucDevState = dev.state;
											}
										}
									}
									// The list is redrawn only after a 200 reply that has a body
									// and a device list.
									RefreshListView();
								}
							}
							// Whether the reply succeeded or not, this schedules the next poll
							// through updateDevStateHandler.
							updateDevStateHandler.sendEmptyMessage(0);
							super.handleMessage(msg);
						}
					});
				}else{
					updateDevStateHandler.sendEmptyMessage(0);
				}
			}
		}
	}

	Handler updateDevStateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply that arrives after onPause finds isAlive false, so no new poll is scheduled.
			if (isAlive) {
				refreshDevState(30000);
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onDestroy() {
		isAlive = false;
		super.onDestroy();
	}

}
