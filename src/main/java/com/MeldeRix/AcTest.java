package com.MeldeRix;

import android.app.Activity;

public class AcTest extends Activity {
}
