package secret.applock;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

public class PermissionDialogs {
    /** Closes the prompt and opens the usage access settings. */
    public static class DismissClickListener implements View.OnClickListener {
        final Dialog dialog;

        public DismissClickListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
            v.getContext().startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        }
    }
}
