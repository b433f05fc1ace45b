package smart.calculator.gallerylock;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The intruder selfie switch, kept under "intruderSelfie".
 */
public class AppIntruderActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLockFakeCoverActivity.switchScreen(this, "Intruder Selfie", "Take a photo of whoever types a wrong password", "intruderSelfie");
    }
}
