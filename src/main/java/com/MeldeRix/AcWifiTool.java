/*
 * Collects a Wi-Fi name and password and passes them to the QR screen. On create, a background
 * task turns Wi-Fi on if the network check fails, reads the current connection and pre-fills the
 * name field with it. The next button goes on only when both fields hold text, and it sends them
 * as the "ssid" and "pass" extras.
 */
package com.MeldeRix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.MeldeRix.utils.WifiAdmin;
import com.HkstreamNatProNPView.R;

public class AcWifiTool extends Activity
{
	public Context context;
	EditText etSsid , etPass;
	WifiAdmin wifiAdmin;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_wifi_tool);
		
		context = this;
		
		etSsid = (EditText)findViewById(R.id.txt_wifi_ssid);
		etPass = (EditText)findViewById(R.id.txt_wifi_pass);
		
		// If the name or the password is empty, the button does nothing and shows no message.
		findViewById(R.id.wifi_tool_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String ssid = etSsid.getText().toString();
				String pass = etPass.getText().toString();
				if(!TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(pass)){
					startActivity(new Intent(AcWifiTool.this, AcWifiScanQr.class).putExtra("ssid", ssid).putExtra("pass", pass));					
				}
			}
		});
		
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		new WifiThread().execute();		
	}
	
	/**
	 * The steps run in this order: onPreExecute on the UI thread creates wifiAdmin, doInBackground
	 * on a worker thread uses it, and onPostExecute on the UI thread writes the result.
	 * doInBackground depends on wifiAdmin already being set by onPreExecute.
	 */
	class WifiThread extends AsyncTask<Void,Integer,Void>{
		String ssid="";
		@Override
		protected Void doInBackground(Void... params) {
			// Wi-Fi is switched on only when the network check fails. Otherwise the task goes
			// straight to reading the connection.
			if(!wifiAdmin.checkNetWorkState()){
				publishProgress(0);
				if(wifiAdmin.OpenWifi()){			
					int i = 0;
					// wait at most 30 polls of 500 ms while wifi is being enabled
					while (wifiAdmin.getWifiState() == WifiManager.WIFI_STATE_ENABLING && i < 30)
					{
						try {
							Log.i("getWifiState", "wifiAdmin.getWifiState():"+wifiAdmin.getWifiState());
							Thread.sleep(500);
							i++;
						} catch (InterruptedException e) {
						}
					}
				}
			}
			WifiInfo wifiinfo = wifiAdmin.getConnectInfo();
			wifiAdmin.getScanResult();
			// With no connection info, ssid stays empty and the field is cleared. A reported name
			// "Home" with its surrounding quotes becomes Home, and a name without both quotes
			// stays as it is.
			if(wifiinfo!=null)
				ssid = wifiinfo.getSSID().replaceAll("^\"(.*)\"$", "$1"); // Android quotes a UTF-8 name
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			etSsid.setText(""+ssid);
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			wifiAdmin = new WifiAdmin(AcWifiTool.this);
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Progress 0 is published while Wi-Fi is being switched on, but nothing is done with
			// it beyond the default handling.
			super.onProgressUpdate(values);
		}
	}
}
