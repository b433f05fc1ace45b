package smart.calculator.gallerylock;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import secret.applock.AppLockUtil;

/**
 * The fake cover switch, kept under "fakeCover".
 */
public class AppLockFakeCoverActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switchScreen(this, "Fake Cover", "Show a fake crash message over locked apps", "fakeCover");
    }

    /**
     * Makes the activity's screen one switch (id android.R.id.toggle) that keeps its state in the
     * default preferences under key, and returns it.
     */
    static SwitchCompat switchScreen(Activity activity, String title, String text, final String key) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SwitchCompat option = new SwitchCompat(activity);
        option.setId(android.R.id.toggle);
        option.setText(text);
        int padding = (int) AppLockUtil.dpToPx(16f, activity);
        option.setPadding(padding, padding, padding, padding);
        option.setChecked(prefs.getBoolean(key, false));
        option.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                prefs.edit().putBoolean(key, isChecked).commit();
            }
        });
        activity.setTitle(title);
        activity.setContentView(option, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return option;
    }
}
