package secret.applock;
// SKELETON: placeholder so the tree compiles while the area is written; replace whole.
public class AppInfo { public String packageName; public boolean locked; public boolean isLocked() { return locked; } }
