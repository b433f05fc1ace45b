/*
 * Robolectric tests for the calculator screen that guards the vault. type presses buttons by tag
 * or id and returns the display text, so each test is written as key strings. The tests cover
 * arithmetic, setting a password on first start, unlocking with = or instantly, the key colour
 * choice, fingerprint unlock and click feedback. Before every test the device is made to look
 * offline.
 */
package smart.calculator.gallerylock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.photo.vault.hide.app.hide.video.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class CalculatorActivityTest {
    /**
     * The four permissions the screen requests; granting them up front lets a correct password
     * open MainActivity straight away.
     */
    static final String[] P = {"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.GET_ACCOUNTS"};
    /**
     * Indexed by the position of each key in "+-x/r=.dc" inside type.
     */
    static final int[] OPS = {R.id.plus_btn, R.id.minus_btn, R.id.multiply_btn, R.id.divide_btn,
            R.id.root_btn, R.id.equal_btn, R.id.charPoint, R.id.charDelete, R.id.charClear};
    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(app);
    CalculatorActivity a;

    @Before
    public void offline() {
        // A null active network makes the device look offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    void start() {
        a = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
    }

    /** Presses keys: digits, z = 00, and +-x/ r(oot) = . d(elete) c(lear); returns the display. */
    String type(String keys) {
        for (char k : keys.toCharArray()) {
            // Operator keys map to OPS by their index; any other key is found by its view tag,
            // with z standing for the 00 key.
            int i = "+-x/r=.dc".indexOf(k);
            View v = i < 0 ? a.getWindow().getDecorView().findViewWithTag(k == 'z' ? "00" : "" + k) : a.findViewById(OPS[i]);
            assertTrue(v.performClick());
        }
        // Reads the activity's display field, so the result is the text shown after the last key.
        return a.display.getText().toString();
    }

    String opened() {
        // Expects that some activity was started, and returns its class name.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void arithmetic() {
        // A password is stored first, so typing = evaluates sums instead of starting the
        // first-start password setup.
        p.edit().putString("password", "9999").commit();
        start();
        assertEquals("5", type("2+3="));
        assertEquals("5", type("9-4="));
        assertEquals("12", type("3x4="));
        assertEquals("4", type("8/2="));
        assertEquals("9", type("81r"));
        // A second point is ignored: 1..5 shows 1.5.
        assertEquals("1.5", type("1..5"));
        // c clears, then 1 and 00 give 100; d then removes one digit, leaving 10.
        assertEquals("100", type("c1z"));
        assertEquals("10", type("d"));
        assertEquals("0", type("c"));
        // Operators apply left to right, without precedence: (2+3)x4 = 20, and (8/2)/2 = 2.
        assertEquals("20", type("2+3x4="));
        assertEquals("2", type("8/2/2="));
        assertEquals("-3", type("c5-5-3="));
        // After c, a point and root leave 0 on the display, and the root is refused with a toast.
        assertEquals("0", type("c.r"));
        assertEquals("this calculation not possible", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstStart() {
        start();
        // With no stored password, = takes the display as a new password; 123 is too short.
        type("123=");
        assertEquals("Password must have 4-8 characters long.\nTry again", ShadowToast.getTextOfLatestToast());
        type("c1234=");
        // A valid length moves on to a confirm dialog.
        assertEquals("Confirm Password", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle)).getText());
        type("5678=");
        assertEquals("Password did not matched.\nTry again", ShadowToast.getTextOfLatestToast());
        // A mismatch stores nothing.
        assertNull(p.getString("password", null));
        type("c1234=");
        assertEquals("1234", p.getString("password", null));
        // Saving the password requests the four permissions. new int[4] holds four zeros, each one
        // PERMISSION_GRANTED, and answering with it opens MainActivity.
        assertEquals(4, shadowOf(a).getLastRequestedPermission().requestedPermissions.length);
        a.onRequestPermissionsResult(29, P, new int[4]);
        assertEquals(MainActivity.class.getName(), opened());
    }

    @Test
    public void unlock() {
        p.edit().putString("password", "1234").commit();
        shadowOf(app).grantPermissions(P);
        start();
        // Without instaUnlock, digits alone open nothing, and the wrong password followed by =
        // opens nothing either.
        type("1234");
        type("1235=");
        assertNull(shadowOf(a).getNextStartedActivity());
        type("1234=");
        assertEquals(MainActivity.class.getName(), opened());
        p.edit().putBoolean("instaUnlock", true).commit();
        start();
        type("1234");
        // With instaUnlock set, typing the four digits alone opens the vault.
        assertEquals(MainActivity.class.getName(), opened());
    }

    int keyColour() {
        // The key colour is read from the background of the keys' parent view.
        return ((ColorDrawable) ((View) a.findViewById(R.id.plus_btn).getParent()).getBackground()).getColor();
    }

    @Test
    public void colour() {
        p.edit().putString("password", "1234").commit();
        start();
        a.findViewById(R.id.rlColor).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((GridView) d.findViewById(R.id.gvColorList)).performItemClick(null, 2, 2);
        assertFalse(d.isShowing());
        // Picking swatch 2 closes the dialog and recolours the keys. The colour survives a
        // restart, and the status bar gets a colour of its own.
        assertEquals(-6543440, keyColour());
        start();
        assertEquals(-6543440, keyColour());
        assertEquals(-8708190, a.getWindow().getStatusBarColor());
    }

    @Test
    public void fingerprint() {
        // Installs a keystore provider so a fingerprint key can be made under Robolectric.
        AndroidKeyStoreProvider.install();
        p.edit().putString("password", "1234").putBoolean("isFinger", true).commit();
        start();
        // Without fingerprint hardware, the screen only shows a toast.
        assertEquals("FingerPrint Hardware not found", ShadowToast.getTextOfLatestToast());
        ShadowFingerprintManager f = Shadow.extract(app.getSystemService(FingerprintManager.class));
        f.setIsHardwareDetected(true);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        shadowOf(app).grantPermissions(P);
        shadowOf(app).grantPermissions("android.permission.USE_FINGERPRINT");
        start();
        assertEquals("Register at least one fingerprint in Settings", ShadowToast.getTextOfLatestToast());
        // With hardware present but no enrolled finger, no authenticator is created.
        assertNull(a.fingerprintAuth);
        f.setDefaultFingerprints(1);
        start();
        // With one finger enrolled, a matched finger on the third start opens the vault.
        f.authenticationSucceeds();
        assertEquals(MainActivity.class.getName(), opened());
    }

    @Test
    public void feedback() {
        p.edit().putString("password", "1234").putBoolean("sound_flag", false).commit();
        start();
        type("5");
        // vib_flag is not set and sound_flag is false, so a key press neither vibrates nor plays
        // the click.
        assertFalse(shadowOf(a.vibrator).isVibrating());
        assertFalse(shadowOf(a.soundPool).wasResourcePlayed(R.raw.click));
        p.edit().putBoolean("vib_flag", true).putBoolean("sound_flag", true).commit();
        start();
        type("5");
        // With both flags on, one key press vibrates for 50 ms and plays R.raw.click.
        assertEquals(50, shadowOf(a.vibrator).getMilliseconds());
        assertTrue(shadowOf(a.soundPool).wasResourcePlayed(R.raw.click));
    }
}
