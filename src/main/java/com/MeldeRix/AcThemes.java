package com.MeldeRix;

import android.app.Activity;

public class AcThemes extends Activity {
}
