/*
 * Stand-in for the sliding menu library (a changed copy that is not served): a menu laid over
 * the activity's content, shown by showMenu or by a drag to the right that starts outside the
 * band set with setUnEnableFiled.
 */
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	private View menu;
	private boolean slidingEnabled = true;
	private int[] unEnableField;
	private float downX, downY;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setMenu(int layoutId) {
		menu = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
		menu.setVisibility(GONE);
		addView(menu);
	}

	/** Takes the activity's content in, under the menu, so that drags over it reach the menu. */
	public void attachToActivity(Activity activity) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeView(child);
			addView(child, 0);
		}
		content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void showMenu() {
		menu.setVisibility(VISIBLE);
	}

	public void showContent() {
		menu.setVisibility(GONE);
	}

	public boolean isMenuShowing() {
		return menu.getVisibility() == VISIBLE;
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	/** The screen band, top and bottom y, where a drag does not open the menu. */
	public void setUnEnableFiled(int[] range) {
		unEnableField = range;
	}

	public boolean isSetEnbleFiled() {
		return unEnableField != null && unEnableField[1] > unEnableField[0];
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getRawX();
			downY = ev.getRawY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && slidingEnabled && !isMenuShowing()
				&& ev.getRawX() - downX > getWidth() / 4f
				&& !(isSetEnbleFiled() && downY >= unEnableField[0] && downY <= unEnableField[1])) {
			showMenu();
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
