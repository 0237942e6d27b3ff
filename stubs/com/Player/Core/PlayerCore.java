/*
 * Stand-in for the camera SDK's player (the SDK is not served; the cameras are devices that are
 * not rebuilt). It connects to a device of the data file by node id, checks the device user and
 * password, and makes frames here: a plain picture per device that changes with time, encoded
 * as JPEG, so that the data count, snapshots and recordings have real bytes.
 */
package com.Player.Core;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.Player.web.response.DevItemInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class PlayerCore {
	public static final int READY = 0, CONNECTING = 1, PLAYING = 2, CONNECT_FAIL = 3, STOP = 4,
			USER_ERROR = -101, PASSWORD_ERROR = -102;
	public static final int FRAME_INTERVAL = 200, WIDTH = 160, HEIGHT = 120;
	private volatile int state = READY;
	private volatile Thread thread;
	private volatile Bitmap frame;
	private volatile byte[] frameData;
	private volatile long dataCount;
	private volatile OutputStream record;
	private boolean voicePause = true, ppt;
	private int color;
	/** Sent a message whose obj is the new frame. */
	public Handler frameHandler;
	/** The last PTZ command and speed sent, -1 before any. */
	public int ptzCommand = -1, ptzSpeed;

	public int GetPlayerState() {
		return state;
	}

	/** Connects to the node's device and starts its frames; the state tells how it went. */
	public synchronized void Play(String deviceId) {
		StopPlay();
		state = CONNECTING;
		JSONObject node = CloudData.node(deviceId);
		DevItemInfo item = node == null ? null : CloudData.toItem(node);
		JSONObject dev = item == null ? null : CloudData.device(item.sDevId);
		if (dev == null || !dev.optBoolean("online")) {
			state = CONNECT_FAIL;
			return;
		}
		if (!dev.optString("user").equals(item.dev_user)) {
			state = USER_ERROR;
			return;
		}
		if (!dev.optString("password").equals(item.dev_password)) {
			state = PASSWORD_ERROR;
			return;
		}
		color = 0xff000000 | (item.sDevId + "/" + item.iChNo).hashCode() & 0xffffff;
		final Thread t = new Thread() {
			public void run() {
				for (long n = 0; thread == this; n++) {
					nextFrame(n);
					try {
						Thread.sleep(FRAME_INTERVAL);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		t.setDaemon(true);
		thread = t;
		state = PLAYING;
		t.start();
	}

	/** The device's colour with a white bar that moves one step a frame. */
	void nextFrame(long n) {
		int[] pixels = new int[WIDTH * HEIGHT];
		int bar = (int) (n % WIDTH);
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = Math.abs(i % WIDTH - bar) < 4 ? 0xffffffff : color;
		}
		Bitmap bmp = Bitmap.createBitmap(pixels, WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
		byte[] data = out.toByteArray();
		synchronized (this) {
			frame = bmp;
			frameData = data;
			dataCount += data.length;
			try {
				if (record != null) {
					record.write(data);
				}
			} catch (Exception e) {
				record = null;
			}
		}
		Handler h = frameHandler;
		if (h != null) {
			h.sendMessage(Message.obtain(h, 0, bmp));
		}
	}

	/**
	 * Plays the recording fileName of the node's device and channel: the device's frames, as Play
	 * makes them; fails to connect when the device can't be searched or holds no such recording.
	 */
	public synchronized void PlayFile(String deviceId, String fileName) {
		for (com.Player.Source.TVideoFile f : new PlayerClient().SearchVideoFile(deviceId, null, null)) {
			if (f.FileName.equals(fileName)) {
				Play(deviceId);
				return;
			}
		}
		StopPlay();
		state = CONNECT_FAIL;
	}

	public synchronized void StopPlay() {
		thread = null;
		StopRecord();
		if (state != READY) {
			state = STOP;
		}
	}

	public Bitmap GetFrame() {
		return frame;
	}

	public long GetDataCount() {
		return dataCount;
	}

	public int GetFrameRate() {
		return state == PLAYING ? 1000 / FRAME_INTERVAL : 0;
	}

	/** Writes the current frame to path; false when there is none. */
	public synchronized boolean SnapPicture(String path) {
		if (frameData == null) {
			return false;
		}
		try {
			FileOutputStream out = new FileOutputStream(path);
			out.write(frameData);
			out.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Appends every frame from now on to the file at path. */
	public synchronized boolean StartRecord(String path) {
		try {
			record = new FileOutputStream(path);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public synchronized void StopRecord() {
		try {
			if (record != null) {
				record.close();
			}
		} catch (Exception e) {
		}
		record = null;
	}

	public boolean GetIsSnapVideo() {
		return record != null;
	}

	public void SetPtz(int command, int speed) {
		ptzCommand = command;
		ptzSpeed = speed;
	}

	public boolean GetIsVoicePause() {
		return voicePause;
	}

	public void OpenAudio() {
		voicePause = false;
	}

	public void CloseAudio() {
		voicePause = true;
	}

	public boolean GetIsPPT() {
		return ppt;
	}

	public void SetPPT(boolean on) {
		ppt = on;
	}
}
