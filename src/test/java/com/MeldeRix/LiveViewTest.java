/*
 * Drives the live view inside AcMain after a demo login. Devices are chosen from the device list
 * opened by the list button. Results are read from the play layout's canvases, the state texts and
 * the resource ids the images were made from. Playback runs on other threads, so until polls a
 * condition while running the main looper, and the assertion after it does the checking. tap and
 * touch send raw MotionEvents, because the play layout and some row parts react to touches and not
 * to clicks. @After clears the static isChooseToPlay flag and runs 6 s of looper time, so delayed
 * stop work ends before the next test.
 */
package com.MeldeRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.MeldeRix.entity.CanvasInfo;
import com.MeldeRix.entity.Config;
import com.MeldeRix.entity.PlayLayout;
import com.MeldeRix.entity.VideoCanvas;
import com.MeldeRix.fragment.FgPlay;
import com.HkstreamNatProNPView.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Live view as a user reaches it from the device list: play, thumbnails, grid, controls, files, favourites. */
public class LiveViewTest extends AppTestBase {
	/**
	 * Set by the first openList call or by a test that opens the main screen itself.
	 */
	AcMain main;
	/**
	 * The main screen's decor view, searched for every control.
	 */
	View root;

	@After
	public void stopPlay() {
		AcMain.isChooseToPlay = false;
		if (main != null) {
			// Stops all canvases with a delay, so the 6 s idle that follows is needed to finish
			// the stop.
			main.fgPlay.playLayout.stopDelayed(true);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		}
	}

	/** Runs the main looper until cond holds or 5 s have passed. */
	static void until(BooleanSupplier cond) throws InterruptedException {
		// 500 checks 10 ms apart, the main looper run after each. A timeout returns without
		// failing.
		for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
	}

	/** The device list, opened from the live view's list button after login. */
	ListView openList() throws Exception {
		// Logs in only once per test, so later calls reuse the same screen and controller.
		if (main == null) {
			main = login("demo", "demo123");
			root = main.getWindow().getDecorView();
		}
		click(root, R.id.menu_btn1);
		final ListView lv = (ListView) root.findViewById(R.id.lvLive);
		// row only searches laid-out children, so this waits until every item has a child view.
		until(() -> lv.getCount() > 0 && lv.getChildCount() == lv.getCount());
		return lv;
	}

	/**
	 * Matches the show_name text exactly and returns null when nothing matches. Callers use the
	 * result without checking.
	 */
	static View row(ViewGroup list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((TextView) list.getChildAt(i).findViewById(R.id.show_name)).getText().toString().equals(name)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	void play(String name) throws Exception {
		ListView lv = openList();
		View row = row(lv, name);
		// Converts the row back to its adapter position for the click, with id 0.
		lv.performItemClick(row, lv.getPositionForView(row), 0);
		idle();
	}

	String state() {
		return ((TextView) root.findViewById(R.id.tvState)).getText().toString();
	}

	static int drawn(View v, int id) {
		// Reads the resource id the ImageView's drawable was created from, so tests can compare it
		// with R.drawable ids.
		return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// One event with the same down and event time and meta state 0, followed by an idle.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
		idle();
	}

	/** A quick tap on the middle of the view id inside v, dispatched to v as Android does. */
	static void tap(View v, int id) {
		View target = v.findViewById(id);
		int[] outer = new int[2], inner = new int[2];
		v.getLocationInWindow(outer);
		target.getLocationInWindow(inner);
		// Coordinates are relative to v. Example: v at (0,100) and a 20×10 target at (40,130) give
		// x = 40 + 10 = 50 and y = 30 + 5 = 35.
		float x = inner[0] - outer[0] + target.getWidth() / 2f, y = inner[1] - outer[1] + target.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Down and up share one timestamp, so the pair counts as a quick tap and not a long press.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	@Test
	public void noNodeListClosesTheScreen() throws Exception {
		main = login("demo", "demo123");
		// Starting the layout with a null node list closes the main screen.
		main.fgPlay.playLayout.initeData(main, null, false, 0);
		assertTrue(main.isFinishing());
	}

	@Test
	public void localListCameraPlays() throws Exception {
		// The local login path opens AcMain from the started intent. mainController is not set
		// here.
		click(Robolectric.buildActivity(AcLogin.class).setup().get().getWindow().getDecorView(), R.id.btn_local_login);
		main = Robolectric.buildActivity(AcMain.class, nextStarted()).setup().get();
		root = main.getWindow().getDecorView();
		play("Local camera");
		until(() -> state().equals(main.getString(R.string.playing)));
		assertEquals(main.getString(R.string.playing), state());
	}

	@Test
	public void tappedCameraPlaysAndItsThumbnailShowsInGalleryAndList() throws Exception {
		play("Front door");
		until(() -> state().equals(main.getString(R.string.playing)));
		assertEquals(main.getString(R.string.playing), state());
		// The second status line begins with the frame rate.
		assertTrue(((TextView) root.findViewById(R.id.tvState1)).getText().toString().startsWith("5fps"));
		final ViewGroup gallery = (ViewGroup) root.findViewById(R.id.viewGroup);
		// The played camera's gallery image changes from default_img to its thumbnail, and other
		// cameras keep the default.
		until(() -> drawn(row(gallery, "Front door"), R.id.item_img) != R.drawable.default_img);
		assertTrue(drawn(row(gallery, "Front door"), R.id.item_img) != R.drawable.default_img);
		assertEquals(R.drawable.default_img, drawn(row(gallery, "Garage"), R.id.item_img));
		final ListView lv = openList();
		until(() -> drawn(row(lv, "Front door"), R.id.item_img) != R.drawable.default_img);
		assertTrue(drawn(row(lv, "Front door"), R.id.item_img) != R.drawable.default_img);
	}

	@Test
	public void dvrThumbnailPlaysItsCamerasInTheGridInPlaceOfTheLastCamera() throws Exception {
		play("Front door");
		// Canvas 0 holding Front door, kept to check that play-all stops it.
		VideoCanvas last = main.fgPlay.playLayout.canvas[0];
		assertTrue(last.isPlayed());
		View dvr = row(openList(), "Office DVR");
		// Choosing from the live view: the list's left button is a back button.
		assertEquals(R.drawable.back_btn, shadowOf(main.fgListManager.getView().findViewById(R.id.menu_btn)
				.getBackground()).getCreatedFromResId());
		// Play-all is pressed by touch events inside the DVR row.
		tap(dvr, R.id.item_play_all);
		final PlayLayout pl = main.fgPlay.playLayout;
		until(() -> pl.canvas[1].getState() == PlayLayout.PLAYING);
		// The grid grows to four canvases. The two channels fill canvases 0 and 1, canvas 2 stays
		// empty, the old canvas no longer plays, and the choose flag is cleared.
		assertEquals(4, pl.canvas.length);
		assertEquals("Office CH1", pl.canvas[0].Name);
		assertEquals(PlayLayout.PLAYING, pl.canvas[0].getState());
		assertEquals(PlayLayout.PLAYING, pl.canvas[1].getState());
		assertFalse(pl.canvas[2].isPlayed());
		assertFalse(last.isPlayed());
		assertFalse(AcMain.isChooseToPlay);
	}

	@Test
	public void doubleTapShowsOneViewWhosePagesPlayInTurnAndBack() throws Exception {
		// Tapping the DVR's image plays its channels in the grid.
		click(row(openList(), "Office DVR"), R.id.item_img);
		PlayLayout pl = main.fgPlay.playLayout;
		// The second canvas's rectangle inside content view 0. A touch at left+1, top+1 falls
		// inside it.
		CanvasInfo ci = pl.canvas[1].ci;
		// The first tap selects the second picture, the next two are a double tap on it.
		for (int i = 0; i < 3; i++) {
			touch(pl.contentViews[0], MotionEvent.ACTION_DOWN, ci.left + 1, ci.top + 1);
		}
		// The double tap switches to one picture per page. There are four pages, and page 1, the
		// tapped picture, is shown.
		assertEquals(4, pl.getAdapter().getCount());
		assertEquals(1, pl.getCurrentItem());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// Turning to page 0 plays only that page's canvas, so the pages play in turn.
		pl.setCurrentItem(0);
		idle();
		assertTrue(pl.canvas[0].isPlayed());
		assertFalse(pl.canvas[1].isPlayed());
		touch(pl.contentViews[0], MotionEvent.ACTION_DOWN, 1, 1);
		touch(pl.contentViews[0], MotionEvent.ACTION_DOWN, 1, 1);
		// A double tap on page 0 returns to a single-page grid, where canvas 1 plays again.
		assertEquals(1, pl.getAdapter().getCount());
		assertTrue(pl.canvas[1].isPlayed());
	}

	@Test
	public void playingCameraSurvivesTurnsAndGoesFullScreenInLandscape() throws Exception {
		play("Front door");
		until(() -> state().equals(main.getString(R.string.playing)));
		// Switches the qualifiers to landscape and sends the configuration change to the running
		// activity.
		RuntimeEnvironment.setQualifiers("+land");
		mainController.configurationChange();
		idle();
		// The same instance is still current, so the activity was not recreated and playback is
		// not restarted.
		assertSame(main, mainController.get());
		assertEquals(View.GONE, root.findViewById(R.id.title_layout).getVisibility());
		// Landscape hides the title and sets the fullscreen window flag. Portrait shows the title
		// again, and canvas 0 keeps playing through both turns.
		assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(PlayLayout.PLAYING, main.fgPlay.playLayout.canvas[0].getState());
		RuntimeEnvironment.setQualifiers("+port");
		mainController.configurationChange();
		idle();
		assertEquals(View.VISIBLE, root.findViewById(R.id.title_layout).getVisibility());
		assertEquals(PlayLayout.PLAYING, main.fgPlay.playLayout.canvas[0].getState());
	}

	@Test
	public void liveControlsReachThePlayer() throws Exception {
		play("Front door");
		VideoCanvas c = main.fgPlay.playLayout.canvas[0];
		// Front door has alarm settings, so its alarm icon becomes the _h variant once they are
		// read.
		until(() -> drawn(root, R.id.playview_cloud_alarm) == R.drawable.playview_cloud_alarm_h);
		assertEquals(R.drawable.playview_cloud_alarm_h, drawn(root, R.id.playview_cloud_alarm));
		click(root, R.id.playview_cloud_control);
		View up = root.findViewById(R.id.btn_up);
		// Pressing the up arrow sends MD_UP to the player, and releasing it sends MD_STOP.
		touch(up, MotionEvent.ACTION_DOWN, 1, 1);
		assertEquals(FgPlay.MD_UP, c.player.ptzCommand);
		touch(up, MotionEvent.ACTION_UP, 1, 1);
		assertEquals(FgPlay.MD_STOP, c.player.ptzCommand);
		// rb_prew1 changes the layout to a single view.
		click(root, R.id.rb_prew1);
		assertEquals(1, main.fgPlay.playLayout.gettotal());
		// The stop button toggles: the first press stops canvas 0, the second plays it again.
		click(root, R.id.playview_cloud_stop);
		assertEquals(PlayLayout.STOP, c.getState());
		click(root, R.id.playview_cloud_stop);
		assertEquals(PlayLayout.PLAYING, c.getState());
		// A device without alarm settings has its alarm off.
		play("Garden");
		until(() -> drawn(root, R.id.playview_cloud_alarm) == R.drawable.playview_cloud_alarm);
		assertEquals(R.drawable.playview_cloud_alarm, drawn(root, R.id.playview_cloud_alarm));
	}

	@Test
	public void snapshotAndRecordingAreListedAndDeleted() throws Exception {
		play("Front door");
		// Snapshots only work once canvas 0 can capture a picture, hence the wait.
		until(() -> main.fgPlay.playLayout.GetIsSnapPicture(0));
		click(root, R.id.btn_snap);
		// Two record clicks start and stop one recording, so the gallery lists one image and one
		// video.
		click(root, R.id.btn_record);
		click(root, R.id.btn_record);
		click(root, R.id.menu_more);
		click(root, R.id.rl_image);
		AcImageList media = Robolectric.buildActivity(AcImageList.class, nextStarted()).setup().get();
		View mroot = media.getWindow().getDecorView();
		GridView grid = (GridView) media.findViewById(R.id.gv_media);
		assertEquals(2, grid.getCount());
		// The check boxes stay hidden until edit mode is on.
		assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.gp_ck).getVisibility());
		click(mroot, R.id.btn_edit);
		assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.gp_ck).getVisibility());
		grid.getChildAt(0).findViewById(R.id.gp_ck).performClick();
		// Deleting the ticked first item, the image, also removes its file from ImageDir, leaving
		// the video.
		click(mroot, R.id.btn_delete);
		assertEquals(1, grid.getCount());
		assertEquals(0, new File(Config.ImageDir).list().length);
		assertEquals(1, new File(Config.VideoDir).list().length);
		// Select all plus delete removes the last video, from both the grid and the folder.
		click(mroot, R.id.btn_select_all);
		click(mroot, R.id.btn_delete);
		assertEquals(0, grid.getCount() + new File(Config.VideoDir).list().length);
	}

	@Test
	public void favouriteTickedInListShowsInFavouritesUntilCleared() throws Exception {
		// Ticking favourite in the device list adds Garden to the favourites tab.
		click(row(openList(), "Garden"), R.id.ck_favorite);
		click(root, R.id.menu_favorite);
		ListView fav = (ListView) root.findViewById(R.id.lv_favorite);
		assertEquals(1, fav.getCount());
		assertEquals("Garden", ((TextView) fav.getChildAt(0).findViewById(R.id.show_name)).getText().toString());
		// Clearing the favourite also unticks Garden in the device list. The list refreshes later,
		// hence the wait.
		click(fav.getChildAt(0), R.id.item_clear);
		assertEquals(0, fav.getCount());
		click(root, R.id.menu_devices);
		final ViewGroup lv = (ViewGroup) root.findViewById(R.id.lvLive);
		until(() -> !((CheckBox) row(lv, "Garden").findViewById(R.id.ck_favorite)).isChecked());
		assertFalse(((CheckBox) row(lv, "Garden").findViewById(R.id.ck_favorite)).isChecked());
	}

	@Test
	public void refusedAndOfflineCamerasSayWhy() throws Exception {
		// Garden refuses the password, and the state text says passworderro.
		play("Garden");
		until(() -> state().equals(main.getString(R.string.passworderro)));
		assertEquals(main.getString(R.string.passworderro), state());
		// Garage is offline, so choosing it shows the camera_offline toast instead of playing.
		play("Garage");
		assertEquals(main.getString(R.string.camera_offline), ShadowToast.getTextOfLatestToast());
	}
}
