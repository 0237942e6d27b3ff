package com.MeldeRix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utility {

	public static boolean isZh(Context con) {
		return con.getResources().getConfiguration().locale.getLanguage().startsWith("zh");
	}

	/**
	 * Clears the stored day total on the first start of a day, and the month total on the first
	 * start of a month.
	 */
	public static void isDayOrMonthFirstStart(Context con) {
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		String last = SharedPrefsUtil.getValue(con, "last_day", today);
		if (!last.substring(0, 7).equals(today.substring(0, 7))) {
			SharedPrefsUtil.putValue(con, "month_data", 0);
		}
		if (!last.equals(today)) {
			SharedPrefsUtil.putValue(con, "day_data", 0);
		}
		SharedPrefsUtil.putValue(con, "last_day", today);
	}

	/** The picture at path scaled down for a list row, or null when there is none. */
	public static Bitmap GetThumbImage(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 2;
		return BitmapFactory.decodeFile(path, opts);
	}
}
