/* Stand-in for the camera SDK's web response type (the SDK is not served): only the fields the app reads. */
package com.Player.web.response;

import java.util.List;

public class ResponseDevList extends ResponseCommon {
	public Body b = new Body();
	public boolean isDevListCache;

	public ResponseDevList(int code) {
		super(code);
	}

	public static class Body {
		public List<DevItemInfo> nodes;
	}
}
