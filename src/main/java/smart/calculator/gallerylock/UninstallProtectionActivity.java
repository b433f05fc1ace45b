/*
 * Builds its screen with AppLockFakeCoverActivity.switchScreen, bound to the uninstallProtection
 * key. It forwards each change of that switch to the settings screen's uninstall switch, which
 * does the saving.
 */
package smart.calculator.gallerylock;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CompoundButton;

/**
 * The uninstall protection switch. It is opened from the settings screen and turns that screen's
 * switch, whose listener writes "uninstallProtection" and the package installer's lock state; so
 * both switches stay in step.
 */
public class UninstallProtectionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLockFakeCoverActivity.switchScreen(this, "Uninstall Protection", "Ask for the password before this app can be uninstalled", "uninstallProtection")
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                        // Setting the other switch fires that switch's own listener, so the
                        // preference and installer lock are written there rather than here.
                        SettingActivity.instance.uninstallSwitch.setChecked(isChecked);
                    }
                });
    }
}
