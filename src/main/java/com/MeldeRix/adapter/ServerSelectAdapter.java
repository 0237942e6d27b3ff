/*
 * Shows a list of servers with a selection marker and lets the user switch the active one. Tapping
 * a row's marker makes that entry the only selected one and saves its address in ClientCore and
 * StreamData.ServerAddress. It then restarts the client on a background thread against that ip and
 * port, and redraws. The list from the constructor is shared by reference, so the isSelect flags
 * changed here are visible to its owner.
 */
package com.MeldeRix.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.MeldeRix.utils.StreamData;
import com.HkstreamNatProNPView.R;
import com.Player.web.response.ServerListInfo;
import com.Player.web.websocket.ClientCore;

import java.util.List;

public class ServerSelectAdapter extends BaseAdapter{
    ViewHolder vh = null;
    Activity context;
    private LayoutInflater inflater;
    private List<ServerListInfo> nodeList;
    public ServerSelectAdapter(Activity con,List<ServerListInfo> list) {
        this.context = con;
        nodeList = list;
        inflater = LayoutInflater.from(con);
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
            convertView = inflater.inflate(R.layout.layout_server_select, null);
            vh.tv_server = (TextView) convertView.findViewById(R.id.tv_server);
            vh.tv_select = (TextView) convertView.findViewById(R.id.tv_select);
            convertView.setTag(vh);
        }else{
            vh =  (ViewHolder) convertView.getTag();
        }
        ServerListInfo node = nodeList.get(position);
        // A row prefers the alias and falls back to the country when the alias is null or empty.
        // Appending an empty string shows a null country as "null".
        if(TextUtils.isEmpty(node.ust_alias)){
            vh.tv_server.setText(node.ust_country +"");
        }else{
            vh.tv_server.setText(node.ust_alias +"");
        }
        // The marker's selected state is copied from isSelect on every bind, so recycled rows
        // never keep an old mark.
        vh.tv_select.setSelected(node.isSelect);
        vh.tv_select.setOnClickListener(new SelectItem(position));
        return convertView;
    }
    class ViewHolder{
        TextView tv_select,tv_server;
    }
    class SelectItem implements View.OnClickListener{
        int position;
        public SelectItem(int position){
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            // One pass sets the tapped entry and clears every other. If the tapped entry is
            // already selected, the method returns before the save and restart below.
            for (int i = 0; i < nodeList.size(); i++) {
                if(position == i){
                    if(nodeList.get(i).isSelect){
                       return; 
                    }
                    nodeList.get(i).isSelect=true;
                }else{
                    nodeList.get(i).isSelect = false;
                }
            }
            ServerListInfo info = nodeList.get(position);
            // The chosen server is saved before the restart thread starts.
            // StreamData.ServerAddress is stored in the form ip:port.
            ClientCore.getInstance().setCurrentBestServer(context, info.ust_ip, info.ust_port);
            StreamData.ServerAddress = info.ust_ip +":"+info.ust_port;
            // Stopping and starting the client runs off the UI thread, and the redraw below does
            // not wait for it.
            new Thread(new ReStartClient(info.ust_ip, info.ust_port)).start();
            notifyDataSetChanged();
        }
        
    }
    class ReStartClient implements Runnable{
        String server;
        int port;
        public ReStartClient(String server,int port){
            this.server = server;
            this.port = port;
        }
        @Override
        public void run() {
            // The running client is stopped first, then started against the chosen server and
            // port.
            ClientCore.getInstance().CLTStopClient();
            ClientCore.getInstance().CLTStartClient(server,port);
        }
        
    }

}
