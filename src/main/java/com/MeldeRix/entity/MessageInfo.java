package com.MeldeRix.entity;

import android.content.Context;

import com.HkstreamNatProNPView.R;
import com.Player.Source.TAlarmPushInfor;

import java.io.Serializable;

/** An alarm the alarm server pushed, as the notification and the alarm list show it. */
public class MessageInfo implements Serializable {
	public String devId, devName, type, time;
	public int channel;
	private String message;

	public MessageInfo(Context con, TAlarmPushInfor info) {
		devId = info.sDevId;
		devName = info.sDevName;
		type = info.sAlarmType;
		time = info.sAlarmTime;
		channel = info.iChannel;
		message = con.getString(R.string.alarm_message, devName, type, time);
	}

	public String getName() {
		return type;
	}

	public String getMessage() {
		return message;
	}
}
