/*
 * Holds one login's server, port, user, password and imsi; localMode is fixed at construction and
 * only readable through isLocalMode.
 */
package com.MeldeRix.entity;

/** Who is logged in, and where. */
public class UserInfo {
	public String server, user, password, imsi;
	public int port;
	private boolean localMode;

	public UserInfo(String server, String user, String password, String imsi, int port, boolean localMode) {
		this.server = server;
		this.user = user;
		this.password = password;
		this.imsi = imsi;
		this.port = port;
		this.localMode = localMode;
	}

	public boolean isLocalMode() {
		return localMode;
	}
}
