package secret.applock;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;

import java.util.List;

/**
 * Night mode flag and the device checks that the lock screens rest on.
 */
public class AppLockUtil {
    /** Action of the broadcast that tells the lock service the accessibility state changed. */
    public static final String serviceAction = "secret.applock.ACCESSIBILITY_CHANGED";
    public static boolean nightMode;

    public static void applyNightMode(Context context, boolean isNightMode) {
        nightMode = isNightMode;
    }

    public static void loadNightMode(Context context) {
        nightMode = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isNightMode", false);
    }

    public static void applyNightMode(View overlay) {
        overlay.setVisibility(nightMode ? View.VISIBLE : View.GONE);
    }

    public static boolean isCallActive(TelephonyManager telephonyManager) {
        return telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE;
    }

    /**
     * The package used last in the past minute, or null when usage access gives no answer.
     */
    public static String getTopPackage(Context context) {
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        List<UsageStats> stats = manager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - 60 * 1000, now);
        UsageStats top = null;
        if (stats != null) {
            for (UsageStats usage : stats) {
                if (top == null || usage.getLastTimeUsed() > top.getLastTimeUsed()) {
                    top = usage;
                }
            }
        }
        return top == null ? null : top.getPackageName();
    }

    public static boolean isScreenOn(PowerManager powerManager) {
        return powerManager.isInteractive();
    }

    public static float dpToPx(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
