/* Stand-in for the camera SDK's data type (the SDK is not served): only the fields the app uses. */
package com.Player.Source;

public class TDownFrame {
	public byte[] iData;
}
