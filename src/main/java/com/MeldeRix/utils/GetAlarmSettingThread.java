package com.MeldeRix.utils;

import android.os.Handler;
import android.os.Message;

import com.Player.Core.PlayerClient;

/** Reads a device's alarm settings off the UI thread; msg.obj is the settings, or null. */
public class GetAlarmSettingThread extends Thread {
	String deviceId;
	PlayerClient playerClient;
	Handler handler;

	public GetAlarmSettingThread(String deviceId, PlayerClient playerClient, Handler handler) {
		this.deviceId = deviceId;
		this.playerClient = playerClient;
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.sendMessage(Message.obtain(handler, 0, playerClient.CameraGetAlarmInfo(deviceId)));
	}
}
