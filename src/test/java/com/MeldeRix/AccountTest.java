/*
 * Drives the login, register and server-selection screens under Robolectric as a user would, by
 * typing into fields and clicking buttons. Each test then checks what the action left behind: the
 * latest toast, the next started activity, or the static fields in StreamData. A clicked screen is
 * not launched automatically, so tests take its recorded intent from nextStarted and build that
 * activity themselves. Results go back to the caller through receiveResult. The static address
 * fields are reset by AppTestBase before every test, so a changed address does not leak into the
 * next test.
 */
package com.MeldeRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.MeldeRix.utils.StreamData;
import com.HkstreamNatProNPView.R;
import com.Player.web.websocket.ClientCore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

public class AccountTest extends AppTestBase {

	/**
	 * Sets the text directly, with no key events, so any input filter or watcher sees only the
	 * final text.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private AcLogin loginScreen() {
		return Robolectric.buildActivity(AcLogin.class).setup().get();
	}

	/**
	 * Builds a new login screen for every attempt, so one failed attempt leaves no state for the
	 * next. The result is the text of the newest toast.
	 */
	private String tryLogin(String user, String password) {
		AcLogin login = loginScreen();
		type(login, R.id.et_user, user);
		type(login, R.id.et_password, password);
		click(login.getWindow().getDecorView(), R.id.btn_login);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void loginChecksFieldsAndPassword() throws Exception {
		// An empty password is rejected with the enter-password prompt. A wrong one gets the
		// user/password error instead.
		assertEquals(app.getString(R.string.enter_password), tryLogin("demo", ""));
		assertEquals(app.getString(R.string.NPC_D_MPI_MON_ERROR_USER_PWD_ERROR), tryLogin("demo", "wrong"));
		// nextStarted pops the queue of started activities, so null here means neither failed
		// attempt opened a screen.
		assertNull(nextStarted());
		login("demo", "demo123");
		// The demo account yields six nodes: the DVR with its two channels plus three cameras, as
		// the device-list tests show.
		assertEquals(6, app.getNodeList().size());
	}

	@Test
	public void popupChangesTheWebAddressForConfigAndLogin() throws Exception {
		AcLogin login = loginScreen();
		click(login.getWindow().getDecorView(), R.id.log_btn);
		// The button opens a PopupWindow rather than an activity, so its view is read from the
		// application shadow's latest popup.
		View popup = shadowOf(app).getLatestPopupWindow().getContentView();
		((EditText) popup.findViewById(R.id.server_id)).setText("cloud.test");
		click(popup, R.id.button1_sure);
		// Confirming does two things: it changes the static WebAddress, and it writes the address
		// as the server attribute of the config XML.
		assertEquals("cloud.test", StreamData.WebAddress);
		assertTrue(new String(Files.readAllBytes(Paths.get(StreamData.ConfigXmlname))).contains("server=\"cloud.test\""));
		// The next login uses the new address and ends in the exec-call failure, which shows the
		// popup's address reaches login as well as the config.
		assertEquals(app.getString(R.string.NPC_D_MPI_MON_ERROR_EXEC_ORDER_CALL_FAIL), tryLogin("demo", "demo123"));
	}

	@Test
	public void localLoginListsLocalDevices() throws Exception {
		// Local login needs no credentials and opens the main screen on a local list.
		click(loginScreen().getWindow().getDecorView(), R.id.btn_local_login);
		assertEquals(AcMain.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("Local camera", app.getNodeList().get(0).getName());
	}

	@Test
	public void rememberedLoginLogsInAtNextStart() throws Exception {
		AcLogin login = loginScreen();
		type(login, R.id.et_user, "demo");
		type(login, R.id.et_password, "demo123");
		((CheckBox) login.findViewById(R.id.ck_login_remenber)).setChecked(true);
		click(login.getWindow().getDecorView(), R.id.btn_login);
		// Takes the main-screen intent of this first login off the queue. The check at the end can
		// then only see the one the automatic login starts.
		nextStarted();
		// Releases the client, so the automatic login below starts from no open session.
		ClientCore.getInstance().RelaseClient();
		loginScreen();
		// Runs the work the new login screen posted to the main looper. The start intent is only
		// there after this.
		idle();
		assertEquals(AcMain.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void registeredNameComesBackToLogin() throws Exception {
		AcLogin login = loginScreen();
		click(login.getWindow().getDecorView(), R.id.txt_register);
		// Keeps the register intent, because receiveResult below needs it as the request the
		// result answers.
		Intent i = nextStarted();
		AcRegister reg = Robolectric.buildActivity(AcRegister.class, i).setup().get();
		type(reg, R.id.et_user, "demo");
		type(reg, R.id.et_password, "pw1");
		click(reg.getWindow().getDecorView(), R.id.btn_register);
		// "demo" already exists: registration is refused with a toast and the screen stays open,
		// keeping the typed password.
		assertEquals(app.getString(R.string.register_name_taken), ShadowToast.getTextOfLatestToast());
		type(reg, R.id.et_user, "newbie");
		click(reg.getWindow().getDecorView(), R.id.btn_register);
		assertTrue(reg.isFinishing());
		// Robolectric does not deliver results between activities. This hands the register
		// screen's code and intent to the login screen, which fills in the user name.
		shadowOf(login).receiveResult(i, shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
		assertEquals("newbie", ((EditText) login.findViewById(R.id.et_user)).getText().toString());
		// The new account signs in with the password typed at registration.
		login("newbie", "pw1");
	}

	@Test
	public void serverListTapSwitchesServer() throws Exception {
		click(loginScreen().getWindow().getDecorView(), R.id.server_btn);
		AcServerSelect sel = Robolectric.buildActivity(AcServerSelect.class, nextStarted()).setup().get();
		// The server list is filled through the main looper, so the count below needs this idle
		// first.
		idle();
		ListView lv = (ListView) sel.findViewById(R.id.server_list);
		assertEquals(3, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(2, null, lv);
		assertEquals("Loopback", ((TextView) row.findViewById(R.id.tv_server)).getText().toString());
		// Before the tap, row 2 shows the unselected colour select_item_bg.
		assertEquals(app.getColor(R.color.select_item_bg), markColor(lv, 2));
		// Tapping the row's select mark does two things: it sets the static ServerAddress to that
		// row's server, and it turns the mark to select_item_bg_h.
		row.findViewById(R.id.tv_select).performClick();
		assertEquals("localhost:8300", StreamData.ServerAddress);
		assertEquals(app.getColor(R.color.select_item_bg_h), markColor(lv, 2));
		// A new screen built with no intent still marks row 2 and not row 0, so the choice
		// outlives the screen that made it.
		sel = Robolectric.buildActivity(AcServerSelect.class).setup().get();
		idle();
		lv = (ListView) sel.findViewById(R.id.server_list);
		assertEquals(app.getColor(R.color.select_item_bg), markColor(lv, 0));
		assertEquals(app.getColor(R.color.select_item_bg_h), markColor(lv, 2));
	}

	/**
	 * Builds a fresh view for the row and reads its mark's colour. getCurrent picks the drawable a
	 * state list is showing, and it must be a ColorDrawable for the cast.
	 */
	private static int markColor(ListView lv, int row) {
		View select = lv.getAdapter().getView(row, null, lv).findViewById(R.id.tv_select);
		return ((ColorDrawable) select.getBackground().getCurrent()).getColor();
	}
}
