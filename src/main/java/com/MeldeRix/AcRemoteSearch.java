package com.MeldeRix;

import android.app.Activity;
import com.Player.Source.TVideoFile;

import java.util.ArrayList;
import java.util.List;

public class AcRemoteSearch extends Activity {
	public static List<TVideoFile> data = new ArrayList<TVideoFile>();
}
