/*
 * Checks a user name and password, then calls ClientCore.registeredUser with registerHandler and
 * shows a progress dialog until the reply comes. A header code of 200 shows a success toast and
 * returns RESULT_OK. Code 409 shows a name-taken message, and any other reply, even a null one,
 * shows a generic failure.
 */
package com.MeldeRix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.MeldeRix.entity.Show;
import com.MeldeRix.ui.component.ShowProgress;
import com.HkstreamNatProNPView.R;
import com.Player.web.response.ResponseCommon;
import com.Player.web.websocket.ClientCore;

/** Registers an account and hands its name back to the login screen under "name". */
public class AcRegister extends Activity implements View.OnClickListener {
	EditText editUser, editPassword;
	private ShowProgress progressDialog;
	/**
	 * Kept as a field so the handler can hand back the name that was submitted.
	 */
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_register);
		editUser = (EditText) findViewById(R.id.et_user);
		editPassword = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.btn_register).setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
		progressDialog = new ShowProgress(this);
	}

	@SuppressLint("HandlerLeak")
	private Handler registerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed first, so every reply closes the dialog, whatever it says.
			progressDialog.dismiss();
			ResponseCommon res = (ResponseCommon) msg.obj;
			if (res != null && res.h != null && res.h.e == 200) {
				Show.toast(AcRegister.this, R.string.register_success);
				setResult(RESULT_OK, new Intent().putExtra("name", name));
				finish();
			} else {
				// 409: the name is taken
				Show.toast(AcRegister.this, res != null && res.h != null && res.h.e == 409
						? R.string.register_name_taken : R.string.NPC_D_MPI_MON_ERROR_EXEC_ORDER_CALL_FAIL);
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Back finishes before any field is read.
		if (v.getId() == R.id.back_btn) {
			finish();
			return;
		}
		// The name is trimmed; the password is sent exactly as typed.
		name = editUser.getText().toString().trim();
		String password = editPassword.getText().toString();
		// The name is checked before the password, so only one message shows at a time.
		if (TextUtils.isEmpty(name)) {
			Show.toast(this, R.string.enter_user_name);
		} else if (TextUtils.isEmpty(password)) {
			Show.toast(this, R.string.enter_password);
		} else {
			progressDialog.show();
			ClientCore.getInstance().registeredUser(name, password, registerHandler);
		}
	}
}
