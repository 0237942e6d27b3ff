/* Stand-in for the camera SDK's data type (the SDK is not served): only the fields the app uses. */
package com.Player.Source;

public class TAlarmPushInfor {
	public String sDevId, sDevName, sAlarmType, sAlarmTime;
	public int iChannel;

	@Override
	public String toString() {
		return sDevId + "/" + iChannel + " " + sAlarmType + " " + sAlarmTime;
	}
}
