/*
 * Works as a calculator that is also the unlock gate for the locker. Digit keys build the entry
 * string in `expression` and the display, and operator keys fold it into shared float state
 * (`accumulator`, `lastResult`, `pendingProduct`). A match between the typed text and `password`
 * runs `checkPermissionsAndOpen`, which launches MainActivity. The match is checked on '=', or
 * after every digit when instant unlock is on. Without a stored password of at least four
 * characters, '=' runs a two-entry setup that saves one instead. With the fingerprint preference
 * on, `onCreate` creates a keystore AES key, wraps a cipher in a CryptoObject and listens, and a
 * successful read takes the same permission-then-open path.
 */
package smart.calculator.gallerylock;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.hardware.fingerprint.FingerprintManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.material.widget.PaperButton;
import com.photo.vault.hide.app.hide.video.R;

import java.io.File;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.text.DecimalFormat;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;

import secret.applock.AppLockUtil;
import ui.adapter.ColorGridAdapter;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class CalculatorActivity extends Activity {
    /**
     * Running result for addition and subtraction, also copied after multiply and divide so the
     * next operator continues from it; 0 after a reset.
     */
    Float accumulator;
    /**
     * Stays 0 until the first divide of a calculation, which makes that divide take the left
     * operand as the dividend rather than dividing by it.
     */
    int divideCount;
    String displayText;
    /**
     * Running product used by multiply. It is 1 after a reset, so the first multiply just takes
     * its operand. Plus and minus copy their result here so multiplication continues from it.
     */
    Float lastResult;
    int pendingCount;
    /**
     * Running quotient for divide; the value 1 means no dividend has been taken yet, which is why
     * reset and the constructor put 1 here.
     */
    Float pendingProduct;
    int scale;
    /**
     * The display parsed as a float by the last divide, minus or multiply; set to 0 when the text
     * does not parse.
     */
    float operand;
    /**
     * Last operator pressed: '+', '-', '*' or '/' while pending, '=' after equals or square root,
     * ' ' after reset. Digit keys test for '=' to start a fresh calculation.
     */
    char operator;
    private FingerprintManager fingerprintManager;
    private KeyguardManager keyguardManager;
    private Cipher cipher;
    SharedPreferences prefs;
    private KeyStore keyStore;
    private KeyGenerator keyGenerator;
    private FingerprintManager.CryptoObject cryptoObject;
    FingerprintAuthenticator fingerprintAuth;
    boolean instaUnlock;
    LockSessionHelper sessionHelper;
    /**
     * Each digitTag field holds the tag last read from its button; the tag text, not the digit in
     * the field name, is what gets appended to the entry.
     */
    String digitTag1;
    String digitTag2;
    String digitTag3;
    String digitTag4;
    String digitTag5;
    String digitTag6;
    String digitTag7;
    String digitTag8;
    String digitTag9;
    String bufferFour;
    String bufferFive;
    String bufferSix;
    String bufferSeven;
    String bufferEight;
    String bufferOne;
    String bufferTwo;
    String bufferThree;

    PaperButton charDel;
    PaperButton clearButton;
    PaperButton divideButton;
    PaperButton equalButton;
    PaperButton minusButton;
    PaperButton multiplyButton;
    PaperButton plusButton;
    PaperButton rootButton;

    PaperButton digitButton0;
    PaperButton digitButton1;
    PaperButton digitButton2;
    PaperButton digitButton3;
    PaperButton digitButton4;
    PaperButton digitButton5;
    PaperButton digitButton6;
    PaperButton digitButton7;
    PaperButton digitButton8;
    PaperButton digitButton9;

    int darkColor;
    /**
     * Characters typed since the last operator; empty means no fresh right operand, which every
     * operator listener checks before computing.
     */
    String expression;
    EditText display;
    int themeColor;
    /**
     * Loaded from the "password" preference in onCreate or set from the setup result; compared by
     * exact string equality with the display text.
     */
    String password;
    /**
     * True when the stored password is shorter than four characters; then '=' collects and
     * confirms a new password instead of calculating.
     */
    boolean needsSetup;
    boolean vibrateEnabled;
    /**
     * onActivityResult acts only on results carrying this request code.
     */
    int requestCodeSetup = 143;
    /**
     * First setup entry, held until the second entry is compared with it; empty means the first
     * entry has not been accepted yet.
     */
    String newPassword;
    Integer zeroCounter;
    SharedPreferences.Editor editor;
    SoundPool soundPool;
    boolean soundLoaded;
    boolean soundEnabled;
    int soundId;
    Vibrator vibrator;
    TextView tempText;
    /**
     * Click volume, between 0 and 0.5, derived from the ring stream in onCreate.
     */
    float soundVolume;
    String currentTag;
    PermissionHelper permissionHelper;

    /**
     * Starts in the same numeric state as a reset: sums from 0, and product and quotient from 1 so
     * that the first multiply or divide simply takes its operand.
     */
    public CalculatorActivity() {
        zeroCounter = 0;
        pendingCount = 0;
        bufferOne = "";
        bufferTwo = "";
        bufferThree = "";
        newPassword = "";
        bufferFour = "";
        bufferFive = "";
        scale = 1;
        accumulator = 0.0F;
        pendingProduct = 1.0F;
        lastResult = 1.0F;
        bufferSix = "";
        expression = "";
        bufferSeven = "";
        bufferEight = "";
    }

    /**
     * From Android M on, opens the locker only when all four permissions are already granted.
     * Otherwise it requests them under code 29, and `onRequestPermissionsResult` opens the locker
     * once all four come back granted. Below M the permissions are granted at install time, so it
     * opens at once.
     */
    private void checkPermissionsAndOpen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(permissionHelper.context, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(permissionHelper.context, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(permissionHelper.context, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(permissionHelper.context, "android.permission.GET_ACCOUNTS") == PackageManager.PERMISSION_GRANTED) {
                openMainActivity();
            } else {
                requestPermissions(new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.GET_ACCOUNTS"}, 29);
            }
        } else {
            openMainActivity();
        }
    }

    /**
     * Tints the eight operator buttons, their ripples, their parent cells and the color icon. Each
     * parent is cast to RelativeLayout, so the layout must keep that parent type or a
     * ClassCastException follows. The status bar takes `darkColor` from the field, not the
     * argument, so callers must update that field first.
     */
    private void applyThemeColor(final int themeColor) {
        this.charDel.setColor(themeColor);
        this.clearButton.setColor(themeColor);
        this.equalButton.setColor(themeColor);
        this.rootButton.setColor(themeColor);
        this.divideButton.setColor(themeColor);
        this.multiplyButton.setColor(themeColor);
        this.minusButton.setColor(themeColor);
        this.plusButton.setColor(themeColor);
        this.charDel.setRippleColor();
        this.clearButton.setRippleColor();
        this.equalButton.setRippleColor();
        this.rootButton.setRippleColor();
        this.divideButton.setRippleColor();
        this.multiplyButton.setRippleColor();
        this.minusButton.setRippleColor();
        this.plusButton.setRippleColor();
        ((RelativeLayout) this.charDel.getParent()).setBackgroundColor(themeColor);
        ((RelativeLayout) this.clearButton.getParent()).setBackgroundColor(themeColor);
        ((RelativeLayout) this.equalButton.getParent()).setBackgroundColor(themeColor);
        ((RelativeLayout) this.rootButton.getParent()).setBackgroundColor(themeColor);
        ((RelativeLayout) this.divideButton.getParent()).setBackgroundColor(themeColor);
        ((RelativeLayout) this.multiplyButton.getParent()).setBackgroundColor(themeColor);
        ((RelativeLayout) this.minusButton.getParent()).setBackgroundColor(themeColor);
        ((RelativeLayout) this.plusButton.getParent()).setBackgroundColor(themeColor);
        ((ImageView) this.findViewById(R.id.btnColor)).setColorFilter(themeColor);
        // The class annotation silences the lint check, but this test still keeps
        // `setStatusBarColor` from running before API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.darkColor);
        }
    }

    /**
     * Shows instructions only, since the password itself is typed on the calculator keys and
     * confirmed with '='. The dialog cannot be cancelled, so its button is the one way to close
     * it. With confirm set, the text switches to the second-entry prompt.
     */
    private void showPasswordDialog(final boolean confirm) {

        View view = getLayoutInflater().inflate(R.layout.set_pwd_dialog, null);
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        TextView tvmsg = (TextView) view.findViewById(R.id.tvmsg);
        tvTitle.setTypeface(AppConfig.tf);
        tvmsg.setTypeface(AppConfig.tf);
        if (confirm) {
            tvTitle.setText("Confirm Password");
            tvmsg.setText("Enter your password again and press '=' to confirm and Enter into Locker");
        }

        view.findViewById(R.id.button1)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View paramView) {
                        dialog.dismiss();
                    }
                });
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Finishing keeps the calculator from staying under MainActivity in the back stack.
     */
    private void openMainActivity() {
        this.startActivity(new Intent(this, MainActivity.class));
        this.overridePendingTransition(R.anim.grow_from_middle, R.anim.shrink_to_middle);
        this.finish();
    }

    /**
     * Instant-unlock check run after digits: the whole display must equal the password exactly, so
     * extra leading or trailing characters never match.
     */
    private void checkPassword() {
        final String typed = this.display.getText().toString();
        if (typed.equals(this.password)) {
            this.checkPermissionsAndOpen();
        }
    }

    /**
     * Vibration and sound are governed by separate preferences, so a key press may give either,
     * both or neither.
     */
    private void playFeedback() {
        if (this.vibrateEnabled) {
            this.vibrator.vibrate(50L);
        }
        if (this.soundEnabled) {
            this.soundPool.play(this.soundId, this.soundVolume, this.soundVolume, 1, 0, 1.0f);
        }
    }

    /**
     * Returns true once the cipher is set up to encrypt with the keystore entry generated in
     * `onCreate`. Any failure to load the store or use that key shows a toast and returns false,
     * and `onCreate` then skips fingerprint listening. A missing algorithm or padding is rethrown
     * unchecked instead. Requires `keyStore` to be assigned first.
     */
    private boolean initCipher() {
        try {
            this.cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            try {
                this.keyStore.load(null);
                this.cipher.init(Cipher.ENCRYPT_MODE, this.keyStore.getKey("example_key", null));
                return true;
            } catch (Exception ex2) {
                Toast.makeText(this.getApplicationContext(), "Faile to init cifer", Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException("Failed to get Cipher", ex);
        } catch (NoSuchPaddingException ex3) {
            throw new RuntimeException("Failed to get Cipher", ex3);
        }
    }

    /**
     * Handles the setup request. Success marks the first run as done, takes the password from the
     * "pass" extra and makes the locker folders. Any other result closes the app.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == requestCodeSetup && resultCode == RESULT_OK) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean("isFirstTime", false);
            edit.commit();
            // Only the in-memory field is set here; the "password" preference is written by the
            // setup branch of `onClickListenerEqual`.
            password = data.getStringExtra("pass");
            Toast.makeText(this, "Enter or Calculate password to open Locker", Toast.LENGTH_LONG).show();
            // `mkdirs` also creates the missing parent folder, and an existing folder is left
            // alone, so this is harmless on repeated runs.
            final File picturesDir = new File(this.getFilesDir() + "/locker1762/Pictures");
            if (!picturesDir.exists()) {
                picturesDir.mkdirs();
            }
            final File videosDir = new File(this.getFilesDir() + "/locker1762/Videos");
            if (!videosDir.exists()) {
                videosDir.mkdirs();
            }
            final File filesDir = new File(this.getFilesDir() + "/locker1762/Files");
            if (!filesDir.exists()) {
                filesDir.mkdirs();
            }
            return;
        }
        if (requestCode == this.requestCodeSetup && resultCode != RESULT_OK) {
            Toast.makeText(this, "You have to set password to start Application", Toast.LENGTH_LONG).show();
            this.finish();
        }
    }

    /**
     * On an empty entry the first zero sets the entry to exactly "0" without the instant-unlock
     * check. Later zeros append the button tag and do run the check.
     */
    public void onClickListener0(final View view) {
        playFeedback();
        // After '=' or square root a new digit resets the calculator, so typing starts a new
        // number rather than extending the shown result.
        if (operator == '=') {
            onClickListenerReset(clearButton);
        }
        if (!expression.isEmpty()) {
            currentTag = (String) digitButton0.getTag();
            expression += currentTag;
            display.setText(expression);
            if (instaUnlock) {
                checkPassword();
            }
        } else {
            expression = "0";
            this.display.setText("0");
        }
        this.display.setVisibility(View.VISIBLE);
    }

    /**
     * Appends this key's tag to the entry and shows it, then runs the instant-unlock check on the
     * display text when enabled. Keys 2 to 9 repeat this pattern.
     */
    public void onClickListener1(final View view) {
        playFeedback();
        if (operator == '=') {
            onClickListenerReset(clearButton);
        }
        digitTag1 = ((String) digitButton1.getTag());
        expression += digitTag1;
        display.setText(expression);
        display.setVisibility(View.VISIBLE);
        if (instaUnlock) {
            checkPassword();
        }
    }

    /**
     * Same append-and-check flow as the other digit keys.
     */
    public void onClickListener2(final View view) {
        if (this.vibrateEnabled) {
            this.vibrator.vibrate(50L);
        }
        playFeedback();
        if (this.operator == '=') {
            this.onClickListenerReset(this.clearButton);
        }
        if (this.operator == '=') {
            this.onClickListenerEqual(this.equalButton);
        }
        this.digitTag2 = (String) this.digitButton2.getTag();
        this.expression += this.digitTag2;
        this.display.setText(this.expression);
        this.display.setVisibility(View.VISIBLE);
        if (this.instaUnlock) {
            this.checkPassword();
        }
    }

    public void onClickListener3(final View view) {
        playFeedback();
        if (this.operator == '=') {
            this.onClickListenerReset(this.clearButton);
        }
        this.digitTag3 = (String) this.digitButton3.getTag();
        this.expression += this.digitTag3;
        this.display.setText(this.expression);
        this.display.setVisibility(View.VISIBLE);
        if (this.instaUnlock) {
            this.checkPassword();
        }
    }

    public void onClickListener4(final View view) {
        playFeedback();
        if (this.operator == '=') {
            this.onClickListenerReset(this.clearButton);
        }
        this.digitTag4 = (String) this.digitButton4.getTag();
        this.expression += this.digitTag4;
        this.display.setText(this.expression);
        this.display.setVisibility(View.VISIBLE);
        if (this.instaUnlock) {
            this.checkPassword();
        }
    }

    public void onClickListener5(final View view) {
        playFeedback();
        if (this.operator == '=') {
            this.onClickListenerReset(this.clearButton);
        }
        this.digitTag5 = (String) this.digitButton5.getTag();
        this.expression += this.digitTag5;
        this.display.setText(this.expression);
        if (this.instaUnlock) {
            this.checkPassword();
        }
        this.display.setVisibility(View.VISIBLE);
    }

    public void onClickListener6(final View view) {
        playFeedback();
        if (this.operator == '=') {
            this.onClickListenerReset(this.clearButton);
        }
        this.digitTag6 = (String) this.digitButton6.getTag();
        this.expression += this.digitTag6;
        this.display.setText(this.expression);
        this.display.setVisibility(View.VISIBLE);
        if (this.instaUnlock) {
            this.checkPassword();
        }
    }

    public void onClickListener7(final View view) {
        playFeedback();
        if (this.operator == '=') {
            this.onClickListenerReset(this.clearButton);
        }
        this.digitTag7 = (String) this.digitButton7.getTag();
        this.expression += this.digitTag7;
        this.display.setText(this.expression);
        this.display.setVisibility(View.VISIBLE);
        if (this.instaUnlock) {
            this.checkPassword();
        }
    }

    public void onClickListener8(final View view) {
        playFeedback();
        if (this.operator == '=') {
            this.onClickListenerReset(this.clearButton);
        }
        this.digitTag8 = (String) this.digitButton8.getTag();
        this.expression += this.digitTag8;
        this.display.setText(this.expression);
        this.display.setVisibility(View.VISIBLE);
        if (this.instaUnlock) {
            this.checkPassword();
        }
    }

    public void onClickListener9(final View view) {
        playFeedback();
        if (this.operator == '=') {
            this.onClickListenerReset(this.clearButton);
        }
        this.digitTag9 = (String) this.digitButton9.getTag();
        this.expression += this.digitTag9;
        this.display.setText(this.expression);
        this.display.setVisibility(View.VISIBLE);
        if (this.instaUnlock) {
            this.checkPassword();
        }
    }

    /**
     * Resolves any other pending operator first, then divides. Example 8 / 2 =: pressing '/' with
     * entry "8" and `pendingProduct` 1 stores 8 as the dividend and sets `divideCount`. Pressing
     * '=' calls back in with entry "2" and `pendingProduct` 8, which takes the last branch and
     * gives 4.
     */
    public void onClickListenerDivide(final View view) {
        playFeedback();
        // Calling equal with the other operator pending makes that operator's listener apply the
        // current entry, so 6 + 2 / turns the display into 8 before the divide starts.
        if (operator == '+') {
            onClickListenerEqual(plusButton);
        } else if (operator == '-') {
            onClickListenerEqual(minusButton);
        } else if (operator == '*') {
            onClickListenerEqual(multiplyButton);
        }
        operator = '/';
        // After an operator the display holds the formatted running result, so chained operations
        // read the shown value.
        displayText = display.getText().toString();
        try {
            tempText.setText(display.getText() + " " + operator);
            operand = Float.parseFloat(displayText);
        } catch (Exception ex2) {
            Toast.makeText(this, "this calculation not possible", Toast.LENGTH_LONG).show();
            operand = 0.0F;
        }
        // The Float field is unboxed here, so this compares values, not references. When
        // `pendingProduct` is 1 and this is not the first divide, 1 / operand is still the correct
        // quotient.
        if (!expression.isEmpty() && pendingProduct == 1.0F) {
            if (divideCount == 0) {
                pendingProduct = operand / pendingProduct;
                divideCount++;
            } else if (operand == 0.0F) {
                Toast.makeText(this, "cant divide by zero", Toast.LENGTH_LONG).show();
            } else {
                pendingProduct = pendingProduct / operand;
            }
            accumulator = pendingProduct;
            lastResult = pendingProduct;
            display.setText(new DecimalFormat("#.####").format(pendingProduct));
        } else if (expression.isEmpty() || pendingProduct == 1.0F) {
            display.setText(displayText);
        } else {
            try {
                // Float division yields infinity instead of throwing, so zero is refused here.
                if (operand == 0.0F) throw new ArithmeticException();
                pendingProduct = pendingProduct / operand;
            } catch (Exception ex) {
                Toast.makeText(this, "cant divide by zero", Toast.LENGTH_LONG).show();
            }
            accumulator = pendingProduct;
            lastResult = pendingProduct;
            display.setText(new DecimalFormat("#.####").format(pendingProduct));
        }
        // Emptying the entry marks the next digit as the start of the right operand. Hiding the
        // display leaves tempText showing "value operator".
        expression = "";
        display.setVisibility(View.INVISIBLE);
        tempText.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.calc_up_zoom));
        tempText.setText(display.getText() + " " + operator);
    }

    /**
     * Works in two modes. In normal use it applies the pending operator, marks the calculation
     * finished, and opens the locker if the text typed before the calculation equals the password.
     * In setup mode it checks the length, keeps the first entry, and on a matching second entry
     * saves it and opens.
     */
    public void onClickListenerEqual(final View view) {
        playFeedback();
        // Read before the pending operator runs, so 8 / 1234 = compares "1234", the typed entry,
        // not the quotient shown afterwards.
        final String typed = display.getText().toString();
        if (!needsSetup) {
            // The pending listener sees its own operator, so it computes directly instead of
            // calling back into equal.
            if (operator == '+') {
                onClickListenerPlus(plusButton);
            } else if (operator == '-') {
                onClickListenerMinus(minusButton);
            } else if (operator == '*') {
                onClickListenerMultiply(multiplyButton);
            } else if (operator == '/') {
                onClickListenerDivide(divideButton);
            }
            display.setVisibility(View.VISIBLE);
            operator = '=';
            tempText.setText("");
            if (typed.equals(password)) {
                checkPermissionsAndOpen();
            }
        } else if (typed.length() < 4 || typed.length() > 8) {
            Toast.makeText(getApplicationContext(), "Password must have 4-8 characters long.\nTry again", Toast.LENGTH_LONG).show();
        } else if (newPassword.length() <= 0) {
            // The first valid entry is held and the display cleared; reset accepts a null view
            // because it never uses it.
            newPassword = typed;
            onClickListenerReset(null);
            showPasswordDialog(true);
        } else if (newPassword.equals(typed)) {
            // `commit` writes synchronously, so the password is on disk before the locker opens.
            editor.putString("password", typed);
            editor.commit();
            Toast.makeText(getApplicationContext(), "Welcome!", Toast.LENGTH_LONG).show();
            checkPermissionsAndOpen();
        } else {
            Toast.makeText(getApplicationContext(), "Password did not matched.\nTry again", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Subtracts the entry from the running total, or starts a negative number. Example 9 - 4 =:
     * '-' with entry "9", accumulator 0 and lastResult 1 takes 9 - 0 = 9 as the left operand. '='
     * then computes 9 - 4 = 5.
     */
    public void onClickListenerMinus(final View view) {
        playFeedback();
        if (operator == '+') {
            onClickListenerEqual(plusButton);
        } else if (operator == '*') {
            onClickListenerEqual(multiplyButton);
        } else if (operator == '/') {
            onClickListenerEqual(divideButton);
        }
        operator = '-';
        displayText = display.getText().toString();
        try {
            operand = Float.parseFloat(displayText);
        } catch (Exception ex2) {
            Toast.makeText(this, "this calculation not possible", Toast.LENGTH_LONG).show();
            operand = 0.0f;
        }
        // With nothing typed and a zero total, the minus sign starts a negative entry: digits then
        // append to "-". A second minus makes the entry "-" alone, which fails to parse and falls
        // back to 0.
        if (expression.isEmpty() && accumulator == 0.0f) {
            expression += "-";
        } else if (!expression.isEmpty()) {
            // The entry is the first operand only at a fresh start (lastResult still 1) or when it
            // carries a leading minus; a zero left by a subtraction is a running result.
            if (accumulator == 0.0f && (lastResult != 0.0f || expression.startsWith("-"))) {
                try {
                    accumulator = Float.parseFloat(expression) - accumulator;
                } catch (Exception ex) {
                    Toast.makeText(this, "this calculation not possible", Toast.LENGTH_LONG).show();
                    accumulator = 0.0F;
                }
                display.setText(new DecimalFormat("#.####").format(accumulator));
            } else {
                try {
                    accumulator = accumulator - Float.parseFloat(expression);
                } catch (Exception ex) {
                    Toast.makeText(this, "this calculation not possible", Toast.LENGTH_LONG).show();
                    accumulator = 0.0F;
                }
                display.setText(new DecimalFormat("#.####").format(accumulator));
            }
            // Keeping all three running values equal lets a following multiply or divide continue
            // from this difference.
            lastResult = accumulator;
            pendingProduct = accumulator;
            expression = "";
        }
        display.setVisibility(View.INVISIBLE);
        tempText.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.calc_up_zoom));
        tempText.setText(display.getText() + " " + operator);
    }

    /**
     * Multiplies the running product by the shown value. Example 3 * 4 =: '*' with entry "3" gives
     * 1 × 3 = 3, and '=' then gives 3 × 4 = 12. With an empty entry, such as a second operator
     * press, the product is left unchanged.
     */
    public void onClickListenerMultiply(final View view) {
        playFeedback();
        if (operator == '/') {
            onClickListenerEqual(divideButton);
        } else if (operator == '+') {
            onClickListenerEqual(plusButton);
        } else if (operator == '-') {
            onClickListenerEqual(minusButton);
        }
        operator = '*';
        displayText = display.getText().toString();
        try {
            tempText.setText(display.getText() + " " + operator);
            operand = Float.parseFloat(displayText);
        } catch (Exception ex2) {
            Toast.makeText(this, "this calculation not possible", Toast.LENGTH_LONG).show();
            operand = 0.0F;
        }
        if (!expression.isEmpty()) {
            // The operand comes from the display, not the entry, which holds the same digits after
            // typing.
            lastResult = lastResult * operand;
            accumulator = lastResult;
            pendingProduct = lastResult;
            display.setText(new DecimalFormat("#.####").format(lastResult));
        } else {
            display.setText(displayText);
        }
        expression = "";
        display.setVisibility(View.INVISIBLE);
        tempText.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.calc_up_zoom));
        tempText.setText(display.getText() + " " + operator);
    }

    /**
     * Adds the shown value to the total. Example 2 + 3 =: '+' gives 0 + 2 = 2, then '=' gives 2 +
     * 3 = 5. An empty entry only redisplays the total, so repeated '+' presses do not add the same
     * value twice.
     */
    public void onClickListenerPlus(final View view) {
        playFeedback();
        if (this.operator == '-') {
            this.onClickListenerEqual(this.minusButton);
        } else if (this.operator == '*') {
            this.onClickListenerEqual(this.multiplyButton);
        } else if (this.operator == '/') {
            this.onClickListenerEqual(this.divideButton);
        }
        this.operator = '+';
        if (!this.expression.isEmpty()) {
            try {
                this.accumulator += Float.parseFloat(this.display.getText().toString());
            } catch (Exception ex) {
                Toast.makeText(this, "this calculation not possible", Toast.LENGTH_LONG).show();
                this.accumulator = 0.0f;
            }
            this.display.setText(new DecimalFormat("#.####").format(this.accumulator));
        } else {
            this.display.setText(new DecimalFormat("#.####").format(this.accumulator));
        }
        // Keeping all three running values equal lets a following multiply or divide start from
        // the sum.
        this.lastResult = this.accumulator;
        this.pendingProduct = this.accumulator;
        this.expression = "";
        this.display.setVisibility(View.INVISIBLE);
        this.tempText.startAnimation(AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.calc_up_zoom));
        this.tempText.setText(this.display.getText() + " " + this.operator);
    }

    /**
     * Appends one decimal point per entry. It does not run the instant-unlock check.
     */
    public void onClickListenerPoint(final View view) {
        playFeedback();
        int n = 0;
        // n becomes 1 when the current entry already holds a decimal point
        scan:
        {
            if (this.expression != null) {
                for (int i = 0; i < this.expression.length(); ++i) {
                    if (this.expression.charAt(i) == '.') {
                        n = 1;
                        break scan;
                    }
                }
            }
            n = 0;
        }
        if (n == 0) {
            String point;
            if (this.expression == null) {
                point = "0.";
            } else {
                point = ".";
            }
            this.expression += point;
        }
        this.display.setText(this.expression);
        this.display.setVisibility(View.VISIBLE);
    }

    /**
     * Puts back the constructor's numeric state, plus operator ' ' and `divideCount` 0, and shows
     * "0".
     */
    public void onClickListenerReset(final View view) {
        playFeedback();
        expression = "";
        zeroCounter = 0;
        tempText.setText("");
        accumulator = 0.0F;
        lastResult = 1.0F;
        pendingProduct = 1.0F;
        operator = ' ';
        divideCount = 0;
        display.setText(new DecimalFormat("#.####").format(accumulator));
    }

    /**
     * Takes the square root of the shown value in double precision and stores it in `accumulator`
     * as a float. Text that does not parse gives 0 with a toast. The operator becomes '=', so the
     * next digit starts a new calculation.
     */
    public void onClickListenerRoot(final View view) {
        playFeedback();
        try {
            accumulator = (float) Math.sqrt(Double.parseDouble(this.display.getText().toString()));
        } catch (Exception ex) {
            Toast.makeText(this, "this calculation not possible", Toast.LENGTH_LONG).show();
            accumulator = 0.0F;
        }
        this.operator = '=';
        this.expression = "";
        this.tempText.setText("");
        this.display.setText(new DecimalFormat("#.####").format(this.accumulator));
        this.display.setVisibility(View.VISIBLE);
    }

    /**
     * Double-zero key: it reads the tag of the pressed view. An empty entry becomes "00" without
     * the instant-unlock check.
     */
    public void onClickListenerZZ(final View view) {
        playFeedback();
        if (operator == '=') {
            onClickListenerReset(clearButton);
        }
        if (!expression.isEmpty()) {
            currentTag = (String) view.getTag();
            expression += currentTag;
            display.setText(expression);
            if (instaUnlock) {
                checkPassword();
            }
        } else {
            expression = "00";
            display.setText("00");
        }
        display.setVisibility(View.VISIBLE);
    }

    /**
     * Removes the last character of the entry. Deleting down to empty leaves a blank display, and
     * pressing delete on an empty entry clears the whole calculation.
     */
    public void onClickListener_del(final View view) {
        playFeedback();
        if (!expression.isEmpty()) {
            StringBuilder sb = new StringBuilder(80);
            sb.append(expression);
            sb.deleteCharAt(sb.length() - 1);
            expression = sb.toString();
            display.setText(expression);
            return;
        }
        onClickListenerReset(null);
    }

    /**
     * Order matters here. The typeface is set before any dialog uses it, and the buttons are bound
     * before `applyThemeColor`. The password is loaded before setup mode is chosen. Setup mode
     * returns before any fingerprint work.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calc);
        AdBannerHelper.init(this);
        sessionHelper = new LockSessionHelper(this);
        // Sent only when a network is available; both listeners discard the response and any
        // error.
        if (AdBannerHelper.isNetworkAvailable(this)) {
            final Request request = new AppShowPojoRequest(this, "https://vault-server.example/mask1/user/ckeyword/PHOTO_VAULT", new AppListResponseListener(), new AppListErrorListener());
            final RequestQueueProvider provider = RequestQueueProvider.getInstance(this);
            request.setTag("AsyncCallShowAppList");
            provider.getRequestQueue().add(request);
        }
        permissionHelper = new PermissionHelper(this);
        AppConfig.tf = Typeface.createFromAsset(this.getAssets(), "tf.ttf");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            soundPool = new SoundPool.Builder().setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()).setMaxStreams(6).build();
        } else {
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        }
        soundPool.setOnLoadCompleteListener(new SoundLoadListener());
        soundId = soundPool.load(this, R.raw.click, 1);
        tempText = (TextView) this.findViewById(R.id.tvTempText);
        AudioManager audioMgr = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // Half the ring volume's fraction. Example: ring level 4 of 7 gives 4 / 7 / 2, about 0.29,
        // for both channels.
        soundVolume = ((float) audioMgr.getStreamVolume(AudioManager.STREAM_RING) / audioMgr.getStreamMaxVolume(AudioManager.STREAM_RING)) / 2.0F;
        AppConfig.vaultDir = this.getFilesDir() + "/lockerVault";
        AppConfig.externalDir = Environment.getExternalStorageDirectory() + "/" + this.getResources().getString(R.string.app_name);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = this.prefs.edit();
        AppLockUtil.applyNightMode(this.getApplicationContext(), this.prefs.getBoolean("isNightMode", false));
        themeColor = this.prefs.getInt("CalcColor", this.getResources().getColor(R.color.toolbar_color));
        darkColor = this.prefs.getInt("CalcColorDark", this.getResources().getColor(R.color.toolbar_color_dark));

        ((ImageView) this.findViewById(R.id.btnColor)).setColorFilter(themeColor);
        this.findViewById(R.id.rlColor).setOnClickListener(new ThemeColorPicker());

        // The default has three characters, so with no saved password the next check always turns
        // setup mode on.
        password = this.prefs.getString("password", "000");
        this.needsSetup = false;
        if (this.password.length() < 4) {
            this.needsSetup = true;
        }
        // Instant unlock compares the display after each digit instead of waiting for '='.
        this.instaUnlock = this.prefs.getBoolean("instaUnlock", false);
        this.soundEnabled = this.prefs.getBoolean("sound_flag", true);
        this.vibrateEnabled = this.prefs.getBoolean("vib_flag", false);
        this.display = (EditText) this.findViewById(R.id.ans_edittext);
        this.display.setTypeface(AppConfig.tf);
        this.digitButton0 = (PaperButton) this.findViewById(R.id.char0);
        this.digitButton1 = (PaperButton) this.findViewById(R.id.char1);
        this.digitButton2 = (PaperButton) this.findViewById(R.id.char2);
        this.digitButton3 = (PaperButton) this.findViewById(R.id.char3);
        this.digitButton4 = (PaperButton) this.findViewById(R.id.char4);
        this.digitButton5 = (PaperButton) this.findViewById(R.id.char5);
        this.digitButton6 = (PaperButton) this.findViewById(R.id.char6);
        this.digitButton7 = (PaperButton) this.findViewById(R.id.char7);
        this.digitButton8 = (PaperButton) this.findViewById(R.id.char8);
        this.digitButton9 = (PaperButton) this.findViewById(R.id.char9);
        this.plusButton = (PaperButton) this.findViewById(R.id.plus_btn);
        this.minusButton = (PaperButton) this.findViewById(R.id.minus_btn);
        this.multiplyButton = (PaperButton) this.findViewById(R.id.multiply_btn);
        this.divideButton = (PaperButton) this.findViewById(R.id.divide_btn);
        this.equalButton = (PaperButton) this.findViewById(R.id.equal_btn);
        this.rootButton = (PaperButton) this.findViewById(R.id.root_btn);
        this.charDel = (PaperButton) this.findViewById(R.id.charDelete);
        this.clearButton = (PaperButton) this.findViewById(R.id.charClear);
        applyThemeColor(themeColor);
        this.equalButton.setClickable(true);
        this.vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        this.display.setText(new DecimalFormat("#.####").format(accumulator));
        if (this.needsSetup) {
            showPasswordDialog(false);
            return;
        }
        // Fingerprint unlock starts only if hardware exists, a secure lock screen and an enrolled
        // finger exist, and permission is granted. Each failure shows a toast and leaves
        // typed-password unlock as the only path.
        if (this.prefs.getBoolean("isFinger", false)) {
            this.keyguardManager = (KeyguardManager) this.getSystemService(Context.KEYGUARD_SERVICE);
            this.fingerprintManager = (FingerprintManager) this.getSystemService(Context.FINGERPRINT_SERVICE);
            Toast toast;
            if (!this.fingerprintManager.isHardwareDetected()) {
                toast = Toast.makeText(this.getApplicationContext(), "FingerPrint Hardware not found", Toast.LENGTH_LONG);
            } else if (!this.keyguardManager.isKeyguardSecure() || !this.fingerprintManager.hasEnrolledFingerprints()) {
                toast = Toast.makeText(this, "Register at least one fingerprint in Settings", Toast.LENGTH_LONG);
            } else if (ContextCompat.checkSelfPermission(this, "android.permission.USE_FINGERPRINT") != PackageManager.PERMISSION_GRANTED) {
                toast = Toast.makeText(this, "Fingerprint authentication permission not enabled", Toast.LENGTH_LONG);
            } else {
                try {
                    this.keyStore = KeyStore.getInstance("AndroidKeyStore");
                } catch (Exception ex3) {
                    ex3.printStackTrace();
                }
                try {
                    this.keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
                    try {
                        this.keyStore.load(null);
                        // Each onCreate generates a new key under the same alias. The key requires
                        // user authentication, so the cipher can only complete work after a
                        // successful fingerprint read.
                        this.keyGenerator.init(new KeyGenParameterSpec.Builder("example_key", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes(new String[]{"CBC"}).setUserAuthenticationRequired(true).setEncryptionPaddings(new String[]{"PKCS7Padding"}).build());
                        this.keyGenerator.generateKey();
                    } catch (NoSuchAlgorithmException ex) {
                        throw new RuntimeException(ex);
                    } catch (InvalidAlgorithmParameterException ex2) {
                        throw new RuntimeException(ex2);
                    } catch (CertificateException ex3) {
                        throw new RuntimeException(ex3);
                    } catch (IOException ex4) {
                        throw new RuntimeException(ex4);
                    }
                } catch (NoSuchAlgorithmException ex5) {
                    throw new RuntimeException("Failed to get KeyGenerator instance", ex5);
                } catch (NoSuchProviderException ex6) {
                    throw new RuntimeException("Failed to get KeyGenerator instance", ex6);
                }
                // Without a usable cipher there is nothing to bind the fingerprint to, so
                // listening is skipped.
                if (!this.initCipher()) {
                    return;
                }
                this.cryptoObject = new FingerprintManager.CryptoObject(this.cipher);
                (this.fingerprintAuth = new FingerprintAuthenticator()).startListening(this.fingerprintManager, this.cryptoObject, new AuthCallback());
                // The hint toast is shown once; the flag is saved so later launches stay silent.
                if (this.prefs.getBoolean("isFirstTimeFinger", true)) {
                    Toast.makeText(this.getApplicationContext(), "you can use your fingerprint", Toast.LENGTH_LONG).show();
                    this.editor.putBoolean("isFirstTimeFinger", false);
                    this.editor.commit();
                    return;
                }
                return;
            }
            toast.show();
            return;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the sound pool's native resources; it is created only in onCreate, so this is
        // its end.
        if (this.soundPool != null) {
            this.soundPool.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Listening stops whenever the screen leaves the foreground; `onResume` restarts it.
        if (this.fingerprintAuth != null && this.fingerprintAuth.cancellationSignal != null) {
            this.fingerprintAuth.stopListening();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 29 pairs with the request in `checkPermissionsAndOpen`; all four results must be
        // granted, and any denial leaves the user on the calculator.
        if (requestCode == 29 && grantResults.length >= 4 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED && grantResults[3] == PackageManager.PERMISSION_GRANTED) {
            this.openMainActivity();
        }
    }

    @Override
    protected void onResume() {
        // Restarts a session only if one was set up earlier, so devices without fingerprint unlock
        // skip it.
        if (this.fingerprintAuth != null && this.fingerprintAuth.cancellationSignal != null) {
            this.fingerprintAuth.reset();
            this.fingerprintAuth.startListening(this.fingerprintManager, this.cryptoObject, new ResumeAuthCallback());
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * A recognised finger takes the same permission-then-open path as a correct password; failed
     * reads are ignored so the user can retry or type.
     */
    final class AuthCallback implements FingerprintAuthenticator.AuthListener {
        @Override
        public final void onAuthenticated() {
            CalculatorActivity.this.checkPermissionsAndOpen();
        }

        @Override
        public final void onFailed() {
        }
    }

    /**
     * Used for sessions restarted in `onResume`; it behaves exactly like `AuthCallback`.
     */
    final class ResumeAuthCallback implements FingerprintAuthenticator.AuthListener {
        @Override
        public final void onAuthenticated() {
            CalculatorActivity.this.checkPermissionsAndOpen();
        }

        @Override
        public final void onFailed() {
        }
    }

    final class AppListResponseListener implements Response.Listener {
        @Override
        public final void onResponse(final Object response) {
        }
    }

    final class AppListErrorListener implements Response.ErrorListener {
        @Override
        public final void onErrorResponse(final VolleyError error) {
        }
    }

    /**
     * Marks the click sound as loaded whatever the status value is.
     */
    final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
        @Override
        public final void onLoadComplete(final SoundPool soundPool, final int sampleId, final int status) {
            CalculatorActivity.this.soundLoaded = true;
        }
    }

    /**
     * Offers a grid of sixteen colors. The light and dark arrays are parallel, so one tapped
     * position picks both, and the two must stay the same length. The choice is saved to
     * preferences and applied at once.
     */
    final class ThemeColorPicker implements View.OnClickListener {
        @Override
        public final void onClick(View view) {

            AdBannerHelper.onUserAction(CalculatorActivity.this);
            final Dialog dialog = new Dialog(CalculatorActivity.this, R.style.Theme_Dialog_noActionBar);
            final View layout = CalculatorActivity.this.getLayoutInflater().inflate(R.layout.grid_dialog_color, null);
            ((TextView) layout.findViewById(R.id.textView1)).setText("Theme Color");
            final GridView gridView = (GridView) layout.findViewById(R.id.gvColorList);
            final int[] colors = new int[]{0xFF009688, 0xFFF44336, 0xFF9C27B0, 0xFF673AB7, 0xFF2196F3, 0xFF00BCD4, 0xFF4CAF50, 0xFFFF5722, 0xFF795548, 0xFF9E9E9E, 0xFF607D8B, 0xFFFFC107, 0xFF2E3192, 0xFFE91E63, 0xFFFF9800, 0xFFFFEB3B};
            gridView.setAdapter(new ColorGridAdapter(CalculatorActivity.this, colors, CalculatorActivity.this.themeColor));
            final int[] darkColors = new int[]{0xFF00796B, 0xFFD32F22, 0xFF7B1FA2, 0xFF512DA8, 0xFF1976D2, 0xFF0097A7, 0xFF388E3C, 0xFFE64A19, 0xFF5D4037, 0xFF616161, 0xFF455A64, 0xFFFFA000, 0xFF1B1464, 0xFFC2185B, 0xFFF57C00, 0xFFFBC02D};
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public final void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                    dialog.dismiss();
                    // `darkColor` must be updated before `applyThemeColor`, because that method
                    // reads the field for the status bar.
                    CalculatorActivity.this.themeColor = colors[position];
                    CalculatorActivity.this.darkColor = darkColors[position];
                    CalculatorActivity.this.editor.putInt("CalcColor", colors[position]);
                    CalculatorActivity.this.editor.putInt("CalcColorDark", CalculatorActivity.this.darkColor);
                    CalculatorActivity.this.editor.commit();
                    CalculatorActivity.this.applyThemeColor(colors[position]);
                }
            });
            dialog.setContentView(layout);
            dialog.show();
        }
    }
}
