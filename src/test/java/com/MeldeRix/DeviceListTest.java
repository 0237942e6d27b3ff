/*
 * Tests the main screen's device list after a demo login: row states, DVR expansion, status
 * polling, adding, editing, deleting and selection. @Before makes AsyncTasks run on the calling
 * thread and opens the device tab, so every test starts from the same four top-level rows. Child
 * screens are built with open, which checks the recorded intent's class. Their results go back
 * with result, which first checks that the child finished. Rows are read as fresh adapter views,
 * so they show the adapter's current data.
 */
package com.MeldeRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.MeldeRix.entity.PlayNode;
import com.MeldeRix.fragment.FgListManager;
import com.HkstreamNatProNPView.R;
import com.Player.Core.CloudData;
import com.Player.web.response.DevItemInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeviceListTest extends AppTestBase {
	/**
	 * The main screen from login, shared by each test's steps.
	 */
	AcMain main;
	/**
	 * The list fragment inside main. Its adapter and nodeList are used directly in the last test.
	 */
	FgListManager fg;

	/** The list's AsyncTasks run in line, so idle() sees their results. */
	@Before
	public void openDeviceList() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		main = login("demo", "demo123");
		click(main.getWindow().getDecorView(), R.id.menu_devices);
		fg = main.fgListManager;
	}

	/**
	 * Asks the adapter for a new view without a recycled one, so the row always reflects current
	 * data, laid out or not.
	 */
	private View row(int i) {
		ListView lv = (ListView) fg.getView().findViewById(R.id.lvLive);
		return lv.getAdapter().getView(i, null, lv);
	}

	/** Each row as "name state alarm". */
	private List<String> rows() {
		// Counts through getCount, so expanded DVR channels are included as rows.
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < ((ListView) fg.getView().findViewById(R.id.lvLive)).getCount(); i++) {
			rows.add(text(row(i), R.id.show_name) + " " + text(row(i), R.id.show_state) + " " + text(row(i), R.id.show_alarm));
		}
		return rows;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Opens the screen the last click started, as Android would. */
	private <T extends Activity> T open(Class<T> cls) {
		// Takes exactly one started intent off the queue. The check fails if the last click opened
		// some other screen.
		Intent i = nextStarted();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** Hands the finished screen's result to the one that started it. */
	private static void result(Activity from, Activity to) {
		assertTrue(from.isFinishing());
		// Uses the child's own starting intent as the request, so the receiving screen sees the
		// request it made.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		idle();
	}

	@Test
	public void listShowsStatesExpandsDvrAndPolls() throws Exception {
		// Reached from the device tab, the left button shows the menu icon, not a back button.
		assertEquals(R.drawable.playview_menu, shadowOf(fg.getView().findViewById(R.id.menu_btn).getBackground())
				.getCreatedFromResId());
		assertEquals(Arrays.asList("Office DVR Online Disarmed", "Front door Online Armed", "Garage Offline Disarmed",
				"Garden Online Disarmed"), rows());
		ListView lv = (ListView) fg.getView().findViewById(R.id.lvLive);
		// Tapping the DVR at 0 inserts its two channels under it. Front door moves to 3 and Garage
		// from 2 to 4.
		lv.performItemClick(null, 0, 0);
		idle();
		assertEquals("Office CH2 Online Disarmed", rows().get(2));
		// Garage is offline, so tapping it only shows the camera_offline toast.
		lv.performItemClick(null, 4, 4);
		assertEquals(app.getString(R.string.camera_offline), ShadowToast.getTextOfLatestToast());
		// Sets Garage's device, UMID CAM002, online in the fake cloud. The list only learns of it
		// by polling.
		CloudData.device("CAM002").put("online", true);
		// After 29 s of looper time the row still shows the old state. One more second, 30 s in
		// all, brings the refreshed state.
		idleAfterThreads(29000);
		assertEquals("Garage Offline Disarmed", rows().get(4));
		idleAfterThreads(1000);
		assertEquals("Garage Online Disarmed", rows().get(4));
	}

	@Test
	public void deviceFromSearchIsAddedToList() throws Exception {
		click(fg.getView(), R.id.btn_add);
		AcAddP2PDevice add = open(AcAddP2PDevice.class);
		click(add.getWindow().getDecorView(), R.id.btn_search);
		Intent search = nextStarted();
		assertEquals(AcSearchDevice.class.getName(), search.getComponent().getClassName());
		// Returns what a search would: name, umid and a single channel.
		shadowOf(add).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("deviceName", "New camera")
				.putExtra("umid", "LAN001").putExtra("channels", 1));
		((EditText) add.findViewById(R.id.et_dev_password)).setText("admin");
		// Saving finishes the add screen. Main gets the result and appends the device as the fifth
		// top-level row, still offline.
		click(add.getWindow().getDecorView(), R.id.btn_save);
		result(add, main);
		assertEquals("New camera Offline Disarmed", rows().get(4));
	}

	@Test
	public void settingsRowsFollowNodeType() throws Exception {
		// A DVR's settings hide the WiFi row and show the time row. A camera's show the reverse.
		row(0).findViewById(R.id.item_stting).performClick();
		AcModifyDevice dvr = open(AcModifyDevice.class);
		assertEquals("Office DVR", text(dvr.getWindow().getDecorView(), R.id.title_name));
		assertEquals(View.GONE, dvr.findViewById(R.id.layout_m_wifi).getVisibility());
		assertEquals(View.VISIBLE, dvr.findViewById(R.id.layout_m_time).getVisibility());
		row(1).findViewById(R.id.item_stting).performClick();
		AcModifyDevice cam = open(AcModifyDevice.class);
		assertEquals("Front door", text(cam.getWindow().getDecorView(), R.id.title_name));
		assertEquals(View.VISIBLE, cam.findViewById(R.id.layout_m_wifi).getVisibility());
		assertEquals(View.GONE, cam.findViewById(R.id.layout_m_time).getVisibility());
	}

	@Test
	public void renameAndParametersComeBackToList() throws Exception {
		row(1).findViewById(R.id.item_stting).performClick();
		AcModifyDevice cam = open(AcModifyDevice.class);
		// The name row opens AcAddDir. The new name goes back through two results, dir to
		// settings, then settings to main.
		click(cam.getWindow().getDecorView(), R.id.layout_m_name);
		AcAddDir dir = open(AcAddDir.class);
		((EditText) dir.findViewById(R.id.et_name)).setText("Porch");
		click(dir.getWindow().getDecorView(), R.id.btn_save);
		result(dir, cam);
		result(cam, main);
		assertEquals("Porch Online Armed", rows().get(1));
		row(2).findViewById(R.id.item_stting).performClick();
		cam = open(AcModifyDevice.class);
		// For Garage, the parameters row opens AcAddP2PDevice in edit mode, titled
		// label_edit_device and prefilled with its UMID.
		click(cam.getWindow().getDecorView(), R.id.layout_m_parameters);
		AcAddP2PDevice params = open(AcAddP2PDevice.class);
		assertEquals(params.getString(R.string.label_edit_device), text(params.getWindow().getDecorView(), R.id.title_name));
		EditText umid = (EditText) params.findViewById(R.id.et_umid);
		assertEquals("CAM002", umid.getText().toString());
		// After saving the other UMID, Garage shows a different online and alarm state, so row
		// state follows the UMID.
		umid.setText("CAM001");
		click(params.getWindow().getDecorView(), R.id.btn_save);
		result(params, cam);
		result(cam, main);
		assertEquals("Garage Online Armed", rows().get(2));
	}

	@Test
	public void deleteAfterConfirmationRemovesDvrAndChannels() throws Exception {
		row(0).findViewById(R.id.item_stting).performClick();
		AcModifyDevice dvr = open(AcModifyDevice.class);
		// Delete asks through an AlertDialog, and the positive button confirms it.
		click(dvr.getWindow().getDecorView(), R.id.device_delete);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		result(dvr, main);
		// Removing the DVR also removes its two channel nodes: six nodes become three, and one
		// fewer top-level row is shown.
		assertEquals(3, rows().size());
		assertEquals(3, app.getNodeList().size());
	}

	@Test
	public void deleteOfAnUnresolvedNodeAsksNothing() throws Exception {
		// Position 99 resolves to no node.
		AcModifyDevice gone = Robolectric.buildActivity(AcModifyDevice.class,
				new Intent(app, AcModifyDevice.class).putExtra("position", 99)).setup().get();
		Object before = ShadowDialog.getLatestDialog();
		click(gone.getWindow().getDecorView(), R.id.device_delete);
		// The latest dialog is unchanged, so the delete click opened no confirmation.
		assertSame(before, ShadowDialog.getLatestDialog());
	}

	@Test
	public void dvrRowReusedForDirectoryLosesPlayAllAndCheckedDvrMarksItsCameras() throws Exception {
		ListView lv = (ListView) fg.getView().findViewById(R.id.lvLive);
		// The DVR's view is kept and passed as convertView below, which exercises row recycling.
		View dvrRow = row(0);
		List<PlayNode> list = new ArrayList<PlayNode>(fg.nodeList);
		// Appends a node built from an empty DevItemInfo, which the adapter is expected to draw as
		// a directory.
		list.add(PlayNode.ChangeData(new DevItemInfo()));
		fg.deviceManagerAdapter.setNodeList(list);
		View dirRow = fg.deviceManagerAdapter.getView(list.size() - 1, dvrRow, lv);
		// The recycled view must drop the DVR's play-all button and its enabled image.
		assertEquals(View.GONE, dirRow.findViewById(R.id.item_play_all).getVisibility());
		assertFalse(dirRow.findViewById(R.id.item_img).isEnabled());
		// Checking position 0, the DVR, marks its channel nodes at 1 and 2 for play.
		fg.deviceManagerAdapter.new CheckListener(0).onCheckedChanged(new CheckBox(main), true);
		assertTrue(app.getNodeList().get(1).isSelectToPlay);
		assertTrue(app.getNodeList().get(2).isSelectToPlay);
	}
}
