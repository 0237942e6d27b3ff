package com.MeldeRix;

import android.app.Activity;

public class AcLive extends Activity {
}
