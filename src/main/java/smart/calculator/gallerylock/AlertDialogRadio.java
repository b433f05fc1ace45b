package smart.calculator.gallerylock;
// SKELETON: placeholder so the tree compiles while the area is written; replace whole.
public class AlertDialogRadio extends android.app.DialogFragment {
    public interface OnOptionSelectedListener { void onActionTypeSelected(int position); }
}
