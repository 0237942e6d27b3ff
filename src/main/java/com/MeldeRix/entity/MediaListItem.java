package com.MeldeRix.entity;

import android.graphics.Bitmap;

/** A snapshot or recording of the user's. */
public class MediaListItem {
	public String path;
	public Bitmap bmp;
	public boolean isVideo, isShowDelete;
}
