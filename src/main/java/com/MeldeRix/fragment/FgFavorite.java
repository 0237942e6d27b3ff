package com.MeldeRix.fragment;

import android.support.v4.app.Fragment;

public class FgFavorite extends Fragment {
	/** The preferences file of the favourite devices' ids. */
	public static final String fileName = "favorite";
}
