package secret.applock;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Set;

/** Keeps the locked packages; null until the service is created. */
public class MyAppLockService extends Service {
    public static Set<String> lockedPackages;

    @Override
    public void onCreate() {
        super.onCreate();
        lockedPackages = new AppLockDb(this).getLockedPackages();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
