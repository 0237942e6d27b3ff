package com.MeldeRix.ui.component;

import android.app.Dialog;
import android.content.Context;

/** The choice of what to add to the device list. */
public class AddDeviceDialog extends Dialog {

	public AddDeviceDialog(Context con) {
		super(con);
	}
}
