/* Stand-in for the camera SDK's data type (the SDK is not served): only the members the app and the stand-ins use. */
package com.Player.Source;

public class TDateTime {
	public int iYear, iMonth, iDay, iHour, iMinute, iSecond;

	/** yyyy-MM-dd HH:mm:ss, as the data file writes times. */
	public String toString() {
		return String.format(java.util.Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", iYear, iMonth, iDay, iHour,
				iMinute, iSecond);
	}
}
