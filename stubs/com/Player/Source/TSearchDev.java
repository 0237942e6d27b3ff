/* Stand-in for the camera SDK's data type (the SDK is not served): a device a LAN search found. */
package com.Player.Source;

public class TSearchDev {
	public String sDevId, sDevName, sDevModel, sIpaddr, sState;
	public int usChNum;
}
