package secret.applock;

import android.graphics.drawable.Drawable;

/** One row of the app lock list. */
public class AppInfo {
    public String packageName;
    public String label;
    public Drawable icon;
    public boolean locked;

    public AppInfo(String packageName, String label, Drawable icon, boolean locked) {
        this.packageName = packageName;
        this.label = label;
        this.icon = icon;
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }
}
