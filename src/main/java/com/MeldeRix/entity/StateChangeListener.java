package com.MeldeRix.entity;

/** What a play layout reports about its selected picture. */
public interface StateChangeListener {
	void stateChange(int index, int playState, String info, String name);

	void isPlaying(int index, boolean isPlaying);

	void isRecord(int index, boolean isRecord);

	void isTalk(int index, boolean isPPT);

	void isAudio(int index, boolean isAudio);

	void showControlBtn(int index, boolean isShow);

	void isMainStream(int index, int streamId);
}
