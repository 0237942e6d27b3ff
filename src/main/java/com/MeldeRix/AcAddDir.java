/*
 * Renames a node. onCreate finds the node whose id is the "currentId" extra in the application's
 * node list and puts its name in the field. Save sends the trimmed name to
 * ClientCore.modifyNodeInfo. The cloud's reply reaches the handler that saveHandler builds, and
 * AcAddP2PDevice reuses that same handler for its own saves.
 */
package com.MeldeRix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.MeldeRix.entity.PlayNode;
import com.MeldeRix.entity.Show;
import com.MeldeRix.utils.CommonData;
import com.HkstreamNatProNPView.R;
import com.Player.web.response.ResponseCommon;
import com.Player.web.websocket.ClientCore;

/** Renames the node "currentId" through the cloud; ends with RESULT_OK when it is renamed. */
public class AcAddDir extends Activity implements View.OnClickListener {
	EditText editName;
	int currentId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_add_dir);
		editName = (EditText) findViewById(R.id.et_name);
		// A missing extra gives 0, and the null check below leaves the field empty when no node
		// matches.
		currentId = getIntent().getIntExtra("currentId", 0);
		PlayNode node = CommonData.getPlayNode(((AppMain) getApplication()).getNodeList(), currentId);
		if (node != null) {
			editName.setText(node.getName());
		}
		findViewById(R.id.btn_save).setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
	}

	/**
	 * The handler is built when the screen is built, so each modify call posts its reply to a
	 * handler bound to this screen.
	 */
	private Handler modifyHandler = saveHandler(this);

	/** Ends the screen with RESULT_OK once the cloud took the change; else says it failed. */
	@SuppressLint("HandlerLeak")
	static Handler saveHandler(final Activity screen) {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ResponseCommon res = (ResponseCommon) msg.obj;
				// A null reply or a null header counts as a failure, just like any code other than
				// 200.
				if (res != null && res.h != null && res.h.e == 200) {
					screen.setResult(RESULT_OK);
					screen.finish();
				} else {
					Show.toast(screen, R.string.save_failed);
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		// The name is read before the back check, and a name of only spaces trims to empty and is
		// refused.
		String name = editName.getText().toString().trim();
		if (v.getId() == R.id.back_btn) {
			finish();
		} else if (TextUtils.isEmpty(name)) {
			Show.toast(this, R.string.enter_name);
		} else {
			// Only the id and the new name carry data here; the other three fields are passed as
			// null.
			ClientCore.getInstance().modifyNodeInfo(String.valueOf(currentId), name, null, null, null, modifyHandler);
		}
	}
}
