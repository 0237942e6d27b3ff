/*
 * Stand-in for the permissions library (served only built on androidx, whose settings screen
 * can't run beside the support library; see the README): checks and requests runtime
 * permissions, explains a request again when Android says so, and hands each result to the
 * callbacks as granted and denied lists.
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class EasyPermissions {

	public interface PermissionCallbacks {
		void onPermissionsGranted(int requestCode, List<String> perms);

		void onPermissionsDenied(int requestCode, List<String> perms);
	}

	public static boolean hasPermissions(Context context, String... perms) {
		for (String perm : perms) {
			if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	public static void requestPermissions(final Activity activity, String rationale, final int requestCode,
			final String... perms) {
		boolean explain = false;
		for (String perm : perms) {
			explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
		}
		if (!explain) {
			ActivityCompat.requestPermissions(activity, perms, requestCode);
			return;
		}
		new AlertDialog.Builder(activity).setCancelable(false).setMessage(rationale)
				.setPositiveButton(android.R.string.ok, (dialog, which) ->
						ActivityCompat.requestPermissions(activity, perms, requestCode))
				.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
					int[] denied = new int[perms.length];
					java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
					onRequestPermissionsResult(requestCode, perms, denied, activity);
				}).show();
	}

	/** A denied permission that Android no longer explains was denied with "never ask again". */
	public static boolean somePermissionPermanentlyDenied(Activity activity, List<String> perms) {
		for (String perm : perms) {
			if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
				return true;
			}
		}
		return false;
	}

	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
			Object... receivers) {
		List<String> granted = new ArrayList<>();
		List<String> denied = new ArrayList<>();
		for (int i = 0; i < permissions.length; i++) {
			(grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
		}
		for (Object receiver : receivers) {
			if (receiver instanceof PermissionCallbacks) {
				if (!granted.isEmpty()) {
					((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
				}
				if (!denied.isEmpty()) {
					((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
				}
			}
		}
	}
}
