package com.MeldeRix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/**
 * The README's start command (an example, not a test of rules): starts the app from its
 * launcher entry as Android would, grants the permissions at the prompt, runs past the splash,
 * and prints the screen it lands on with its visible texts.
 */
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		shadowOf(app).denyPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
				android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = open(launch);
		ShadowActivity.PermissionsRequest prompt = shadowOf(screen).getLastRequestedPermission();
		if (prompt != null) {
			System.out.println("Permission prompt: " + Arrays.toString(prompt.requestedPermissions) + " -> granted");
			shadowOf(app).grantPermissions(prompt.requestedPermissions);
			int[] granted = new int[prompt.requestedPermissions.length];
			Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
			screen.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions, granted);
		}
		idle();
		idleAfterThreads(2000);
		// The most recent start is where the app went; what came before it is left behind.
		for (Intent next = nextStarted(); next != null && next.getComponent() != null; next = nextStarted()) {
			shadowOf(app).clearNextStartedActivities();
			screen = open(next);
		}
		System.out.println("Landed on " + screen.getClass().getSimpleName() + ":");
		printTexts(screen.getWindow().getDecorView());
	}

	private Activity open(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		System.out.println("Starting " + cls.getSimpleName());
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
