/*
 * Checks a new password typed into two fields, saves it to the default shared preferences and
 * closes. The length is checked before the two entries are compared. So a too-short entry reports
 * the length error even when the two fields also differ. Every failure only shows a toast and
 * keeps the screen open.
 */
package smart.calculator.gallerylock;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.photo.vault.hide.app.hide.video.R;

/**
 * A new password typed twice; 4-8 characters, as the calculator requires. It is saved under
 * "password", the key CalculatorActivity reads.
 */
public class SetAppPasswordActivity extends AppCompatActivity implements View.OnClickListener {
    EditText first, second;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_field);
        setTitle("Change Password");
        first = (EditText) findViewById(R.id.etFirst);
        second = (EditText) findViewById(R.id.etSecond);
        first.setHint("New password");
        second.setHint("Confirm password");
        // Numeric keypad with masked input; the second field copies this type so both fields
        // behave the same.
        first.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        second.setInputType(first.getInputType());
        findViewById(R.id.btnSave).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both entries are trimmed, so the 4-8 rule applies to the trimmed text; for example, "
        // 1234 " passes and is saved as 1234.
        String password = first.getText().toString().trim();
        if (password.length() < 4 || password.length() > 8) {
            Toast.makeText(this, "Password must have 4-8 characters", Toast.LENGTH_SHORT).show();
        } else if (!password.equals(second.getText().toString().trim())) {
            Toast.makeText(this, "Passwords do not match", Toast.LENGTH_SHORT).show();
        } else {
            // commit writes before finish returns control, so a screen that reads "password"
            // straight afterwards sees the new value.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("password", password).commit();
            Toast.makeText(this, "Password changed", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
