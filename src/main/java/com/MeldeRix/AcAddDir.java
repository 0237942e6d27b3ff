package com.MeldeRix;

import android.app.Activity;

public class AcAddDir extends Activity {
}
