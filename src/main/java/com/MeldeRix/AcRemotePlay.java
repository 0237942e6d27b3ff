package com.MeldeRix;

import android.app.Activity;

public class AcRemotePlay extends Activity {
}
