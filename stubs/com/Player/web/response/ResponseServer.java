/* Stand-in for the camera SDK's web response type (the SDK is not served): only the fields the app reads. */
package com.Player.web.response;

public class ResponseServer extends ResponseCommon {
	public Body b = new Body();

	public ResponseServer(int code) {
		super(code);
	}

	public static class Body {
		public String ust_ip;
		public int ust_port;
	}
}
