/*
 * Lists demo devices with a thumbnail, name and share name, and highlights the row whose numeric
 * device id equals currentNodeId. Thumbnails live in listMap, an array indexed by row position.
 * addBitmap fills it, and setNodeList resizes it to the new list length while keeping bitmaps at
 * positions that still exist. A second cache, softMap, holds soft references to bitmaps by device
 * name. Rows without a bitmap show the default_img drawable.
 */
package com.MeldeRix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.HkstreamNatProNPView.R;
import com.Player.Source.TDemoDevInfo;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestPointAdapter extends BaseAdapter{
    /**
     * Keyed by device name; soft references let the garbage collector drop these bitmaps under
     * memory pressure, so callers of getBitmap must check get() for null.
     */
    Map<String, SoftReference<Bitmap>> softMap  = new HashMap<String, SoftReference<Bitmap>>();
    public Bitmap[] listMap;
    Context context;
    int currentNodeId;
    public int getCurrentNodeId() {
        return currentNodeId;
    }

    public void setCurrentNodeId(int currentNodeId) {
        // An unchanged id returns early, so no redraw is requested.
        if(this.currentNodeId ==currentNodeId){
            return;
        }
        this.currentNodeId = currentNodeId;
        notifyDataSetChanged();
    }
    public TestPointAdapter(Context con) {
        this.context = con;
        nodeList = new ArrayList<TDemoDevInfo>();
        // The list is still empty here, so this makes a zero-length array; positions become usable
        // only after setNodeList sizes it.
        listMap = new Bitmap[nodeList.size()];
        inflater = LayoutInflater.from(con);
        defaultImg = context.getResources().getDrawable(R.drawable.default_img);
    }
    private ViewHolder vh = null;
    
    public Bitmap[] getListMap() {
        return listMap;
    }
    /**
     * position must be below listMap.length, which matches the list size from the last
     * setNodeList. A null array is created at the current list size first.
     */
    public synchronized void addBitmap(int position,Bitmap bit){
        if(listMap==null) listMap = new Bitmap[nodeList.size()];
        listMap[position] = bit;
    }
    public synchronized void addBitmap(String sDevName,Bitmap bit){
        // Null bitmaps are ignored, so an existing entry for the name is kept.
        if(bit!=null){
        softMap.put(sDevName, new SoftReference<Bitmap>(bit));
        }
    }
    public synchronized SoftReference<Bitmap> getBitmap(String sDevName){
        // Returns null for unknown names; a non-null result may still hold a cleared bitmap.
        if(!softMap.containsKey(sDevName)) return null;
        return softMap.get(sDevName);
    }
    public void setListMap(Bitmap[] listMap) {
        this.listMap = listMap;
    }

    private LayoutInflater inflater;
    private List<TDemoDevInfo> nodeList;
    Drawable defaultImg;
    public List<TDemoDevInfo> getNodeList() {
        return nodeList;
    }

    public void setNodeList(List<TDemoDevInfo> nodeList) {
        this.nodeList = nodeList;
        // Without an existing array, one of the new size is made so the copy loop has a source.
        if(listMap==null) listMap = new Bitmap[nodeList.size()];
        // keep already loaded bitmaps for positions that still exist
        Bitmap[] temp = new Bitmap[nodeList.size()];
        // Copies index by index up to the shorter of the old and new lengths. A list growing from
        // 3 to 5 keeps bitmaps 0-2 and leaves 3-4 null, and one shrinking from 5 to 3 keeps 0-2
        // and drops the rest. Bitmaps stay tied to positions, not to devices.
        for(int i=0;i<temp.length;i++){
            if(i==listMap.length) break;
            if(listMap[i]==null) continue;
            temp[i] = listMap[i];
        }
        listMap = temp.clone();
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
        if(convertView==null){
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.layout_play_domo_item, null);
            vh.tv = (TextView) convertView.findViewById(R.id.show_name);
            vh.tvShare = (TextView) convertView.findViewById(R.id.show_share_name);
            vh.img = (ImageView) convertView.findViewById(R.id.item_img);
            convertView.setTag(vh);
        }else{
            vh =  (ViewHolder) convertView.getTag();
        }
        TDemoDevInfo node = nodeList.get(position);
        // Every bind sets an image, so a recycled row never keeps the previous row's thumbnail;
        // null entries fall back to the default drawable.
        if(listMap[position]!=null) vh.img.setImageBitmap(listMap[position]);
        else
        vh.img.setImageDrawable(defaultImg);
        vh.tv.setText(node.sDevName);
        vh.tvShare.setText(node.sShareName);
        // The playing demo device is marked, as PlayDeviceAdapter marks the playing node.
        vh.img.setBackgroundColor(context.getResources().getColor(Integer.parseInt(node.sDevId) == currentNodeId
                ? R.color.select_item_bg_h : R.color.select_item_bg));
        return convertView;
    }
    class ViewHolder{
         TextView tv,tvShare;
         ImageView img;
    }
}
