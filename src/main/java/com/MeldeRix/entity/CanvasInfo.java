package com.MeldeRix.entity;

/** Where a picture sits on its page. */
public class CanvasInfo {
	public int left, top, right, bottom;
}
