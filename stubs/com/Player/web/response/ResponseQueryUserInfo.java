/* Stand-in for the camera SDK's web response type (the SDK is not served): only the fields the app reads. */
package com.Player.web.response;

import org.json.JSONObject;

public class ResponseQueryUserInfo extends ResponseCommon {
	public Body b = new Body();

	public ResponseQueryUserInfo(int code) {
		super(code);
	}

	public static class Body {
		public String user_id;
		public String email;
		public int push;

		public String toJsonString() {
			try {
				return new JSONObject().put("user_id", user_id).put("email", email).put("push", push).toString();
			} catch (Exception e) {
				return "{}";
			}
		}
	}
}
