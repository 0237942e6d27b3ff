package com.MeldeRix.fragment;

import android.support.v4.app.Fragment;

import com.Player.Source.TVideoFile;

import java.util.ArrayList;
import java.util.List;

public class FgRemoteSearch extends Fragment {
	/** The recordings the last search found. */
	public static List<TVideoFile> data = new ArrayList<TVideoFile>();
}
