/*
 * Inflates a name and a radio button into itself. It meets Checkable by passing isChecked,
 * setChecked and toggle straight to the button, so a list that checks the row checks the button
 * too.
 */
package com.MeldeRix.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.HkstreamNatProNPView.R;

/** A row of a single-choice list: a name and a radio button that follows the row's check. */
public class ChoiceListItemView extends LinearLayout implements Checkable {
	private TextView nameTxt;
	private RadioButton selectBtn;

	/**
	 * This two-argument constructor is the one that layout inflation calls.
	 */
	public ChoiceListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attaching to this view puts the inflated children inside it, so findViewById below can
		// find them.
		LayoutInflater.from(context).inflate(R.layout.choice_list_item, this, true);
		nameTxt = (TextView) findViewById(R.id.choice_name);
		selectBtn = (RadioButton) findViewById(R.id.choice_radio);
	}

	public void setName(String text) {
		nameTxt.setText(text);
	}

	public boolean isChecked() {
		return selectBtn.isChecked();
	}

	public void setChecked(boolean checked) {
		selectBtn.setChecked(checked);
	}

	public void toggle() {
		selectBtn.toggle();
	}
}
