/*
 * Builds the list on each view creation from the app's node list, keeping that list's order, and
 * hands the nodes whose device id is a key in the favourite preferences file to FavoriteAdapter.
 */
package com.MeldeRix.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.MeldeRix.AppMain;
import com.MeldeRix.adapter.FavoriteAdapter;
import com.MeldeRix.entity.PlayNode;
import com.HkstreamNatProNPView.R;

import java.util.ArrayList;
import java.util.List;

/** The favourite devices of the device list; each row's clear button removes one. */
public class FgFavorite extends Fragment {
	/** The preferences file of the favourite devices' ids. */
	public static final String fileName = "favorite";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_favorite, container, false);
		SharedPreferences sp = getActivity().getSharedPreferences(fileName, Context.MODE_PRIVATE);
		List<PlayNode> list = new ArrayList<PlayNode>();
		for (PlayNode node : ((AppMain) getActivity().getApplication()).getNodeList()) {
			// Only the key's presence counts, not its stored value; ids of nodes missing from the
			// node list show nothing.
			if (sp.contains(node.getDeviceId())) {
				list.add(node);
			}
		}
		((ListView) view.findViewById(R.id.lv_favorite)).setAdapter(new FavoriteAdapter(getActivity(), list));
		return view;
	}
}
