/*
 * Shows devices for the playback screen with a name, online state and thumbnail, and highlights
 * the row whose node id equals currentNodeId. Thumbnails are held in listMap by row position.
 * setNodeList carries existing thumbnails over by index, and the synchronized addBitmap fills
 * slots as bitmaps arrive. getView reads listMap at every position, so setNodeList must have sized
 * it before rows are drawn.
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

import com.MeldeRix.entity.PlayNode;
import com.HkstreamNatProNPView.R;

import java.util.ArrayList;
import java.util.List;

public class PlayDeviceAdapter extends BaseAdapter {
    private List<PlayNode> nodeList;
    Context context;
    private LayoutInflater inflater;
    private ViewHolder vh = null;
    private Bitmap[] listMap;
    Drawable defaultImg;
    /**
     * Starts at 0 until setCurrentNodeId is called.
     */
    int currentNodeId;
    int colorNormal, colorSelector;

    public PlayDeviceAdapter(Context context) {
        this.context = context;
        nodeList = new ArrayList<PlayNode>();
        inflater = LayoutInflater.from(context);
        defaultImg = context.getResources().getDrawable(R.drawable.default_img);
        colorNormal = context.getResources().getColor(R.color.select_item_bg);
        colorSelector = context.getResources()
                .getColor(R.color.select_item_bg_h);
    }

    /**
     * There is no bounds check here. i must be below the array length, which equals the node count
     * when the array was last sized, or an ArrayIndexOutOfBoundsException is thrown.
     */
    public synchronized void addBitmap(int i, Bitmap b) {
        if (listMap == null) {
            listMap = new Bitmap[nodeList.size()];
        }
        listMap[i] = b;
    }

    public List<PlayNode> getNodeList() {
        return nodeList;
    }

    public void setNodeList(List<PlayNode> nodeList) {
        this.nodeList = nodeList;
        if (listMap == null)
            listMap = new Bitmap[nodeList.size()];
        // Copies old thumbnails position by position and stops at the shorter length. With 4 old
        // slots and 2 new rows, only slots 0 and 1 are kept.
        Bitmap[] l = new Bitmap[nodeList.size()];
        for (int p = 0; p < l.length; p++) {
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

    public int getCurrentNodeId() {
        return currentNodeId;
    }

    public void setCurrentNodeId(int currentNodeId) {
        // Skips the redraw when the id is unchanged.
        if (this.currentNodeId == currentNodeId) {
            return;
        }
        this.currentNodeId = currentNodeId;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.layout_play_device_item,
                    null);
            vh.tv = (TextView) convertView.findViewById(R.id.show_name);
            vh.img = (ImageView) convertView.findViewById(R.id.item_img);
            vh.img_state = (ImageView) convertView
                    .findViewById(R.id.item_img_state);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        PlayNode node = nodeList.get(position);
        vh.img_state
                .setBackgroundResource(node.isOnline() ? R.mipmap.img_state_online
                        : R.mipmap.img_state_offline);
        Bitmap bp = listMap[position];
        // A recycled row is reset to the default image when this position has no bitmap yet.
        if (bp == null) {
            vh.img.setImageDrawable(defaultImg);
        } else {
            vh.img.setImageBitmap(bp);
        }
        vh.tv.setText(node.getName());
        // The node id is stored as a string and must parse as an integer. The matching row's
        // thumbnail gets the selected background color, and every other row gets the normal one.
        if (Integer.parseInt(node.node.dwNodeId) == currentNodeId) {
            vh.img.setBackgroundColor(colorSelector);
        } else {
            vh.img.setBackgroundColor(colorNormal);

        }
        return convertView;
    }

    class ViewHolder {
        TextView tv;
        ImageView img;
        ImageView img_state;
    }
}
