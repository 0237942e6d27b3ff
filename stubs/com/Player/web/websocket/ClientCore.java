/*
 * Stand-in for the camera SDK's cloud client (the SDK is not served; the cloud is a sign-in
 * service that is not rebuilt). It answers from CloudData: each reply reaches the caller's
 * Handler as a Message whose obj is the response.
 */
package com.Player.web.websocket;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.Player.Core.CloudData;
import com.Player.Source.TDemoDevInfo;
import com.Player.web.response.DevItemInfo;
import com.Player.web.response.DevState;
import com.Player.web.response.ResponseCommon;
import com.Player.web.response.ResponseDevList;
import com.Player.web.response.ResponseDevState;
import com.Player.web.response.ResponseGetServerList;
import com.Player.web.response.ResponseQueryUserInfo;
import com.Player.web.response.ResponseServer;
import com.Player.web.response.ServerListInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ClientCore {
	private static ClientCore instance;
	public boolean isDevListCache;
	private boolean localList, connected;
	private String host;
	private int push;

	public static synchronized ClientCore getInstance() {
		if (instance == null) {
			instance = new ClientCore();
		}
		return instance;
	}

	static void reply(Handler handler, Object response) {
		handler.sendMessage(Message.obtain(handler, response == null ? -1 : 0, response));
	}

	/** The cloud answers only at the web address the data file names. */
	private boolean reachable() {
		return host != null && host.equals(CloudData.get().optString("web"));
	}

	public void setupHost(Context con, String webAddress, int port, String imsi, int language,
			String customName, String version, String s1, String s2) {
		host = webAddress;
	}

	/** Replies with the server chosen earlier, else with the first listed one. */
	public void getCurrentBestServer(Context con, Handler handler) {
		if (!reachable()) {
			reply(handler, null);
			return;
		}
		ResponseServer saved = SharedPrefsUtil.getLoginInfo(con, "loginInfo");
		if (saved == null) {
			JSONObject first = CloudData.get().optJSONArray("servers").optJSONObject(0);
			setCurrentBestServer(con, first.optString("ip"), first.optInt("port"));
			saved = SharedPrefsUtil.getLoginInfo(con, "loginInfo");
		}
		reply(handler, saved);
	}

	/** An empty ip forgets the chosen server. */
	public void setCurrentBestServer(Context con, String ip, int port) {
		SharedPrefsUtil.putLoginInfo(con, "loginInfo", ip, port);
	}

	public void getServerList(Handler handler) {
		if (!reachable()) {
			reply(handler, null);
			return;
		}
		JSONArray servers = CloudData.get().optJSONArray("servers");
		ResponseGetServerList res = new ResponseGetServerList(200);
		res.b.srvs = new ServerListInfo[servers.length()];
		for (int i = 0; i < servers.length(); i++) {
			JSONObject s = servers.optJSONObject(i);
			res.b.srvs[i] = new ServerListInfo(s.optString("alias"), s.optString("ip"), s.optInt("port"));
			res.b.srvs[i].ust_country = s.optString("country");
		}
		reply(handler, res);
	}

	/** Replies with the demo devices of the data file, a List of TDemoDevInfo. */
	public void getDemoList(Handler handler) {
		if (!reachable()) {
			reply(handler, null);
			return;
		}
		JSONArray demo = CloudData.get().optJSONArray("demo");
		List<TDemoDevInfo> list = new ArrayList<TDemoDevInfo>();
		for (int i = 0; demo != null && i < demo.length(); i++) {
			TDemoDevInfo info = new TDemoDevInfo();
			info.sDevId = demo.optJSONObject(i).optString("id");
			info.sDevName = demo.optJSONObject(i).optString("name");
			info.sShareName = demo.optJSONObject(i).optString("share");
			list.add(info);
		}
		reply(handler, list);
	}

	public void CLTStopClient() {
		connected = false;
	}

	public void CLTStartClient(String server, int port) {
	}

	public void setLocalList(boolean isLocal) {
		localList = isLocal;
	}

	public boolean isLocalList() {
		return localList;
	}

	/** 200 for a known account and its password, 406 for a wrong one; a local list always logs in. */
	public void loginServerAtUserId(Context con, String user, String password, Handler handler) {
		if (!reachable() && !localList) {
			reply(handler, null);
			return;
		}
		ResponseCommon res;
		if (localList) {
			res = new ResponseCommon(200);
			res.isLocalLogin = true;
			CloudData.user = null;
		} else {
			JSONObject account = CloudData.account(user);
			res = new ResponseCommon(account != null && account.optString("password").equals(password) ? 200 : 406);
			CloudData.user = res.h.e == 200 ? user : null;
		}
		connected = res.h.e == 200;
		reply(handler, res);
	}

	/** Makes an account with an empty device tree; a name already taken gives 409. */
	public void registeredUser(String user, String password, Handler handler) {
		if (!reachable()) {
			reply(handler, null);
			return;
		}
		try {
			if (CloudData.account(user) == null) {
				CloudData.get().getJSONArray("accounts").put(new JSONObject().put("name", user)
						.put("password", password).put("email", "").put("nodes", new JSONArray()));
				reply(handler, new ResponseCommon(200));
				return;
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		reply(handler, new ResponseCommon(409));
	}

	/**
	 * Adds a device under parentId: a camera, or for more than one channel a DVR (type 1) with a
	 * camera node per channel, as the cloud keeps them.
	 */
	public void addNodeInfo(String name, String parentId, String umid, String devUser, String devPassword,
			int channels, Handler handler) {
		if (!session()) {
			reply(handler, new ResponseCommon(401));
			return;
		}
		JSONArray nodes = tree();
		int id = 0;
		for (int i = 0; i < nodes.length(); i++) {
			id = Math.max(id, nodes.optJSONObject(i).optInt("id"));
		}
		try {
			String dvr = String.valueOf(id + 1);
			nodes.put(device(dvr, parentId, channels > 1 ? 1 : 2, name, umid, devUser, devPassword));
			for (int c = 0; channels > 1 && c < channels; c++) {
				nodes.put(device(String.valueOf(id + 2 + c), dvr, 2, name + " CH" + (c + 1), umid, devUser,
						devPassword).put("channel", c));
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		reply(handler, new ResponseCommon(200));
	}

	private static JSONObject device(String id, String parent, int type, String name, String umid, String user,
			String password) throws Exception {
		return new JSONObject().put("id", id).put("parent", parent).put("type", type).put("name", name)
				.put("umid", umid).put("user", user).put("password", password);
	}

	/**
	 * Changes a node's name, and for a device its umid, user and password (a DVR's channels
	 * follow); a null value leaves the field as it was. An unknown id gives 404.
	 */
	public void modifyNodeInfo(String nodeId, String name, String umid, String devUser, String devPassword,
			Handler handler) {
		JSONArray nodes = tree();
		boolean found = false;
		try {
			for (int i = 0; i < nodes.length(); i++) {
				JSONObject n = nodes.optJSONObject(i);
				boolean self = n.optString("id").equals(nodeId);
				if (self || n.optString("parent").equals(nodeId)) {
					found |= self;
					n.putOpt("name", self ? name : null).putOpt("umid", umid).putOpt("user", devUser)
							.putOpt("password", devPassword);
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		reply(handler, new ResponseCommon(session() && found ? 200 : 404));
	}

	/** Whether the client is connected and logged in. */
	public boolean IsLogin() {
		return connected;
	}

	/** The account's session, which the calls and the device client use, lasts until logout. */
	boolean session() {
		return CloudData.user != null || localList;
	}

	/** Drops the connection; the session stays. */
	public void RelaseClient() {
		connected = false;
	}

	public void logoutServer(int type, Handler handler) {
		RelaseClient();
		CloudData.user = null;
		localList = false;
		reply(handler, new ResponseCommon(200));
	}

	private JSONArray tree() {
		return localList ? CloudData.get().optJSONArray("local") : CloudData.tree();
	}

	public void getNodeList(boolean isLocal, String parentId, int page, int size, Handler handler) {
		if (!session()) {
			reply(handler, new ResponseDevList(401));
			return;
		}
		// With the cache on, the list kept from before comes first, then the fresh one.
		if (isDevListCache) {
			ResponseDevList cached = new ResponseDevList(200);
			cached.b.nodes = CloudData.items(tree());
			cached.isDevListCache = true;
			reply(handler, cached);
		}
		ResponseDevList res = new ResponseDevList(200);
		res.b.nodes = CloudData.items(tree());
		reply(handler, res);
	}

	public void getNodeList(String parentId, int page, int size, Handler handler) {
		getNodeList(localList, parentId, page, size, handler);
	}

	public void getDevState(List<String> ids, Handler handler) {
		ResponseDevState res = new ResponseDevState(session() ? 200 : 401);
		res.b.devs = new ArrayList<DevState>();
		for (String id : ids) {
			JSONObject dev = CloudData.device(id);
			DevState state = new DevState();
			state.dev_id = id;
			state.state = dev != null && dev.optBoolean("online") ? 1 : 0;
			res.b.devs.add(state);
		}
		reply(handler, res);
	}

	/** Devices connect when played; nothing is kept open ahead. */
	public void preConnectDev(List<DevItemInfo> nodes, int count) {
	}

	/** Removes the node and the nodes under it; an unknown id gives 404. */
	public void deleteNodeInfo(String nodeId, int nodeType, int idType, Handler handler) {
		JSONArray nodes = tree();
		List<String> gone = new ArrayList<String>();
		gone.add(nodeId);
		boolean found = false;
		for (int i = nodes.length() - 1; i >= 0; i--) {
			JSONObject n = nodes.optJSONObject(i);
			if (gone.contains(n.optString("id")) || gone.contains(n.optString("parent"))) {
				found |= n.optString("id").equals(nodeId);
				gone.add(n.optString("id"));
				nodes.remove(i);
				i = nodes.length();
			}
		}
		reply(handler, new ResponseCommon(session() && found ? 200 : 404));
	}

	public void setUserPush(int enable, int language, String clientId, int type, int unused, Handler handler) {
		if (session()) {
			push = enable;
		}
		reply(handler, new ResponseCommon(session() ? 200 : 401));
	}

	/** The logged-in account's name, email and push switch. */
	public void queryUserInfo(Handler handler) {
		JSONObject account = CloudData.account(CloudData.user);
		ResponseQueryUserInfo res = new ResponseQueryUserInfo(account == null ? 401 : 200);
		if (account != null) {
			res.b.user_id = CloudData.user;
			res.b.email = account.optString("email");
			res.b.push = push;
		}
		reply(handler, res);
	}
}
