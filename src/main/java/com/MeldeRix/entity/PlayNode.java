package com.MeldeRix.entity;

import com.Player.web.response.DevItemInfo;

import java.io.Serializable;

/** A node of the device tree as the screens show it. */
public class PlayNode implements Serializable {
	public static final int TYPE_DIRECTORY = 0, TYPE_DVR = 1, TYPE_CAMERA = 2;
	public DevItemInfo node;
	public String umid;
	public String route = "";
	public boolean isExanble, parentIsDvr, isFavorite, isSelectToPlay;

	public static PlayNode ChangeData(DevItemInfo info) {
		PlayNode playNode = new PlayNode();
		playNode.node = info;
		playNode.umid = info.sDevId;
		return playNode;
	}

	public DevItemInfo getNode() {
		return node;
	}

	public boolean IsDirectory() {
		return node.iNodeType == TYPE_DIRECTORY;
	}

	public boolean IsDvr() {
		return node.iNodeType == TYPE_DVR;
	}

	public boolean isCamera() {
		return node.iNodeType == TYPE_CAMERA;
	}

	public boolean isOnline() {
		return node.ucDevState == 1;
	}

	public String getName() {
		return node.node_name;
	}

	/** The node id: the players and the thumbnails know a camera by it. */
	public String getDeviceId() {
		return node.dwNodeId;
	}

	public String getParentId() {
		return node.dwParentNodeId;
	}

	public String getRoute() {
		return route;
	}

	public int getChildrenCount() {
		return node.usChNum;
	}
}
