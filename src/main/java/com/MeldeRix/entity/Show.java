/*
 * Shows a short toast of a string resource from any screen.
 */
package com.MeldeRix.entity;

import android.content.Context;
import android.widget.Toast;

public class Show {
	public static void toast(Context con, int resId) {
		Toast.makeText(con, resId, Toast.LENGTH_SHORT).show();
	}
}
