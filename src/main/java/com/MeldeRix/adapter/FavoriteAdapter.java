/*
 * Lists favorite devices by name, with a clear icon on each row. Clearing removes the device id
 * key from the favorites preferences file. Only after that commit succeeds does it drop the row
 * and clear isFavorite on matching devices in the application-wide node list.
 */
package com.MeldeRix.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.MeldeRix.AppMain;
import com.MeldeRix.entity.PlayNode;
import com.MeldeRix.fragment.FgFavorite;
import com.HkstreamNatProNPView.R;

import java.util.List;

public class FavoriteAdapter extends BaseAdapter {
    Context context;
    private LayoutInflater inflater;
    private List<PlayNode> nodeList;
    private AppMain appMain;
    private SharedPreferences.Editor editor;

    public FavoriteAdapter(Context context, List<PlayNode> nodeList) {
        this.context = context;
        this.nodeList = nodeList;
        appMain = (AppMain) context.getApplicationContext();
        inflater = LayoutInflater.from(context);
        editor = context.getSharedPreferences(FgFavorite.fileName, Context.MODE_PRIVATE).edit();
    }

    public List<PlayNode> getNodeList() {
        return nodeList;
    }

    /**
     * Does not redraw, so notifyDataSetChanged must follow a list replacement.
     */
    public void setNodeList(List<PlayNode> nodeList) {
        this.nodeList = nodeList;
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

    class ViewHolder {
        TextView tv;
        ImageView img;
    }

    /**
     * Click handler bound to one row. The position is used to read and remove the row, while
     * deviceId is the key removed from preferences.
     */
    class ClearItem implements View.OnClickListener {
        int position;
        String deviceId;

        public ClearItem(int position, String deviceId) {
            this.position = position;
            this.deviceId = deviceId;
        }

        @Override
        public void onClick(View v) {
            String name = nodeList.get(position).getName();
            String id = nodeList.get(position).getDeviceId();
            Log.w("name", "name------------>" + name + ";id----------->" + id);

            editor.remove(deviceId);
            // If the commit fails, the row stays and nothing else changes.
            if (editor.commit()) {
                // Removing the row shifts later rows up. The notifyDataSetChanged below rebinds
                // every row, so each handler gets its new position.
                nodeList.remove(position);
                // Clear the favorite flag on the full device list too
                List<PlayNode> list = appMain.getNodeList();
                for (int i = 0; i < list.size(); i++) {
                    // Every entry with this id is cleared, so duplicates in the full list are all
                    // updated.
                    if ((id).equals(list.get(i).getDeviceId())) {
                        appMain.getNodeList().get(i).isFavorite = false;
                    }
                }
                notifyDataSetChanged();
            }

        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.layout_favorite_item, null);
            holder.tv = (TextView) convertView.findViewById(R.id.show_name);
            holder.img = (ImageView) convertView.findViewById(R.id.item_clear);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PlayNode node = nodeList.get(position);
        // A fresh handler is created on each bind because a recycled row may now show a different
        // position.
        holder.img.setOnClickListener(new ClearItem(position,
                node.getDeviceId()));
        holder.tv.setText(node.getName());

        return convertView;
    }

}
