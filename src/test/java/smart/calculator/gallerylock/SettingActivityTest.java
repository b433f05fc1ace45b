/*
 * Drives SettingActivity under Robolectric the way a user would. Each test builds the screen
 * (open() sets up a MainActivity first), clicks rows through tap(), which also drains the main
 * looper, answers list dialogs with pick() and follows started intents with follow(). It then
 * checks the default SharedPreferences, view state, toasts or the next started intent.
 * MyAppLockService.lockedPackages is static, so tests that assert on the installer entry first
 * replace it with an empty set.
 */
package smart.calculator.gallerylock;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.photo.vault.hide.app.hide.video.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;

import secret.applock.AppLockUtil;
import secret.applock.MyAppLockService;
import secret.applock.lockpattern.LockPatternActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * Package that the tests expect in MyAppLockService.lockedPackages exactly while uninstall
     * protection is on.
     */
    static final String INSTALLER = "com.google.android.packageinstaller";
    /**
     * The same default preferences the activities write, read back after each click to see what
     * was stored.
     */
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * setup() runs create, start and resume, so the returned screen has already loaded its labels
     * from prefs; tests call open() again to see what a fresh screen shows.
     */
    SettingActivity open() {
        Robolectric.buildActivity(MainActivity.class).setup();
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        // Click handlers may post work to the main looper; idling it runs that work before the
        // caller asserts, so a toast or saved value is already there.
        shadowOf(getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Intent next(Activity a) {
        // Removes and returns the oldest queued started intent, so each call consumes one; null
        // means nothing more was started.
        return shadowOf(a).getNextStartedActivity();
    }

    static <T extends Activity> T follow(Activity from, Class<T> c) {
        Intent i = next(from);
        // Fails unless the next started intent targets class c; the activity is then built from
        // that same intent so its extras reach it.
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static void pick(int item) {
        // item is a zero-based position in the list of the most recently shown AlertDialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Both SetAppPasswordActivity and SetEmailActivity have the ids etFirst, etSecond and btnSave,
     * so one helper fills and submits either.
     */
    static void fill(Activity a, String first, String second) {
        ((EditText) a.findViewById(R.id.etFirst)).setText(first);
        ((EditText) a.findViewById(R.id.etSecond)).setText(second);
        tap(a, R.id.btnSave);
    }

    static void draw(View v, int... dots) {
        // Treats the square inside the view's shorter side as a 3x3 grid and touches the centre of
        // each dot in turn. Example: on a 300x300 view cell is 100, so dot 5 (column 5%3=2, row
        // 5/3=1) is touched at (250, 150).
        float cell = Math.min(v.getWidth(), v.getHeight()) / 3f;
        for (int i = 0; i < dots.length; i++) {
            // The first dot presses down, the last lifts and those between move; a single dot
            // sends only ACTION_DOWN, so that gesture never ends.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (dots[i] % 3 + .5f) * cell, (dots[i] / 3 + .5f) * cell, 0));
        }
    }

    /** Taps each view and checks that its switch turned and its key followed. */
    void toggle(SettingActivity s, int[] taps) {
        // switches and keys are parallel arrays pairing a switch with its preference key; taps,
        // when given, must list the row to click in the same order.
        int[] switches = {R.id.sound_btn, R.id.vib_btn, R.id.night_btn, R.id.lock_new_btn, R.id.instaUnlock_btn, R.id.autochange_btn, R.id.uninstall_btn};
        String[] keys = {"sound_flag_app", "vib_flag_app", "isNightMode", "instaLock", "instaUnlock", "autochangeColor", "uninstallProtection"};
        for (int i = 0; i < keys.length; i++) {
            SwitchCompat sw = s.findViewById(switches[i]);
            // The expected state is the opposite of the current one, so two calls return every
            // switch to where it started.
            boolean on = !sw.isChecked();
            tap(s, taps == null ? switches[i] : taps[i]);
            assertEquals(keys[i], on, sw.isChecked());
            // The default !on makes a missing key fail the check instead of passing by chance.
            assertEquals(keys[i], on, prefs.getBoolean(keys[i], !on));
        }
    }

    @Test
    public void menuOpensSettingsWhereRowsAndSwitchesSaveEachSetting() {
        MyAppLockService.lockedPackages = new HashSet<>();
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(m).clickMenuItem(MainActivity.MENU_SETTINGS);
        SettingActivity s = follow(m, SettingActivity.class);
        // This pass clicks the rows around the switches, showing that a row click flips its switch
        // just as a tap on the switch does.
        toggle(s, new int[]{R.id.rlSound, R.id.rlVibration, R.id.rlNightMode, R.id.rlLockNew, R.id.rlInstaUnlock, R.id.rlAutochange, R.id.rlUninstallProtection});
        assertEquals(View.VISIBLE, s.findViewById(R.id.viewNightMode).getVisibility());
        // The night-mode view also changes on the MainActivity that opened settings, which stays
        // alive behind it.
        assertEquals(View.VISIBLE, m.findViewById(R.id.viewNightMode).getVisibility());
        assertTrue(MyAppLockService.lockedPackages.contains(INSTALLER));
        // This pass taps the switches themselves and turns every setting back off.
        toggle(s, null);
        assertEquals(View.GONE, s.findViewById(R.id.viewNightMode).getVisibility());
        assertEquals(View.GONE, m.findViewById(R.id.viewNightMode).getVisibility());
        assertFalse(MyAppLockService.lockedPackages.contains(INSTALLER));
        tap(s, R.id.rlFaceDown); // no accelerometer here
        // With no accelerometer registered, the face-down switch stays off and only this toast
        // results.
        assertEquals("Accelerometer sensor is not preset to avail this function.", ShadowToast.getTextOfLatestToast());
        assertFalse(((SwitchCompat) s.findViewById(R.id.face_btn)).isChecked());
    }

    @Test
    public void fingerprintNeedsHardwareSecureLockAndFinger() {
        SettingActivity s = open();
        tap(s, R.id.rlFingerPrint);
        assertEquals("Suitable FingerPrint hardware not detected in your phone", ShadowToast.getTextOfLatestToast());
        // The shadow belongs to the application's system service, so settings made on fm still
        // hold for the screens opened later.
        ShadowFingerprintManager fm = Shadow.extract(s.getSystemService(FingerprintManager.class));
        fm.setIsHardwareDetected(true);
        // Each step reopens the screen before clicking, so the row is judged against the updated
        // shadows.
        s = open();
        tap(s, R.id.rlFingerPrint);
        assertEquals("Please set atLeast one fingerprint on your phone", ShadowToast.getTextOfLatestToast());
        // With hardware but no enrolled fingerprint, the switch is left disabled.
        assertFalse(s.findViewById(R.id.finger_btn).isEnabled());
        shadowOf(s.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        // Only with a secure keyguard and at least one enrolled fingerprint does the click store
        // isFinger.
        fm.setDefaultFingerprints(1);
        s = open();
        tap(s, R.id.rlFingerPrint);
        assertTrue(prefs.getBoolean("isFinger", false));
    }

    @Test
    public void pickersStoreAndShowTheChoice() {
        SettingActivity s = open();
        tap(s, R.id.rl_interval);
        // Position 6 of the interval dialog must store 60, which the reopened screen shows as "60
        // sec".
        pick(6);
        assertEquals(60, prefs.getInt("interval", 0));
        tap(s, R.id.rlFreeze);
        pick(1);
        assertTrue(prefs.getBoolean("isFrozen", false));
        tap(s, R.id.rlRelock);
        // Position 1 of the relock dialog clears immediately, shown later as "After screen turns
        // off".
        pick(1);
        assertFalse(prefs.getBoolean("immediately", true));
        s = open();
        assertEquals("60 sec", text(s, R.id.tvIntervalTime));
        // Only the prefix is checked because the end of the label is a time that depends on the
        // clock.
        assertTrue(text(s, R.id.tvFreezeTime).startsWith("Disabled until "));
        assertEquals("After screen turns off", text(s, R.id.tvImmediately));
        tap(s, R.id.rlFreeze);
        // Position 0 unfreezes and leaves the freeze label empty.
        pick(0);
        assertFalse(prefs.getBoolean("isFrozen", true));
        assertEquals("", text(s, R.id.tvFreezeTime));
    }

    @Test
    public void faceDownActionIsHomeAnAppOrAWebsite() {
        SettingActivity s = open();
        tap(s, R.id.rlFaceDownAction);
        // Position 2 is the website choice, which opens a second AlertDialog whose whole view is
        // the URL field.
        pick(2);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        EditText url = (EditText) shadowOf(d).getView();
        url.setText("not a url");
        // The positive button is clicked directly; on an invalid URL the dialog stays open, so the
        // same field is edited and tried again.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("INVALID URL", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        url.setText("example.com");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("http://example.com", prefs.getString("URL_Name", null));
        assertEquals("Open website: http://example.com", text(s, R.id.tvFDAction));
        tap(s, R.id.rlFaceDownAction);
        // The choice dialog reopens with the saved position already checked.
        assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
        pick(1);
        // Position 1 opens a dialog listing apps in lvApp; the first entry is chosen, so the
        // package manager must list at least one app or getItem(0) fails.
        ListView apps = ShadowDialog.getLatestDialog().findViewById(R.id.lvApp);
        ApplicationInfo app = (ApplicationInfo) apps.getAdapter().getItem(0);
        apps.performItemClick(null, 0, 0);
        assertEquals(app.packageName, prefs.getString("Package_Name", null));
        assertEquals(1, prefs.getInt("selectedPos", 0));
        assertEquals("Open app: " + app.loadLabel(s.getPackageManager()), text(s, R.id.tvFDAction));
        tap(s, R.id.rlFaceDownAction);
        pick(0);
        assertEquals(0, prefs.getInt("selectedPos", 1));
        assertEquals("Go to home screen", text(s, R.id.tvFDAction));
    }

    @Test
    public void passwordEmailAndPatternScreensSaveTheirValues() {
        SettingActivity s = open();
        tap(s, R.id.rl_changePassword);
        SetAppPasswordActivity p = follow(s, SetAppPasswordActivity.class);
        // Three characters is outside the 4-8 range, so only the toast appears.
        fill(p, "123", "123");
        assertEquals("Password must have 4-8 characters", ShadowToast.getTextOfLatestToast());
        fill(p, "1234", "1243");
        assertEquals("Passwords do not match", ShadowToast.getTextOfLatestToast());
        // Matching four-digit entries are saved as password and the screen finishes.
        fill(p, "1234", "1234");
        assertEquals("1234", prefs.getString("password", null));
        assertTrue(p.isFinishing());
        // The calculator then opens the vault with it.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CalculatorActivityTest.P);
        // Each calculator key is found by a view tag equal to its digit, so "1234".split("")
        // yields the four taps; equals then must start MainActivity.
        CalculatorActivity c = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        for (String key : "1234".split(""))
            c.getWindow().getDecorView().findViewWithTag(key).performClick();
        c.findViewById(R.id.equal_btn).performClick();
        assertEquals(MainActivity.class.getName(), next(c).getComponent().getClassName());
        tap(s, R.id.rl_recovery);
        SetEmailActivity e = follow(s, SetEmailActivity.class);
        // Text that is not an email address leaves email unset; the second field is left empty in
        // both tries.
        fill(e, "not mail", "");
        assertNull(prefs.getString("email", null));
        fill(e, "me@example.com", "");
        assertEquals("me@example.com", prefs.getString("email", null));
        tap(s, R.id.rl_pattern);
        // The pattern row starts LockPatternActivity for a result; that one intent builds both
        // attempts and is handed back in receiveResult.
        Intent i = shadowOf(s).getNextStartedActivityForResult().intent;
        LockPatternActivity l = Robolectric.buildActivity(LockPatternActivity.class, i).setup().get();
        // Backing out sets a result code that SettingActivity reports as "Unsuccessful" once
        // receiveResult passes it to onActivityResult.
        l.onBackPressed();
        shadowOf(s).receiveResult(i, shadowOf(l).getResultCode(), null);
        assertEquals("Unsuccessful", ShadowToast.getTextOfLatestToast());
        l = Robolectric.buildActivity(LockPatternActivity.class, i).setup().get();
        // The first child of the content frame is the pattern view that receives the touches.
        View v = ((ViewGroup) l.findViewById(android.R.id.content)).getChildAt(0);
        draw(v, 0, 1, 2);
        // A three-dot pattern is rejected with this toast and the screen stays open.
        assertEquals("Connect at least 4 dots", ShadowToast.getTextOfLatestToast());
        draw(v, 0, 1, 2, 5);
        // The same four-dot pattern is drawn a second time, after which the screen finishes with a
        // result that marks the pattern as set.
        draw(v, 0, 1, 2, 5);
        assertTrue(l.isFinishing());
        shadowOf(s).receiveResult(i, shadowOf(l).getResultCode(), null);
        assertTrue(prefs.getBoolean("isPatternSet", false));
        assertEquals("Change Backup Pattern", text(s, R.id.tvPattern));
    }

    @Test
    public void switchScreensKeepTheirSwitch() {
        MyAppLockService.lockedPackages = new HashSet<>();
        SettingActivity s = open();
        tap(s, R.id.rl_fakecover);
        // Each of these screens has its switch at android.R.id.toggle, tapped right after
        // following the intent.
        tap(follow(s, AppLockFakeCoverActivity.class), android.R.id.toggle);
        assertTrue(prefs.getBoolean("fakeCover", false));
        // Turning on the fake cover hides the tvNewFakeCover label back on the settings screen.
        assertEquals(View.GONE, s.findViewById(R.id.tvNewFakeCover).getVisibility());
        tap(s, R.id.rl_intruder);
        tap(follow(s, AppIntruderActivity.class), android.R.id.toggle);
        assertTrue(prefs.getBoolean("intruderSelfie", false));
        tap(s, R.id.rl_uninstall_protection);
        tap(follow(s, UninstallProtectionActivity.class), android.R.id.toggle);
        assertTrue(prefs.getBoolean("uninstallProtection", false));
        // The separate uninstall-protection screen keeps the settings switch and lockedPackages in
        // step with its own switch.
        assertTrue(((SwitchCompat) s.findViewById(R.id.uninstall_btn)).isChecked());
        assertTrue(MyAppLockService.lockedPackages.contains(INSTALLER));
    }

    @Test
    public void accessibilityRowOpensSettingsOrOffersToTurnOff() {
        SettingActivity s = open();
        tap(s, R.id.rlAccess);
        // With no enabled accessibility service, the row opens the system accessibility settings.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, next(s).getAction());
        // An entry under this app's package, here with class a.Service, is enough for a reopened
        // screen to read "Enabled".
        Settings.Secure.putString(s.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, s.getPackageName() + "/a.Service");
        s = open();
        assertEquals("Enabled", text(s, R.id.tvAccessibility));
        tap(s, R.id.rlAccess);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.rlExit).performClick();
        assertFalse(d.isShowing());
        // Exiting the dialog sends a broadcast, and it must be the first one the application sent
        // in this test, with AppLockUtil.serviceAction as its action.
        assertEquals(AppLockUtil.serviceAction, shadowOf(s.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void aboutRowsStartTheirIntentsAndUpLeaves() {
        SettingActivity s = open();
        String play = "https://play.google.com/store/apps/details?id=" + s.getPackageName();
        tap(s, R.id.rl_rateApp);
        assertEquals(play, next(s).getDataString());
        tap(s, R.id.rl_likeUs);
        assertEquals(play, next(s).getDataString());
        tap(s, R.id.rl_Follow);
        assertEquals("https://www.facebook.com/calculatorvault", next(s).getDataString());
        tap(s, R.id.rl_shareApp);
        // Share and contact start a chooser, so the intent carrying the data is its EXTRA_INTENT
        // extra.
        Intent share = next(s).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(s.getString(R.string.shareString), share.getStringExtra(Intent.EXTRA_TEXT));
        tap(s, R.id.rl_Contact);
        Intent mail = next(s).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The up button in the action bar finishes the screen.
        shadowOf(s).clickMenuItem(android.R.id.home);
        assertTrue(s.isFinishing());
    }

    @Test
    public void faceDownReadingRunsTheChosenActionOnce() {
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        ShadowSensorManager sensors = shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class));
        // The accelerometer is registered before the screens open, so the face-down switch can
        // turn on.
        sensors.addSensor(accelerometer);
        // selectedPos 2 with a stored URL makes the face-down action open that site; commit writes
        // at once, before the screen reads it.
        prefs.edit().putInt("selectedPos", 2).putString("URL_Name", "http://example.com").commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity s = c.get();
        tap(s, R.id.rlFaceDown);
        assertTrue(prefs.getBoolean("faceDown", false));
        // Positive z, the phone lying face up, starts nothing.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{0, 0, 9.8f}).build());
        assertNull(next(s));
        // Two face-down readings in a row start the site once; the next() that follows must be
        // null.
        for (int n = 0; n < 2; n++)
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{0, 0, -9.8f}).build());
        assertEquals("http://example.com", next(s).getDataString());
        assertNull(next(s));
        s.telephonyManager = null; // no leave-check on a Timer thread during the test
        // Pausing and stopping removes the sensor listener, and starting and resuming adds it
        // again.
        c.pause().stop();
        assertTrue(sensors.getListeners().isEmpty());
        c.start().resume();
        assertFalse(sensors.getListeners().isEmpty());
        tap(s, R.id.rlFaceDown);
        // Turning the switch off also removes the listener.
        assertTrue(sensors.getListeners().isEmpty());
    }
}
