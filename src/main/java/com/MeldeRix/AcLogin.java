/*
 * Signs a user in to the device service and hands off to the main screen once the device list
 * arrives. onCreate wires the views and the server-address popup, then initeDate may start a login
 * straight away. LoginServer checks input and network and passes credentials to ClientCore. The
 * reply reaches loginResult through LoginUihandler, which asks for the node list.
 * GetDevListhandler then feeds getDevList, which stores the nodes in AppMain and opens AcMain.
 * Login data is kept in static StreamData fields, in SharedPreferences named after
 * AcAccountManage, and in a small XML file.
 */
package com.MeldeRix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.MeldeRix.entity.Config;
import com.MeldeRix.entity.PlayNode;
import com.MeldeRix.entity.Show;
import com.MeldeRix.entity.UserInfo;
import com.MeldeRix.ui.component.ShowProgress;
import com.MeldeRix.utils.ApplicationUtils;
import com.MeldeRix.utils.CommonData;
import com.MeldeRix.utils.StreamData;
import com.MeldeRix.utils.Utility;
import com.MeldeRix.utils.Utils;
import com.HkstreamNatProNPView.R;
import com.Player.web.response.DevItemInfo;
import com.Player.web.response.ResponseCommon;
import com.Player.web.response.ResponseDevList;
import com.Player.web.websocket.ClientCore;
import com.igexin.sdk.PushManager;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class AcLogin extends Activity implements View.OnClickListener {

	/**
	 * Application object cast from the application context; it holds the ClientCore, the node list
	 * and the UserInfo that the rest of the program reads after login.
	 */
	private AppMain appMain;

	// 用户名/密码 输入框
	public EditText editUser, editPassword;

	// 注册/忘记密码
	public TextView textRegister, textForget;

	ImageView loginDomo;

	protected static final int UPDATA = 0;

	protected static final int PUSHSERVICE_ISRUN = 1;
	/**
	 * Set only by the auto-login path in initeDate.
	 */
	boolean isAutoLogin;
	public static final String LOGIN_isLocal = "LOGIN_isLocal";
	protected String imsi;
	public CheckBox cbRemeber;
	private PopupWindow pw;
	private EditText txtAddress;
	private Button viewSure;
	private Button viewCancel;

	protected Dialog dialog;
	private static final String LOGININFO = "loginInfo";
	private static final String LOCALUSER = "nologinuser";
	private static final String LOCALPASSWORD = "nologinuser";
	/**
	 * Overwritten in LoginServer with the name actually sent, so in local mode it holds LOCALUSER;
	 * getDevList uses it for UserInfo and the user directory.
	 */
	private String mUserID;				// 用户id
	private String mPassword;			// 密码
	private ShowProgress progressDialog;
	/**
	 * Recorded in LoginThread and read back in getDevList, after the login reply, to build
	 * UserInfo.
	 */
	private boolean isLocalMode;
	
	protected static final int OK = -555;
	private View server_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_login);
		appMain = (AppMain) getApplicationContext();

		editUser = (EditText) findViewById(R.id.et_user);
		editPassword = (EditText) findViewById(R.id.et_password);
		textRegister = (TextView) findViewById(R.id.txt_register);
		textForget = (TextView) findViewById(R.id.txt_forget);
		loginDomo=(ImageView) findViewById(R.id.login_demo);
		String registerText = getString(R.string.register);
		String forgetText = getString(R.string.forget_pass);
		textRegister.setText(Html.fromHtml("<u>" + registerText + "</u>"));
		textForget.setText(Html.fromHtml("<u>" + forgetText + "</u>"));
		cbRemeber = (CheckBox) findViewById(R.id.ck_login_remenber);

		textRegister.setOnClickListener(this);
		textForget.setOnClickListener(this);
		loginDomo.setOnClickListener(this);

		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.btn_local_login).setOnClickListener(this);
		findViewById(R.id.clear_btn).setOnClickListener(this);
		findViewById(R.id.log_btn).setOnClickListener(this);
		
		server_btn = findViewById(R.id.server_btn);
		server_btn.setOnClickListener(this);
	
		LayoutInflater inflater = LayoutInflater.from(this);
		// Popup content for editing the web server address; its sure and cancel buttons share this
		// activity's onClick.
		View root = inflater.inflate(R.layout.popup, null);
		root.setBackgroundResource(R.drawable.popup_bg);
		viewSure=(Button) root.findViewById(R.id.button1_sure);
		viewCancel=(Button) root.findViewById(R.id.button2_cancel);
		txtAddress=(EditText) root.findViewById(R.id.server_id);
		
		viewSure.setOnClickListener(this);
		viewCancel.setOnClickListener(this);
		pw = new PopupWindow(root, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, false);

		pw.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.popup_bg));

		// 设置可以获取焦点
		pw.setFocusable(true);
		pw.setBackgroundDrawable(new BitmapDrawable());

		// The background drawable set just above is what lets a touch outside the window dismiss
		// it on older Android releases.
		pw.setOutsideTouchable(true);
		
		initeDate();
		Utility.isDayOrMonthFirstStart(this);

		// The popup field starts with the current address, so pressing sure without editing it
		// changes nothing.
		txtAddress.setText(StreamData.WebAddress);
		try {
		// Thread.start throws if the thread has already been started, for example when this
		// activity is created again; the empty catch absorbs that.
		appMain.getWriteLogThread().start();
	} catch (Exception e) {
	}
	}

	@SuppressLint("HandlerLeak")
	private Handler LoginUihandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			Log.e(LOGININFO, "LoginUihandler handleMessage");
			// Runs on the UI thread, so loginResult can touch views and the progress dialog.
			loginResult(msg);
		};
	};
	
	
	@SuppressLint("HandlerLeak")
	private Handler GetDevListhandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			Log.e(LOGININFO, "GetDevListhandler handleMessage");
			// The dialog shown in LoginServer stays up through the whole login and is closed only
			// here, once any device list reply arrives.
			progressDialog.dismiss();
			getDevList(msg);
		};
	};

	/**
	 * 初始化界面上的用户名密码等数据,需要时自动登录
	 */
	void initeDate() {
		// StreamData holds whatever name and password were saved by the last SaveLoginInfotoXml or
		// loaded elsewhere.
		mUserID = StreamData.UserName;
		mPassword = StreamData.Password;
		// 设置用户名,密码数据
		editUser.setText(mUserID);
		// 设置用户名输入框中光标为最后
		CharSequence editable = editUser.getText();
		if (editable instanceof Spannable) {
			Selection.setSelection((Spannable) editable, editable.length());
		}
		// The password is filled in only when remember is ticked; the auto-login branch below
		// ticks it first.
		if (cbRemeber.isChecked()) {
			editPassword.setText(mPassword);
		}
		imsi = Utils.getImsi(this);
		StreamData.imsi = imsi;
		try {
			StreamData.Version = Utils.getVersionName(this);
			Log.i(LOGININFO, "versionName:" + StreamData.Version + ",imsi:"
					+ imsi);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A "true" local_mode string resource skips the remote account and logs in as the built-in
		// local user at once.
		if ("true".equals(getString(R.string.local_mode))) {
			LoginServer(true);
		} else {
			// 非注销进入且设置了自动登录时自动登录
			if (!getIntent().getBooleanExtra("isFromLogout", false)) {
				SharedPreferences shared = getSharedPreferences(
						AcAccountManage.class.getSimpleName(), MODE_PRIVATE);
				// "auto" is written by SaveLoginInfotoXml from the remember box, so a login with
				// remember ticked makes the next launch log in on its own, unless it came from a
				// logout.
				if (shared.getInt("auto", 0) == 1) {
					isAutoLogin = true;
					cbRemeber.setChecked(true);
					editPassword.setText(mPassword);
					LoginServer(false);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches the AcRegister launch in onClick; the returned name is placed in
		// the user field.
		if (requestCode == 1 && data != null) {
			String name = data.getStringExtra("name");
			editUser.setText(name + "");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.txt_register:
			Intent intent = new Intent(this, AcRegister.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.txt_forget:
			String name = editUser.getText().toString();
			Intent mIntent=new Intent(this, AcForgetPassword.class).putExtra("user", name);
			startActivity(mIntent);
		
			break;
		case R.id.login_demo:
			startActivity(new Intent(this, AcTest.class));
            break;
		case R.id.server_btn:
			startActivity(new Intent(this, AcServerSelect.class));
            break;
		case R.id.btn_local_login:
			LoginServer(true);
			break;

		case R.id.btn_login:
			LoginServer(false);
			break;

		case R.id.clear_btn:
			editUser.setText("");
			break;
		case R.id.log_btn:
			if (pw.isShowing()) {
				pw.dismiss();// 关闭
			} else {
				pw.showAsDropDown(server_btn);
			}
			break;
		case R.id.button1_sure:
			pw.dismiss();// 关闭
			// An empty or unchanged address closes the popup and returns without touching the
			// client.
			String address=txtAddress.getText().toString().trim();
			if (TextUtils.isEmpty(address)) {
				return;
			}
			if (address.equals(StreamData.WebAddress)) {
				return;
			}
			StreamData.WebAddress=address;
			StreamData.isRemenber=cbRemeber.isChecked();
			
			ClientCore clientCore = ClientCore.getInstance();
			// The old client is released before being pointed at the new host, and the best-server
			// value is cleared before a new one is looked up.
			clientCore.RelaseClient();
			clientCore.setCurrentBestServer(AcLogin.this, "", 0);
			 // A Chinese locale sends 2, any other sends 1.
			 int lang = Utility.isZh(AcLogin.this) ? 2 : 1;
			clientCore.setupHost(AcLogin.this, StreamData.WebAddress, 0, Utils.getImsi(this),lang, StreamData.CustomName,Utils.getVersionName(AcLogin.this), "", "");
			clientCore.getCurrentBestServer(AcLogin.this, new Handler());
		
			writeToXML();
			appMain.setClientCore(clientCore);
			break;

		case R.id.button2_cancel:
			pw.dismiss();// 关闭
			
			break;
		}
	}

	/**
	 * 登陆服务器
	 */
	public void LoginServer(boolean isLocal) {
		// Checks run in order: input, then network; each failure shows a toast and leaves the
		// dialog unshown.
		if (!CheckInput(isLocal)) {
			return;
		}
		if(!ApplicationUtils.netState(AcLogin.this)){
			Show.toast(AcLogin.this, R.string.net_error);
			return;
		}
		if (progressDialog == null) {
			progressDialog = new ShowProgress(this);
			progressDialog.setMessage(R.string.loging);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.show();
		// ServerAddress must look like host:port. For example "h:8300" splits into Host "h" and
		// Port 8300; without a colon, HostPort[1] throws, and a non-numeric port makes parseInt
		// throw.
		String[] HostPort = StreamData.ServerAddress.split(":");
		String Host = HostPort[0];
		int Port = Integer.parseInt(HostPort[1]);
		String userID = isLocal ? LOCALUSER : editUser.getText().toString();
		String password = isLocal ? LOCALPASSWORD : editPassword.getText()
				.toString();
		mUserID = userID;
		LoginThread(Host, Port, userID, password, isLocal);
	}

	void LoginThread(String serverAddr, int port, String userid,
			String password, boolean isLocal) {
		ClientCore clientCore = ClientCore.getInstance();
		// Marks the device list as cacheable for the node list fetch that follows a successful
		// login.
		clientCore.isDevListCache = true;
		isLocalMode = isLocal;
		if(isLocal) {
			clientCore.setLocalList(true);
			clientCore.loginServerAtUserId(this, userid, password, LoginUihandler);		
		}else {
			clientCore.loginServerAtUserId(this, userid, password, LoginUihandler);

		}
		// Saves the login details as soon as the request is sent, before any reply, so a failed
		// login is saved too. The fields' text is stored even in local mode.
		SaveLoginInfotoXml(isLocal);
		
	}
	
	
	/**
	 * 判断用户输入的数据是否合法
	 * 
	 * @return true值合法,false为不合法
	 */
	public boolean CheckInput(boolean isLocal) {
		// Local login uses fixed credentials, so empty fields pass.
		if (!isLocal) {
			if (TextUtils.isEmpty(editUser.getText().toString())) {
				Show.toast(this, R.string.enter_user_name);
				return false;
			}
			if (TextUtils.isEmpty(editPassword.getText().toString())) {
				Show.toast(this, R.string.enter_password);
				return false;
			}
		}
		return true;
	}

	private void SaveLoginInfotoXml(boolean isLocal) {
		StreamData.UserName = editUser.getText().toString();
		StreamData.Password = editPassword.getText().toString();
		StreamData.isRemenber = cbRemeber.isChecked();
		// Same preferences file that initeDate reads "auto" from.
		SharedPreferences shared = getSharedPreferences(AcAccountManage.class.getSimpleName(), MODE_PRIVATE); 
		SharedPreferences.Editor editor=shared.edit();
		editor.putInt("auto", cbRemeber.isChecked()?1:0);
		editor.putBoolean(LOGIN_isLocal, isLocal); 
    	editor.commit();
		writeToXML();
	}

	/**
	 * 写入到xml文件中
	 */
	public static void writeToXML() {
		// One Item element carries server, user name, password, imsi and remember flag as
		// attributes, built by string concatenation.
		String content = "<root>\n<Item server=\""
				+ StreamData.WebAddress + "\" username=\""
				+ StreamData.UserName + "\" password=\"" + StreamData.Password
				+ "\" imsi=\"" + StreamData.imsi 
				+ "\" remember=\""
				+ StreamData.isRemenber + "\"/>\n</root>";
		try {
			File file = new File(StreamData.ConfigXmlname);
			// The old file is deleted and recreated, so each write replaces it entirely; any I/O
			// error is only printed.
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			RandomAccessFile raf = new RandomAccessFile(file, "rw");
			raf.write(content.getBytes(), 0, content.getBytes().length);
			raf.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On back, the client is released on a separate thread so the UI thread does not wait. The
		// event then goes to the default handling.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			new Thread() {public void run() {
				ClientCore.getInstance().RelaseClient();
			super.run();
		};}.start();
		}
	
		return super.onKeyDown(keyCode, event);
	}
	

	public void loginResult(Message msg) {
		ClientCore clientCore = appMain.getClientCore();
		ResponseCommon response = (ResponseCommon) msg.obj;
		// A null response or header means no server status; msg.what is logged instead.
		if (response != null && response.h != null) {
			// 200 is success: the dialog stays open while the node list is requested, and push
			// settings are registered without affecting the login flow.
			if (response.h.e == 200) {
				//获取设备列表
				clientCore.getNodeList(response.isLocalLogin, "", 0, 0, GetDevListhandler);
				String clientId = PushManager.getInstance().getClientid(this);
				// 设置用户推送消息语言环境
				 int lang = Utility.isZh(this) ? 2 : 1;
				
				// The reply from the push setup is only logged.
				clientCore.setUserPush(1, lang, clientId, 1, 0,
						new Handler() {
							@Override
							public void handleMessage(Message msg) {
								ResponseCommon response = (ResponseCommon) msg.obj;
								if (response != null && response.h != null && response.h.e == 200) {
									Log.i("setUserPush", "设置用户推送成功");

								} else {
									Log.i("setUserPush", "设置用户推送失败");
								}
							}
						});
				
				
			} else if(response.h.e == 406){
				progressDialog.dismiss();
				Log.e("loginServerAtUserId", "登录失败! 用户名或者密码错误");				
				Show.toast(this, R.string.NPC_D_MPI_MON_ERROR_USER_PWD_ERROR);
			}else {
				progressDialog.dismiss();
				Log.e("loginServerAtUserId", "登录失败!code=" + response.h.e);				
				Show.toast(this, R.string.NPC_D_MPI_MON_ERROR_EXEC_ORDER_CALL_FAIL);
			}
		} else {
			progressDialog.dismiss();
			Log.e("loginServerAtUserId",
					"登录失败! error=" + msg.what);		
			Show.toast(this, R.string.NPC_D_MPI_MON_ERROR_EXEC_ORDER_CALL_FAIL);
		}

	}
	
	void getDevList(Message msg) {		
		ResponseDevList responseDevList = (ResponseDevList) msg.obj;		
		if (responseDevList != null && responseDevList.h != null) {
			if (responseDevList.h.e == 200) {
				List<DevItemInfo> listAllNode = responseDevList.b.nodes;
				List<PlayNode> nodeList = new ArrayList<PlayNode>();
				
				// Null entries are skipped, so nodeList may be shorter than listAllNode.
				for (int i = 0; i < listAllNode.size(); i++) {
					DevItemInfo nodeInfo = listAllNode.get(i);
					if (nodeInfo != null) {
						PlayNode node = PlayNode.ChangeData(nodeInfo);
						nodeList.add(node);
					}
				}
				CommonData.GetChildrenRoute(nodeList);
			
				appMain.setNodeList(nodeList);
				Log.d("getNodeList", "获取设备列表成功");
				// A reply marked as coming from the cache goes no further. Only a reply without
				// that mark starts device pre-connection, sets UserInfo and the user directory,
				// opens AcMain and closes this screen.
				if(responseDevList.isDevListCache) {
				}else {
					ClientCore.getInstance().preConnectDev(listAllNode, 10);
					UserInfo info = new UserInfo(StreamData.defaultServerAddress,
							mUserID, "", imsi, 8300, isLocalMode);
					appMain.setUserInfo(info);
					Config.InitUserDir(StreamData.defaultServerAddress, mUserID, "");
					startActivity(new Intent(AcLogin.this, AcMain.class));
					AcLogin.this.finish();
				}
				
			} else {
				// On failure only a log is written; the dialog is already dismissed and the user
				// stays on this screen.
				Log.e("getNodeList", "获取设备列表失败!code=" + responseDevList.h.e);
			}
		} else {
			Log.e("getNodeList", "获取设备列表失败! error=" + msg.what);
		}
		
	}
	
	
}
