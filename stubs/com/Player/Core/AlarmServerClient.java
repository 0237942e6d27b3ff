/*
 * Stand-in for the camera SDK's alarm push client (the SDK is not served; the alarm server is
 * not rebuilt): it hands out the data file's alarm messages of the account, each once.
 */
package com.Player.Core;

import com.Player.Source.TAlarmPushInfor;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlarmServerClient {
	private static AlarmServerClient instance;
	private JSONArray messages;
	private int next;

	public static synchronized AlarmServerClient getInstanse() {
		if (instance == null) {
			instance = new AlarmServerClient();
		}
		return instance;
	}

	/** True when the account is known; its messages are then handed out from the first. */
	public synchronized boolean startAlarmServer(String server, int port, String user, int type, String imsi,
			String app, String language, String customId) {
		if (CloudData.account(user) == null) {
			return false;
		}
		JSONObject alarms = CloudData.get().optJSONObject("alarms");
		messages = alarms == null ? null : alarms.optJSONArray(user);
		next = 0;
		return true;
	}

	/** 2 while running, 0 when stopped. */
	public synchronized int queryAlarmServerState() {
		return messages == null ? 0 : 2;
	}

	public synchronized TAlarmPushInfor getAlarmServerMsg() {
		if (messages == null || next >= messages.length()) {
			return null;
		}
		JSONObject m = messages.optJSONObject(next++);
		TAlarmPushInfor info = new TAlarmPushInfor();
		info.sDevId = m.optString("umid");
		info.iChannel = m.optInt("channel");
		info.sDevName = m.optString("name");
		info.sAlarmType = m.optString("type");
		info.sAlarmTime = m.optString("time");
		return info;
	}

	public synchronized void stopAlarmServer() {
		messages = null;
	}
}
