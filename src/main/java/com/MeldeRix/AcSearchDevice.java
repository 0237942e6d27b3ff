package com.MeldeRix;

import android.app.Activity;

public class AcSearchDevice extends Activity {
}
