/*
 * Lets the user pick a camera from all child nodes and type a start and end time, prefilled with
 * today's whole day. onClick calls SearchVideoFile directly; the results go into the static data
 * list and the chosen device id into CommonData.VideoDeviceId before AcSearchRecordResult opens
 * with the device's name.
 */
package com.MeldeRix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.MeldeRix.AcSearchRecordResult;
import com.MeldeRix.AppMain;
import com.MeldeRix.adapter.RemoteDevAdapter;
import com.MeldeRix.entity.Show;
import com.MeldeRix.utils.CommonData;
import com.HkstreamNatProNPView.R;
import com.Player.Source.TDateTime;
import com.Player.Source.TVideoFile;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Searches the recordings of one chosen camera in a time range and opens AcSearchRecordResult
 * over them.
 */
public class FgRemoteSearch extends Fragment implements View.OnClickListener {
	/** The recordings the last search found. */
	public static List<TVideoFile> data = new ArrayList<TVideoFile>();
	private RemoteDevAdapter adapter;
	private EditText etStart, etEnd;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_remote_search, container, false);
		adapter = new RemoteDevAdapter(getActivity());
		adapter.setNodeList(((AppMain) getActivity().getApplication()).getAllChildNodeList());
		((ListView) view.findViewById(R.id.lv_devices)).setAdapter(adapter);
		// Today, from midnight to the end of the day.
		String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		etStart = (EditText) view.findViewById(R.id.et_start);
		etStart.setText(day + " 00:00:00");
		etEnd = (EditText) view.findViewById(R.id.et_end);
		etEnd.setText(day + " 23:59:59");
		view.findViewById(R.id.btn_search).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Both times are parsed before the checks, but the device check comes first, so a missing
		// camera is reported even when the times are bad as well.
		String deviceId = adapter.getSelectedID();
		TDateTime start = time(etStart), end = time(etEnd);
		if (TextUtils.isEmpty(deviceId)) {
			Show.toast(getActivity(), R.string.remote_no_device);
			return;
		}
		// A time that fails to parse comes back as null.
		if (start == null || end == null) {
			Show.toast(getActivity(), R.string.remote_bad_time);
			return;
		}
		// The same list object stays in data: AcSearchRecordResult's adapter holds it.
		data.clear();
		data.addAll(((AppMain) getActivity().getApplication()).getPlayerclient().SearchVideoFile(deviceId, start, end));
		// With no recordings data stays empty and the result screen is not opened.
		if (data.isEmpty()) {
			Show.toast(getActivity(), R.string.remote_no_record);
			return;
		}
		// Set only on success, so a failed search leaves the previous device id in place.
		CommonData.VideoDeviceId = deviceId;
		startActivity(new Intent(getActivity(), AcSearchRecordResult.class).putExtra("deviceName", adapter.getTvName()));
	}

	/** The time typed as yyyy-MM-dd HH:mm:ss, or null. */
	private TDateTime time(EditText et) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		// Non-lenient parsing rejects out-of-range fields, such as a thirteenth month or hour 25,
		// instead of rolling them into the next unit.
		format.setLenient(false);
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(format.parse(et.getText().toString().trim()));
		} catch (ParseException e) {
			return null;
		}
		TDateTime t = new TDateTime();
		t.iYear = c.get(Calendar.YEAR);
		// Calendar months run from 0, so one is added: March comes back as 2 and is stored as 3.
		t.iMonth = c.get(Calendar.MONTH) + 1;
		t.iDay = c.get(Calendar.DAY_OF_MONTH);
		t.iHour = c.get(Calendar.HOUR_OF_DAY);
		t.iMinute = c.get(Calendar.MINUTE);
		t.iSecond = c.get(Calendar.SECOND);
		return t;
	}
}
