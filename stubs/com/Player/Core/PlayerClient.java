/*
 * Stand-in for the camera SDK's device client (the SDK is not served; the cameras are devices
 * that are not rebuilt): it answers from CloudData.
 */
package com.Player.Core;

import com.Player.Source.TAlarmSetInfor;
import com.Player.Source.TDateTime;
import com.Player.Source.TSearchDev;
import com.Player.Source.TVideoFile;
import com.Player.web.response.DevItemInfo;
import com.Player.web.websocket.ClientCore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PlayerClient {
	private int lastError;

	/** Logged in while the account's session lasts. */
	public boolean IsLogin() {
		return CloudData.user != null || ClientCore.getInstance().isLocalList();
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

	/**
	 * The recordings of the node's device and channel that overlap start..end (null: no bound);
	 * none when the device is unknown, offline or refuses the user or password.
	 */
	public List<TVideoFile> SearchVideoFile(String deviceId, TDateTime start, TDateTime end) {
		List<TVideoFile> files = new ArrayList<TVideoFile>();
		JSONObject node = CloudData.node(deviceId);
		DevItemInfo item = node == null ? null : CloudData.toItem(node);
		JSONObject dev = item == null ? null : CloudData.device(item.sDevId);
		if (dev == null || !dev.optBoolean("online") || !dev.optString("user").equals(item.dev_user)
				|| !dev.optString("password").equals(item.dev_password)) {
			lastError = -1;
			return files;
		}
		JSONArray recordings = dev.optJSONArray("recordings");
		for (int i = 0; recordings != null && i < recordings.length(); i++) {
			JSONObject r = recordings.optJSONObject(i);
			String s = r.optString("start"), e = r.optString("end");
			if (r.optInt("channel") != item.iChNo || end != null && s.compareTo(end.toString()) > 0
					|| start != null && e.compareTo(start.toString()) < 0) {
				continue;
			}
			TVideoFile f = new TVideoFile();
			f.FileName = r.optString("name");
			f.nFileSize = r.optInt("size");
			f.nChannel = item.iChNo;
			int[] t = new int[12];
			String[] p = (s + " " + e).split("\\D+");
			for (int k = 0; k < t.length && k < p.length; k++) {
				t[k] = Integer.parseInt(p[k]);
			}
			f.syear = t[0]; f.smonth = t[1]; f.sday = t[2]; f.shour = t[3]; f.sminute = t[4]; f.ssecond = t[5];
			f.eyear = t[6]; f.emonth = t[7]; f.eday = t[8]; f.ehour = t[9]; f.eminute = t[10]; f.esecond = t[11];
			files.add(f);
		}
		return files;
	}

	/** The alarm settings of the node's device (off when it has none), or null when it is unknown. */
	public TAlarmSetInfor CameraGetAlarmInfo(String deviceId) {
		JSONObject node = CloudData.node(deviceId);
		JSONObject dev = node == null ? null : CloudData.device(node.optString("umid"));
		if (dev == null) {
			lastError = -1;
			return null;
		}
		JSONObject alarm = dev.has("alarm") ? dev.optJSONObject("alarm") : new JSONObject();
		TAlarmSetInfor info = new TAlarmSetInfor();
		info.bIfSetAlarm = alarm.optInt("enabled");
		info.bIfNotify = alarm.optInt("notify");
		return info;
	}
}
