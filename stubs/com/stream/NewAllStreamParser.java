/* Stand-in for the camera SDK's stream parser (the SDK is not served): the one switch the app sets. */
package com.stream;

public class NewAllStreamParser {
	/** Whether device ids are sent hashed. */
	public static boolean isMD5;
}
