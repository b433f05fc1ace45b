/*
 * Runs the app-lock settings screen. onCreate reads each stored preference from the default
 * SharedPreferences into switches and labels, and the click, checked-change and dialog handlers
 * write changes back through one shared editor. Most switches mirror a single preference key, but
 * a few reach further: night mode toggles overlays here and on MainActivity, uninstall protection
 * updates AppLockDb and the service's locked-package set, and the accessibility row sends a
 * broadcast. A face-down feature registers an accelerometer listener that runs the action chosen
 * through AlertDialogRadio and the app or URL pickers. onStop schedules a delayed check that
 * finishes this screen and MainActivity when a call is active, another app is on top, or the
 * screen turns off.
 */
package smart.calculator.gallerylock;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import apps.adapter.AppListAdapter;
import com.photo.vault.hide.app.hide.video.R;
import secret.applock.AppLockDb;
import secret.applock.AppLockUtil;
import secret.applock.MyAppLockService;
import secret.applock.lockpattern.LockPatternActivity;

/**
 * The activity is its own click listener for most rows. It is also the checked-change listener for
 * the sound, vibration, night-mode, fingerprint and face-down switches; the other switches and the
 * freeze and relock rows use the inner listener classes below.
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, AlertDialogRadio.OnOptionSelectedListener {

    /**
     * Set to the most recently created instance in onCreate and not cleared anywhere in this
     * class.
     */
    public static SettingActivity instance;
    SharedPreferences prefs;
    /**
     * One editor is shared by every handler, including UrlConfirmListener. Values put here persist
     * only when a later commit runs, so each handler in this document commits before it returns.
     */
    SharedPreferences.Editor editor;
    SwitchCompat soundSwitch, vibrationSwitch, nightModeSwitch, uninstallSwitch, lockNewSwitch, instaUnlockSwitch, autochangeSwitch, fingerSwitch, faceDownSwitch;
    View nightModeOverlay;
    PowerManager powerManager;
    /**
     * awaitingAccessibility is set when the user is sent to system accessibility settings, and is
     * read by onStart and LockCheckTask. faceDownTriggered latches after the first face-down
     * action. sensorAvailable records whether an accelerometer was found.
     */
    boolean awaitingAccessibility, faceDownEnabled, faceDownTriggered, accessibilityEnabled, sensorAvailable = false;
    /**
     * True once an app has been picked from the list dialog or a face-down website action has
     * fired; UrlConfirmListener clears it when a URL is rejected.
     */
    boolean selectionMade = false;
    TextView freezeTimeText, immediatelyText, intervalText, faceDownActionText, newFakeCoverBadge, newIntruderBadge, accessibilityStatus, patternText, newAccessBadge, newPatternBadge;
    String selectedPackage, websiteUrl, selectedUrl;
    /**
     * Face-down action index: 0 goes to the home screen, 1 launches the stored package and 2 opens
     * the stored URL. It is persisted under selectedPos and passed to AlertDialogRadio as its
     * initial position.
     */
    public int selectedPos;
    /**
     * Set to 1 when an app is picked, and to 2 after each press of the URL dialog's OK button.
     */
    int selectionType;
    public int lastPosition;
    SensorManager sensorManager;
    Sensor accelerometer;
    TelephonyManager telephonyManager;
    private KeyguardManager keyguardManager;
    private FingerprintManager fingerprintManager;
    /**
     * A single listener object is used so that every registerListener and unregisterListener call
     * refers to the same instance.
     */
    private SensorEventListener faceDownListener = new FaceDownListener();
    RelativeLayout changePasswordLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        instance = this;
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = prefs.edit();
        patternText = (TextView) findViewById(R.id.tvPattern);
        // Once onActivityResult has recorded a pattern, the row reads as changing a pattern rather
        // than setting one up.
        if (prefs.getBoolean("isPatternSet", false)) {
            patternText.setText("Change Backup Pattern");
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        nightModeOverlay = findViewById(R.id.viewNightMode);
        AppLockUtil.applyNightMode(nightModeOverlay);

        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        AdBannerHelper.loadBanner(SettingActivity.this, (LinearLayout) findViewById(R.id.llBanner));

        changePasswordLayout = (RelativeLayout) findViewById(R.id.rl_changePassword);
        changePasswordLayout.setOnClickListener(this);
        findViewById(R.id.rl_uninstall_protection).setOnClickListener(this);
        findViewById(R.id.rl_rateApp).setOnClickListener(this);
        findViewById(R.id.rl_interval).setOnClickListener(this);
        findViewById(R.id.rl_recovery).setOnClickListener(this);

        findViewById(R.id.rlNightMode).setOnClickListener(this);
        findViewById(R.id.rl_shareApp).setOnClickListener(this);
        findViewById(R.id.rl_likeUs).setOnClickListener(this);
        findViewById(R.id.rl_Follow).setOnClickListener(this);
        findViewById(R.id.rl_Contact).setOnClickListener(this);
        findViewById(R.id.rlLockNew).setOnClickListener(this);
        findViewById(R.id.rlInstaUnlock).setOnClickListener(this);
        findViewById(R.id.rlAutochange).setOnClickListener(this);
        findViewById(R.id.rl_intruder).setOnClickListener(this);
        findViewById(R.id.rl_fakecover).setOnClickListener(this);
        findViewById(R.id.rlSound).setOnClickListener(this);
        findViewById(R.id.rlVibration).setOnClickListener(this);
        findViewById(R.id.rl_pattern).setOnClickListener(this);
        findViewById(R.id.rlFaceDown).setOnClickListener(this);
        findViewById(R.id.rlFaceDownAction).setOnClickListener(this);
        findViewById(R.id.rlAccess).setOnClickListener(this);
        // The saved state is set before the listener is attached, so restoring it does not run
        // onCheckedChanged and register the sensor a second time.
        faceDownSwitch = (SwitchCompat) findViewById(R.id.face_btn);
        faceDownEnabled = prefs.getBoolean("faceDown", false);
        faceDownSwitch.setChecked(faceDownEnabled);
        faceDownSwitch.setOnCheckedChangeListener(this);
        freezeTimeText = (TextView) findViewById(R.id.tvFreezeTime);
        immediatelyText = (TextView) findViewById(R.id.tvImmediately);
        newFakeCoverBadge = (TextView) findViewById(R.id.tvNewFakeCover);
        newIntruderBadge = (TextView) findViewById(R.id.tvNewIntruder);

        newPatternBadge = (TextView) findViewById(R.id.tvNewPtn);
        // Each new-feature badge defaults to visible (true) until its row is tapped, which stores
        // false under the same key.
        newPatternBadge.setVisibility((prefs.getBoolean("tvNewPtn", true)) ? View.VISIBLE : View.GONE);

        newFakeCoverBadge.setVisibility((prefs.getBoolean("tvNewFakeCover", true)) ? View.VISIBLE : View.GONE);
        newIntruderBadge.setVisibility((prefs.getBoolean("tvNewIntruder", true)) ? View.VISIBLE : View.GONE);
        // frozenTime holds the text already formatted by FreezeClickListener, shown as is.
        if (prefs.getBoolean("isFrozen", false))
            freezeTimeText.setText("Disabled until " + prefs.getString("frozenTime", ""));
        // When the relock preference has never been set it defaults to true, which shows the
        // immediate option.
        immediatelyText.setText(prefs.getBoolean("immediately", true) ? "Immediately" : "After screen turns off");
        immediatelyText.setTypeface(AppConfig.tf);
        freezeTimeText.setTypeface(AppConfig.tf);
        newAccessBadge = (TextView) findViewById(R.id.tvNewAccess);
        newAccessBadge.setVisibility((prefs.getBoolean("tvNewAccess", true)) ? View.VISIBLE : View.GONE);
        accessibilityStatus = (TextView) findViewById(R.id.tvAccessibility);
        // accessibilityEnabled is still false at this point, so this always shows the prompt text;
        // onStart, which runs after onCreate, replaces it with the real state.
        accessibilityStatus.setText((accessibilityEnabled) ? "Enabled" : "Decrease battery usage by 50% and enable improved lock engine");

        nightModeSwitch = (SwitchCompat) findViewById(R.id.night_btn);
        soundSwitch = (SwitchCompat) findViewById(R.id.sound_btn);
        vibrationSwitch = (SwitchCompat) findViewById(R.id.vib_btn);

        AppLockUtil.loadNightMode(this);
        // All three checked states are set before their listeners are attached, so loading them
        // does not write back through onCheckedChanged or toggle the overlays.
        nightModeSwitch.setChecked(AppLockUtil.nightMode);
        vibrationSwitch.setChecked(prefs.getBoolean("vib_flag_app", false));
        soundSwitch.setChecked(prefs.getBoolean("sound_flag_app", false));
        soundSwitch.setOnCheckedChangeListener(this);
        vibrationSwitch.setOnCheckedChangeListener(this);
        nightModeSwitch.setOnCheckedChangeListener(this);

        ((TextView) findViewById(R.id.tvNightMode)).setTypeface(AppConfig.tf);
        ((TextView) findViewById(R.id.tvInterval)).setTypeface(AppConfig.tf);
        ((TextView) findViewById(R.id.tvRecovery)).setTypeface(AppConfig.tf);
        ((TextView) findViewById(R.id.tvChangePasscode)).setTypeface(AppConfig.tf);
        ((TextView) findViewById(R.id.tvUninstall)).setTypeface(AppConfig.tf);
        ((TextView) findViewById(R.id.tvFinger)).setTypeface(AppConfig.tf);
        ((TextView) findViewById(R.id.textView3)).setTypeface(AppConfig.tf);
        ((TextView) findViewById(R.id.tvInstaUnlock)).setTypeface(AppConfig.tf);
        ((TextView) findViewById(R.id.tvInstaUnlock1)).setTypeface(AppConfig.tf);
        ((TextView) findViewById(R.id.tvUninstall)).setTypeface(AppConfig.tf);
        ((TextView) findViewById(R.id.tvRequire)).setTypeface(AppConfig.tf);
        ((TextView) findViewById(R.id.tvFreeze)).setTypeface(AppConfig.tf);
        ((TextView) findViewById(R.id.tvRelock)).setTypeface(AppConfig.tf);
        ((TextView) findViewById(R.id.tvLockNew)).setTypeface(AppConfig.tf);
        ((TextView) findViewById(R.id.tvLockNew1)).setTypeface(AppConfig.tf);
        ((TextView) findViewById(R.id.tvAutochange)).setTypeface(AppConfig.tf);
        ((TextView) findViewById(R.id.tvAutochange1)).setTypeface(AppConfig.tf);
        ((TextView) findViewById(R.id.tvRate)).setTypeface(AppConfig.tf);
        ((TextView) findViewById(R.id.tvTellFriends)).setTypeface(AppConfig.tf);
        ((TextView) findViewById(R.id.tvLikeUs)).setTypeface(AppConfig.tf);
        ((TextView) findViewById(R.id.tvFollow)).setTypeface(AppConfig.tf);
        ((TextView) findViewById(R.id.tvContact)).setTypeface(AppConfig.tf);

        intervalText = (TextView) findViewById(R.id.tvIntervalTime);
        intervalText.setTypeface(AppConfig.tf);
        // The interval is stored in seconds with a default of 2, shown here as "2 sec".
        intervalText.setText(prefs.getInt("interval", 2) + " sec");



        uninstallSwitch = (SwitchCompat) findViewById(R.id.uninstall_btn);
        lockNewSwitch = (SwitchCompat) findViewById(R.id.lock_new_btn);
        instaUnlockSwitch = (SwitchCompat) findViewById(R.id.instaUnlock_btn);
        autochangeSwitch = (SwitchCompat) findViewById(R.id.autochange_btn);
        // As above, states are restored before the listeners are attached so that no preference is
        // rewritten on start.
        instaUnlockSwitch.setChecked(prefs.getBoolean("instaUnlock", false));
        lockNewSwitch.setChecked(prefs.getBoolean("instaLock", true));
        uninstallSwitch.setChecked(prefs.getBoolean("uninstallProtection", false));
        autochangeSwitch.setChecked(prefs.getBoolean("autochangeColor", true));
        // These four switches use dedicated listeners that each commit one key; the
        // uninstall-protection listener also updates the lock database.
        lockNewSwitch.setOnCheckedChangeListener(new InstaLockListener());
        autochangeSwitch.setOnCheckedChangeListener(new AutochangeListener());

        instaUnlockSwitch.setOnCheckedChangeListener(new InstaUnlockListener());
        uninstallSwitch.setOnCheckedChangeListener(new UninstallProtectionListener());
        findViewById(R.id.rlFreeze).setOnClickListener(new FreezeClickListener());

        findViewById(R.id.rlRelock).setOnClickListener(new RelockClickListener());
        intervalText = (TextView) findViewById(R.id.tvIntervalTime);
        intervalText.setTypeface(AppConfig.tf);
        intervalText.setText(prefs.getInt("interval", 2) + " sec");


        fingerSwitch = (SwitchCompat) findViewById(R.id.finger_btn);
        findViewById(R.id.rlUninstallProtection).setOnClickListener(this);
        RelativeLayout fingerLayout = (RelativeLayout) findViewById(R.id.rlFingerPrint);
        // FingerprintManager requires API 23 (M). The switch is enabled only when hardware is
        // present, the lock screen is secure and at least one fingerprint is enrolled; otherwise
        // it is disabled and tapping the row explains why.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
            if (fingerprintManager.isHardwareDetected()) {
                if (keyguardManager.isKeyguardSecure() && fingerprintManager.hasEnrolledFingerprints()) {
                    // Only this branch gives the switch a listener, so only here can the isFinger
                    // preference change.
                    fingerLayout.setOnClickListener(this);
                    fingerSwitch.setChecked(prefs.getBoolean("isFinger", false));
                    fingerSwitch.setOnCheckedChangeListener(this);
                } else {
                    // The reason is stored as the view tag so that the shared ToastClickListener
                    // can show it.
                    fingerLayout.setTag("Please set atLeast one fingerprint on your phone");
                    fingerLayout.setOnClickListener(toastClickListener);
                    fingerSwitch.setClickable(false);
                    fingerSwitch.setEnabled(false);
                }
            } else {
                fingerSwitch.setClickable(false);
                fingerSwitch.setEnabled(false);
                fingerLayout.setTag("Suitable FingerPrint hardware not detected in your phone");
                fingerLayout.setOnClickListener(toastClickListener);
            }
        } else {
            fingerSwitch.setClickable(false);
            fingerSwitch.setEnabled(false);
            fingerLayout.setTag("Suitable FingerPrint hardware not detected in your phone");
            fingerLayout.setOnClickListener(toastClickListener);
        }

        // selectedPos defaults to 0, the close-app action.
        selectedPos = prefs.getInt("selectedPos", 0);
        faceDownActionText = (TextView) findViewById(R.id.tvFDAction);
        faceDownActionText.setTypeface(AppConfig.tf);
        // The label text depends on selectedPos: 0 shows the close-app string, 1 appends the saved
        // app_name, and any other value appends URL_Name.
        faceDownActionText.setText(
                (selectedPos == 0) ? getResources().getString(R.string.action_close_app) :
                        (selectedPos == 1) ? getResources().getString(R.string.action_another_app) + prefs.getString("app_name", "") :
                                (getResources().getString(R.string.action_website) + prefs.getString("URL_Name", "")));
        // The lookup is wrapped so that a failure leaves sensorAvailable at its default false.
        // Only the first accelerometer in the list is used.
        try {
            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            List<Sensor> sensorList = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
            if (sensorList.size() > 0) {
                sensorAvailable = true;
                accelerometer = sensorList.get(0);
            } else {
                sensorAvailable = false;
            }

        } catch (Exception e) {
        }
        // If face-down was left on, listening starts as soon as the screen is created.
        if (faceDownEnabled) {
            sensorManager.registerListener(faceDownListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * Field initializers run during construction, so this listener already exists when onCreate
     * assigns it to the fingerprint row.
     */
    View.OnClickListener toastClickListener = new ToastClickListener();

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow shows an ad through AdBannerHelper, goes back, and then still falls through
        // to the superclass handler.
        if (item.getItemId() == android.R.id.home) {
            AdBannerHelper.showAd(SettingActivity.this);
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Rows that mirror a switch only flip its checked state. The switch's listener does the
        // storing, so each setting is written in one place.
        switch (v.getId()) {
            case R.id.rlNightMode:
                // The flip uses AppLockUtil.nightMode rather than the switch state;
                // onCheckedChanged keeps the two equal.
                nightModeSwitch.setChecked(!AppLockUtil.nightMode);
                break;
            case R.id.rl_changePassword:
                Intent intent = new Intent(getApplicationContext(), SetAppPasswordActivity.class);
                intent.putExtra("fromReset", true);
                startActivity(intent);
                break;
            case R.id.rl_uninstall_protection:
                startActivity(new Intent(getApplicationContext(), UninstallProtectionActivity.class));
                break;

            case R.id.rl_Follow:
                // buildFacebookIntent chooses between the app's own URI scheme and a web address,
                // depending on whether the app is installed.
                Intent followIntent = buildFacebookIntent(getApplicationContext());
                startActivity(followIntent);
                break;
            case R.id.rl_Contact:
                // EXTRA_EMAIL takes an array of addresses, so the single configured address is
                // wrapped in one.
                String[] mail = {getResources().getString(R.string.developer_mail)};
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setData(Uri.parse("mailto:"));
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_EMAIL, mail);
                i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                try {
                    startActivity(Intent.createChooser(i, "Send mail"));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getApplicationContext(), "There is no email client installed in your phone.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rlSound:
                soundSwitch.setChecked(!soundSwitch.isChecked());
                break;
            case R.id.rlVibration:
                vibrationSwitch.setChecked(!vibrationSwitch.isChecked());
                break;
            case R.id.rl_rateApp:
                // Opens the store listing for this app's own package name.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + this.getPackageName())));
                break;

            case R.id.rlInstaUnlock:
                instaUnlockSwitch.setChecked(!instaUnlockSwitch.isChecked());
                break;

            case R.id.rlLockNew:
                lockNewSwitch.setChecked(!lockNewSwitch.isChecked());
                break;


            case R.id.rlAutochange:
                autochangeSwitch.setChecked(!autochangeSwitch.isChecked());
                break;



            case R.id.rl_interval:
                // items and timesList are parallel arrays. The tapped index picks both the label
                // shown and the seconds stored; for example, index 6 shows "1 min" and stores 60.
                final CharSequence[] items = {"1 sec", "2 sec", "4 sec", "8 sec", "20 sec", "40 sec", "1 min"};
                final int[] timesList = {1, 2, 4, 8, 20, 40, 60};
                AlertDialog.Builder interBuilder;
                // On Lollipop and later the Material light alert theme is passed explicitly; older
                // versions use the default dialog theme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    interBuilder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
                else {
                    interBuilder = new AlertDialog.Builder(this);
                }
                interBuilder.setTitle("Select Slideshow Interval");
                interBuilder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        intervalText.setText(items[item]);
                        // Only the seconds are stored. onCreate later rebuilds the label as "<n>
                        // sec", so choosing "1 min" shows as "60 sec" after a restart.
                        editor.putInt("interval", timesList[item]).commit();
                    }
                });
                interBuilder.create().show();


                break;
            case R.id.rl_fakecover:
                startActivity(new Intent(getApplicationContext(), AppLockFakeCoverActivity.class));
                // The badge is hidden and its flag stored as false the first time the row is
                // tapped; later taps skip the write.
                if (newFakeCoverBadge.getVisibility() == View.VISIBLE) {
                    newFakeCoverBadge.setVisibility(View.GONE);
                    editor.putBoolean("tvNewFakeCover", false).commit();
                }
                break;
            case R.id.rl_intruder:
                startActivity(new Intent(getApplicationContext(), AppIntruderActivity.class));
                if (newIntruderBadge.getVisibility() == View.VISIBLE) {
                    newIntruderBadge.setVisibility(View.GONE);
                    editor.putBoolean("tvNewIntruder", false).commit();
                }
                break;

            case R.id.rlFingerPrint:
                fingerSwitch.setChecked(!fingerSwitch.isChecked());
                break;
            case R.id.rlUninstallProtection:
                uninstallSwitch.setChecked(!uninstallSwitch.isChecked());
                break;
            case R.id.rl_recovery:
                Intent emailIntent = new Intent(getApplicationContext(), SetEmailActivity.class);
                emailIntent.putExtra("fromReset", true);
                startActivity(emailIntent);
                break;
            case R.id.rl_pattern:
                // The badge is cleared before the pattern screen launches, whatever the result of
                // that screen turns out to be.
                if (newPatternBadge.getVisibility() == View.VISIBLE) {
                    newPatternBadge.setVisibility(View.GONE);
                    editor.putBoolean("tvNewPtn", false).commit();
                }
                // Request code 114 routes the outcome to onActivityResult, which checks for the
                // same number.
                startActivityForResult(new Intent(LockPatternActivity.ACTION_CREATE_PATTERN, null, getApplicationContext(), LockPatternActivity.class), 114);
                break;
            case R.id.rlFaceDown:
                faceDownSwitch.setChecked(!faceDownSwitch.isChecked());
                break;
            case R.id.rlFaceDownAction:
                // AlertDialogRadio receives the current selectedPos as its position argument, and
                // reports the user's choice back through onActionTypeSelected.
                FragmentManager fragmentManager = getFragmentManager();
                AlertDialogRadio alertDialogRadio = new AlertDialogRadio();
                Bundle bundle = new Bundle();
                bundle.putInt("position", selectedPos);
                alertDialogRadio.setArguments(bundle);
                alertDialogRadio.show(fragmentManager, "alert_dialog_radio");
                break;

            case R.id.rl_likeUs:
                Intent likeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(likeIntent);
                break;
            case R.id.rlAccess:
                if (newAccessBadge.getVisibility() == View.VISIBLE) {
                    newAccessBadge.setVisibility(View.GONE);
                    editor.putBoolean("tvNewAccess", false).commit();
                }
                // While the user is away in system settings, this flag lets onStart send the
                // service broadcast on return if the service was turned on. It also keeps
                // LockCheckTask's foreground check from finishing the screens while the settings
                // app is on top.
                if (!accessibilityEnabled) {
                    awaitingAccessibility = true;
                    startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                    Toast.makeText(getApplicationContext(), "Tap on Calculator", Toast.LENGTH_LONG).show();
                } else {
                    View view = getLayoutInflater().inflate(R.layout.exit_dialog, null);
                    final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
                    dialog.setContentView(view);
                    ((TextView) view.findViewById(R.id.tv_dialogText)).setTypeface(AppConfig.tf);
                    ((TextView) view.findViewById(R.id.tv_dialogText)).setTextSize(AppLockUtil.dpToPx(10f, getApplicationContext()));
                    ((TextView) view.findViewById(R.id.tv_dialogText)).setText("Disable accessibily service for app lock? It may cause less speedy app lock engine and increase battery usage.");
                    view.findViewById(R.id.rlExit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Exit sends the same AppLockUtil.serviceAction broadcast that onStart
                            // sends after accessibility is enabled, then closes the dialog.
                            Intent intent = new Intent(AppLockUtil.serviceAction);
                            sendBroadcast(intent);
                            dialog.dismiss();
                        }
                    });
                    view.findViewById(R.id.rlCancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.rl_shareApp:
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.shareString));
                startActivity(Intent.createChooser(shareIntent, "Share via"));
                break;
            default:
                break;
        }

    }

    /**
     * getPackageInfo throws when the named package is not installed. Any exception falls back to a
     * web address built from the same page id string.
     */
    private Intent buildFacebookIntent(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + getResources().getString(R.string.fbPageId)));
        } catch (Exception e) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + getResources().getString(R.string.fbPageId)));
        }
    }

    /**
     * Filters every installed application down to those that have a launch intent, doing one
     * PackageManager lookup per app, so each entry in the picker has an activity to start.
     */
    private static List<ApplicationInfo> findLaunchableApps(Context context) {
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> installedApps = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        List<ApplicationInfo> launchableApps = new ArrayList<ApplicationInfo>();
        for (ApplicationInfo app : installedApps) {
            if (pm.getLaunchIntentForPackage(app.packageName) != null)
                launchableApps.add(app);
        }
        return launchableApps;
    }

    @Override
    public final void onActionTypeSelected(int position) {
        lastPosition = position;
        switch (position) {
            case 0:
                selectedPos = 0;
                editor.putString("CloseAppIns", "CLS_APP");
                editor.putInt("selectedPos", selectedPos);
                editor.commit();
                faceDownActionText.setText(getResources().getString(R.string.action_close_app));
                break;
            case 1:
                // The full app list is built synchronously before the dialog appears.
                AppListAdapter adapter = new AppListAdapter(this, findLaunchableApps(this), getPackageManager());
                final Dialog dialog = new Dialog(this);
                dialog.setContentView(R.layout.app_layout);
                ListView listView = (ListView) dialog.findViewById(R.id.lvApp);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // This position parameter shadows the outer one; it indexes the adapter's
                        // list of launchable apps.
                        ApplicationInfo selectedApplication = (ApplicationInfo) ((AppListAdapter) parent.getAdapter()).getItem(position);
                        selectedPackage = selectedApplication.packageName;
                        editor.putString("Package_Name", selectedPackage);
                        editor.putString("app_name", selectedApplication.loadLabel(getPackageManager()).toString());
                        selectionMade = true;
                        selectedPos = 1;
                        editor.putInt("selectedPos", selectedPos);
                        editor.commit();
                        selectionType = 1;
                        dialog.dismiss();
                        faceDownActionText.setText(getResources().getString(R.string.action_another_app) + prefs.getString("app_name", ""));
                    }
                });
                dialog.show();
                // Dialog.show does not block, so this reads selectionMade as left by an earlier
                // pick, not by the dialog just opened.
                if (selectionMade) {
                    lastPosition = selectedPos;
                } else {
                    lastPosition = position;
                }
                break;
            case 2:
                AlertDialog.Builder alert;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    alert = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
                else {
                    alert = new AlertDialog.Builder(this);
                }

                alert.setTitle("New Website");
                // Both buttons start with null listeners. The positive one gets its real handler
                // in onShow below.
                alert.setMessage("Enter your URL here").setPositiveButton("OK", null).setNegativeButton("CANCEL", null);
                alert.setCancelable(false);
                // Set an EditText view to get user input
                final EditText input = new EditText(getApplicationContext());
                input.setTextColor(Color.BLACK);
                input.setTypeface(AppConfig.tf);
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                final AlertDialog alertDialog = alert.create();
                alertDialog.setView(input);
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(final DialogInterface dialog) {
                        // Replace the default positive button handling so the dialog stays open on an invalid URL
                        Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        // getButton returns the button only once the dialog has been shown, which
                        // is why it is looked up inside onShow and not before show().
                        b.setOnClickListener(new UrlConfirmListener(SettingActivity.this, input, dialog));
                    }
                });
                alertDialog.show();
                if (selectionMade) {
                    lastPosition = selectedPos;
                } else {
                    lastPosition = position;
                }
                break;
        }
    }

    /**
     * Shows the clicked view's tag as a long toast. The cast expects every view given this
     * listener to carry a String tag, as the fingerprint row does.
     */
    class ToastClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Toast.makeText(getApplicationContext(), (String) v.getTag(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 114 matches the request code used to start the pattern screen in onClick.
        if (requestCode == 114) {
            // Any result other than RESULT_OK, including backing out of the pattern screen, counts
            // as unsuccessful.
            if (resultCode == RESULT_OK) {
                editor.putBoolean("isPatternSet", true).commit();
                patternText.setText("Change Backup Pattern");
                Toast.makeText(getApplicationContext(), "Pattern has been Set", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "Unsuccessful", Toast.LENGTH_LONG).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.sound_btn:
                editor.putBoolean("sound_flag_app", isChecked);
                break;
            case R.id.vib_btn:
                editor.putBoolean("vib_flag_app", isChecked);
                break;
            case R.id.night_btn:
                // Night mode updates three things together: the static AppLockUtil.nightMode read
                // by the row click, the stored isNightMode flag, and the overlays on this screen
                // and on MainActivity.instance.
                AppLockUtil.nightMode = isChecked;
                editor.putBoolean("isNightMode", isChecked);
                if (isChecked) {
                    setOverlayVisibility(View.VISIBLE);
                    MainActivity.instance.setOverlayVisibility(View.VISIBLE);
                } else {
                    setOverlayVisibility(View.GONE);
                    MainActivity.instance.setOverlayVisibility(View.GONE);
                }
                break;

            case R.id.finger_btn:
                editor.putBoolean("isFinger", isChecked);
                if (!isChecked) {
                    Toast.makeText(getApplicationContext(), "Fingerprint Disabled", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Nice. You can use fingerprint for both app lock and calculator", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.face_btn:
                if (isChecked) {
                    // Turning the switch on without an accelerometer shows a toast and unchecks
                    // it, which re-enters this method through the off branch. faceDownEnabled is
                    // still false there, so nothing is unregistered and faceDown is stored as
                    // false.
                    if (sensorAvailable) {
                        faceDownEnabled = true;
                        editor.putBoolean("faceDown", true).commit();
                        sensorManager.registerListener(faceDownListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
                    } else {
                        Toast.makeText(getApplicationContext(), "Accelerometer sensor is not preset to avail this function.", Toast.LENGTH_LONG).show();
                        faceDownSwitch.setChecked(false);
                    }
                } else {
                    // The listener is unregistered only if it was registered, by this switch,
                    // onCreate or onResume, while the flag was true.
                    if (faceDownEnabled)
                        sensorManager.unregisterListener(faceDownListener);
                    faceDownEnabled = false;
                    editor.putBoolean("faceDown", false).commit();
                }
                break;


            default:
                break;
        }
        editor.commit();
    }

    /**
     * Visibility changes immediately, then alpha animates toward 1 when showing or toward 0 when
     * hiding.
     */
    private void setOverlayVisibility(int visibility) {
        nightModeOverlay.setVisibility(visibility);
        if (visibility == View.VISIBLE)
            nightModeOverlay.animate().alpha(1);
        else nightModeOverlay.animate().alpha(0);
    }

    @Override
    public void onPause() {
        // Applies the exit animation resource as this screen leaves.
        overridePendingTransition(0, R.anim.exit);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers again the listener that onStop removed, if face-down is on.
        if (faceDownEnabled) {
            sensorManager.registerListener(faceDownListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onStart() {
        // Accessibility state is read on every start, so returning from system settings refreshes
        // both the label and the stored isAccess flag.
        accessibilityEnabled = AppConfig.isAccessibilityEnabled(getApplicationContext());
        accessibilityStatus.setText((accessibilityEnabled) ? "Enabled" : "Decrease battery usage by 50% and enable improved lock engine");
        editor.putBoolean("isAccess", accessibilityEnabled).commit();
        // The broadcast goes out at most once per trip to settings, and only if the service was
        // actually turned on.
        if (awaitingAccessibility) {
            awaitingAccessibility = false;
            if (accessibilityEnabled)
                sendBroadcast(new Intent(AppLockUtil.serviceAction));
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        // faceDownEnabled follows the switch, so this matches the listener's registration.
        if (faceDownEnabled) {
            sensorManager.unregisterListener(faceDownListener);
        }
        if (telephonyManager != null) {
            // Scheduled only when a TelephonyManager was obtained, because the task passes it to
            // isCallActive. Each stop creates a new Timer whose task runs once, 1000 ms later.
            new Timer().schedule(new LockCheckTask(), 1000);
        }
        super.onStop();
    }

    /**
     * Watches the accelerometer while face-down is enabled and runs the stored action when the
     * phone lies screen-down.
     */
    class FaceDownListener implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            // values[2] is acceleration along the z axis in m/s². A phone lying screen-down reads
            // about -9.8, which falls inside the open interval (-10, -9), while a face-up phone
            // reads about +9.8 and never matches.
            float z = sensorEvent.values[2];
            // Screen facing down
            if (z > -10 && z < -9) {
                // faceDownTriggered is set on the first match and is not cleared in this class, so
                // the action runs at most once per activity instance.
                if (!faceDownTriggered) {
                    faceDownTriggered = true;
                    // The three checks run in sequence. Branch 2 leaves selectedPos at 2, so only
                    // one branch body runs for any stored value.
                    if (selectedPos == 1) {
                        AppConfig.launchApp(getApplicationContext(), getPackageManager(), prefs.getString("Package_Name", null));
                    }
                    if (selectedPos == 2) {
                        selectedUrl = prefs.getString("URL_Name", null);
                        // URL_Name was saved by UrlConfirmListener with an http or https scheme
                        // added, so the parsed Uri has a scheme for ACTION_VIEW.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(selectedUrl)));
                        selectionMade = true;
                        selectedPos = 2;
                    }
                    if (selectedPos == 0) {
                        Intent i = new Intent(Intent.ACTION_MAIN);
                        i.addCategory(Intent.CATEGORY_HOME);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    }
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }

    /**
     * Runs once on the Timer's background thread, one second after onStop.
     */
    class LockCheckTask extends TimerTask {

        @Override
        public void run() {
            try {
                // If a call is active or another package is on top, both this screen and
                // MainActivity are finished, unless the user was sent to accessibility settings.
                if (AppLockUtil.isCallActive(telephonyManager) || !(AppLockUtil.getTopPackage(getApplicationContext()).equals(getPackageName()))) {
                    if (!awaitingAccessibility) {
                        MainActivity.instance.finish();
                        finish();
                    }
                }
                // The screen-off check ignores awaitingAccessibility. It closes both screens and
                // brings CalculatorActivity forward with CLEAR_TOP.
                if (!AppLockUtil.isScreenOn(powerManager)) {
                    MainActivity.instance.finish();
                    finish();
                    Intent i = new Intent(getApplicationContext(), CalculatorActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Commits instaLock as soon as the switch changes; onCreate reads it back with a default of
     * true.
     */
    class InstaLockListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            editor.putBoolean("instaLock", isChecked).commit();
        }
    }

    /**
     * Commits instaUnlock as soon as the switch changes; onCreate reads it back with a default of
     * false.
     */
    class InstaUnlockListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            editor.putBoolean("instaUnlock", isChecked).commit();
        }
    }

    /**
     * Commits autochangeColor as soon as the switch changes; onCreate reads it back with a default
     * of true.
     */
    class AutochangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            editor.putBoolean("autochangeColor", isChecked).commit();
        }
    }

    /**
     * Besides storing the flag, this marks the system package installer as locked (1) or unlocked
     * (0) in AppLockDb. It mirrors the change in the service's lockedPackages set when that set
     * exists.
     */
    class UninstallProtectionListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            editor.putBoolean("uninstallProtection", isChecked).commit();
            AppLockDb db=new AppLockDb(getApplicationContext());

            String packageName="com.android.packageinstaller";
            // The installer package name depends on the API level: one name below M, another from
            // M on.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                packageName="com.google.android.packageinstaller";
            }

            db.update(packageName,isChecked?1:0);
            if(isChecked) {
                if (MyAppLockService.lockedPackages != null)
                    MyAppLockService.lockedPackages.add(packageName);
            }else{
                if(MyAppLockService.lockedPackages!=null)
                    MyAppLockService.lockedPackages.remove(packageName);
            }
        }
    }

    /**
     * Offers a choice between turning the lock back on and pausing it for a fixed number of hours,
     * then stores the end of the pause as display text.
     */
    class FreezeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            final CharSequence[] freezeItems = {"Enable App Lock", "Disable for 1 hour", "Disable for 3 hour", "Disable for 6 hour", "Disable for 9 hour", "Disable for 12 hour"};
            // freezeTimeList parallels freezeItems in milliseconds. For example, item 2 adds 3 *
            // 60 * 60 * 1000 = 10,800,000 ms to now. Each product is computed in int, and the
            // largest, 43,200,000 for 12 hours, fits before widening to long.
            final long[] freezeTimeList = {0, 60 * 60 * 1000, 3 * 60 * 60 * 1000, 6 * 60 * 60 * 1000, 9 * 60 * 60 * 1000, 12 * 60 * 60 * 1000};
            AlertDialog.Builder freezeBuilder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                freezeBuilder = new AlertDialog.Builder(SettingActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            else {
                freezeBuilder = new AlertDialog.Builder(SettingActivity.this);
            }
            freezeBuilder.setTitle("Set Time");
            freezeBuilder.setItems(freezeItems, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    // Item 0 clears the freeze and blanks the label. Every other item stores
                    // isFrozen together with the end time.
                    if (item == 0) {
                        editor.putBoolean("isFrozen", false).commit();
                        freezeTimeText.setText("");
                    } else {
                        long millis = System.currentTimeMillis() + freezeTimeList[item];
                        // The pattern places a line break after the day, so the label spans two
                        // lines: month and day, then a 12-hour time with AM/PM. Only this
                        // formatted text is stored, not the millisecond value.
                        SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd,\nhh:mm a");
                        editor.putBoolean("isFrozen", true).putString("frozenTime", sdf.format(new Date(millis))).commit();
                        freezeTimeText.setText("Disabled until " + sdf.format(new Date(millis)));
                    }
                }
            });
            freezeBuilder.create().show();

        }
    }

    /**
     * Stores immediately as true for item 0 and false for item 1; onCreate maps the same flag back
     * to the two labels.
     */
    class RelockClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            final CharSequence[] lockItems = {"Immediately", "After screen turns off"};
            AlertDialog.Builder lockBuilder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                lockBuilder = new AlertDialog.Builder(SettingActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            else {
                lockBuilder = new AlertDialog.Builder(SettingActivity.this);
            }
            lockBuilder.setTitle("Re-Lock App");
            lockBuilder.setItems(lockItems, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    editor.putBoolean("immediately", item == 0).commit();
                    immediatelyText.setText(item == 0 ? "Immediately" : "After screen turns off");
                }
            });
            lockBuilder.create().show();

        }
    }
}
