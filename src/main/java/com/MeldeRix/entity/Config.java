package com.MeldeRix.entity;

import android.os.Environment;

import java.io.File;

/** The user's folders on the SD card, set at login. */
public class Config {
	public static String UserDir = "";
	public static String ThumbDir = "";
	public static String ImageDir = "";
	public static String VideoDir = "";

	/** Makes the folders of this user on this server: thumbnails, snapshots and recordings. */
	public static void InitUserDir(String server, String user, String password) {
		UserDir = Environment.getExternalStorageDirectory() + "/" + com.MeldeRix.utils.StreamData.CustomName
				+ "/" + server.replace(':', '_') + "/" + user + "/";
		ThumbDir = UserDir + "thumb/";
		ImageDir = UserDir + "image/";
		VideoDir = UserDir + "video/";
		new File(ThumbDir).mkdirs();
		new File(ImageDir).mkdirs();
		new File(VideoDir).mkdirs();
	}
}
