/*
 * Keeps the given activity as its context; the constructor is its only behaviour.
 */
package smart.calculator.gallerylock;

import android.app.Activity;
import android.content.Context;

/**
 * Holds the context whose permissions the calculator checks before it opens the vault.
 */
public class PermissionHelper {
    Context context;

    public PermissionHelper(Activity activity) {
        context = activity;
    }
}
