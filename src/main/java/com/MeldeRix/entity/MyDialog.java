/*
 * Builds a MyDialog in steps: each setter works on the one dialog made in the Builder's
 * constructor and returns the Builder so calls chain, and create hands back that same dialog
 * rather than a new one.
 */
package com.MeldeRix.entity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** A message with a positive and a negative button. */
public class MyDialog extends AlertDialog {

	protected MyDialog(Context con) {
		super(con);
	}

	public static class Builder {
		private MyDialog dialog;

		public Builder(Context con) {
			dialog = new MyDialog(con);
		}

		public Builder setMessage(String msg) {
			dialog.setMessage(msg);
			return this;
		}

		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			// The button text is looked up from the resource id through the dialog's own context
			// before it is set.
			dialog.setButton(BUTTON_POSITIVE, dialog.getContext().getString(textId), listener);
			return this;
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			dialog.setButton(BUTTON_NEGATIVE, dialog.getContext().getString(textId), listener);
			return this;
		}

		public MyDialog create() {
			return dialog;
		}
	}
}
