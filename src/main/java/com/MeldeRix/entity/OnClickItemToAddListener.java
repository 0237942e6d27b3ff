package com.MeldeRix.entity;

import java.util.List;

/** Plays what the device list hands over. */
public interface OnClickItemToAddListener {
	void playItemNode(PlayNode node);

	void playAllItemNode(List<PlayNode> nodes, int parentId);
}
