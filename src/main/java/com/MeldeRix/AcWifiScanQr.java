package com.MeldeRix;

import android.app.Activity;

public class AcWifiScanQr extends Activity {
}
