/*
 * Checks how recordings are found and played, both from a device's settings and from the main
 * screen's search by camera and time range. PlayerClient.SearchVideoFile answers the searches from
 * the cloud data file. The result screens get their rows through static lists and CommonData
 * fields. checkPlays and search are shared helpers that open a started playback screen or run a
 * search.
 */
package com.MeldeRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.MeldeRix.fragment.FgRemoteSearch;
import com.MeldeRix.utils.CommonData;
import com.HkstreamNatProNPView.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class RecordingsTest extends AppTestBase {

	/**
	 * These lists and fields are static, so they keep their values across tests in the same
	 * process unless cleared here.
	 */
	@After
	public void resetRecordings() {
		AcRemoteSearch.data.clear();
		FgRemoteSearch.data.clear();
		AcRemoteSearchList.videoFile = null;
		CommonData.VideoFile = null;
		CommonData.VideoDeviceId = null;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Taps row i of the list and idles. */
	private static View tapRow(ListView lv, int i) {
		// Idling first lets the list lay out its rows, since getChildAt returns only rows that
		// have views.
		idle();
		View row = lv.getChildAt(i);
		lv.performItemClick(row, i, i);
		idle();
		return row;
	}

	/** Opens the playback screen that was started and checks it plays the file under the title. */
	private void checkPlays(Class<? extends Activity> screen, String title, String file) throws Exception {
		Intent started = nextStarted();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		Activity play = Robolectric.buildActivity(screen, started).setup().get();
		View root = play.getWindow().getDecorView();
		ImageView img = (ImageView) root.findViewById(R.id.img_video);
		// Waits up to 100 rounds of 20 ms, about two seconds, for the video image to get a
		// drawable, idling the main looper each round.
		for (int i = 0; i < 100 && img.getDrawable() == null; i++) {
			Thread.sleep(20);
			idle();
		}
		assertEquals(title, text(root, R.id.tv_title));
		assertEquals(play.getString(R.string.playing) + ": " + file, text(root, R.id.tv_state));
		assertNotNull(img.getDrawable());
		// The back button must finish the playback screen.
		click(root, R.id.back_btn);
		assertTrue(play.isFinishing());
		play.onBackPressed();
	}

	@Test
	public void deviceSettingsListTheDeviceRecordingsAndPlayTheTappedOne() throws Exception {
		login("demo", "demo123");
		AcModifyDevice modify = Robolectric.buildActivity(AcModifyDevice.class,
				new Intent().putExtra("position", 4)).setup().get();
		click(modify.getWindow().getDecorView(), R.id.layout_m_remote);
		// The remote row starts AcRemoteSearch, which in turn starts the list screen, so two
		// started intents are taken in order.
		Robolectric.buildActivity(AcRemoteSearch.class, nextStarted()).setup();
		AcRemoteSearchList list = Robolectric.buildActivity(AcRemoteSearchList.class, nextStarted()).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.lvLive);
		assertEquals("Front door", text(list.getWindow().getDecorView(), R.id.tv_title));
		assertEquals(2, lv.getCount());
		// The name is read through the row's root view, which searches the whole window and finds
		// the first show_name there; the tapped row 1 is the one that plays front_1400.h264.
		assertEquals("front_0800.h264", text(tapRow(lv, 1).getRootView(), R.id.show_name));
		checkPlays(AcRemotePlay.class, "Front door", "front_1400.h264");
	}

	/** Opens the recording search of the main screen, checks the named camera and types the range. */
	private View search(AcMain main, String camera, String start, String end) {
		click(main.getWindow().getDecorView(), R.id.menu_remote);
		View root = main.fgRemoteSearch.getView();
		ListView devices = (ListView) root.findViewById(R.id.lv_devices);
		idle();
		// A null camera selects nothing; otherwise every listed device whose name matches gets its
		// checkbox clicked.
		for (int i = 0; camera != null && i < devices.getChildCount(); i++) {
			if (camera.equals(text(devices.getChildAt(i), R.id.txt_device_name))) {
				click(devices.getChildAt(i), R.id.ck_select);
			}
		}
		((EditText) root.findViewById(R.id.et_start)).setText(start);
		((EditText) root.findViewById(R.id.et_end)).setText(end);
		click(root, R.id.btn_search);
		return root;
	}

	@Test
	public void searchOverChosenCameraAndRangeListsOverlappingRecordingsPlaysAndDownloadsThem() throws Exception {
		AcMain main = login("demo", "demo123");
		// SearchVideoFile drops a recording only when its start sorts after the range end or its
		// end before the range start. So row 1, 14:00:00 to 14:10:00, stays in, because 14:00:00
		// is not after 14:05:00.
		search(main, "Front door", "2026-12-01 08:20:00", "2026-12-02 14:05:00");
		assertEquals("4", CommonData.VideoDeviceId);
		AcSearchRecordResult result = Robolectric.buildActivity(AcSearchRecordResult.class, nextStarted()).setup().get();
		ListView lv = (ListView) result.findViewById(R.id.lvResult);
		assertEquals("Front door", text(result.getWindow().getDecorView(), R.id.tvTitle));
		assertEquals(2, lv.getCount());
		View row = tapRow(lv, 1);
		assertEquals("front_1400.h264", text(row, R.id.tvName));
		assertEquals("2026-12-02 14:00:00", text(row, R.id.tvStart));
		assertEquals("2026-12-02 14:10:00", text(row, R.id.tvEnd));
		checkPlays(AcVod.class, "Front door", "front_1400.h264");

		// Downloads the first found recording, then polls the GetDownFileData log tag up to 200
		// times, 10 ms apart, for a last message ending in 100%; that message is also the failure
		// text.
		result.startDown(FgRemoteSearch.data.get(0));
		String last = "";
		for (int i = 0; i < 200 && !last.endsWith("100%"); i++) {
			Thread.sleep(10);
			List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GetDownFileData");
			last = logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
		}
		assertTrue(last, last.endsWith("100%"));
	}

	@Test
	public void searchWithoutCameraOrBadTimeOrNoRecordingInRangeSaysSoAndOpensNothing() throws Exception {
		AcMain main = login("demo", "demo123");
		// Each case gives the camera, start, end and the name of the string its toast must show:
		// no camera chosen, a start without a time of day, and a range that overlaps no recording.
		String[][] cases = { { null, "2026-12-01 00:00:00", "2026-12-31 00:00:00", "remote_no_device" },
				{ "Front door", "2026-12-01", "2026-12-31 00:00:00", "remote_bad_time" },
				{ "Front door", "2026-12-01 08:31:00", "2026-12-02 13:59:00", "remote_no_record" } };
		for (String[] c : cases) {
			search(main, c[0], c[1], c[2]);
			// The string is looked up by name at run time; the case's camera is the assertion
			// message, which is null for the first case.
			int id = main.getResources().getIdentifier(c[3], "string", main.getPackageName());
			assertEquals(c[0], main.getString(id), ShadowToast.getTextOfLatestToast());
			assertNull(nextStarted());
		}
	}
}
