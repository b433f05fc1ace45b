/*
 * Hosts the vault's two pages in a ViewPager, with photos first and app lock second, and opens the
 * settings screen from the options menu. onCreate publishes the application context and this
 * activity in static fields before the pages are built. It then applies the night-mode overlay and
 * starts MyAppLockService each time the activity is created. Other screens reach the overlay
 * through the static instance and setOverlayVisibility.
 */
package smart.calculator.gallerylock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.photo.vault.hide.app.hide.video.R;

import app.fragments.FragmentApplock;
import app.fragments.FragmentImages;
import secret.applock.AppLockUtil;
import secret.applock.MyAppLockService;

/**
 * The vault that the calculator opens: the albums page and the app lock page in a pager, and the
 * way to the settings.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * The item id added in onCreateOptionsMenu and matched in onOptionsItemSelected; the two must
     * agree.
     */
    static final int MENU_SETTINGS = 1;
    /** Set before the pages are made, since FragmentApplock reads it. */
    public static Context appContext;
    /**
     * The last created activity; it is replaced on every onCreate, so it refers to the newest one.
     */
    public static MainActivity instance;
    View nightModeOverlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both statics are assigned before super.onCreate, which can restore saved fragments that
        // read them.
        appContext = getApplicationContext();
        instance = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        nightModeOverlay = findViewById(R.id.viewNightMode);
        AppLockUtil.applyNightMode(nightModeOverlay);
        ((ViewPager) findViewById(R.id.viewPager)).setAdapter(new PagesAdapter(getSupportFragmentManager()));
        // Starting a service that is already running only delivers another start command, so
        // re-creating the activity does not make a second service.
        startService(new Intent(this, MyAppLockService.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, "Settings").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_SETTINGS) {
            startActivity(new Intent(this, SettingActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Visibility changes at once and the alpha animates afterwards, as on the settings screen.
     */
    public void setOverlayVisibility(int visibility) {
        nightModeOverlay.setVisibility(visibility);
        // Fades to alpha 1 when shown and to 0 otherwise; an overlay set to GONE or INVISIBLE is
        // already hidden before its fade ends.
        nightModeOverlay.animate().alpha(visibility == View.VISIBLE ? 1 : 0);
    }

    static final class PagesAdapter extends FragmentPagerAdapter {
        PagesAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gives the photos page and every other position gives FragmentApplock;
            // getCount limits the pager to positions 0 and 1, matching getPageTitle.
            return position == 0 ? new FragmentImages() : new FragmentApplock();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "Photos" : "App Lock";
        }
    }
}
