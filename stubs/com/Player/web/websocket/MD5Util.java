/* Stand-in for the camera SDK's MD5 helper (the SDK is not served). */
package com.Player.web.websocket;

import java.security.MessageDigest;

public class MD5Util {

	/** The lower-case hex MD5 of the string's UTF-8 bytes. */
	public static String stringToMD5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
