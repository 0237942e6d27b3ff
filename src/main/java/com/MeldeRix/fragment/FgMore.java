/*
 * Shows the "More" screen, whose rows each start a settings, help, tool or account activity. The
 * rows are wired once, when the view is first inflated, and the menu button works only if setSm
 * was called before that. Logout clears the shared node list and shows a progress dialog while
 * ClientCore logs out. The reply then cancels all notifications, stores 0 under "auto" in
 * preferences, opens AcLogin and finishes the host activity.
 */
package com.MeldeRix.fragment;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.MeldeRix.AcAccountManage;
import com.MeldeRix.AcCheckUpdate;
import com.MeldeRix.AcHelp;
import com.MeldeRix.AcHelpAbout;
import com.MeldeRix.AcImageList;
import com.MeldeRix.AcLogin;
import com.MeldeRix.AcNativeSetting;
import com.MeldeRix.AcStatistics;
import com.MeldeRix.AcTest;
import com.MeldeRix.AcThemes;
import com.MeldeRix.AcWifiTool;
import com.MeldeRix.AppMain;
import com.MeldeRix.entity.UserInfo;
import com.MeldeRix.ui.component.ShowProgress;
import com.HkstreamNatProNPView.R;
import com.Player.web.websocket.ClientCore;
import com.slidingmenu.lib.SlidingMenu;

/**
 * More界面
 * 
 */
public class FgMore extends Fragment implements View.OnClickListener {

	private Button btnLogout;
	private Activity con;
	private View view;
	private SlidingMenu sm;
    public Button btnMenu;

	public AppMain appMain;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// con and appMain are set here, before onCreateView, because initeView reads the user info
		// from appMain.
		this.con = getActivity();
		appMain = (AppMain) con.getApplicationContext();
		super.onCreate(savedInstanceState);
		Log.i("slide", "JobFragment--onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated only once; later calls detach it from its old parent so that it can
		// be returned again.
		if (view == null)
			initeView(inflater, container);
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
			Log.i("slide", "JobFragment-removeView");
		}
		return view;
	}

	private void initeView(LayoutInflater inflater, ViewGroup container) {
		view = inflater.inflate(R.layout.fragment_more, container, false);
		btnLogout = (Button) view.findViewById(R.id.more_logout);
		
		// sm must be set before the first onCreateView; otherwise the menu button is hidden and
		// never gets a listener.
		if (sm != null) {
			view.findViewById(R.id.menu_btn).setOnClickListener(this);
		} else {
			view.findViewById(R.id.menu_btn).setVisibility(View.GONE);
		}
		view.findViewById(R.id.rl_image).setOnClickListener(this);
		view.findViewById(R.id.rl_test).setOnClickListener(this);
		view.findViewById(R.id.rl_data_count).setOnClickListener(this);
		view.findViewById(R.id.rl_settings).setOnClickListener(this);
		((TextView) view.findViewById(R.id.about)).setText(getString(R.string.abouttitle) + getString(R.string.app_name));
		
		UserInfo userInfo = appMain.getUserInfo();
		// Local-mode users do not see the account row, though its listener is still attached
		// below.
		if(userInfo!=null && userInfo.isLocalMode()){
			view.findViewById(R.id.rl_account).setVisibility(View.GONE);						
		}		
		view.findViewById(R.id.rl_account).setOnClickListener(this);
		view.findViewById(R.id.rl_update).setOnClickListener(this);
		view.findViewById(R.id.rl_wifi_settings).setOnClickListener(this);
		view.findViewById(R.id.rl_help_about).setOnClickListener(this);
		view.findViewById(R.id.rl_about).setOnClickListener(this);
		view.findViewById(R.id.rl_themes).setOnClickListener(this);
		view.findViewById(R.id.rl_share).setOnClickListener(this);
		
		btnLogout.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		Log.w("onResume", "onResume--------->FgMore");
		super.onResume();
	}

	public SlidingMenu getSm() {
		return sm;
	}

	public void setSm(SlidingMenu sm) {
		this.sm = sm;
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.w("onPause", "onPause----->FgMore");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i("slide", "JobFragment--onStop");
	}

	ShowProgress sp;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_logout:
			// The dialog is kept in sp so that the logout reply handler can dismiss it.
			sp = new ShowProgress(con);
			sp.setMessage(R.string.ac_loginout);
			sp.show();
			ClientCore clientCore = appMain.getClientCore();
			// The app-wide node list is emptied at once, before the server answers.
			appMain.getNodeList().clear();
			// The handler does not read msg, so it takes the same path, leading to the login
			// screen, whatever the logout result.
			clientCore.logoutServer(1, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					NotificationManager nm = (NotificationManager) con.getSystemService(Activity.NOTIFICATION_SERVICE); 	
					nm.cancelAll();
					sp.dismiss();
					SharedPreferences shared = getActivity().getSharedPreferences(AcAccountManage.class.getSimpleName(),
							Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = shared.edit();
					// The value goes into the preferences file named after AcAccountManage's
					// simple class name, and commit writes it synchronously before the login
					// screen starts.
					editor.putInt("auto", 0);
					editor.commit();
					startActivity(new Intent(con, AcLogin.class));
					// Finishing the host activity after starting AcLogin keeps the back button
					// from returning to the logged-out screens.
					con.finish();

				}
			});

			break;
		case R.id.rl_account:
			startActivity(new Intent(con, AcAccountManage.class));
			break;
		case R.id.rl_help_about:
			startActivity(new Intent(con, AcHelpAbout.class));
			break;
		case R.id.rl_update:
			startActivity(new Intent(con, AcCheckUpdate.class));
			break;
		case R.id.rl_test:
			startActivity(new Intent(con, AcTest.class));
			break;
		case R.id.rl_about:
			startActivity(new Intent(con, AcHelp.class));
			break;
		case R.id.menu_btn:
			if (sm != null){
				sm.showMenu();
			}
			break;
		case R.id.rl_image:
			startActivity(new Intent(con, AcImageList.class));
			break;
		case R.id.rl_themes:
			startActivity(new Intent(con, AcThemes.class));
			break;
		case R.id.rl_wifi_settings:
			startActivity(new Intent(con, AcWifiTool.class));
			break;	
		case R.id.rl_share:
			showShare(false, null, false);
			break;
		case R.id.rl_settings:
			startActivity(new Intent(con,AcNativeSetting.class));
			break;
		case R.id.rl_data_count:
			startActivity(new Intent(con, AcStatistics.class));
			break;
		default:
			break;
		}
	}

	Handler handler = new Handler();

	private void showShare(boolean silent, String platform, boolean captureView) {

	}

}
