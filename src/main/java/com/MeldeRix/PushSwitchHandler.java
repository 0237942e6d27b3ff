/*
 * Logs the reply to AcLogo's push-switch request as a success only when the reply and its header
 * exist with code 200, otherwise as a failure.
 */
package com.MeldeRix;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.Player.web.response.ResponseCommon;

// 设置推送开关的结果回调
class PushSwitchHandler extends Handler {

	final AcLogo outer;

	PushSwitchHandler(AcLogo activity) {
		this.outer = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		ResponseCommon res = (ResponseCommon) msg.obj;
		if (res != null && res.h != null && res.h.e == 200) {
			Log.i("setUserPush", "推送开关发送成功");
		} else {
			Log.i("setUserPush", "推送开关发送失败");
		}
	}
}
