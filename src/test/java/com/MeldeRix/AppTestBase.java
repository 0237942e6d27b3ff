package com.MeldeRix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.MeldeRix.utils.StreamData;
import com.HkstreamNatProNPView.R;
import com.Player.Core.CloudData;
import com.Player.web.websocket.ClientCore;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

/** The host's part: a fresh cloud and login, the app's data folder, the granted permissions. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	public static final String DATA_DIR = "/data/data/com.HkstreamNatProNPView";
	protected AppMain app;
	/** The main screen that login opened, for turns of the device. */
	protected ActivityController<AcMain> mainController;

	@Before
	public void resetHost() {
		app = (AppMain) RuntimeEnvironment.getApplication();
		CloudData.reset();
		ClientCore.getInstance().RelaseClient();
		ClientCore.getInstance().setLocalList(false);
		ClientCore.getInstance().isDevListCache = false;
		StreamData.UserName = "";
		StreamData.Password = "";
		StreamData.WebAddress = "127.0.0.1";
		StreamData.ServerAddress = StreamData.defaultServerAddress;
		// What the splash sets up before any other screen runs.
		StreamData.ConfigXmlname = DATA_DIR + "/" + StreamData.ConfigXmlname_1;
		ClientCore.getInstance().setupHost(app, StreamData.WebAddress, 0, "", 1, "", "", "", "");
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

	/** Logs in through the login screen as a user would and opens the main screen it starts. */
	protected AcMain login(String user, String password) throws Exception {
		AcLogin login = Robolectric.buildActivity(AcLogin.class).setup().get();
		((EditText) login.findViewById(R.id.et_user)).setText(user);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		click(login.getWindow().getDecorView(), R.id.btn_login);
		Intent main = nextStarted();
		assertEquals(AcMain.class.getName(), main.getComponent().getClassName());
		mainController = Robolectric.buildActivity(AcMain.class, main).setup();
		idle();
		return mainController.get();
	}

	protected Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	protected static void click(View root, int id) {
		root.findViewById(id).performClick();
		idle();
	}
}
