/*
 * Tests the alarm service from three entry points. First, the splash screen starts it for a
 * remembered account. Second, AlarmUtils.openPush starts it after a login. Third, a bare service
 * is created to call vibrateAndSound against the settings file. Alarms arrive from other threads,
 * so waitFor polls a condition and runs the main looper between checks. The service under test is
 * kept in a field so @After can destroy it. The settings file is deleted after every test so its
 * options do not carry over.
 */
package com.MeldeRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.ListView;

import com.MeldeRix.fragment.FgAlertEvent;
import com.MeldeRix.utils.StreamData;
import com.qq.xgdemo.receiver.AlarmUtils;
import com.HkstreamNatProNPView.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.FileWriter;
import java.util.function.BooleanSupplier;

public class AlarmServiceTest extends AppTestBase {
	/**
	 * A key=value text file that vibrateAndSound reads for its alert options. It is only written
	 * by the test that needs it.
	 */
	static final File SETTING = new File("/sdcard/NewUMEye/setting.dat");
	ServiceController<AlarmService> service;

	@After
	public void stopService() {
		if (service != null) {
			service.destroy();
		}
		SETTING.delete();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 100 rounds of 50 ms, about 5 s. It returns quietly on timeout, so the assertions
		// that follow do the failing.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
	}

	/** The host's part: the alarm sound is known to the media player shadow. */
	private AlarmService startSavedAccount() throws Exception {
		// Every media source reports a 300 ms duration and no preparation delay, so the alarm
		// player can prepare and start.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		FileWriter w = new FileWriter(new File(DATA_DIR, StreamData.ConfigXmlname_1));
		// The remembered-login entry the splash reads. With remember true, AcLogo goes on to start
		// the alarm service for this account.
		w.write("<root>\n<Item server=\"127.0.0.1\" username=\"demo\" password=\"demo123\" imsi=\"\" remember=\"true\"/>\n</root>");
		w.close();
		// Robolectric records started services without running them. runStartedService builds the
		// recorded one.
		Robolectric.buildActivity(AcLogo.class).setup();
		return runStartedService();
	}

	private AlarmService runStartedService() {
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(AlarmService.class.getName(), started.getComponent().getClassName());
		// Creates the service, then calls onStartCommand with flags 0 and start id 1, as Android
		// does on a first start.
		service = Robolectric.buildService(AlarmService.class, started).create().startCommand(0, 1);
		return service.get();
	}

	@Test
	public void savedAccountsAlarmsNotifyVibrateAndSound() throws Exception {
		AlarmService alarms = startSavedAccount();
		ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// Two alarms come in, and they are posted as notifications 1 and 2 in that order. Each
		// ticker reads device name, alarm type and time.
		waitFor(() -> nm.size() == 2);
		assertEquals("Front door: Motion alarm at 2026-12-01 10:00:00", nm.getNotification(1).tickerText);
		assertEquals("Office CH2: Video loss alarm at 2026-12-01 10:05:00", nm.getNotification(2).tickerText);
		Notification first = nm.getNotification(1);
		assertEquals("Motion", first.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// Tapping the notification opens the splash AcLogo, not the main screen.
		assertEquals(AcLogo.class.getName(), shadowOf(first.contentIntent).getSavedIntent().getComponent().getClassName());
		// No settings file exists here, so the default alert runs: a 1000 ms vibration and the
		// alarm sound playing.
		assertEquals(1000, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertTrue(alarms.mediaPlayerAlarm.isPlaying());
		// They arrived on the splash, before the main screen opened, and are listed all the same.
		waitFor(() -> app.getAlarmList().size() == 2);
		assertEquals(2, app.getAlarmList().size());
	}

	@Test
	public void mainScreenListsReceivedAlarmsPerDevice() throws Exception {
		login("demo", "demo123");
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		// openPush starts the alarm service. runStartedService then checks and runs the recorded
		// intent.
		AlarmUtils.openPush(app);
		runStartedService();
		waitFor(() -> app.getAlarmList().size() == 2);
		FgAlertEvent events = Robolectric.buildActivity(FgAlertEvent.class,
				new Intent(app, FgAlertEvent.class).putExtra("currentId", 4)).setup().get();
		ListView list = (ListView) events.findViewById(R.id.lvLive);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Front door: Motion alarm at 2026-12-01 10:00:00", list.getAdapter().getItem(0));
	}

	@Test
	public void alertOptionsFromTheSettingFile() throws Exception {
		// Created but not started, so no alarms arrive and only the direct calls below notify.
		AlarmService alarms = Robolectric.buildService(AlarmService.class).create().get();
		ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		SETTING.getParentFile().mkdirs();
		FileWriter w = new FileWriter(SETTING);
		// ckwurao=1 suppresses the whole alert, so no notification is posted.
		w.write("ckwurao=1\n");
		w.close();
		alarms.vibrateAndSound("Motion", "quiet", null);
		assertEquals(0, nm.size());
		w = new FileWriter(SETTING);
		// With both options at 0, the notification is posted but no sound player is ever made, so
		// mediaPlayerAlarm stays null.
		w.write("ckwurao=0\nckVioce=0\n");
		w.close();
		alarms.vibrateAndSound("Motion", "no sound", null);
		assertEquals(1, nm.size());
		assertNull(alarms.mediaPlayerAlarm);
	}
}
