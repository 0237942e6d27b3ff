/*
 * Checks the data-usage totals kept in shared preferences across a day change, a finished session
 * and a reset from the statistics screen.
 */
package com.MeldeRix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.MeldeRix.utils.SharedPrefsUtil;
import com.HkstreamNatProNPView.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class StatisticsTest extends AppTestBase {

	private static String totals(AcStatistics st) {
		String s = "";
		for (int id : new int[] { R.id.tv_data, R.id.tv_data_today, R.id.tv_data_month, R.id.tv_data_history }) {
			s += ((TextView) st.findViewById(id)).getText() + " ";
		}
		return s.trim();
	}

	@Test
	public void newDayClearsDayAndMonthSessionAddsResetSticks() throws Exception {
		// A stored last day long past makes this run a new day, with 4096 bytes in each stored
		// total.
		SharedPrefsUtil.putValue(app, "last_day", "2000-01-31");
		for (String key : new String[] { "day_data", "month_data", "history_data" }) {
			SharedPrefsUtil.putValue(app, key, 4096);
		}
		AcLogin login = Robolectric.buildActivity(AcLogin.class).setup().get();
		((EditText) login.findViewById(R.id.et_user)).setText("demo");
		((EditText) login.findViewById(R.id.et_password)).setText("demo123");
		click(login.getWindow().getDecorView(), R.id.btn_login);
		ActivityController<AcMain> main = Robolectric.buildActivity(AcMain.class, nextStarted()).setup();
		click(main.get().getWindow().getDecorView(), R.id.menu_more);
		// Using 2048 bytes this session restarts day and month, so session, today and month each
		// show 2K. History is 4096 + 2048 = 6144, shown as 6K.
		app.setDataCount(2048);
		click(main.get().getWindow().getDecorView(), R.id.rl_data_count);
		AcStatistics st = Robolectric.buildActivity(AcStatistics.class, nextStarted()).setup().get();
		assertEquals("2K 2K 2K 6K", totals(st));
		main.pause().stop().destroy();
		// After the main screen is destroyed, the stored history must hold the 6144 bytes.
		assertEquals(6144, SharedPrefsUtil.getLongValue(app, "history_data", 0));
		click(st.getWindow().getDecorView(), R.id.btn_clear);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// A newly built screen must read all four totals as 0K, so the reset has to be stored, not
		// only shown.
		st = Robolectric.buildActivity(AcStatistics.class).setup().get();
		assertEquals("0K 0K 0K 0K", totals(st));
	}
}
