package com.MeldeRix.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ApplicationUtils {
	/** True while the network is up, as last seen by netState. */
	public static boolean netOK = true;

	public static boolean netState(Context con) {
		ConnectivityManager cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		netOK = info != null && info.isConnected();
		return netOK;
	}
}
