package com.MeldeRix.utils;

/**
 * Values shared by the screens: the login, the config file names and the addresses. The
 * addresses point at this machine until the config or the user changes them.
 */
public class StreamData {
	public static String CustomName = "";
	public static final String ConfigXmlname_1 = "config.xml";
	public static final String NodelistXmlname_1 = "nodelist.xml";
	public static String ConfigXmlname = ConfigXmlname_1;
	public static String NodelistXmlname = NodelistXmlname_1;
	/** The cloud's web address. */
	public static String WebAddress = "127.0.0.1";
	public static String defaultServerAddress = "127.0.0.1:8300";
	/** The chosen server, "host:port". */
	public static String ServerAddress = defaultServerAddress;
	public static String UserName = "";
	public static String Password = "";
	public static String imsi = "";
	public static String Version = "";
	public static boolean isRemenber;
}
