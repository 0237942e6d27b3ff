package com.MeldeRix;

import android.app.Activity;

public class AcAddP2PDevice extends Activity {
}
