/* Stand-in for the camera SDK's preference helper (the SDK is not served): the chosen server. */
package com.Player.web.websocket;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.Player.web.response.ResponseServer;

public class SharedPrefsUtil {

	/** The server saved under name, or null when none is. */
	public static ResponseServer getLoginInfo(Context con, String name) {
		SharedPreferences sp = con.getSharedPreferences(name, 0);
		String ip = sp.getString("ust_ip", "");
		if (TextUtils.isEmpty(ip)) {
			return null;
		}
		ResponseServer res = new ResponseServer(200);
		res.b.ust_ip = ip;
		res.b.ust_port = sp.getInt("ust_port", 0);
		return res;
	}

	static void putLoginInfo(Context con, String name, String ip, int port) {
		con.getSharedPreferences(name, 0).edit().putString("ust_ip", ip).putInt("ust_port", port).commit();
	}
}
