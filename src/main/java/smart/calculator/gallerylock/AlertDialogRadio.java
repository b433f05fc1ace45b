package smart.calculator.gallerylock;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Picks the face-down action (0 home screen, 1 another app, 2 a website); the argument "position"
 * is checked at first. The activity that shows it must implement OnOptionSelectedListener.
 */
public class AlertDialogRadio extends DialogFragment {
    public interface OnOptionSelectedListener {
        void onActionTypeSelected(int position);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CharSequence[] items = {"Go to home screen", "Open another app", "Open a website"};
        return new AlertDialog.Builder(getActivity()).setTitle("Face Down Action")
                .setSingleChoiceItems(items, getArguments().getInt("position"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                        ((OnOptionSelectedListener) getActivity()).onActionTypeSelected(which);
                    }
                }).create();
    }
}
