/* Stand-in for the camera SDK's data type (the SDK is not served): only the fields the app uses. */
package com.Player.Source;

import java.io.Serializable;

public class TVideoFile implements Serializable {
	public String FileName;
	public int nFileSize, nChannel;
	public int syear, smonth, sday, shour, sminute, ssecond;
	public int eyear, emonth, eday, ehour, eminute, esecond;
}
