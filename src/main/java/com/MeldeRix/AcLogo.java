/*
 * Splash screen that first secures storage, audio and camera permissions, then loads saved server
 * and login details from a config file into StreamData and decides where to go. If ClientCore
 * already has a session, it turns push on, queries user info and opens AcMain at once. Otherwise
 * it configures the host and asks for the best server. Whatever that reply is, it waits two
 * seconds and opens the main screen (when the player client is logged in with nodes) or the login
 * screen. Permission results pass from onRequestPermissionsResult through EasyPermissions into the
 * two callback methods, which relay to the PermissionsCallback stored by requestPerm; the return
 * from the settings screen arrives through onActivityResult.
 */
package com.MeldeRix;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.MeldeRix.entity.ConfigXml;
import com.MeldeRix.entity.PlayNode;
import com.MeldeRix.entity.Show;
import com.MeldeRix.utils.PermissionsCallback;
import com.MeldeRix.utils.SharedPrefsUtil;
import com.MeldeRix.utils.StreamData;
import com.MeldeRix.utils.Utility;
import com.MeldeRix.utils.Utils;
import com.HkstreamNatProNPView.R;
import com.Player.Core.PlayerClient;
import com.Player.web.response.ResponseServer;
import com.Player.web.websocket.ClientCore;
import com.igexin.sdk.PushManager;
import com.qq.xgdemo.receiver.AlarmUtils;

import java.io.File;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class AcLogo extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
	ImageView anim;
	AnimationDrawable animDrawable;
	public static final int LUNCH_SUCCESS_TO_LOGIN = 4;
	public static final int LOGIN_FAILED = -3;
	public static final int LUNCH_FAILED = -1;
	AppMain appMain;
	private Handler handler;
	public static final String WebSdkApi_Error = "WebSdkApi_Error";

	private static final int RC_ALL = 0x100;
	/**
	 * 权限参数
	 */
	private static final String[] PERMISSION_ALL = {
			Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
			Manifest.permission.CAMERA };

	/**
	 * When every permission is already held, checkPermissions returns true and initData runs now;
	 * otherwise the request is sent and initData waits for a callback.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_logo);

		if (checkPermissions(R.string.permissions_desc, RC_ALL, new PermissionsCallback() {
			@Override
			public void onPermissionsGranted(int requestCode, List<String> perms) {
				// 已经获取权限
				initData();
			}

			@Override
			public void onPermissionsDenied(int requestCode, List<String> perms) {
				Toast.makeText(AcLogo.this, R.string.permissions_denied, Toast.LENGTH_SHORT).show();
				finish();
			}

			@Override
			public void onSomePermissionPermanentlyDenied(int requestCode, List<String> perms) {
				// A permanent denial can only be undone in system settings, so the dialog opens
				// them with REQUEST_CODE_TO_SETTING, which onActivityResult later matches against
				// requestAppSetting.
				showAppSettingsDialog(R.string.permissions_denied, R.string.permissions_desc, REQUEST_CODE_TO_SETTING);
			}

			@Override
			public void onSettingBack() {
				// Only storage is checked again after returning from settings; audio and camera
				// are not required to continue here.
				if (hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					// 设置里面授权返回，已经有了指定的权限
					initData();
				}
			}
		}, PERMISSION_ALL)) {
			// 已经获取权限
			initData();
		}
	}

	/**
	 * 权限
	 */
	private PermissionsCallback permissionsCallback;
	/**
	 * Last requested permission array, kept so onPermissionsGranted can compare its length with
	 * the granted list.
	 */
	private String[] perms;
	/**
	 * Request code of the settings dialog last shown, set by showAppSettingsDialog and compared in
	 * onActivityResult.
	 */
	private int requestAppSetting;
	private static final int REQUEST_CODE_TO_SETTING = 100;

	private void initData() {
		StreamData.CustomName = getString(R.string.custom_name);
		anim = (ImageView) findViewById(R.id.loading_img);
		appMain = (AppMain) getApplicationContext();
		int themeStyle = SharedPrefsUtil.getValue(this, "theme", 0);
		appMain.setThemeStyle(themeStyle);
		// Both paths sit in the app's private data directory, for example "//data//data//" +
		// package + "//" + file name, and are stored in StreamData statics.
		StreamData.ConfigXmlname = "//data//data//" + this.getPackageName() + "//"
				+ StreamData.ConfigXmlname_1;
		StreamData.NodelistXmlname = "//data//data//" + this.getPackageName() + "//"
				+ StreamData.NodelistXmlname_1;
		ConfigXml tmpXml = new ConfigXml();
		try {
			if (new File(StreamData.ConfigXmlname).exists()) {
				tmpXml.parseXml(tmpXml.getXml(StreamData.ConfigXmlname));
				Log.d("tmpXml.username", tmpXml.username);
				// The saved server replaces WebAddress only when it is non-empty and has no colon,
				// so a value such as "host:8080" leaves the default address in place.
				if( !TextUtils.isEmpty(tmpXml.server) && !tmpXml.server.contains(":") ){
					StreamData.WebAddress = tmpXml.server;
				}
				StreamData.UserName = tmpXml.username;
				StreamData.Password = tmpXml.password;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Created on the main thread, so the delayed navigation posted to it in actionToLogin runs
		// on the UI thread.
		handler = new Handler();
		
		ClientCore client = ClientCore.getInstance();
		// An existing session skips the server lookup, turns its push on, queries the user info and
		// always opens AcMain, whatever the theme.
		if (client != null && client.IsLogin()) {
			// The second argument is 2 for a Chinese locale and 1 otherwise, the same language
			// code used in authUstServerAtUserId.
			client.setUserPush(1, Utility.isZh(this) ? 2 : 1, PushManager.getInstance().getClientid(this), 1, 0,
					new PushSwitchHandler(this));
			client.queryUserInfo(new QueryUserInfoHandler(this));
			startActivity(new Intent(this, AcMain.class));
			finish();
		} else {
			AlarmUtils.openPush(this);
			authUstServerAtUserId(client);
		}
	}
	
	/**
	 * Stores the client in AppMain, gives it the web address, IMSI, language, custom name and app
	 * version, then asks for the best server. The reply handler always moves on to actionToLogin,
	 * so startup does not stall on a failed lookup.
	 */
	public void authUstServerAtUserId(ClientCore client) {
		appMain.setClientCore(client);
		int language = Utility.isZh(this) ? 2 : 1;
		client.setupHost(this, StreamData.WebAddress, 0, Utils.getImsi(this), language, StreamData.CustomName, Utils.getVersionName(this), "", "");
		client.getCurrentBestServer(this, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				ResponseServer responseServer = (ResponseServer) msg.obj;
				
				// A toast appears only when a header arrives with a non-200 code; a missing reply
				// or header is only logged with msg.what.
				if (responseServer != null && responseServer.h != null) {
					if (responseServer.h.e != 200) {
						Log.e(WebSdkApi_Error, "获取服务器失败! code="+responseServer.h.e);
						Show.toast(AcLogo.this, R.string.connectserverfail);
					}
				} else {
					Log.e(WebSdkApi_Error, "获取服务器失败! error="+msg.what);
				}
				
				test();
				actionToLogin();
				super.handleMessage(msg);
			}
		});
	}
	
	/**
	 * The new thread only schedules a runnable delayed by 2000 ms on the main-thread handler. The
	 * route is decided when that runnable fires, reading AppMain's player client and node list at
	 * that moment.
	 */
	private void actionToLogin(){
		new Thread(new Runnable() {
			public void run() {
				handler.postDelayed(new Runnable() {
					public void run() {
						PlayerClient playerclient = appMain.getPlayerclient();
						List<PlayNode> nodeList = appMain.getNodeList();
						if( playerclient != null && playerclient.IsLogin() && nodeList != null && nodeList.size() > 0 ){
							// Theme 1, read from the "theme" preference with default 0, selects
							// AcMainStyle; any other value selects AcMain.
							if (appMain.getThemeStyle() == 1) {
								startActivity(new Intent(AcLogo.this, AcMainStyle.class));
							} else {
								startActivity(new Intent(AcLogo.this, AcMain.class));
							}
						}else{
							startActivity(new Intent(AcLogo.this, AcLogin.class));
						}
						finish();
					}
				}, 2000);
			}
		}).start();
	}
	

	
	/**
	 * Starts the loading animation again each time the screen returns to the foreground; the
	 * linear interpolator keeps its speed constant.
	 */
	protected void onResume() {
		Animation loading = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
		loading.setInterpolator(new LinearInterpolator());
		findViewById(R.id.loading_img).startAnimation(loading);
		super.onResume();
	}
	
	protected void onPause() {
		super.onPause();
	}

	private void test() {
		ClientCore.getInstance();
	}
	
	/**
	 * Returns true only when all permissions are held; otherwise it starts a request and returns
	 * false, and the outcome reaches the callback later.
	 */
	protected boolean checkPermissions (@StringRes int rationale, int RC, PermissionsCallback callback, String... perms) {
		if (EasyPermissions.hasPermissions(this, perms)) {
			// Already have permission
			return true;
		} else {
			requestPerm(rationale, RC, callback, perms);
			return false;
		}
	}

	/**
	 * The callback and permission array must be stored before the request, because the result
	 * methods read them.
	 */
	protected void requestPerm (@StringRes int rationale, int RC, PermissionsCallback callback, String... perms) {
		this.permissionsCallback = callback;
		this.perms = perms;

		// Do not have permissions, request them now
		EasyPermissions.requestPermissions(this, getString(rationale), RC, perms);
	}

	protected boolean hasPermissions (String... perms) {
		return EasyPermissions.hasPermissions(this, perms);
	}

	protected void showAppSettingsDialog (@StringRes int title, @StringRes int rationale, int requestCode) {
		this.requestAppSetting = requestCode;
		new AppSettingsDialog.Builder(this)
				.setTitle(title)
				.setRationale(rationale)
				.setRequestCode(requestCode)
				.build()
				.show();
	}

	/**
	 * A permanent denial shows the settings dialog, whose return onSettingBack handles; otherwise,
	 * if permissions are still missing, onPermissionsDenied fires.
	 */
	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		if (permissionsCallback == null)
			return;
		// Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
		if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
			permissionsCallback.onSomePermissionPermanentlyDenied(requestCode, perms);
		} else if ( !hasPermissions(perms.toArray(new String[0])) )
			permissionsCallback.onPermissionsDenied(requestCode, perms);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		if (permissionsCallback == null)
			return;
		// Only a grant covering every requested permission counts; the library hands the rest of a
		// partial grant to onPermissionsDenied.
		if (this.perms.length == perms.size()) {
			permissionsCallback.onPermissionsGranted(requestCode, perms);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Forward results to EasyPermissions
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Without a stored callback no permission request was made here, so the result is ignored.
		if (permissionsCallback == null)
			return;
		if (requestCode == requestAppSetting) {
			permissionsCallback.onSettingBack();
		}
	}
}
