/*
 * Shows a list of TVideoFile entries as rows of layout_favorite_item, each showing the file name
 * with the row's clear icon hidden. The list is held by reference, and setNodeList swaps it and
 * asks the list to redraw.
 */
package com.MeldeRix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.HkstreamNatProNPView.R;
import com.Player.Source.TVideoFile;

import java.util.List;

public class RecordItemAdapter extends BaseAdapter{
    Context context;
    private LayoutInflater inflater;
	private List<TVideoFile> nodeList;

	public List<TVideoFile> getNodeList() {
		return nodeList;
	}

	public RecordItemAdapter(Context con,List<TVideoFile> list ) {
		inflater = LayoutInflater.from(con);
		this.context = con;
		nodeList = list;
	}
	
	public void setNodeList(List<TVideoFile> nodeList) {
		this.nodeList = nodeList;
		notifyDataSetChanged();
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
	    ViewHolder vh = null;
		// Child views are looked up only when a row is first inflated and are cached in its tag.
		// Recycled rows reuse them, so every field shown must be set again on each call.
		if(convertView==null){
		    vh = new ViewHolder();
		    convertView = inflater.inflate(R.layout.layout_favorite_item, null);
		    vh.tv = (TextView) convertView.findViewById(R.id.show_name);
		    vh.img = (ImageView) convertView.findViewById(R.id.item_clear);
		    convertView.setTag(vh);
		}else{
		    vh =  (ViewHolder) convertView.getTag();
		}
		TVideoFile node = nodeList.get(position);
		// Appending an empty string turns a null FileName into the text "null" instead of
		// throwing.
		vh.tv.setText(node.FileName + "");
		// The layout carries a clear icon that this list hides on every bind, recycled rows
		// included.
		vh.img.setVisibility(View.GONE);
		return convertView;
	}
	class ViewHolder{
	     TextView tv;
	     ImageView img;
	}
    

}
