package com.MeldeRix.utils;

import java.io.Serializable;

/** A device a LAN search found. */
public class SearchDeviceInfo implements Serializable {
	public String sDevId, sDevName, sDevModel, currentIp, serverState;
	public int usChNum;

	public String getsDevId() {
		return sDevId;
	}

	public String getsDevName() {
		return sDevName;
	}

	/** As a screen shows the device it is handed. */
	public String toString() {
		return sDevName + "  " + sDevId + "  " + sDevModel + "  " + currentIp;
	}
}
