package secret.applock;
// SKELETON: placeholder so the tree compiles while the area is written; replace whole.
public class MyAppLockService extends android.app.Service {
    public static java.util.Set<String> lockedPackages;
    @Override public android.os.IBinder onBind(android.content.Intent intent) { return null; }
}
