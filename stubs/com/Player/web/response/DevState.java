/* Stand-in for the camera SDK's web response type (the SDK is not served): only the fields the app reads. */
package com.Player.web.response;

public class DevState {
	public String dev_id;
	public int state;
}
