package com.MeldeRix.utils;

import java.util.List;

/** What a screen does with the outcome of a permission request. */
public interface PermissionsCallback {
	void onPermissionsGranted(int requestCode, List<String> perms);

	void onPermissionsDenied(int requestCode, List<String> perms);

	void onSomePermissionPermanentlyDenied(int requestCode, List<String> perms);

	/** The user came back from the app's system settings. */
	void onSettingBack();
}
