/*
 * Stand-in for the push SDK's client (not served; push is a service that is not rebuilt): the
 * client id is made once per install and kept.
 */
package com.igexin.sdk;

import android.content.Context;

import java.util.UUID;

public class PushManager {
	private static PushManager instance;

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	public String getClientid(Context con) {
		android.content.SharedPreferences sp = con.getSharedPreferences("push", 0);
		if (!sp.contains("cid")) {
			sp.edit().putString("cid", UUID.randomUUID().toString().replace("-", "")).commit();
		}
		return sp.getString("cid", "");
	}
}
