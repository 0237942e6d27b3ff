/*
 * A single-choice list of the names in R.array.theme_names. onCreate checks the row stored under
 * "theme", or row 0 when none is stored. Tapping a row stores its position and passes it to
 * AppMain.setThemeStyle at once.
 */
package com.MeldeRix;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.MeldeRix.adapter.RadioAdapter;
import com.MeldeRix.utils.SharedPrefsUtil;
import com.HkstreamNatProNPView.R;

/** Lists the themes; the chosen one is kept under "theme", where the splash reads it. */
public class AcThemes extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_themes);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.lv_themes);
		listView.setAdapter(new RadioAdapter(this, getResources().getStringArray(R.array.theme_names)));
		// The stored value is a position in the array, so reordering theme_names changes which
		// theme a saved value means.
		listView.setItemChecked(SharedPrefsUtil.getValue(this, "theme", 0), true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SharedPrefsUtil.putValue(AcThemes.this, "theme", position);
				((AppMain) getApplication()).setThemeStyle(position);
			}
		});
	}
}
