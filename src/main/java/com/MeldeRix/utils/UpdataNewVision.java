package com.MeldeRix.utils;

import android.content.Context;

/** Holds the screen a version check reports to. */
public class UpdataNewVision {
	public static Context con;
}
