/*
 * Drives the More menu of a logged-in user through Robolectric. Each test opens the More page,
 * taps a row or button and checks which activity it starts. It then builds that activity from the
 * captured intent and inspects its views or the stored settings. The helpers more() and open()
 * give every test the same starting point and the same row-to-screen check.
 */
package com.MeldeRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.HkstreamNatProNPView.R;
import com.Player.web.websocket.ClientCore;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWifiInfo;

/** The More menu's rows, logout, themes and the wifi tool, as a logged-in user reaches them. */
public class MoreScreensTest extends AppTestBase {

	private View more() throws Exception {
		AcMain main = login("demo", "demo123");
		click(main.getWindow().getDecorView(), R.id.menu_more);
		// Drops the intents the login and the menu switch already started, so the next
		// nextStarted() call sees only what a row tap starts.
		shadowOf(app).clearNextStartedActivities();
		return main.fgMore.getView();
	}

	/**
	 * Taps the row and asserts that the started intent names the expected screen class. It then
	 * builds that activity from the same intent, so the screen gets the row's extras, and idles
	 * before returning it.
	 */
	private Activity open(View more, int row, Class<? extends Activity> screen) {
		click(more, row);
		Intent next = nextStarted();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(screen, next).setup().get();
		idle();
		return a;
	}

	@Test
	public void everyRowOpensItsScreen() throws Exception {
		View more = more();
		// Rows and screens are paired by index, so both arrays must keep the same order and
		// length; opened[8] and opened[9] below are the help-about and about screens.
		int[] rows = { R.id.rl_image, R.id.rl_test, R.id.rl_data_count, R.id.rl_settings, R.id.rl_account,
				R.id.rl_update, R.id.rl_wifi_settings, R.id.rl_themes, R.id.rl_help_about, R.id.rl_about };
		Class<?>[] screens = { AcImageList.class, AcTest.class, AcStatistics.class, AcNativeSetting.class,
				AcAccountManage.class, AcCheckUpdate.class, AcWifiTool.class, AcThemes.class, AcHelpAbout.class,
				AcHelp.class };
		Activity[] opened = new Activity[rows.length];
		for (int i = 0; i < rows.length; i++) {
			opened[i] = open(more, rows[i], screens[i].asSubclass(Activity.class));
		}
		// The help and about screens are titled as their rows read.
		assertEquals(app.getString(R.string.label_help_about), ((TextView) opened[8].findViewById(R.id.tv_title)).getText());
		assertEquals(app.getString(R.string.label_about), ((TextView) opened[9].findViewById(R.id.tv_title)).getText());
		// The share row must start no activity at all.
		click(more, R.id.rl_share);
		assertNull(nextStarted());
	}

	@Test
	public void forgetPasswordShowsTheTypedUser() throws Exception {
		AcLogin login = Robolectric.buildActivity(AcLogin.class).setup().get();
		((EditText) login.findViewById(R.id.et_user)).setText("demo");
		click(login.getWindow().getDecorView(), R.id.txt_forget);
		Activity forget = Robolectric.buildActivity(AcForgetPassword.class, nextStarted()).setup().get();
		assertEquals("user: demo", ((TextView) forget.findViewById(R.id.tv_info)).getText().toString().trim());
	}

	@Test
	public void logoutReturnsToLoginWithoutAutoLogin() throws Exception {
		View more = more();
		// Auto-login is switched on first, so the test can see logout set it back to 0; because
		// the read below defaults to 1, a removed key fails too.
		app.getSharedPreferences("AcAccountManage", Context.MODE_PRIVATE).edit().putInt("auto", 1).commit();
		click(more, R.id.more_logout);
		assertEquals(AcLogin.class.getName(), nextStarted().getComponent().getClassName());
		assertFalse(ClientCore.getInstance().IsLogin());
		assertEquals(0, app.getSharedPreferences("AcAccountManage", Context.MODE_PRIVATE).getInt("auto", 1));
		// A fresh login screen, once idled, must start nothing, which shows it did not log in by
		// itself.
		Robolectric.buildActivity(AcLogin.class).setup();
		idle();
		assertNull(nextStarted());
	}

	@Test
	public void chosenThemeIsReadBySplashAtNextStart() throws Exception {
		Activity themes = open(more(), R.id.rl_themes, AcThemes.class);
		ListView list = (ListView) themes.findViewById(R.id.lv_themes);
		assertEquals(2, list.getCount());
		// Two themes are listed, and index 1 is picked.
		list.performItemClick(list.getChildAt(1), 1, 1);
		// The in-memory style is reset to 0, so the assertion passes only if the splash screen
		// reads the stored 1 back.
		app.setThemeStyle(0);
		Robolectric.buildActivity(AcLogo.class).setup();
		assertEquals(1, app.getThemeStyle());
	}

	@Test
	public void wifiToolFillsNetworkAndShowsItsQrCode() throws Exception {
		// The shadowed WifiManager reports a network whose SSID holds a semicolon, which the QR
		// text has to escape.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("Home;Net");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		Activity tool = open(more(), R.id.rl_wifi_settings, AcWifiTool.class);
		idleAfterThreads(0);
		EditText ssid = (EditText) tool.findViewById(R.id.txt_wifi_ssid);
		assertEquals("Home;Net", ssid.getText().toString());
		// With the password still empty, Next must start nothing.
		click(tool.getWindow().getDecorView(), R.id.wifi_tool_next);
		assertNull(nextStarted());
		((EditText) tool.findViewById(R.id.txt_wifi_pass)).setText("pa:ss");
		click(tool.getWindow().getDecorView(), R.id.wifi_tool_next);
		Activity qr = Robolectric.buildActivity(AcWifiScanQr.class, nextStarted()).setup().get();
		// The QR image is decoded back to text with ZXing from the bitmap's ARGB pixels.
		Bitmap bmp = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.img_qr)).getDrawable()).getBitmap();
		int[] px = new int[bmp.getWidth() * bmp.getHeight()];
		bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), px)))).getText();
		// In the expected text, the semicolon in the SSID and the colon in the password each get a
		// backslash before them, and the security type is WPA.
		assertEquals("WIFI:S:Home\\;Net;T:WPA;P:pa\\:ss;;", text);
	}
}
