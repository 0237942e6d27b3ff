/*
 * Wraps the application context's WifiManager for the wifi tool: whether wifi is on, turning it
 * on, and reading the connection and the last scan results.
 */
package com.MeldeRix.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/** The phone's wifi, for the wifi tool. */
public class WifiAdmin {
	private WifiManager wifiManager;

	public WifiAdmin(Context con) {
		wifiManager = (WifiManager) con.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public boolean checkNetWorkState() {
		return wifiManager.isWifiEnabled();
	}

	public boolean OpenWifi() {
		// Already on gives true without asking the system; otherwise the result is whether
		// setWifiEnabled accepted the request.
		return wifiManager.isWifiEnabled() || wifiManager.setWifiEnabled(true);
	}

	public int getWifiState() {
		return wifiManager.getWifiState();
	}

	public WifiInfo getConnectInfo() {
		return wifiManager.getConnectionInfo();
	}

	public List<ScanResult> getScanResult() {
		return wifiManager.getScanResults();
	}
}
