/*
 * Holds the state that all screens share for the life of the process: the logged-in user, the
 * client cores, the device node list, the message and alarm lists and a theme value. onCreate
 * builds the clients and the log thread, and it registers a receiver that adds every alarm the
 * alarm service broadcasts to the alarm list. The node-list accessors are synchronized on the
 * application object, and getDvrAndCamera builds the ordered list of DVRs and cameras from that
 * list.
 */
package com.MeldeRix;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Environment;
import android.util.Log;

import com.MeldeRix.entity.MessageInfo;
import com.MeldeRix.entity.PlayNode;
import com.MeldeRix.entity.UserInfo;
import com.MeldeRix.utils.CommonData;
import com.MeldeRix.utils.WriteLogThread;
import com.Player.Core.PlayerClient;
import com.Player.web.websocket.ClientCore;
import com.stream.NewAllStreamParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppMain extends Application {
	private UserInfo userInfo;
	private ClientCore clientCore;
	private List<PlayNode> NodeList;
	/**
	 * msgList stays null until onCreate, and the list that alarmList starts with is replaced
	 * there.
	 */
	private ArrayList<MessageInfo> msgList,alarmList = new ArrayList<MessageInfo>();
	private PlayerClient playerClient;
	public boolean isReceive;
	private long dataCount = 0;
	private WriteLogThread writeLogThread;
	private int themeStyle = 0;//主题样式
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	@Override
	public void onCreate() {
		clientCore = ClientCore.getInstance();
		NewAllStreamParser.isMD5 = true;
		writeLogThread = new WriteLogThread();
		playerClient = new PlayerClient();
		NodeList = new ArrayList<PlayNode>();
		msgList = new ArrayList<MessageInfo>();
		setAlarmList(new ArrayList<MessageInfo>());
		// Each alarm the alarm service broadcasts joins the alarm list, whatever screen is open.
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Runs on the main thread and appends every broadcast alarm; the list has no size
				// limit.
				getAlarmList().add((MessageInfo) intent.getSerializableExtra("msg"));
			}
		}, new IntentFilter("android.intent.action.MY_BROADCAST"));
		super.onCreate();
	}
	/**
	 * Returns the path of the external storage root, or null when no card is mounted.
	 */
	public String getSDPath(){ 
		File sdDir = null; 
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在 
		if(sdCardExist) {                               
			sdDir = Environment.getExternalStorageDirectory();//获取跟目录 
		}else
			return null;
		return sdDir.toString();
	}
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
	@Override
	public void onTerminate() {
		Log.w("Application","Application destroy");
		super.onTerminate();
	}
	public int getThemeStyle() {
		return themeStyle;
	}
	public void setThemeStyle(int themeStyle) {
		this.themeStyle = themeStyle;
	}
	public synchronized List<PlayNode> getNodeList() {
		return NodeList;
	}	
	/**
	 * Builds the display order from the node list: each DVR, followed by its cameras when
	 * isExanble is set, and each non-DVR camera whose parent id is 0. For example, nodes [DVR 5
	 * with isExanble set, camera with parent 5, camera with parent 0] give all three, with the
	 * first camera marked parentIsDvr. If DVR 5 has isExanble clear, only the DVR and the parent-0
	 * camera remain. The inner scan over all nodes makes the cost grow with the square of the node
	 * count.
	 */
	public synchronized List<PlayNode> getDvrAndCamera() {
		List<PlayNode> playNodelist = new ArrayList<PlayNode>();
		for(int i = 0; i < NodeList.size(); i++)
		{
			PlayNode playNode = NodeList.get(i);
			if(playNode.IsDvr()){
				playNodelist.add(playNode);
				if(playNode.isExanble){
					for(int j = 0; j <NodeList.size();j++){
						PlayNode pnode = NodeList.get(j);
						if(pnode.getParentId().equals(playNode.getNode().dwNodeId) && pnode.isCamera()){
							pnode.parentIsDvr = true;
							playNodelist.add(pnode);
						}
					}
				}
			}else{
				// Integer.parseInt throws NumberFormatException if a parent id is not numeric.
				if(playNode.isCamera() && Integer.parseInt(playNode.getParentId()) == 0)//父节点为0的顶层Camera
				{
					playNodelist.add(playNode);
				}
			}
		}
		return playNodelist;
	}
	public synchronized List<PlayNode> getAllChildNodeList() {
		return CommonData.GetAllChildren(NodeList);
	}
	
	/**
	 * Keeps only cameras and DVRs, in a new list, so later changes to the caller's list do not
	 * show up here.
	 */
	public synchronized void setNodeList(List<PlayNode> nodeList) {
		List<PlayNode> nodes = new ArrayList<PlayNode>();
		for(int i=0;i<nodeList.size();i++)
		{
			if(nodeList.get(i).isCamera() || nodeList.get(i).IsDvr())
				nodes.add(nodeList.get(i));
		}
		NodeList = nodes;
	}

	public synchronized ArrayList<MessageInfo> getMsgList() {
		return msgList;
	}

	public synchronized void setMsgList(ArrayList<MessageInfo> msgList) {
		this.msgList = msgList;
	}
	public synchronized PlayerClient getPlayerclient() {
		return playerClient;
	}
	public synchronized ClientCore getClientCore() {
		return clientCore;
	}
	/**
	 * Afterwards getClientCore returns null until setClientCore supplies a new client core.
	 */
	public synchronized void releaseClient(){
		if(clientCore!=null)
			clientCore = null;
	}
	public synchronized void setPlayerclient(PlayerClient playerclient) {
		this.playerClient = playerclient;
	}

	public synchronized UserInfo getUserInfo() {
		return userInfo;
	}

	public synchronized void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	/**
	 * Unlike the node and message accessors, this is not synchronized. The receiver registered in
	 * onCreate adds to whichever list is set here.
	 */
	public void setAlarmList(ArrayList<MessageInfo> alarmList) {
		this.alarmList = alarmList;
	}
	public ArrayList<MessageInfo> getAlarmList() {
		return alarmList;
	}
	public long getDataCount() {
		return dataCount;
	}
	public void setDataCount(long dataCount) {
		this.dataCount = dataCount;
	}
	public WriteLogThread getWriteLogThread() {
		return writeLogThread;
	}
	public void setWriteLogThread(WriteLogThread writeLogThread) {
		this.writeLogThread = writeLogThread;
	}
	public void setClientCore(ClientCore clientCore) {
		this.clientCore = clientCore;
	}
}
