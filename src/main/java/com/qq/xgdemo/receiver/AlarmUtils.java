package com.qq.xgdemo.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.MeldeRix.AlarmService;
import com.MeldeRix.utils.StreamData;

/** Opens the alarm push for the saved login. */
public class AlarmUtils {

	/** Starts AlarmService for the saved user on the chosen server; without a user, nothing. */
	public static void openPush(Context con) {
		if (TextUtils.isEmpty(StreamData.UserName)) {
			return;
		}
		String[] hostPort = StreamData.ServerAddress.split(":");
		con.startService(new Intent(con, AlarmService.class).putExtra("user", StreamData.UserName)
				.putExtra("server", hostPort[0]).putExtra("port", Integer.parseInt(hostPort[1])));
	}
}
