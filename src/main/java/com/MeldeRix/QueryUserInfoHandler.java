/*
 * Logs the reply to AcLogo's user-info query: 200 logs the body as JSON, 406 a username error, and
 * a missing reply or header or any other code a generic failure.
 */
package com.MeldeRix;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.Player.web.response.ResponseQueryUserInfo;

class QueryUserInfoHandler extends Handler {
	final AcLogo outer;

	QueryUserInfoHandler(AcLogo activity) {
		this.outer = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		ResponseQueryUserInfo res = (ResponseQueryUserInfo) msg.obj;
		if (res == null || res.h == null)
			Log.i("queryUserInfo", "查询用户信息失败");
		else if (res.h.e == 200) {
			Log.i("queryUserInfo", "查询用户信息成功！\n" + res.b.toJsonString());
		} else if (res.h.e == 406){
			Log.e("queryUserInfo", "查询用户失败! 用户名错误,");
		} else {
			Log.i("queryUserInfo", "查询用户信息失败，error=" + res.h.e);
		}
	}

}
