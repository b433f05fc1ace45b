package secret.applock.lockpattern;
// SKELETON: placeholder so the tree compiles while the area is written; replace whole.
public class LockPatternActivity extends android.app.Activity {
    public static final String b = "secret.applock.lockpattern.CREATE_PATTERN";
}
