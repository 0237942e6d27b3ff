/*
 * Binds a list of PlayNode entries to rows that show either a directory, as a name with a child
 * count, or a device with its online state, arming state and thumbnail. The owner fills it through
 * setNodeList and feeds thumbnails through addBitmap, which stores them in listMap by row
 * position. getView builds or reuses a row, and stateSetting then fills the device rows. A row
 * click opens an edit screen or hands a DVR's children to the OnClickItemToAddListener. The
 * favorite checkbox writes the device id into the preferences file named by FgFavorite.fileName.
 */
package com.MeldeRix.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.MeldeRix.AcAddDir;
import com.MeldeRix.AcModifyDevice;
import com.MeldeRix.AppMain;
import com.MeldeRix.entity.OnClickItemToAddListener;
import com.MeldeRix.entity.PlayNode;
import com.MeldeRix.fragment.FgFavorite;
import com.MeldeRix.fragment.FgListManager;
import com.MeldeRix.ui.component.ShowProgress;
import com.MeldeRix.utils.CommonData;
import com.HkstreamNatProNPView.R;
import com.Player.Source.TDevNodeInfor;

import java.util.ArrayList;
import java.util.List;

public class DeviceManagerAdapterNew extends BaseAdapter {
	private LayoutInflater inflater;
	private Drawable defaultImg, dirImg, offLineDvrImg, onLineDvrImg;
	private List<PlayNode> nodeList;
	private Context con;
	public static TDevNodeInfor info;
	public final int GET_OK = 2;
	public final int GET_FAIL = 3;
	/**
	 * Holder of the row being bound. getView reassigns it on every call and stateSetting reads it,
	 * so it is only meaningful during a getView call.
	 */
	private ViewHolder vh = new ViewHolder();
	/**
	 * Thumbnails indexed by row position, parallel to nodeList. A null slot shows defaultImg.
	 */
	private Bitmap[] listMap;
	public boolean parentIsDvr = false;
	private boolean showSelecter = false;
	public ShowProgress pdLoading;
	AppMain appMain;
	public static final int MODIFY_DIR_SUCCESS = 4;
	public static final int MODIFY_DIR_FIALED = 5;
	public TextView txtName, txtParameters, txtDelete;
	/**
	 * Editor over the favorites preferences file. A favorite is stored as a key equal to the
	 * device id, and only the presence of that key is checked.
	 */
	private SharedPreferences.Editor editor;
	private Drawable online, offline, alarm, disalarm;
	int currentPosition;

	OnClickItemToAddListener onClickItemToAddListener;

	public void setOnClickItemToAddListener(
			OnClickItemToAddListener onClickItemToAddListener) {
		this.onClickItemToAddListener = onClickItemToAddListener;
	}

	FgListManager fgListManager;

	public Bitmap[] getListMap() {
		return listMap;
	}

	/**
	 * Drops every thumbnail reference and then the array itself. The next addBitmap or setNodeList
	 * recreates the array at the size of nodeList.
	 */
	public void clearBmp() {
		for (int i = 0; i < listMap.length; i++) {
			if (listMap[i] != null) {
				listMap[i] = null;
			}
		}
		listMap = null;
	}

	public void addBitmap(int i, Bitmap b) {

		// The array is created at the current node count. An index at or past its length is
		// ignored, so a bitmap that arrives after the list shrank is dropped.
		if (listMap == null)
			listMap = new Bitmap[nodeList.size()];
		if (listMap.length > i) {
			listMap[i] = b;
		}
	}

	public void setListMap(Bitmap[] listMap) {
		this.listMap = listMap;
	}

	public List<PlayNode> getNodeList() {
		return nodeList;
	}

	public void setNodeList(List<PlayNode> nodeList) {
		this.nodeList = nodeList;
		// On the first call there is no old array, so one of the new size is made and the copy
		// below yields all nulls.
		if (listMap == null)
			listMap = new Bitmap[nodeList.size()];
		// Keep the thumbnails already loaded for positions that still exist
		Bitmap[] l = new Bitmap[nodeList.size()];
		// The copy goes by position, not by node. With 3 old slots and 5 new rows, rows 0-2 keep
		// their bitmaps and rows 3-4 start empty. With 5 old slots and 3 new rows, only the first
		// 3 are kept.
		for (int p = 0; p < l.length; p++) {
			// Stops once the old array is shorter than the new list.
			if (p == listMap.length) {
				break;
			}
			if (listMap[p] != null) {
				l[p] = listMap[p];
			}
		}

		listMap = l.clone();
		notifyDataSetChanged();
	}

	public boolean isShowSelecter() {
		return showSelecter;
	}

	public void setShowSelecter(boolean showSelecter) {
		this.showSelecter = showSelecter;
		notifyDataSetChanged();
	}

	public boolean isParentIsDvr() {
		return parentIsDvr;
	}

	public void setParentIsDvr(boolean parentIsDvr) {
		this.parentIsDvr = parentIsDvr;
	}

	public DeviceManagerAdapterNew(Context context, FgListManager fgl) {
		con = context;
		fgListManager = fgl;
		inflater = LayoutInflater.from(con);
		nodeList = new ArrayList<PlayNode>();
		defaultImg = context.getResources().getDrawable(R.drawable.default_img);
		dirImg = context.getResources().getDrawable(R.drawable.camera_group);
		offLineDvrImg = context.getResources().getDrawable(
				R.drawable.dvrnvr_img_off);
		onLineDvrImg = context.getResources().getDrawable(
				R.drawable.dvrnvr_img);
		appMain = (AppMain) context.getApplicationContext();
		// One editor is shared by every CheckListener, and each change is committed at once.
		editor = context.getSharedPreferences(FgFavorite.fileName, Context.MODE_PRIVATE).edit();

		Resources res = con.getResources();
		online = res.getDrawable(R.drawable.camera_online);
		offline = res.getDrawable(R.drawable.camera_offline);
		alarm = res.getDrawable(R.drawable.list_defence_h);
		disalarm = res.getDrawable(R.drawable.list_defence);

		// Bounds must be set because stateSetting uses setCompoundDrawables, which draws with the
		// drawable's own bounds. Without them the icons would have zero size.
		online.setBounds(0, 0, online.getIntrinsicWidth(),
				online.getIntrinsicHeight());
		offline.setBounds(0, 0, offline.getIntrinsicWidth(),
				offline.getIntrinsicHeight());
		disalarm.setBounds(0, 0, disalarm.getIntrinsicWidth(),
				disalarm.getIntrinsicHeight());
		alarm.setBounds(0, 0, alarm.getIntrinsicWidth(),
				alarm.getIntrinsicHeight());

	}

	@Override
	public int getCount() {
		return nodeList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so node data is reached through getNodeList.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, final View convertView, ViewGroup parent) {
		final PlayNode node = nodeList.get(position);
		View v = convertView;
		// Inflates the row and caches its child views in a new holder only when no recycled row is
		// given. Otherwise the holder comes back from the row's tag.
		if (convertView == null) {
			vh = new ViewHolder();
			v = inflater.inflate(R.layout.device_manage_item_new, null);
			vh.tvName = (TextView) v.findViewById(R.id.show_name);
			vh.tvState = (TextView) v.findViewById(R.id.show_state);
			vh.tvAlarm = (TextView) v.findViewById(R.id.show_alarm);
			vh.btnSetting = (Button) v.findViewById(R.id.item_stting);
			vh.imgThumb = (ImageView) v.findViewById(R.id.item_img);
			vh.imgState = (ImageView) v.findViewById(R.id.video_img);
			vh.playAll=(Button)v.findViewById(R.id.item_play_all);
			vh.ckFavorite = (CheckBox) v.findViewById(R.id.ck_favorite);

			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}

		// Listeners are rebound on every call because a recycled row may have shown another node.
		vh.btnSetting.setOnClickListener(new OnClickListstener(node));
		// The old listener is detached first. Otherwise setChecked on a recycled row would fire it
		// and write the previous row's device into preferences.
		vh.ckFavorite.setOnCheckedChangeListener(null);
		// The checked state is read from the preferences file each time, not from node.isFavorite.
		vh.ckFavorite.setChecked(con.getSharedPreferences(FgFavorite.fileName, Context.MODE_PRIVATE).contains(node.getDeviceId()));
		vh.ckFavorite.setOnCheckedChangeListener(new CheckListener(position));

		if (node.IsDirectory()) {
			// For example, a directory named Home with 3 children shows Home(3).
			vh.tvName.setText(node.getName() + "("
					+ node.getChildrenCount() + ")");
			vh.imgThumb.setImageDrawable(dirImg);
			// The thumbnail is disabled for directories. Only DVR rows enable it and attach a
			// click listener.
			vh.imgThumb.setEnabled(false);
			vh.playAll.setVisibility(View.GONE);
			vh.imgState.setVisibility(View.GONE);
		} else {
			vh.imgState.setVisibility(View.VISIBLE);
			stateSetting(v, node, vh.tvName, vh.tvState, vh.tvAlarm,
					vh.imgThumb,vh.playAll, position);
			vh.imgState
					.setBackgroundResource(node.isOnline() ? R.mipmap.img_state_online
							: R.mipmap.img_state_offline);
		}

		return v;
	}

	/**
	 * Fills a device row with state text and icon and arming text and icon. A DVR gets a clickable
	 * thumbnail and a play-all button. Any other device gets an indented or flush row that shows
	 * its cached bitmap. It writes to vh.tvState directly, so it must run after getView has set vh
	 * for this row.
	 */
	void stateSetting(View v, PlayNode node, TextView tvName,
			TextView tvState, TextView tvAlarm, ImageView thumb, Button playAll,
			int position) {
		tvName.setText(node.getName() + "");

		tvState.setCompoundDrawablePadding(5);
		tvAlarm.setCompoundDrawablePadding(5);

		if (node.isOnline()) {
			tvState.setText(con.getString(R.string.device_online));
			tvState.setCompoundDrawables(online, null, null, null);
		} else {
			tvState.setText(con.getString(R.string.device_offline));
			tvState.setCompoundDrawables(offline, null, null, null);
		}
		// A value of 1 shows the arming text and icon, and any other value shows disarming.
		if (node.node.ucIfArming == 1) {
			tvAlarm.setText(con.getString(R.string.device_arming));
			tvAlarm.setCompoundDrawables(alarm, null, null, null);
		} else {
			tvAlarm.setText(con.getString(R.string.device_disarming));
			tvAlarm.setCompoundDrawables(disalarm, null, null, null);
		}

		vh.tvState.setVisibility(View.VISIBLE);

		if (node.IsDvr()) {
			thumb.setEnabled(true);
			playAll.setVisibility(View.VISIBLE);
			// The thumbnail click carries this node. OnClickListstener recognises it by the view
			// id and plays the DVR's children.
			thumb.setOnClickListener(new OnClickListstener(node));
			v.setPadding(0, 0, 0, 0);
			tvAlarm.setVisibility(View.GONE);
			if (node.isOnline()) {
				thumb.setImageDrawable(onLineDvrImg);
			} else {
				thumb.setImageDrawable(offLineDvrImg);
			}
		} else {
			thumb.setEnabled(false);
			playAll.setVisibility(View.GONE);
			tvAlarm.setVisibility(View.VISIBLE);
			// Channels under a DVR are indented by 50 pixels so they read as its children.
			if (node.parentIsDvr) {
				v.setPadding(50, 0, 0, 0);
			} else {
				v.setPadding(0, 0, 0, 0);
			}
			// The default image is set first, so a recycled row never keeps another row's bitmap
			// when this position has none yet.
			thumb.setImageDrawable(defaultImg);
			if (listMap != null && listMap[position] != null) {
				thumb.setImageBitmap(listMap[position]);
			}
		}
	}

	/**
	 * Handles both the settings button and a DVR thumbnail for one node, telling them apart by the
	 * clicked view's id.
	 */
	public class OnClickListstener implements View.OnClickListener {
		PlayNode node;

		public OnClickListstener(PlayNode node) {
			this.node = node;
		}

		public void onClick(View v) {
			if (v.getId()==R.id.item_img) {
				if (onClickItemToAddListener != null) {
					// Collects the DVR's children from the application-wide node list, not from
					// this adapter's list. It passes them with the DVR's node id, which must be a
					// numeric string or parseInt throws.
					List<PlayNode> nodes = CommonData.GetDevChildrenList(node,
							appMain.getNodeList());
					onClickItemToAddListener.playAllItemNode(nodes,
							Integer.parseInt(node.node.dwNodeId));
				}
				// Returns here so that a thumbnail click never also opens the edit screen.
				return;
			}
			if (node.IsDirectory()) {
				// A directory opens AcAddDir in modify mode for this node id.
				Intent intent = new Intent(con, AcAddDir.class);
				intent.putExtra("currentId",
						Integer.parseInt(node.node.dwNodeId));
				intent.putExtra("isModify", true);
				con.startActivity(intent);
			} else {
				Intent intent = new Intent(con, AcModifyDevice.class);
				Log.w("modify", "modify:" + node.getName() + ";---->id:"
						+ node.getDeviceId());
				intent.putExtra("iConnMode", node.node.iConnMode);
				intent.putExtra("iChNo", 0);
				intent.putExtra("position", Integer.parseInt(node.node.dwNodeId));

				// Started through the fragment so the result is delivered to FgListManager with
				// its request code.
				fgListManager.startActivityForResult(intent,
						FgListManager.requestCode);
			}
		}
	}

	/**
	 * Handles a row's checkbox for the row position captured at bind time. The favorite box
	 * updates preferences. Any other box marks the node for playback, and for a DVR also its
	 * children.
	 */
	public class CheckListener implements CompoundButton.OnCheckedChangeListener {
		int position;

		public CheckListener(int position) {
			this.position = position;
		}

		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (buttonView.getId() == R.id.ck_favorite) {
				// Checking adds the device id as a key and unchecking removes it, and both are
				// committed synchronously. The node's isFavorite is kept in step.
				if (isChecked) {
					nodeList.get(position).isFavorite = true;
					editor.putString(nodeList.get(position).getDeviceId(), "");
				} else {
					nodeList.get(position).isFavorite = false;
					editor.remove(nodeList.get(position).getDeviceId());
				}
				editor.commit();
			} else {
				PlayNode p = nodeList.get(position);
				if (p.IsDvr()) {
					// Selecting a DVR also selects or clears each of its channels in the
					// application-wide list.
					setChildrenListToChoose(p, isChecked, appMain.getNodeList());
				}
				if (isChecked) {
					nodeList.get(position).isSelectToPlay = true;
				} else {
					nodeList.get(position).isSelectToPlay = false;
				}

			}
		}

		/**
		 * Finds children by comparing each node's parent id string with this node's id, then
		 * redraws the rows.
		 */
		private void setChildrenListToChoose(PlayNode p, boolean isSelect,
				List<PlayNode> list) {
			for (int i = 0; i < list.size(); i++) {
				PlayNode t = list.get(i);
				if (t.node.dwParentNodeId.equals(p.node.dwNodeId)) {
					t.isSelectToPlay = isSelect;
				}
			}
			notifyDataSetChanged();
		}

	}

	class ViewHolder {
		TextView tvName, tvState, tvAlarm;
		ImageView imgThumb, imgState;
		Button btnSetting;
		Button playAll;
		CheckBox ckFavorite;
	}
}
