package com.MeldeRix.fragment;

import android.app.Activity;

public class FgAlertEvent extends Activity {
}
