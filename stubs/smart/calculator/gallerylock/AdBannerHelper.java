package smart.calculator.gallerylock;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network, which is not rebuilt here: it shows no ad and does nothing else.
 * Only isNetworkAvailable answers for real.
 */
public class AdBannerHelper {
    public static void init(Context context) {
    }

    public static void loadBanner(Activity activity, LinearLayout container) {
    }

    public static void showAd(Activity activity) {
    }

    public static void showInterstitial(Activity activity) {
    }

    public static void onUserAction(Activity activity) {
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
