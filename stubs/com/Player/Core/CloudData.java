/*
 * Stand-in for the camera cloud and the devices behind it (neither can be had here). It reads
 * the data file, stubs/cloud.json or the file the system property cloud.file names, and keeps
 * the changes the app makes in this process. No network connection is opened.
 */
package com.Player.Core;

import com.Player.web.response.DevItemInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class CloudData {
	private static JSONObject data;
	/** The account logged in, or null. */
	public static String user;

	public static synchronized JSONObject get() {
		if (data == null) {
			try {
				File file = new File(System.getProperty("cloud.file", "stubs/cloud.json"));
				data = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new IllegalStateException("cloud data file: " + e.getMessage(), e);
			}
		}
		return data;
	}

	/** Forgets the changes of this process and the login, so the data file is read again. */
	public static synchronized void reset() {
		data = null;
		user = null;
	}

	public static JSONObject account(String name) {
		JSONArray accounts = get().optJSONArray("accounts");
		for (int i = 0; accounts != null && i < accounts.length(); i++) {
			if (accounts.optJSONObject(i).optString("name").equals(name)) {
				return accounts.optJSONObject(i);
			}
		}
		return null;
	}

	public static JSONObject device(String umid) {
		return umid == null ? null : get().optJSONObject("devices").optJSONObject(umid);
	}

	/** The nodes of the logged-in account's tree. */
	public static JSONArray tree() {
		JSONObject account = account(user);
		return account == null ? new JSONArray() : account.optJSONArray("nodes");
	}

	/** A node of the logged-in tree, the demo list or the local list, by node id. */
	public static JSONObject node(String id) {
		JSONArray[] lists = { tree(), get().optJSONArray("demo"), get().optJSONArray("local") };
		for (JSONArray list : lists) {
			for (int i = 0; list != null && i < list.length(); i++) {
				if (list.optJSONObject(i).optString("id").equals(id)) {
					return list.optJSONObject(i);
				}
			}
		}
		return null;
	}

	public static DevItemInfo toItem(JSONObject n) {
		DevItemInfo item = new DevItemInfo();
		item.dwNodeId = n.optString("id");
		item.dwParentNodeId = n.optString("parent", "0");
		item.node_name = n.optString("name");
		item.iNodeType = n.optInt("type");
		item.sDevId = n.optString("umid");
		item.iConnMode = n.optInt("mode");
		item.iChNo = n.optInt("channel");
		JSONObject dev = device(item.sDevId);
		if (dev != null) {
			item.dev_user = n.optString("user", dev.optString("user"));
			item.dev_password = n.optString("password", dev.optString("password"));
			item.ucDevState = dev.optBoolean("online") ? 1 : 0;
			item.ucIfArming = dev.optInt("arming");
			item.usChNum = dev.optInt("channels", 1);
		}
		return item;
	}

	public static List<DevItemInfo> items(JSONArray nodes) {
		List<DevItemInfo> list = new ArrayList<DevItemInfo>();
		for (int i = 0; nodes != null && i < nodes.length(); i++) {
			list.add(toItem(nodes.optJSONObject(i)));
		}
		return list;
	}
}
