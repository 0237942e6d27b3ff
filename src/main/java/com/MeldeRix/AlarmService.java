/*
 * Runs a background alarm listener for one user on a push server and turns each alarm into a
 * broadcast, a notification, a vibration and, if enabled, a sound. onStartCommand takes the user
 * and server from the intent or from saved prefs, starts the server client and launches a poll
 * thread. While isRun holds, that thread fetches one message per second. Each message is broadcast
 * for the application to collect and also handed to a main-thread handler, which reads the alert
 * settings file and raises the alert. onDestroy clears isRun and stops the client, and
 * restartServer can stop the service and start it again when a queried server state drops.
 */
package com.MeldeRix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import com.MeldeRix.entity.AlertOption;
import com.MeldeRix.entity.MessageInfo;
import com.MeldeRix.utils.SharedPrefsUtil;
import com.MeldeRix.utils.Utils;
import com.HkstreamNatProNPView.R;
import com.Player.Core.AlarmServerClient;
import com.Player.Source.TAlarmPushInfor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlarmService extends Service {
	AlarmServerClient alarServerClient;
	String ServerAddr = "", userName = "";
	/**
	 * notificationId grows by one with each alarm, so every alarm gets its own notification
	 * instead of replacing the last one.
	 */
	int ServerPort = 0, notificationId;
	/**
	 * The poll thread, restartServer and onDestroy all read or write this flag. Because it is
	 * volatile, a cleared flag is seen by the loop at its next check.
	 */
	private volatile boolean isRun = false;
	NotificationManager nm;
	MediaPlayer mediaPlayerAlarm;
	AlertOption alertOption;
	private final static String SETTING_PATH = "/sdcard/NewUMEye/setting.dat";
	public AppMain appMain;
	/**
	 * Time of the last server-state query, used to limit restartServer to one query every 10 s.
	 */
	long checkTime;
	@Override
	public void onCreate() {
		notificationId = 0;
		checkTime = 0;
		appMain = (AppMain)getApplicationContext();
		super.onCreate();		
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String name = null , serAddr = null;
		// The default port applies when the intent is null, as on a sticky restart by the system,
		// or when the intent has no port.
		int port = 8300;
		if(intent!=null){
			name = intent.getStringExtra("user");		
			serAddr = intent.getStringExtra("server");
			port = intent.getIntExtra("port",8300);				
		}
		String imsi = Utils.getImsi(this);
		String customId = this.getString(R.string.custom_id);
		Log.i("AlarmService", "服务器地址："+serAddr+",端口:"+port+"， 用户名:"+name +"手机唯一码："+imsi);
		alarServerClient = AlarmServerClient.getInstanse();
		String serverName = SharedPrefsUtil.getValue(this, "user", "");
		String serverAddr = SharedPrefsUtil.getValue(this, "server", "");
		// If either intent value is present, it replaces both saved values. An intent carrying
		// only one of them therefore leads to the early return below, and the saved pair is left
		// untouched.
		if(!TextUtils.isEmpty(name) || !TextUtils.isEmpty(serAddr)){
			serverName = name;
			serverAddr = serAddr;
		}
		
		// Only a complete pair is saved, so a later start with a null intent can reuse it.
		if(!TextUtils.isEmpty(serverName) && !TextUtils.isEmpty(serverAddr)){
			SharedPrefsUtil.putValue(this, "user", serverName);
			SharedPrefsUtil.putValue(this, "server", serverAddr);			
		}else{
			return super.onStartCommand(intent, 1, startId);
		}
		ServerAddr = serverAddr;
		userName = serverName;
		// The poll thread starts only when the client reports that the server started; otherwise
		// the service stays up but idle.
		if(alarServerClient.startAlarmServer(serverAddr, port, serverName, 3,imsi, "umeye", "SimpChinese",customId)){
			new Thread(){
				@Override
				public void run() {
					// If an older poll thread is marked running, clear the flag and wait 5 s so it
					// can leave its loop before this thread sets the flag again. The lock keeps a
					// second new thread out until then.
					synchronized (AlarmService.this) {
						if (isRun) {
							isRun = false;
							try {
								Thread.sleep(5000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

						}
						isRun = true;
					}
					// The loop ends once another poll thread, restartServer or onDestroy clears
					// isRun, which is noticed after the current server call and one-second sleep.
					while (isRun) {
						// Inside restartServer, the state query runs at most once every 10 s, so
						// most iterations skip it.
						restartServer(0, 0);
						TAlarmPushInfor tAlarmPushInfor = alarServerClient.getAlarmServerMsg();
						if (tAlarmPushInfor != null) {
							Log.w("tAlarmPushInfor", "" + tAlarmPushInfor.toString());
							// The same MessageInfo goes to the application's receiver by broadcast
							// and to the handler, which raises the alert.
							MessageInfo info = new MessageInfo(AlarmService.this,tAlarmPushInfor);
							send(info);
							hander.sendMessage(Message.obtain(hander, 
									HaveData, info));
						} 
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}.start();
		}		
		return super.onStartCommand(intent, 1, startId);
	}
	
	/**
	 * The handler is built while the service is created, so it runs on the main thread, and alerts
	 * and the media player are used there rather than on the poll thread. Only messages whose what
	 * equals HaveData are handled.
	 */
	@SuppressLint("HandlerLeak")
	public Handler hander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == HaveData) {
				MessageInfo obj = (MessageInfo) msg.obj;
				String pushType = obj.getName();
				String msgBody = obj.getMessage();
				vibrateAndSound(pushType, msgBody, obj);
			}
		}
	};
	
	
	public void startToPlay() {
	}
	
	/**
	 * Queries at most once every 10 s. If the state moved from currState 2 to 1 or 0, it drops
	 * foreground, ends the poll loop, stops the client, waits 5 s on the calling thread and then
	 * sends itself a start intent with no extras, which uses the saved user and server. For
	 * example, with currState 2 a reported 1 restarts the service, while a reported 2 does
	 * nothing.
	 */
	public void restartServer(int state , int currState){
		if(System.currentTimeMillis() - checkTime > 10*1000)
		{
			int serverState = alarServerClient.queryAlarmServerState();
			checkTime = System.currentTimeMillis();
			if(serverState!=currState && currState == 2 && (serverState == 1 || serverState == 0)){
				stopForeground(true);
				isRun = false;
				alarServerClient.stopAlarmServer();
				try {
					Thread.sleep(5000);
				}catch (InterruptedException e) {
					e.printStackTrace();
				}
				startService(new Intent(this,AlarmService.class));
			}
		}
	}
	
	
	/**
	 * Puts the service in the foreground under id 50 with a notification the user cannot clear.
	 * stopForeground in restartServer and in onDestroy removes it.
	 */
	public void notifytitle(){
		Notification nf = new Notification(R.drawable.icon1, getText(R.string.app_name), System.currentTimeMillis());
		PendingIntent pi = PendingIntent.getActivity(this,0,new Intent(this,AcLogo.class),0);
		nf.flags = Notification.FLAG_NO_CLEAR;
		startForeground(50,nf);
	}
	
	/**
	 * The application registers a receiver for this action that adds msg to its alarm list. That
	 * receiver reads the extra with getSerializableExtra, so MessageInfo is read as a
	 * Serializable.
	 */
	public void send(MessageInfo msg){
		Intent intent = new Intent("android.intent.action.MY_BROADCAST");
		intent.putExtra("msg",msg);
		sendBroadcast(intent);
	}
	
	/**
	 * Compares the package name of the top running task with the activity class names of a fixed
	 * package. It returns true as soon as one name contains that package name, and false for an
	 * empty task list or when nothing matches.
	 */
	public boolean isAppOnForeground1(Context context) {
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(1);
        if(list.size()>0){
        	String className = list.get(0).topActivity.getPackageName();
        	Log.i("isAppOnForeground1",className);
        	List<Class> classes = getActivitiesClass(context, "com.berghochHD");
        	for(int i=0;i<classes.size();i++){
        		
        		String activityName = classes.get(i).getName();
        		Log.i("isAppOnForeground1",activityName);
        		if(activityName.contains(className)){
        			Log.i("isBackground", "处于前台");
        			return true;
        		}
        	}
        }
        Log.i("isBackground", "处于后台");
        Log.i("isAppOnForeground1","isAppOnForeground1:"+false);
        return false;
    }
	/**
	 * Returns the manifest activities of the given package whose classes this app can load and
	 * that extend Activity. Classes that cannot be found are logged and skipped, and an unknown
	 * package gives an empty list.
	 */
	public static List<Class> getActivitiesClass(Context context,String targetPackageName ){
		List<Class> activityClassList = new ArrayList<Class>();
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(targetPackageName, PackageManager.GET_ACTIVITIES);
			if(packageInfo.activities!=null){
				Log.d("getActivitiesClass","Found "+packageInfo.activities.length+" activity in the AndrodiManifest.xml");
				for(ActivityInfo info: packageInfo.activities){
					try {
						Class<Activity> eClass = (Class<Activity>) Class.forName(info.name);
						if(Activity.class.isAssignableFrom(eClass)){
							activityClassList.add(eClass);
							Log.d("getActivitiesClass",info.name +"...OK");
						}
					} catch (ClassNotFoundException e) {
						Log.d("getActivitiesClass","Class Not Found:"+info.name);
					}
				}
				Log.d("getActivitiesClass","Filter out, left "+activityClassList.size()+" activity,"+ Arrays.toString(activityClassList.toArray()));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return activityClassList;
	}
	
	public void vibrateAndSound(String name, String message,MessageInfo messageInfo) {
		// The settings file is read again for every alarm, so a change takes effect from the next
		// alarm.
		alertOption = Utils.readAlertOption(SETTING_PATH); // 读数据
		Log.w("vibrateAndSound ", "ckwurao" + alertOption.ckwurao
				+ ",ckVioce" + alertOption.ckVioce);
		if (1 != alertOption.ckwurao) { // 勿扰模式下不做任何操作
			myNotify(name, message,messageInfo);
			Vibrate(AlarmService.this, 1000);
			if (1 == alertOption.ckVioce) {
				try
				{
					// One player is created on the first sound and started again for later alarms.
					// It is released only in onDestroy.
					if(mediaPlayerAlarm!=null)
						mediaPlayerAlarm.start();
					else
					{
						mediaPlayerAlarm = MediaPlayer.create(this, R.raw.alarm);
						mediaPlayerAlarm.setLooping(false);
						mediaPlayerAlarm.start();
					}
				}
				catch (IllegalStateException e) 
				{
					e.printStackTrace();
				}
			}
		}
	}

	public void myNotify(String name, String message,MessageInfo messageInfo) {
		if (nm == null)
			nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.icon1,
				message, System.currentTimeMillis());
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.ledARGB = 0xffffff00; // 指定LED的颜色
		notification.ledOnMS = 300;
		notification.ledOffMS = 1000;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		Intent notificationIntent = new Intent(this, AcLogo.class);
		// All notifications use request code 1 with FLAG_UPDATE_CURRENT, so they share one
		// PendingIntent that opens AcLogo.
		PendingIntent contentItent = PendingIntent.getActivity(
				AlarmService.this, 1, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentItent;
		notification.extras.putCharSequence(Notification.EXTRA_TITLE, name);
		notification.extras.putCharSequence(Notification.EXTRA_TEXT, message);
		notificationId++;
		nm.notify(notificationId, notification); // 把Notification传递给NotificationManager
	}

	/**
	 * Vibrates for the given number of milliseconds through the given service's vibrator; the
	 * alert path asks for 1000 ms.
	 */
	public void Vibrate(Service service, long milliseconds) {
		Vibrator vibrator = (Vibrator) service
				.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(milliseconds);
	}
	
	
	@Override
	public void onDestroy() {
		stopForeground(true);
		// Clearing the flag makes the poll loop exit at its next check.
		isRun = false;
		alarServerClient.stopAlarmServer();
		if (mediaPlayerAlarm != null)
			mediaPlayerAlarm.release();
		Log.w("AlarmService", " AlarmService onDestroy() ");
		super.onDestroy();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * HaveData is never assigned, so it stays 0: messages are sent with what 0 and the handler
	 * matches 0.
	 */
	public static int HaveData;
}
