/*
 * Edits the recovery e-mail in a one-field form. onCreate hides the shared layout's second field
 * and pre-fills the stored address. onClick trims the text and saves it only when it matches
 * Android's e-mail pattern, then closes the screen.
 */
package smart.calculator.gallerylock;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.photo.vault.hide.app.hide.video.R;

/**
 * The recovery e-mail address, kept under "email" in the default preferences.
 */
public class SetEmailActivity extends AppCompatActivity implements View.OnClickListener {
    EditText email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_field);
        setTitle("Recovery E-mail");
        // The set_field layout is shared with the password screen, so its confirm field is hidden
        // here.
        findViewById(R.id.etSecond).setVisibility(View.GONE);
        email = (EditText) findViewById(R.id.etFirst);
        email.setHint("E-mail address");
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // Shows an empty field when no address has been stored yet.
        email.setText(PreferenceManager.getDefaultSharedPreferences(this).getString("email", ""));
        findViewById(R.id.btnSave).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String address = email.getText().toString().trim();
        // An empty or malformed entry only shows a toast; the screen stays open and the stored
        // address is left unchanged.
        if (Patterns.EMAIL_ADDRESS.matcher(address).matches()) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("email", address).commit();
            Toast.makeText(this, "E-mail saved", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(this, "Invalid e-mail address", Toast.LENGTH_SHORT).show();
        }
    }
}
