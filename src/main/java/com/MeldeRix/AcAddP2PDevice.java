/*
 * A form for a device's name, umid, user, password and channel count. onCreate reads "isModify"
 * and "currentId"; in modify mode it retitles the screen, fills the fields from the matching node
 * and locks the channel field. The search button opens AcSearchDevice for a result, and
 * onActivityResult copies the chosen device's name, umid and channels into the form. Save checks
 * name and umid, then calls modifyNodeInfo or addNodeInfo. Both replies go to the handler from
 * AcAddDir.saveHandler, which ends with RESULT_OK on code 200.
 */
package com.MeldeRix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.MeldeRix.entity.PlayNode;
import com.MeldeRix.entity.Show;
import com.MeldeRix.utils.CommonData;
import com.HkstreamNatProNPView.R;
import com.Player.web.websocket.ClientCore;

/**
 * Adds a device to the account, or with "isModify" changes the parameters of the node
 * "currentId"; ends with RESULT_OK when the cloud took it. A device chosen in AcSearchDevice
 * fills the form.
 */
public class AcAddP2PDevice extends Activity implements View.OnClickListener {
	/**
	 * Request code for the search screen; onActivityResult only takes results that come back under
	 * it.
	 */
	static final int SEARCH = 1;
	EditText editName, editUmid, editUser, editPassword, editChannels;
	boolean isModify;
	int currentId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_add_p2p_device);
		editName = (EditText) findViewById(R.id.et_name);
		editUmid = (EditText) findViewById(R.id.et_umid);
		editUser = (EditText) findViewById(R.id.et_dev_user);
		editPassword = (EditText) findViewById(R.id.et_dev_password);
		editChannels = (EditText) findViewById(R.id.et_channels);
		findViewById(R.id.btn_save).setOnClickListener(this);
		findViewById(R.id.btn_search).setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
		isModify = getIntent().getBooleanExtra("isModify", false);
		currentId = getIntent().getIntExtra("currentId", 0);
		PlayNode node = CommonData.getPlayNode(((AppMain) getApplication()).getNodeList(), currentId);
		if (isModify) {
			((TextView) findViewById(R.id.title_name)).setText(R.string.label_edit_device);
		}
		// The form is filled only in modify mode with a matching node; a new device starts with
		// blank fields.
		if (isModify && node != null) {
			editName.setText(node.getName());
			editUmid.setText(node.umid);
			editUser.setText(node.node.dev_user);
			editPassword.setText(node.node.dev_password);
			// The channel field shows how many child nodes the node has.
			editChannels.setText(String.valueOf(node.getChildrenCount()));
		}
		// the cloud keeps a device's channels as nodes: they are set when it is added
		editChannels.setEnabled(!isModify);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled search, or one that returns no data, leaves the form as it was.
		if (requestCode == SEARCH && resultCode == RESULT_OK && data != null) {
			editName.setText(data.getStringExtra("deviceName"));
			editUmid.setText(data.getStringExtra("umid"));
			// A result without "channels" falls back to 1.
			editChannels.setText(String.valueOf(data.getIntExtra("channels", 1)));
		}
	}

	/**
	 * Same reply handling as AcAddDir, shared by the add call and the modify call.
	 */
	private Handler saveHandler = AcAddDir.saveHandler(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.btn_search:
			startActivityForResult(new Intent(this, AcSearchDevice.class), SEARCH);
			break;
		case R.id.btn_save:
			String name = editName.getText().toString().trim();
			String umid = editUmid.getText().toString().trim();
			// User and password are not trimmed, so any spaces in them are sent as typed.
			String user = editUser.getText().toString();
			String password = editPassword.getText().toString();
			String channels = editChannels.getText().toString();
			// Name and umid are required in both modes, so this check comes before the mode
			// branch.
			if (TextUtils.isEmpty(name) || TextUtils.isEmpty(umid)) {
				Show.toast(this, R.string.enter_name_umid);
			} else if (isModify) {
				// Modify sends no channel count; channels only go with a new device.
				ClientCore.getInstance().modifyNodeInfo(String.valueOf(currentId), name, umid, user, password,
						saveHandler);
			} else {
				// An empty channel field sends 1, so a form filled without a search still adds one
				// channel. The "0" argument is the same for every new device.
				ClientCore.getInstance().addNodeInfo(name, "0", umid, user, password,
						TextUtils.isEmpty(channels) ? 1 : Integer.parseInt(channels), saveHandler);
			}
			break;
		}
	}
}
