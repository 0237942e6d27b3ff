/*
 * Stand-in for the permissions library's settings dialog (see EasyPermissions): show() opens
 * AppSettingsDialogHolderActivity for the request code, so that the dialog outlives the screen
 * that asked and the return from the app's settings reaches that screen's onActivityResult.
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.Intent;

public class AppSettingsDialog {
	static final String EXTRA_TITLE = "title";
	static final String EXTRA_RATIONALE = "rationale";
	private final Builder builder;

	private AppSettingsDialog(Builder builder) {
		this.builder = builder;
	}

	public void show() {
		Activity activity = builder.activity;
		activity.startActivityForResult(new Intent(activity, AppSettingsDialogHolderActivity.class)
				.putExtra(EXTRA_TITLE, activity.getString(builder.title))
				.putExtra(EXTRA_RATIONALE, activity.getString(builder.rationale)), builder.requestCode);
	}

	public static class Builder {
		private final Activity activity;
		private int title;
		private int rationale;
		private int requestCode;

		public Builder(Activity activity) {
			this.activity = activity;
		}

		public Builder setTitle(int title) {
			this.title = title;
			return this;
		}

		public Builder setRationale(int rationale) {
			this.rationale = rationale;
			return this;
		}

		public Builder setRequestCode(int requestCode) {
			this.requestCode = requestCode;
			return this;
		}

		public AppSettingsDialog build() {
			return new AppSettingsDialog(this);
		}
	}
}
