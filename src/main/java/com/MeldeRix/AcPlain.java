package com.MeldeRix;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.HkstreamNatProNPView.R;

/**
 * A screen that shows its title (its label in the manifest) and the values it is handed, with a
 * back button.
 */
public class AcPlain extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_plain);
		((TextView) findViewById(R.id.tv_title)).setText(getTitle());
		StringBuilder info = new StringBuilder();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				info.append(key).append(": ").append(extras.get(key)).append('\n');
			}
		}
		((TextView) findViewById(R.id.tv_info)).setText(info);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
