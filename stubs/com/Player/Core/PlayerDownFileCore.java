/*
 * Stand-in for the camera SDK's recording download (the SDK is not served; the cameras are
 * devices that are not rebuilt): it hands out a recording of the data file in chunks of bytes
 * made here until its size is reached.
 */
package com.Player.Core;

import com.Player.Source.TDateTime;
import com.Player.Source.TDownFrame;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayerDownFileCore {
	public static final int CHUNK = 64 * 1024;
	private String deviceId;
	public int CurrentDownSize, AllFileSize;

	public PlayerDownFileCore(String deviceId) {
		this.deviceId = deviceId;
	}

	/** 1 when the node's device holds the recording, else 0. */
	public int StartDownFile(String fileName, int fileSize, int type, TDateTime start, TDateTime end) {
		JSONObject node = CloudData.node(deviceId);
		JSONObject dev = node == null ? null : CloudData.device(node.optString("umid"));
		JSONArray recordings = dev == null ? null : dev.optJSONArray("recordings");
		for (int i = 0; recordings != null && i < recordings.length(); i++) {
			if (recordings.optJSONObject(i).optString("name").equals(fileName)) {
				AllFileSize = recordings.optJSONObject(i).optInt("size");
				CurrentDownSize = 0;
				return 1;
			}
		}
		return 0;
	}

	public TDownFrame GetDownFileData() {
		TDownFrame frame = new TDownFrame();
		frame.iData = new byte[Math.min(CHUNK, AllFileSize - CurrentDownSize)];
		CurrentDownSize += frame.iData.length;
		return frame;
	}

	public int GetDownPos() {
		return AllFileSize == 0 ? 100 : (int) (CurrentDownSize * 100L / AllFileSize);
	}

	public void StopDownFile() {
		AllFileSize = CurrentDownSize;
	}
}
