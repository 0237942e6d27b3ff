/*
 * Fetches the server list through the ClientCore singleton and shows it so the user can pick one.
 * The list always begins with a built-in default entry parsed from
 * StreamData.defaultServerAddress, followed by the servers from the response in their given order.
 * Entries that match the saved login server are flagged isSelect, and failures show a toast.
 */
package com.MeldeRix;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.MeldeRix.adapter.ServerSelectAdapter;
import com.MeldeRix.entity.Show;
import com.MeldeRix.utils.StreamData;
import com.HkstreamNatProNPView.R;
import com.Player.web.response.ResponseGetServerList;
import com.Player.web.response.ResponseServer;
import com.Player.web.response.ServerListInfo;
import com.Player.web.websocket.ClientCore;
import com.Player.web.websocket.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.List;

public class AcServerSelect extends Activity implements View.OnClickListener {

    ClientCore clientCore;
    ListView serverListView;
    ServerSelectAdapter serverAdapter;
    /**
     * This one list object is given to the adapter, then cleared and refilled in place, so
     * notifyDataSetChanged shows the new contents without a new adapter.
     */
    List<ServerListInfo> serverListInfosArray = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_server_select);
        clientCore = ClientCore.getInstance();
        serverListView = (ListView) findViewById(R.id.server_list);
        serverAdapter = new ServerSelectAdapter(this, serverListInfosArray);
        serverListView.setAdapter(serverAdapter);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        getServerList();
    }

    @Override
    public void onClick(View view) {
    }


    /**
     * The Handler is created while onCreate runs on the main thread, so it is bound to the main
     * looper and may update the list and show toasts.
     */
    public void getServerList() {
        clientCore.getServerList(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ResponseGetServerList response = (ResponseGetServerList) msg.obj;
                // A null response or a missing header leads to logging msg.what instead of a
                // response code.
                if (response != null && response.h != null) {
                    // Needs both code 200 and a non-null server array; any other code is logged
                    // and a toast is shown.
                    if (response.h.e == 200 && response.b.srvs != null) {
                        ServerListInfo[] srvs = response.b.srvs;
                        serverListInfosArray.clear();
                        // Expects the form "host:port", so "host:8300" gives "host" and 8300. A
                        // value without a colon would throw at address[1], and a port that is not
                        // a number would throw in parseInt.
                        String[] address = StreamData.defaultServerAddress.split(":");
                        String defaultAddress = address[0];
                        int port = Integer.parseInt(address[1]);
                        ServerListInfo localSvr = new ServerListInfo(getString(R.string.defaultServer), defaultAddress, port);
                        ResponseServer localServer = SharedPrefsUtil.getLoginInfo(AcServerSelect.this, "loginInfo");
                        // The default entry is matched by substring while listed servers below are
                        // matched by exact equality. With no saved login, only the default entry
                        // is marked.
                        if (localServer == null || StreamData.defaultServerAddress.contains(localServer.b.ust_ip)) {
                            localSvr.isSelect = true;
                        }
                        serverListInfosArray.add(localSvr);
                        for (int j = 0; j < srvs.length; j++) {
                            if (null != localServer && localServer.b.ust_ip.equals(srvs[j].ust_ip)) {
                                srvs[j].isSelect = true;
                            }
                            serverListInfosArray.add(srvs[j]);
                        }
                        serverAdapter.notifyDataSetChanged();
                    } else {
                        Log.e("WebSdkApi_Error", "获取服务器列表失败! code=" + response.h.e);
                        Show.toast(AcServerSelect.this, R.string.get_server_list_failed);
                    }
                } else {
                    Log.e("WebSdkApi_Error", "获取服务器列表失败! error=" + msg.what);
                    Show.toast(AcServerSelect.this, R.string.get_server_list_failed);
                }
                super.handleMessage(msg);
            }
        });
    }

    public class AreaServer {
        String ust_continent;
    }
}
