/*
 * Robolectric tests of the AcLogo splash: where it goes with and without a saved login, how a
 * login saved by AcLogin and a config file on disk are read back at the next start, how a live
 * session and the stored theme pick the main screen, and how denied permissions are handled. start
 * builds the splash and waits for its main-thread and background work so the next started activity
 * can be checked.
 */
package com.MeldeRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;

import com.MeldeRix.utils.SharedPrefsUtil;
import com.MeldeRix.utils.StreamData;
import com.HkstreamNatProNPView.R;
import com.Player.web.websocket.ClientCore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

public class AcLogoTest extends AppTestBase {

	private AcLogo start() throws Exception {
		AcLogo logo = Robolectric.buildActivity(AcLogo.class).setup().get();
		idle();
		idleAfterThreads(2000);
		return logo;
	}

	@Test
	public void withoutSavedLoginTheSplashOpensLoginAndStartsNoAlarms() throws Exception {
		AcLogo logo = start();
		assertEquals(AcLogin.class.getName(), nextStarted().getComponent().getClassName());
		// The splash finishes itself after handing over, and with no user it starts no service.
		assertTrue(logo.isFinishing());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void loginWrittenByAcLoginIsReadAtNextStart() throws Exception {
		start();
		AcLogin login = Robolectric.buildActivity(AcLogin.class).setup().get();
		((EditText) login.findViewById(R.id.et_user)).setText("demo");
		((EditText) login.findViewById(R.id.et_password)).setText("demo123");
		click(login.getWindow().getDecorView(), R.id.btn_login);
		// Clearing the in-memory login and releasing the client makes the second start read the
		// login back from storage rather than keep it.
		StreamData.UserName = "";
		StreamData.Password = "";
		ClientCore.getInstance().RelaseClient();
		start();
		assertEquals("demo", StreamData.UserName);
		assertEquals("demo123", StreamData.Password);
	}

	@Test
	public void savedServerWithPortKeepsDefaultWebAddress() throws Exception {
		FileWriter w = new FileWriter(new File(DATA_DIR, StreamData.ConfigXmlname_1));
		// A config whose server carries a port; WebAddress keeps its default while the user name
		// is still taken from the file.
		w.write("<root>\n<Item server=\"cloud.local:80\" username=\"demo\" password=\"x\" imsi=\"\" remember=\"true\"/>\n</root>");
		w.close();
		start();
		assertEquals("127.0.0.1", StreamData.WebAddress);
		assertEquals("demo", StreamData.UserName);
	}

	@Test
	public void loggedInSessionsOpenTheMainScreen() throws Exception {
		login("demo", "demo123");
		Robolectric.buildActivity(AcLogo.class).setup();
		assertEquals(AcMain.class.getName(), nextStarted().getComponent().getClassName());
		// With the connection released and the account's devices loaded, the splash routes by theme.
		ClientCore.getInstance().RelaseClient();
		// The int 1 goes through the long overload, so the theme is stored as a long.
		SharedPrefsUtil.putValue(app, "theme", 1);
		start();
		assertEquals(AcMainStyle.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void deniedPermissionsToastAndCloseAndPermanentOnesOpenTheSettingsDialog() throws Exception {
		ShadowApplication shadow = org.robolectric.Shadows.shadowOf(app);
		shadow.denyPermissions(Manifest.permission.CAMERA);
		String[] perms = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
				Manifest.permission.CAMERA };
		// Results line up with perms by index: only the camera is refused.
		int[] results = { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED,
				PackageManager.PERMISSION_DENIED };
		// Android still explains the camera: a plain denial.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
		AcLogo logo = Robolectric.buildActivity(AcLogo.class).setup().get();
		// The test calls the result handler directly instead of going through a real request.
		logo.onRequestPermissionsResult(0x100, perms, results);
		assertEquals(logo.getString(R.string.permissions_denied), ShadowToast.getTextOfLatestToast());
		assertTrue(logo.isFinishing());
		// A plain denial opens no settings screen.
		assertNull(shadowOf(logo).getNextStartedActivityForResult());
		// "Never ask again": the settings dialog opens over the splash.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
		logo = Robolectric.buildActivity(AcLogo.class).setup().get();
		logo.onRequestPermissionsResult(0x100, perms, results);
		assertFalse(logo.isFinishing());
		// The settings dialog is an activity started for result; building it from the captured
		// intent shows the dialog so its title, message and both buttons can be checked.
		Intent settings = shadowOf(logo).peekNextStartedActivityForResult().intent;
		Robolectric.buildActivity(AppSettingsDialogHolderActivity.class, settings).setup();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(logo.getString(R.string.permissions_denied), shadowOf(dialog).getTitle());
		assertEquals(logo.getString(R.string.permissions_desc), shadowOf(dialog).getMessage());
		assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
		assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		// Back from the settings with storage granted, the splash carries on.
		shadow.grantPermissions(Manifest.permission.CAMERA);
		// Clearing started activities ensures the login screen found next was started after the
		// result came back.
		shadow.clearNextStartedActivities();
		// Returning the settings result makes the splash check permissions again; with the camera
		// now granted it goes on to the login screen.
		shadowOf(logo).receiveResult(settings, Activity.RESULT_OK, null);
		idle();
		idleAfterThreads(2000);
		assertEquals(AcLogin.class.getName(), nextStarted().getComponent().getClassName());
	}
}
