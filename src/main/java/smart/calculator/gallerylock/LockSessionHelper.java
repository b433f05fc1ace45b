/*
 * Holds no state: the constructor takes the activity and ignores it.
 */
package smart.calculator.gallerylock;

import android.app.Activity;

/**
 * Lock session of the calculator screen: the activity makes and keeps one; nothing more is asked of it.
 */
public class LockSessionHelper {
    public LockSessionHelper(Activity activity) {
    }
}
