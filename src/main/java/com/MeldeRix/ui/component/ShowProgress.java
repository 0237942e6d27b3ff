package com.MeldeRix.ui.component;

import android.app.ProgressDialog;
import android.content.Context;

/** A spinner with a message, while the cloud answers. */
public class ShowProgress extends ProgressDialog {

	public ShowProgress(Context con) {
		super(con);
	}

	public void setMessage(int resId) {
		setMessage(getContext().getString(resId));
	}
}
