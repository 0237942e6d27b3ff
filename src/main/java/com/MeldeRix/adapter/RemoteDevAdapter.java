/*
 * Lists PlayNode devices with a checkbox each and keeps a single selection. Tapping a checkbox
 * records that node's device id and name, then redraws so only the matching row is checked.
 * selectedID starts empty, so no row is checked until a tap; getSelectedID and getTvName then
 * report the choice. Check state is derived from selectedID on every bind, not from the checkbox
 * itself.
 */
package com.MeldeRix.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.MeldeRix.entity.PlayNode;
import com.HkstreamNatProNPView.R;

import java.util.ArrayList;
import java.util.List;

public class RemoteDevAdapter extends BaseAdapter{
    /**
     * Shared across getView calls; it only points at the holder of the row being bound at that
     * moment.
     */
    ViewHolder vh = null;
    Activity context;
    private LayoutInflater inflater;
	public List<PlayNode> nodeList;
	String tvType,tvName;
	String  selectedID;

	public List<PlayNode> getNodeList() {
		return nodeList;
	}
	public void setNodeList(List<PlayNode> nodeList) {
		this.nodeList = nodeList;
		notifyDataSetChanged();
	}
	
	public RemoteDevAdapter(Activity con) {
		nodeList = new ArrayList<PlayNode>();
		selectedID ="";
		vh = null;
		this.context = con;
		inflater = LayoutInflater.from(con);
	}
	
	public String getSelectedID() {
		return selectedID;
	}

	public String getTvName() {
		return tvName;
	}

	public void setTvName(String tvName) {
		this.tvName = tvName;
	}
	@Override
	public int getCount() {
		return nodeList.size();
	}
	@Override
	public Object getItem(int position) {
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
		    vh = new ViewHolder();
		    convertView = inflater.inflate(R.layout.layout_device_list_item, null);
		    vh.tv = (TextView) convertView.findViewById(R.id.txt_device_name);
		    vh.ck = (CheckBox) convertView.findViewById(R.id.ck_select);
		    convertView.setTag(vh);
		}else{
		    vh =  (ViewHolder) convertView.getTag();
		}
		PlayNode node = nodeList.get(position);
		vh.tv.setText(node.getName());
		// A new listener per bind captures the current position, so a recycled checkbox acts on
		// the row it now shows.
		vh.ck.setOnClickListener(new PlayItem(position));
		// Both branches set the state, because a recycled checkbox would otherwise keep the
		// previous row's check. Matching uses equals on the device id, so nodes sharing an id
		// would all show as checked.
		if(selectedID.equals(node.getDeviceId())){
			vh.ck.setChecked(true);
		}else{
			vh.ck.setChecked(false);
		}
		return convertView;
	}
	class ViewHolder{
	     TextView tv;
	     CheckBox ck;
	}
	
	class PlayItem implements View.OnClickListener{
		int position;
		public PlayItem(int position){
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			// Tapping the already selected row stores the same id again; nothing here clears the
			// selection.
			selectedID = nodeList.get(position).getDeviceId();
			tvName = nodeList.get(position).getName();
			notifyDataSetChanged();		
		}
		
	}
   

}
