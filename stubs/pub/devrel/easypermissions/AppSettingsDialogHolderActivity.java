/*
 * Stand-in for the permissions library's settings screen (see EasyPermissions): a dialog with
 * the given title and rationale; its first button opens the app's system settings and comes
 * back with RESULT_OK, the other closes with RESULT_CANCELED.
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

public class AppSettingsDialogHolderActivity extends Activity {
	private static final int SETTINGS = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AlertDialog.Builder(this).setCancelable(false)
				.setTitle(getIntent().getStringExtra(AppSettingsDialog.EXTRA_TITLE))
				.setMessage(getIntent().getStringExtra(AppSettingsDialog.EXTRA_RATIONALE))
				.setPositiveButton(android.R.string.ok, (dialog, which) -> startActivityForResult(
						new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
								Uri.fromParts("package", getPackageName(), null)), SETTINGS))
				.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
					setResult(RESULT_CANCELED);
					finish();
				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		setResult(RESULT_OK);
		finish();
	}
}
