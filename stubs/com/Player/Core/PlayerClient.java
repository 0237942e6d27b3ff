/*
 * Stand-in for the camera SDK's device client (the SDK is not served; the cameras are devices
 * that are not rebuilt): it answers from CloudData.
 */
package com.Player.Core;

import com.Player.Source.TAlarmSetInfor;
import com.Player.Source.TSearchDev;
import com.Player.web.websocket.ClientCore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PlayerClient {
	private int lastError;

	public boolean IsLogin() {
		return ClientCore.getInstance().IsLogin();
	}

	/** The devices a search of the local network finds: the data file's LAN devices. */
	public List<TSearchDev> SearchDevice() {
		JSONArray lan = CloudData.get().optJSONArray("lan");
		List<TSearchDev> list = new ArrayList<TSearchDev>();
		for (int i = 0; lan != null && i < lan.length(); i++) {
			JSONObject d = lan.optJSONObject(i);
			TSearchDev dev = new TSearchDev();
			dev.sDevId = d.optString("umid");
			dev.sDevName = d.optString("name");
			dev.sDevModel = d.optString("model");
			dev.sIpaddr = d.optString("ip");
			dev.sState = d.optString("state");
			dev.usChNum = d.optInt("channels", 1);
			list.add(dev);
		}
		return list;
	}

	public int GetLastErrorEx() {
		return lastError;
	}

	/** The alarm settings of the node's device, or null when it is unknown. */
	public TAlarmSetInfor CameraGetAlarmInfo(String deviceId) {
		JSONObject node = CloudData.node(deviceId);
		JSONObject dev = node == null ? null : CloudData.device(node.optString("umid"));
		JSONObject alarm = dev == null ? null : dev.optJSONObject("alarm");
		if (alarm == null) {
			lastError = -1;
			return null;
		}
		TAlarmSetInfor info = new TAlarmSetInfor();
		info.bIfSetAlarm = alarm.optInt("enabled");
		info.bIfNotify = alarm.optInt("notify");
		return info;
	}
}
