package com.MeldeRix;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.MeldeRix.utils.StreamData;
import com.Player.Core.CloudData;
import com.Player.web.websocket.ClientCore;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

/** The host's part: a fresh cloud and login, the app's data folder, the granted permissions. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	public static final String DATA_DIR = "/data/data/com.HkstreamNatProNPView";
	protected AppMain app;

	@Before
	public void resetHost() {
		app = (AppMain) RuntimeEnvironment.getApplication();
		CloudData.reset();
		ClientCore.getInstance().RelaseClient();
		ClientCore.getInstance().isDevListCache = false;
		StreamData.UserName = "";
		StreamData.Password = "";
		StreamData.WebAddress = "127.0.0.1";
		StreamData.ServerAddress = StreamData.defaultServerAddress;
		new File(DATA_DIR).mkdirs();
		new File(DATA_DIR, StreamData.ConfigXmlname_1).delete();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for work another thread posts to the main looper, then runs it and what is due ms later. */
	protected static void idleAfterThreads(long ms) throws InterruptedException {
		for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero(); i++) {
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	protected Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	protected static void click(View root, int id) {
		root.findViewById(id).performClick();
		idle();
	}
}
