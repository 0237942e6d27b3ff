/*
 * Tests the demo list and the LAN search without logging in. The demo test taps a demo device and
 * waits for work its player posts from another thread. It then checks playback, the row highlight
 * and the captured thumbnail. Finally it destroys the screen and runs 6 s of looper time to see
 * the player stopped. The search test opens a row's details and then uses its add button. That
 * returns the device to the caller as an activity result and starts no further screen.
 */
package com.MeldeRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.MeldeRix.adapter.TestPointAdapter;
import com.MeldeRix.entity.Config;
import com.MeldeRix.entity.PlayLayout;
import com.MeldeRix.utils.SearchDeviceInfo;
import com.HkstreamNatProNPView.R;
import com.Player.Core.PlayerCore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The demo devices from the login screen's demo link, and the LAN search. */
public class DemoAndSearchTest extends AppTestBase {

	@Test
	public void demoLinkListsDemoDevicesAndPlaysTheTappedOne() throws Exception {
		// Config.ThumbDir is static. It is emptied here and again at the end so later tests get
		// the same value.
		Config.ThumbDir = "";
		AcLogin login = Robolectric.buildActivity(AcLogin.class).setup().get();
		click(login.getWindow().getDecorView(), R.id.login_demo);
		// The demo link starts AcTest, built here from the recorded intent.
		ActivityController<AcTest> c = Robolectric.buildActivity(AcTest.class, nextStarted()).setup();
		idle();
		ListView list = (ListView) c.get().findViewById(R.id.lv_demo);
		TestPointAdapter adapter = (TestPointAdapter) list.getAdapter();
		assertEquals(1, list.getCount());
		// setup lays the list out, so row 0 is a real child view and not a fresh adapter view.
		View row = list.getChildAt(0);
		assertEquals("Demo lobby", ((TextView) row.findViewById(R.id.show_name)).getText());
		assertEquals("Shared demo", ((TextView) row.findViewById(R.id.show_share_name)).getText());
		list.performItemClick(row, 0, 0);
		// The player reports from its own thread. This waits up to 2 s for the posted task, then
		// runs 1 s of looper time.
		idleAfterThreads(1000);
		PlayLayout play = (PlayLayout) c.get().findViewById(R.id.play_layout);
		assertEquals(PlayerCore.PLAYING, play.canvas[0].getState());
		// The row is read again because the adapter may have redrawn it after the tap. The tapped
		// device's image is marked with select_item_bg_h.
		View thumb = list.getChildAt(0).findViewById(R.id.item_img);
		assertEquals(c.get().getResources().getColor(R.color.select_item_bg_h),
				((ColorDrawable) thumb.getBackground()).getColor());
		// Slot 0 of the adapter's map holds the bitmap taken from the first decoded frame.
		assertNotNull("thumbnail of the first frame", adapter.getListMap()[0]);
		// The picture leaves a frame of the mark's colour round it.
		assertTrue(thumb.getPaddingLeft() > 0 && thumb.getPaddingTop() > 0 && thumb.getPaddingRight() > 0
				&& thumb.getPaddingBottom() > 0);
		c.destroy();
		// Destroying stops playback only after a delay. Six seconds of looper time run that stop,
		// so the player reports STOP.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(PlayerCore.STOP, play.canvas[0].player.GetPlayerState());
		Config.ThumbDir = "";
	}

	@Test
	public void searchListsLanDevicesAndAddHandsTheDeviceBack() throws Exception {
		Activity search = Robolectric.buildActivity(AcSearchDevice.class).setup().get();
		ListView list = (ListView) search.findViewById(R.id.lv_search);
		assertEquals(1, list.getCount());
		View row = list.getChildAt(0);
		// The caption joins IP, UMID and channel count, each separated by two spaces.
		assertEquals("127.0.0.1  LAN001  1", ((TextView) row.findViewById(R.id.tvCaption)).getText());
		// The arrow opens AcModifySearchDevice with the row's details, shown in tv_info.
		row.findViewById(R.id.imgArrow).performClick();
		Intent details = nextStarted();
		Activity modify = Robolectric.buildActivity(AcModifySearchDevice.class, details).setup().get();
		assertTrue(((TextView) modify.findViewById(R.id.tv_info)).getText().toString().contains("New camera  LAN001"));
		// Add sets RESULT_OK with the umid, the name and the SearchDeviceInfo as a serializable
		// node, then finishes the search screen.
		row.findViewById(R.id.btn_add).performClick();
		Intent result = shadowOf(search).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		assertEquals("LAN001", result.getStringExtra("umid"));
		assertEquals("New camera", result.getStringExtra("deviceName"));
		assertEquals("IPC-100", ((SearchDeviceInfo) result.getSerializableExtra("node")).sDevModel);
		assertTrue(search.isFinishing());
		// The details intent was already taken from the queue, so null shows that add started
		// nothing.
		assertNull(nextStarted());
	}
}
