package secret.applock;
// SKELETON: placeholder so the tree compiles while the area is written; replace whole.
public class AppLockDb {
    public AppLockDb(android.content.Context context) {}
    public void insert(String packageName, int state) {}
    public void update(String packageName, int state) {}
    public void setLockState(String packageName, int state) {}
}
