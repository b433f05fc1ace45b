package smart.calculator.gallerylock;
// SKELETON: placeholder so the tree compiles while the area is written; replace whole.
public class AppLockFakeCoverActivity extends android.app.Activity {}
