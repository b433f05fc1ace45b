package smart.calculator.gallerylock;
// SKELETON: placeholder so the tree compiles while the area is written; replace whole.
public class PermissionHelper { android.content.Context context; public PermissionHelper(android.app.Activity activity) { context = activity; } }
