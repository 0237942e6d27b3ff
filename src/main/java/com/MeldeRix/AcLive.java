package com.MeldeRix;

import android.os.Bundle;

import com.MeldeRix.entity.PlayNode;

/** The main screen opened in its live view, playing the node it is handed in "node". */
public class AcLive extends AcMain {

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The live view's views are made in onStart.
		playItemNode((PlayNode) getIntent().getSerializableExtra("node"));
	}
}
