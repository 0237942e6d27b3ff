/* Stand-in for the camera SDK's web response type (the SDK is not served): only the fields the app reads. */
package com.Player.web.response;

public class ServerListInfo {
	public String ust_alias, ust_country, ust_ip;
	public int ust_port;
	public boolean isSelect;

	public ServerListInfo(String alias, String ip, int port) {
		ust_alias = alias;
		ust_ip = ip;
		ust_port = port;
	}
}
