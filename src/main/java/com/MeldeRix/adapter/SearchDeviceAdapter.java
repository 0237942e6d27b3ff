/*
 * Lists devices found by a search, each row showing IP, device id, channel count and a state text.
 * A row's arrow opens AcModifySearchDevice for that device. Its add button puts the device into
 * the activity result and finishes the screen. The add path casts the constructor's Context to
 * Activity, so the adapter must be built with an Activity. The list starts empty until setNodeList
 * supplies one.
 */
package com.MeldeRix.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.MeldeRix.AcAddP2PDevice;
import com.MeldeRix.AcModifySearchDevice;
import com.MeldeRix.utils.SearchDeviceInfo;
import com.HkstreamNatProNPView.R;

import java.util.ArrayList;
import java.util.List;

public class SearchDeviceAdapter extends BaseAdapter {
	public TextView txtDelete, txtName, txtParameters;
	private Context con;
	private LayoutInflater inflater;
	private List<SearchDeviceInfo> nodeList;
	public ProgressDialog progressDialog;
	public static final int MODIFY_DIR_SUCCESS = 4;
	public static final int MODIFY_DIR_FIALED = 5;
	int currentPosition;
	public boolean parentIsDvr = false;
	public List<SearchDeviceInfo> getNodeList() {
		return nodeList;
	}



	public boolean isParentIsDvr() {
		return parentIsDvr;
	}

	public void setParentIsDvr(boolean parentIsDvr) {
		this.parentIsDvr = parentIsDvr;
	}

	public void setNodeList(List<SearchDeviceInfo> nodeList) {
		this.nodeList = nodeList;
		notifyDataSetChanged();
	}

	public SearchDeviceAdapter(Context con) {
		this.con = con;
		inflater = LayoutInflater.from(con);
		nodeList = new ArrayList<SearchDeviceInfo>();
	}

	@Override
	public int getCount() {
		return nodeList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder vh = null;
		SearchDeviceInfo node = nodeList.get(position);
		if (convertView == null) {
			vh = new ViewHolder();
			view = inflater.inflate(R.layout.search_device_item, null);
			vh.tv = (TextView) view.findViewById(R.id.tvCaption);
			vh.info = (TextView) view.findViewById(R.id.tvInfo);
			vh.imgaArrow = (ImageView) view.findViewById(R.id.imgArrow);
			vh.add = (Button) view.findViewById(R.id.btn_add);
			view.setTag(vh);
		} else {
			view = convertView;
			vh = (ViewHolder) view.getTag();
		}
		// The caption joins IP, device id and channel count with two spaces between each.
		vh.tv.setText(node.currentIp + "  " + node.getsDevId() +"  "+node.usChNum  );
		vh.info.setText(node.serverState);
		// One listener serves both the arrow and the add button, and onClick tells them apart by
		// view id. It is rebuilt on each bind so that a recycled row acts on the node it now
		// shows.
		OnClickListstener liststener = new OnClickListstener(node, position);
		vh.add.setOnClickListener(liststener);
		vh.imgaArrow.setOnClickListener(liststener);
		return view;
	}

	public class OnClickListstener implements View.OnClickListener {
		SearchDeviceInfo node;
		int position;

		public OnClickListstener(SearchDeviceInfo node, int position) {
			this.node = node;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Only clicks from the arrow or the add button do anything; any other view id falls
			// through both branches.
			if (v.getId() == R.id.imgArrow) {
				// The node and its list position travel as extras to the edit screen; the node
				// must be Serializable or Parcelable for putExtra to accept it.
				con.startActivity(new Intent(con, AcModifySearchDevice.class)
						.putExtra("node", node).putExtra("position", position));
			} else if (v.getId() == R.id.btn_add) {
				String deviceNickName = node.getsDevName();
				// fall back to the model name when the device has no name
				if (TextUtils.isEmpty(deviceNickName)) {
					deviceNickName = node.sDevModel;
				}
				// The result carries the display name, the device id under "umid", the channel
				// count and the whole node. setResult then finish hands it back to whichever
				// activity started this one.
				Intent intent = new Intent(con,
				        AcAddP2PDevice.class)
						.putExtra("deviceName", deviceNickName)
						.putExtra("umid", node.getsDevId()).putExtra("channels", node.usChNum).putExtra("node", node);

				((Activity) con).setResult(Activity.RESULT_OK, intent);
				((Activity) con).finish();
			}
		}

	}

	class ViewHolder {
		TextView tv, info;
		ImageView imgaArrow;
		Button add;
	}

}
