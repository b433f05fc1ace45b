/*
 * Robolectric tests for the app lock page inside MainActivity. Fake launcher apps are registered
 * with the package manager, and the activity is built with AsyncTasks run inline. The list rows
 * are then checked for order, lock state, icons and persistence. The last test checks the usage
 * access prompt: it follows the app-ops mode, appears after one second and is dismissed when the
 * page is removed.
 */
package app.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import com.photo.vault.hide.app.hide.video.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import secret.applock.AppInfo;
import secret.applock.AppLockDb;
import smart.calculator.gallerylock.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class FragmentApplockTest {
    /**
     * The package expected in the first row, ahead of the wifi and bluetooth rows.
     */
    static final String INSTALLER = "com.google.android.packageinstaller";
    Context ctx = RuntimeEnvironment.getApplication();
    MainActivity activity;
    ListView list;

    /**
     * Registers an activity with a MAIN/LAUNCHER filter, so a query for launchable apps finds the
     * package.
     */
    void addApp(String pkg) {
        ShadowPackageManager pm = shadowOf(ctx.getPackageManager());
        ComponentName c = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(c);
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(c, f);
    }

    void open() {
        // AsyncTasks run on the calling thread, so loading finishes inside the activity setup; the
        // main looper is then idled to deliver posted work.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The list is reached through the static FragmentApplock.instance, so open must run before
        // row, tap or icon.
        list = FragmentApplock.instance.getView().findViewById(R.id.listView1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    AppInfo row(int i) {
        return (AppInfo) list.getItemAtPosition(i);
    }

    void tap(int i) {
        list.performItemClick(list.getChildAt(i), i, i);
        // Advances the main looper clock by one second, so delayed UI updates after a tap are
        // finished before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    int icon(int i) {
        // Reads which drawable resource the row image's background was made from, so the lock and
        // unlock icons can be told apart.
        return shadowOf(list.getChildAt(i).findViewById(R.id.applist_item_image).getBackground()).getCreatedFromResId();
    }

    @Test
    public void listsAppsWithSavedStates() {
        // The apps are added in reverse order, yet rows 3 and 4 are expected as com.abc then
        // com.zed, after the three fixed rows.
        addApp("com.zed");
        addApp("com.abc");
        // State 1 is stored for com.zed before the page opens and must show as locked, with the
        // lock icon.
        new AppLockDb(ctx).update("com.zed", 1);
        open();
        assertEquals(View.GONE, FragmentApplock.instance.getView().findViewById(R.id.textView2).getVisibility());
        // Five rows: the installer, wifi, bluetooth and the two added apps.
        assertEquals(5, list.getCount());
        assertEquals(INSTALLER, row(0).packageName);
        assertEquals("wifi", row(1).packageName);
        assertEquals("bluetooth", row(2).packageName);
        assertEquals("com.abc", row(3).packageName);
        assertFalse(row(3).isLocked());
        assertEquals("com.zed", row(4).packageName);
        assertTrue(row(4).isLocked());
        assertEquals(R.drawable.app_lock, icon(4));
    }

    @Test
    public void tapLocksAndUnlocks() {
        addApp("com.abc");
        open();
        tap(3);
        assertEquals(R.drawable.app_lock, icon(3));
        assertTrue(new AppLockDb(ctx).getLockedPackages().contains("com.abc"));
        tap(3);
        assertEquals(R.drawable.app_unlock, icon(3));
        assertTrue(new AppLockDb(ctx).getLockedPackages().isEmpty());
        // Rows 1 and 2 are the wifi and bluetooth toggles, which are stored as preference flags
        // rather than in AppLockDb.
        tap(1);
        tap(2);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("wifiLock", false));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("btLock", false));
    }

    @Test
    public void installerLockStaysWhenPageIsMadeAgain() {
        // Opening twice builds a new page, so the installer lock tapped on the first page must be
        // read back from AppLockDb.
        open();
        tap(0);
        open();
        assertTrue(row(0).isLocked());
        assertTrue(new AppLockDb(ctx).getLockedPackages().contains(INSTALLER));
    }

    @Test
    public void usageAccessPrompt() {
        Intent settings = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        ComponentName c = new ComponentName("com.android.settings", "Usage");
        shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(c);
        IntentFilter f = new IntentFilter(settings.getAction());
        f.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(ctx.getPackageManager()).addIntentFilterForActivity(c, f);
        open();
        AppOpsManager ops = (AppOpsManager) ctx.getSystemService(Context.APP_OPS_SERVICE);
        // With usage access allowed, making the page visible shows no dialog.
        ops.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), ctx.getPackageName(), AppOpsManager.MODE_ALLOWED);
        FragmentApplock.instance.setUserVisibleHint(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(ShadowDialog.getLatestDialog());
        ops.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), ctx.getPackageName(), AppOpsManager.MODE_IGNORED);
        FragmentApplock.instance.setUserVisibleHint(true);
        // After access is denied, the prompt is expected only after a one second delay: there is
        // no dialog at 900 ms, and one appears after another 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The dialog's button closes it and starts the usage access settings screen, which is why
        // a matching settings activity is registered above.
        assertEquals(settings.getAction(), shadowOf(activity).getNextStartedActivity().getAction());
        FragmentApplock page = FragmentApplock.instance;
        // Asks for the prompt again, then removes the page before the delay ends; no dialog is
        // expected to be showing once the delay has passed.
        page.setUserVisibleHint(true);
        page.getFragmentManager().beginTransaction().remove(page).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
