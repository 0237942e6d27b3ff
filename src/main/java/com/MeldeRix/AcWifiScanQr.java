package com.MeldeRix;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.HkstreamNatProNPView.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Collections;

/**
 * Shows the wifi name ("ssid") and password ("pass") it is handed as a QR code in the common
 * wifi format, for a camera to scan.
 */
public class AcWifiScanQr extends Activity {
	static final int SIZE = 400;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_wifi_scan_qr);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		String text = "WIFI:S:" + escape(getIntent().getStringExtra("ssid")) + ";T:WPA;P:"
				+ escape(getIntent().getStringExtra("pass")) + ";;";
		try {
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE,
					Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
			int[] pixels = new int[SIZE * SIZE];
			for (int i = 0; i < pixels.length; i++) {
				pixels[i] = matrix.get(i % SIZE, i / SIZE) ? Color.BLACK : Color.WHITE;
			}
			((ImageView) findViewById(R.id.img_qr)).setImageBitmap(Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888));
		} catch (WriterException e) {
			Log.e("AcWifiScanQr", "QR code: " + e.getMessage());
		}
	}

	/** The wifi format's special characters are escaped with a backslash. */
	static String escape(String s) {
		return s.replaceAll("([\\\\;,:\"])", "\\\\$1");
	}
}
