/*
 * Plays a recorded file from a device. onCreate gives the PlayerCore a main-looper handler that
 * shows each frame bitmap it posts, then calls play with the "deviceId" extra and
 * AcRemoteSearchList.videoFile. play starts the file and reports the player state it reads once,
 * right after. onDestroy drops the frame handler and then stops playback.
 */
package com.MeldeRix;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.HkstreamNatProNPView.R;
import com.Player.Core.PlayerCore;
import com.Player.Source.TVideoFile;

/**
 * Plays AcRemoteSearchList.videoFile from the device "deviceId", titled with "title".
 */
public class AcRemotePlay extends Activity {
	PlayerCore player = new PlayerCore();
	ImageView imgVideo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_remote_play);
		imgVideo = (ImageView) findViewById(R.id.img_video);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// The handler runs on the main looper, so the image view is only touched on the UI thread.
		player.frameHandler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				imgVideo.setImageBitmap((Bitmap) msg.obj);
			}
		};
		// AcVod overrides play and ignores these three arguments.
		play(getIntent().getStringExtra("deviceId"), AcRemoteSearchList.videoFile, getIntent().getStringExtra("title"));
	}

	/** Plays file of the device and shows the title and how the play went. */
	void play(String deviceId, TVideoFile file, String title) {
		((TextView) findViewById(R.id.tv_title)).setText(title);
		// The state is read once, right after this call; any later change in state does not update
		// the label.
		player.PlayFile(deviceId, file.FileName);
		((TextView) findViewById(R.id.tv_state)).setText(player.GetPlayerState() == PlayerCore.PLAYING
				? getString(R.string.playing) + ": " + file.FileName : getString(R.string.connect_fail));
	}

	@Override
	protected void onDestroy() {
		player.frameHandler = null;
		player.StopPlay();
		super.onDestroy();
	}
}
