package com.MeldeRix.utils;

import com.MeldeRix.entity.PlayNode;
import com.Player.Source.TVideoFile;

import java.util.ArrayList;
import java.util.List;

/** Walks the device tree and keeps the recording chosen for playback. */
public class CommonData {
	public static TVideoFile VideoFile;
	public static String VideoDeviceId;

	/** Sets each node's route: the ids from the top of the tree down to it, joined by "/". */
	public static void GetChildrenRoute(List<PlayNode> nodeList) {
		for (PlayNode node : nodeList) {
			String route = node.node.dwNodeId;
			PlayNode parent = find(nodeList, node.getParentId());
			for (int depth = 0; parent != null && depth < nodeList.size(); depth++) {
				route = parent.node.dwNodeId + "/" + route;
				parent = find(nodeList, parent.getParentId());
			}
			node.route = route;
		}
	}

	private static PlayNode find(List<PlayNode> nodeList, String id) {
		for (PlayNode node : nodeList) {
			if (node.node.dwNodeId.equals(id)) {
				return node;
			}
		}
		return null;
	}

	/** The cameras of the list, the ones under DVRs included. */
	public static List<PlayNode> GetAllChildren(List<PlayNode> nodeList) {
		List<PlayNode> cameras = new ArrayList<PlayNode>();
		for (PlayNode node : nodeList) {
			if (node.isCamera()) {
				cameras.add(node);
			}
		}
		return cameras;
	}

	/** The cameras directly under the node. */
	public static List<PlayNode> GetDevChildrenList(PlayNode parent, List<PlayNode> nodeList) {
		List<PlayNode> children = new ArrayList<PlayNode>();
		for (PlayNode node : nodeList) {
			if (node.isCamera() && node.getParentId().equals(parent.node.dwNodeId)) {
				children.add(node);
			}
		}
		return children;
	}

	/** The node whose id is nodeId, or null. */
	public static PlayNode getPlayNode(List<PlayNode> nodeList, int nodeId) {
		return find(nodeList, String.valueOf(nodeId));
	}
}
