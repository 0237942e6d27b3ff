package com.MeldeRix;

import android.app.Activity;

public class AcVod extends Activity {
}
