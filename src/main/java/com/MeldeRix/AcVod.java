package com.MeldeRix;

import com.MeldeRix.utils.CommonData;
import com.Player.Source.TVideoFile;

/**
 * Plays CommonData.VideoFile from the device CommonData.VideoDeviceId, titled with "deviceName".
 */
public class AcVod extends AcRemotePlay {

	@Override
	void play(String deviceId, TVideoFile file, String title) {
		super.play(CommonData.VideoDeviceId, CommonData.VideoFile, getIntent().getStringExtra("deviceName"));
	}
}
