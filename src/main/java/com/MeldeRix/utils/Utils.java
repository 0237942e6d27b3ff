package com.MeldeRix.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.MeldeRix.entity.AlertOption;
import com.Player.Source.TAlarmSetInfor;

import java.io.FileInputStream;
import java.util.Properties;

public class Utils {

	/** The SIM's subscriber id, else the device's id, so the cloud can tell phones apart. */
	public static String getImsi(Context con) {
		String imsi = null;
		try {
			imsi = ((TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		} catch (Exception e) {
		}
		if (imsi == null) {
			imsi = Settings.Secure.getString(con.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return imsi == null ? "" : imsi;
	}

	public static String getVersionName(Context con) {
		try {
			return con.getPackageManager().getPackageInfo(con.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The alert options kept at path as "name=value" lines (ckwurao: do not disturb, ckVioce:
	 * sound); a missing file or line keeps the default: disturb allowed, sound on.
	 */
	public static AlertOption readAlertOption(String path) {
		AlertOption option = new AlertOption();
		Properties p = new Properties();
		try {
			FileInputStream in = new FileInputStream(path);
			p.load(in);
			in.close();
		} catch (Exception e) {
		}
		option.ckwurao = Integer.parseInt(p.getProperty("ckwurao", "0").trim());
		option.ckVioce = Integer.parseInt(p.getProperty("ckVioce", "1").trim());
		return option;
	}

	/** Whether the device reports its alarms, which the alarm button shows lit. */
	public static boolean showIfNotify(Context con, TAlarmSetInfor info) {
		return info.bIfSetAlarm == 1 && info.bIfNotify == 1;
	}
}
