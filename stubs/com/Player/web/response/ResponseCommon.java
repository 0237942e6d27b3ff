/* Stand-in for the camera SDK's web response type (the SDK is not served): only the fields the app reads. */
package com.Player.web.response;

public class ResponseCommon {
	public Header h;
	public boolean isLocalLogin;

	public ResponseCommon(int code) {
		h = new Header();
		h.e = code;
	}

	public static class Header {
		public int e;
	}
}
