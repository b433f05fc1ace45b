package secret.applock;
// SKELETON: placeholder so the tree compiles while the area is written; replace whole.
public class PermissionDialogs {
    public static class DismissClickListener implements android.view.View.OnClickListener {
        public DismissClickListener(android.app.Dialog dialog) {}
        @Override public void onClick(android.view.View v) {}
    }
}
