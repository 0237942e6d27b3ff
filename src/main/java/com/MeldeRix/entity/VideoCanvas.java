/*
 * Ties one PlayerCore to a black FrameLayout that holds an ImageView for frames and a hidden,
 * centred ProgressBar. The player posts each Bitmap to frameHandler on the main looper, which
 * passes it to showFrame; the played flag lets frames through only between Play and Stop. Prepare
 * records stream, name and device id, Play starts the player on DevId, and TouchDeal pans and
 * zooms the image matrix.
 */
package com.MeldeRix.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.Player.Core.PlayerCore;
import com.Player.web.websocket.MD5Util;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One picture of the play grid: a player for one device and the view that shows its frames.
 * States: 0 ready, 1 connecting, 2 playing, 3 connect failed, 4 stopped, -101/-102 device user
 * or password refused.
 */
public class VideoCanvas {
	public PlayerCore player = new PlayerCore();
	public String Name, DevId;
	public int stream;
	public boolean tempbCleanLastView;
	public CanvasInfo ci = new CanvasInfo();
	public ImageView imgVideo;
	public TouchDeal deal = new TouchDeal();
	private FrameLayout view;
	private ProgressBar progress;
	/**
	 * prepared decides whether getState asks the player; played gates showFrame; thumbWritten
	 * limits the thumbnail to one per play.
	 */
	private boolean prepared, played, isScreenKeep, thumbWritten;
	private Handler refreshListhandler;

	public VideoCanvas(int width, int height, Context con, boolean isScreenKeep) {
		this.isScreenKeep = isScreenKeep;
		view = new FrameLayout(con);
		view.setBackgroundColor(Color.BLACK);
		imgVideo = new ImageView(con);
		imgVideo.setScaleType(ScaleType.FIT_XY);
		view.addView(imgVideo, new FrameLayout.LayoutParams(-1, -1));
		progress = new ProgressBar(con);
		progress.setVisibility(View.GONE);
		view.addView(progress, new FrameLayout.LayoutParams(-2, -2, android.view.Gravity.CENTER));
		// Running on the main looper lets showFrame touch views whichever thread the player
		// decodes on.
		player.frameHandler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				showFrame((Bitmap) msg.obj);
			}
		};
	}

	/** Shows a frame; the first one of a play is kept as the device's thumbnail. */
	void showFrame(Bitmap bmp) {
		// Frames arriving after Stop are dropped, so a stopped picture keeps its last image.
		if (!played) {
			return;
		}
		imgVideo.setImageBitmap(bmp);
		// The thumbnail goes to the MD5 of DevId plus .jpg in the thumbnail folder; a failed
		// SnapPicture is retried on the next frame, and the list handler gets message 0 only once
		// a file is written.
		if (!thumbWritten && Config.ThumbDir.length() > 0) {
			thumbWritten = player.SnapPicture(Config.ThumbDir + MD5Util.stringToMD5(DevId) + ".jpg");
			if (thumbWritten && refreshListhandler != null) {
				refreshListhandler.sendEmptyMessage(0);
			}
		}
	}

	public void setRefreshListhandler(Handler refreshListhandler) {
		this.refreshListhandler = refreshListhandler;
	}

	public void Prepare(int streamType, String name, String devId, String route, boolean isPrepare) {
		// A playing canvas is stopped first, so the player never keeps running for the old device.
		if (played) {
			Stop();
		}
		this.stream = streamType;
		this.Name = name;
		this.DevId = devId;
		prepared = isPrepare;
		imgVideo.setImageDrawable(null);
	}

	public View getView() {
		return view;
	}

	public void setPosition(int left, int top) {
		RelativeLayout.LayoutParams lp = params();
		lp.leftMargin = left;
		lp.topMargin = top;
		view.setLayoutParams(lp);
	}

	public void setSize(int width, int height) {
		RelativeLayout.LayoutParams lp = params();
		lp.width = width;
		lp.height = height;
		view.setLayoutParams(lp);
	}

	/**
	 * Reuses the view's RelativeLayout params when present so setPosition and setSize keep each
	 * other's values; otherwise starts from a 0 by 0 one.
	 */
	private RelativeLayout.LayoutParams params() {
		return view.getLayoutParams() instanceof RelativeLayout.LayoutParams
				? (RelativeLayout.LayoutParams) view.getLayoutParams()
				: new RelativeLayout.LayoutParams(0, 0);
	}

	public void setHightLight(boolean light) {
		view.setPadding(light ? 3 : 0, light ? 3 : 0, light ? 3 : 0, light ? 3 : 0);
		view.setBackgroundColor(light ? Color.YELLOW : Color.BLACK);
	}

	public void setProgressVisible(boolean visible) {
		progress.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public boolean isPrepared() {
		return prepared;
	}

	public boolean isPlayed() {
		return played;
	}

	public void Play() {
		played = true;
		// Reset so each play writes a fresh thumbnail from its first frame.
		thumbWritten = false;
		setProgressVisible(true);
		player.Play(DevId);
	}

	public void Reconnect() {
		Play();
	}

	public void Stop() {
		played = false;
		player.StopPlay();
	}

	public void release() {
		Stop();
		prepared = false;
	}

	public void SetbCleanLastView(boolean clean) {
		tempbCleanLastView = clean;
		if (clean) {
			imgVideo.setImageDrawable(null);
		}
	}

	public int getState() {
		// Before Prepare or after release, READY is returned whatever the player holds.
		return prepared ? player.GetPlayerState() : PlayerCore.READY;
	}

	public String getPlayFrameRate() {
		return player.GetFrameRate() + "fps " + player.GetDataCount() / 1024 + "KB";
	}

	/** Frames a second and bytes received. */
	public int[] getPlayRate() {
		return new int[] { player.GetFrameRate(), (int) player.GetDataCount() };
	}

	public long getDatacount() {
		return player.GetDataCount();
	}

	public int getStreamType() {
		return stream;
	}

	/** Switches between the main (0) and the sub (1) stream and plays again. */
	public int setStream() {
		stream = stream == 1 ? 0 : 1;
		Play();
		return stream;
	}

	public void setMediaStreamType() {
		setStream();
	}

	public int CameraSwitchChannel() {
		return stream;
	}

	public void setScreenScale(boolean isFullImage) {
		isScreenKeep = !isFullImage;
		imgVideo.setScaleType(isScreenKeep ? ScaleType.FIT_CENTER : ScaleType.FIT_XY);
	}

	public boolean IsAudio() {
		return !player.GetIsVoicePause();
	}

	public void setIsAudio(boolean isAudio) {
		if (isAudio) {
			player.OpenAudio();
		} else {
			player.CloseAudio();
		}
	}

	public boolean IsPPt() {
		return player.GetIsPPT();
	}

	public void setPPT(boolean isPpt) {
		player.SetPPT(isPpt);
	}

	public boolean getVideoRecordState() {
		return player.GetIsSnapVideo();
	}

	public boolean GetIsSnapPicture() {
		return played && player.GetFrame() != null;
	}

	private String fileName() {
		// Name plus local time to the millisecond, so snapshots of one canvas a moment apart get
		// different files.
		return Name + "_" + new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
	}

	/** Writes the current picture into the user's snapshot folder. */
	public boolean setSnap() {
		return setSnap(Config.ImageDir + fileName() + ".jpg");
	}

	public boolean setSnap(String path) {
		return player.SnapPicture(path);
	}

	/** Starts a recording into the user's recording folder, or stops the one running. */
	public boolean setVideo() {
		// A running recording is stopped and false returned; otherwise the result tells whether
		// StartRecord began one.
		if (player.GetIsSnapVideo()) {
			player.StopRecord();
			return false;
		}
		return player.StartRecord(Config.VideoDir + fileName() + ".mjpeg");
	}

	/** Drags the picture with one finger and zooms it with two. */
	public static class TouchDeal {
		/**
		 * matrix is the one shown and start the one a move is measured from; dist is the finger
		 * spacing at the last pinch step, 0 for a one-finger drag; scale multiplies all pinch
		 * ratios since its last reset.
		 */
		private Matrix matrix = new Matrix(), start = new Matrix();
		private float x, y, dist;
		private float scale = 1;

		/** True when the picture is zoomed back out, so the caller shows it whole again. */
		public boolean set(ImageView img, MotionEvent event) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				matrix.set(img.getImageMatrix());
				start.set(matrix);
				x = event.getX();
				y = event.getY();
				dist = 0;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				dist = spacing(event);
				start.set(matrix);
				break;
			case MotionEvent.ACTION_MOVE:
				// Each move restarts from start, so a drag applies the whole offset since
				// ACTION_DOWN, not the step since the last event.
				matrix.set(start);
				if (event.getPointerCount() > 1 && dist > 0) {
					// A pinch scales about the view's centre by the spacing ratio, e.g. fingers
					// going from 100 to 150 pixels apart scale by 1.5; start and dist then advance
					// so the next step is measured from here.
					float s = spacing(event) / dist;
					matrix.postScale(s, s, img.getWidth() / 2f, img.getHeight() / 2f);
					scale = scale * s;
					dist = spacing(event);
					start.set(matrix);
				} else if (dist == 0) {
					matrix.postTranslate(event.getX() - x, event.getY() - y);
				}
				img.setImageMatrix(matrix);
				break;
			case MotionEvent.ACTION_UP:
				// Ending below scale 1 resets the count and returns true; the matrix itself is
				// left as it is.
				if (scale < 1) {
					scale = 1;
					return true;
				}
				break;
			}
			return false;
		}

		private float spacing(MotionEvent event) {
			float dx = event.getX(0) - event.getX(1);
			float dy = event.getY(0) - event.getY(1);
			return (float) Math.sqrt(dx * dx + dy * dy);
		}
	}
}
