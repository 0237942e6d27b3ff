/*
 * Stand-in for the camera SDK's device client (the SDK is not served; the cameras are devices
 * that are not rebuilt): it answers from CloudData.
 */
package com.Player.Core;

import com.Player.Source.TAlarmSetInfor;
import com.Player.web.websocket.ClientCore;

import org.json.JSONObject;

public class PlayerClient {
	private int lastError;

	public boolean IsLogin() {
		return ClientCore.getInstance().IsLogin();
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
