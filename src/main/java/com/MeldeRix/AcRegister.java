package com.MeldeRix;

import android.app.Activity;

public class AcRegister extends Activity {
}
