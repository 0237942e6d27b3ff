/*
 * Shows the settings menu for one device node and lets the user delete it. onResume picks the node
 * out of the app-wide node list by the "position" extra and hides the rows that do not apply to
 * its kind. Each row click opens a sub-screen for that node, all under FgListManager.requestCode,
 * and a RESULT_OK from any of them closes this screen with RESULT_OK. Deletion runs from a confirm
 * dialog through deleteDevice, whose server callback trims the shared node list and posts OK or
 * ERROR to hander, which shows a toast and closes the progress dialog.
 */
package com.MeldeRix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.MeldeRix.entity.PlayNode;
import com.MeldeRix.entity.Show;
import com.MeldeRix.fragment.FgAlertEvent;
import com.MeldeRix.fragment.FgListManager;
import com.MeldeRix.ui.component.ShowProgress;
import com.MeldeRix.utils.CommonData;
import com.MeldeRix.utils.UpdataNewVision;
import com.HkstreamNatProNPView.R;
import com.Player.Core.Constants;
import com.Player.web.response.ResponseCommon;
import com.Player.web.websocket.ClientCore;

import java.util.ArrayList;
import java.util.List;

public class AcModifyDevice extends Activity implements View.OnClickListener {

	View mName, mWifi, mParameters, mCamera, mRemote, mDefence, mAlarm,
			mDeviceCode;
	private View mDeviceSetPassword, mDeviceInfo, mDeviceTime;

	View layoutView;
	AppMain appMain;
	int iConnMode;
	/**
	 * Defaults to 0 when the extra is absent and is only forwarded to the device code screen.
	 */
	private int iChNo;

	private ShowProgress progressDialog;

	/**
	 * Message codes that the delete callback posts to hander.
	 */
	public final int OK = 0, ERROR = 1;
	TextView titleName;

	@SuppressLint("HandlerLeak")
	public Handler hander = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case OK:
				Show.toast(AcModifyDevice.this, R.string.delete_success);
				setResult(RESULT_CANCELED);
				finish();
				break;
			case ERROR:
				Show.toast(AcModifyDevice.this, R.string.delete_failed);
				break;
			}
			progressDialog.dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UpdataNewVision.con = this;
		setContentView(R.layout.ac_modify_device);
		appMain = (AppMain) getApplication();

		mName = findViewById(R.id.layout_m_name);
		mWifi = findViewById(R.id.layout_m_wifi);
		mParameters = findViewById(R.id.layout_m_parameters);
		mCamera = findViewById(R.id.layout_m_camera);
		mRemote = findViewById(R.id.layout_m_remote);
		mDefence = findViewById(R.id.layout_m_defence_settings);
		mAlarm = findViewById(R.id.layout_m_event);
		mDeviceCode = findViewById(R.id.layout_m_code);
		mDeviceSetPassword = findViewById(R.id.layout_m_set_password);
		mDeviceInfo = findViewById(R.id.layout_m_info);
		mDeviceTime = findViewById(R.id.layout_m_time);
		layoutView = findViewById(R.id.layout_view);

		titleName = (TextView) findViewById(R.id.title_name);

		mName.setOnClickListener(this);
		mParameters.setOnClickListener(this);
		mRemote.setOnClickListener(this);
		mDefence.setOnClickListener(this);
		mDeviceCode.setOnClickListener(this);
		mDeviceInfo.setOnClickListener(this);
		mAlarm.setOnClickListener(this);
		mWifi.setOnClickListener(this);
		mDeviceSetPassword.setOnClickListener(this);
		mDeviceTime.setOnClickListener(this);
		mCamera.setOnClickListener(this);

		// When the caller does not pass a connection mode, the cloud mode constant is used.
		iConnMode = getIntent().getIntExtra("iConnMode",
				Constants.NPC_D_MPI_MON_DEV_NODE_CONNECT_CLOUD);
		iChNo = getIntent().getIntExtra("iChNo", 0);
		progressDialog = new ShowProgress(this);

		findViewById(R.id.back_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		findViewById(R.id.device_delete).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Like the other rows, delete does nothing when position did not resolve
						// to a node.
						if (node != null)
							showDeleteDialog();
					}
				});
		
		// Local device list: hide the defence settings entry
		if(ClientCore.getInstance().isLocalList()){
			mDefence.setVisibility(View.GONE);
			findViewById(R.id.ll_defence_settings).setVisibility(View.GONE);
		}

	}

	/**
	 * Stays null until onResume resolves it. onClick and the delete button both check for null
	 * before using it.
	 */
	PlayNode node;

	@Override
	protected void onResume() {
		// This runs on every resume, so the node is looked up again by its node id whenever
		// the screen comes back to the front.
		int position = getIntent().getIntExtra("position", 0);
		// With no "position" extra, position 0 is used.
		node = CommonData.getPlayNode(appMain.getNodeList(), position);

		if (node != null) {
			titleName.setText("" + node.getName());
			// Rows are only ever set to GONE here and never made visible again, so they stay
			// hidden on later resumes.
			if (node.IsDirectory()) {
				layoutView.setVisibility(View.GONE);
			}
			// DVR and camera nodes hide different sets of rows and dividers. A node that is
			// neither keeps every row.
			if (node.IsDvr()) {
				findViewById(R.id.ll_devider1).setVisibility(View.GONE);
				findViewById(R.id.ll_devider4).setVisibility(View.GONE);
				findViewById(R.id.ll_defence_settings).setVisibility(View.GONE);
				findViewById(R.id.ll_devider5).setVisibility(View.GONE);
				mWifi.setVisibility(View.GONE);
				mDefence.setVisibility(View.GONE);
				mCamera.setVisibility(View.GONE);
				mDeviceCode.setVisibility(View.GONE);
			} else if (node.isCamera()) {
				mDeviceTime.setVisibility(View.GONE);
				mDeviceSetPassword.setVisibility(View.GONE);
				findViewById(R.id.ll_devider6).setVisibility(View.GONE);
				findViewById(R.id.ll_devider3).setVisibility(View.GONE);
				findViewById(R.id.ll_devider5).setVisibility(View.GONE);
				mDeviceInfo.setVisibility(View.GONE);
			}
		}
		// super.onResume is called last, after the node and the row visibility are settled.
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		if (node == null) {
			return;
		}
		// Stays null for any view id without a case, so nothing is started.
		Intent i = null;
		switch (view.getId()) {
		case R.id.layout_m_name:
			i = new Intent(this, AcAddDir.class);
			// dwNodeId is a string and is parsed to an int for the screens that take the numeric
			// node id. A non-numeric value throws NumberFormatException. The other screens receive
			// getDeviceId instead.
			i.putExtra("currentId", Integer.parseInt(node.node.dwNodeId));
			i.putExtra("isModify", true);
			break;
		case R.id.layout_m_remote:
			i = new Intent(this, AcRemoteSearch.class);
			i.putExtra("currentId", node.getDeviceId());
			i.putExtra("title", node.getName());
			break;
		case R.id.layout_m_parameters:
			i = new Intent(this, AcAddP2PDevice.class);
			i.putExtra("currentId", Integer.parseInt(node.node.dwNodeId));
			i.putExtra("isModify", true);
			break;
		case R.id.layout_m_camera:
			i = new Intent(this, AcCameraParameters.class);
			i.putExtra("currentId", node.getDeviceId());
			i.putExtra("isModify", true);
			break;
		case R.id.layout_m_defence_settings:
			i = new Intent(this, AcAlertSettings.class);
			i.putExtra("currentId", node.getDeviceId());
			i.putExtra("sDevId", node.node.sDevId);
			i.putExtra("dwNodeId", Integer.parseInt(node.node.dwNodeId));
			i.putExtra("deviceName", node.getName());
			break;
		case R.id.layout_m_event:
			i = new Intent(this, FgAlertEvent.class);
			i.putExtra("currentId", Integer.parseInt(node.node.dwNodeId));
			i.putExtra("isModify", true);
			break;
		case R.id.layout_m_code:
			i = new Intent(this, AcDevCode.class);
			i.putExtra("currentId", node.getDeviceId());
			i.putExtra("deviceName", node.getName());
			i.putExtra("iChNo", iChNo);
			break;
		case R.id.layout_m_set_password:
			i = new Intent(this, AcDevSetPassword.class);
			i.putExtra("currentId", node.getDeviceId());
			i.putExtra("deviceName", node.getName());
			break;
		case R.id.layout_m_info:
			i = new Intent(this, AcDevInfo.class);
			i.putExtra("currentId", node.getDeviceId());
			i.putExtra("deviceName", node.getName());
			break;
		case R.id.layout_m_time:
			i = new Intent(this, AcDevTime.class);
			i.putExtra("currentId", node.getDeviceId());
			i.putExtra("title", node.getName());
			break;
		case R.id.layout_m_wifi:
			i = new Intent(this, AcWifiList.class);
			i.putExtra("currentId", Integer.parseInt(node.node.dwNodeId));
			break;
		}
		if (i != null) {
			// Every sub-screen shares one request code, so onActivityResult treats them all alike.
			startActivityForResult(i, FgListManager.requestCode);
		}
	}

	void deleteDevice() {

		// The progress dialog stays up until hander receives OK or ERROR.
		progressDialog.show();

		// The callback Handler is created on the UI thread, so its list edits run there.
		ClientCore.getInstance().deleteNodeInfo(node.node.dwNodeId,
				node.node.iNodeType, node.node.id_type,
				new Handler() {
					public void handleMessage(Message msg) {
						ResponseCommon res = ((ResponseCommon) msg.obj);
						// Only a response whose header code is 200 counts as success. A missing
						// response or header, or any other code, is logged and reported as ERROR.
						if (res != null && res.h != null) {
							if (res.h.e == 200) {
								// Matches are gathered into deleted and removed in one removeAll
								// after the loop, so the shared node list is never changed while it
								// is being iterated.
								List<PlayNode> deleted = new ArrayList<PlayNode>();
								List<PlayNode> nodeList = appMain.getNodeList();
								for (int i = 0; i < nodeList.size(); i++) {
									PlayNode item = nodeList.get(i);
									// Every list entry with the same node id is collected,
									// duplicates included. For example, a DVR with id "10" whose
									// two channels have parent id "10" gives deleted = [DVR,
									// channel, channel].
									if (node.node.dwNodeId.equals(item.node.dwNodeId)) {
										deleted.add(item);
										if (item.IsDvr()) {
											// also drop the DVR's channel nodes
											for (int j = 0; j < nodeList.size(); j++) {
												PlayNode channel = nodeList.get(j);
												if (channel.node.dwParentNodeId.equals(item.node.dwNodeId)) {
													deleted.add(channel);
												}
											}
										}
									}
								}
								// removeAll drops every element equal to one in deleted, so the
								// channels leave the list together with their DVR.
								nodeList.removeAll(deleted);
								hander.sendEmptyMessage(OK);
							} else {
								Log.e("deleteNodeInfo", " 删除设备设备失败!code="
										+ res.h.e);
								hander.sendEmptyMessage(ERROR);
							}
						} else {
							Log.e("deleteNodeInfo", " 删除设备设备失败! error=" + msg.what);
							hander.sendEmptyMessage(ERROR);
						}
						super.handleMessage(msg);
					}
				});

	}

	void showDeleteDialog() {
		// Deletion starts only from the positive button. The negative button has a null listener
		// and just closes the dialog.
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(R.string.delete);
		b.setMessage(getString(R.string.delete_tips));
		b.setPositiveButton(R.string.positive,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						deleteDevice();
					}
				});
		b.setNegativeButton(R.string.negative, null);
		b.show();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, or RESULT_OK under a different request code, leaves this screen open,
		// and onResume then reloads the node.
		if (requestCode == FgListManager.requestCode && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
