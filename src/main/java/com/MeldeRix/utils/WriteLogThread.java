package com.MeldeRix.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Copies the system log into a file on the SD card; ends quietly where there is no logcat. */
public class WriteLogThread extends Thread {

	@Override
	public void run() {
		try {
			File dir = new File(Environment.getExternalStorageDirectory(), StreamData.CustomName);
			dir.mkdirs();
			Process p = Runtime.getRuntime().exec(new String[] { "logcat", "-d", "-v", "time" });
			InputStream in = p.getInputStream();
			OutputStream out = new FileOutputStream(new File(dir, "log.txt"));
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			out.close();
		} catch (Exception e) {
			Log.w("WriteLogThread", "no log written: " + e);
		}
	}
}
