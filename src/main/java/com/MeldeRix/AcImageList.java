package com.MeldeRix;

import android.app.Activity;

public class AcImageList extends Activity {
}
