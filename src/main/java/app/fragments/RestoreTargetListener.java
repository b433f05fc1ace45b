/*
 * Handles the tap on a restore target. The row index selects the directory at the same position in
 * dirs, which becomes AppConfig.externalDir, and a RestoreTask is started for the album at the
 * stored grid position.
 */
package app.fragments;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.photo.vault.hide.app.hide.video.R;

import java.io.File;
import java.util.ArrayList;

import smart.calculator.gallerylock.AppConfig;

final class RestoreTargetListener implements OnItemClickListener {
    final FragmentImages images;
    final Dialog dialog;
    final ArrayList<String> dirs;
    final int position;

    RestoreTargetListener(FragmentImages images, Dialog dialog, ArrayList<String> dirs, int position) {
        this.images = images;
        this.dialog = dialog;
        this.dirs = dirs;
        this.position = position;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int row, long id)
    {
        dialog.dismiss();
        AppConfig.externalDir = dirs.get(row);
        // A null entry falls back to the app-named folder on primary external storage.
        if (AppConfig.externalDir == null) {
            AppConfig.externalDir = Environment.getExternalStorageDirectory() + "/" + images.getResources().getString(R.string.app_name);
        }
        File dir = new File(AppConfig.externalDir);
        // The target root is created if absent, so RestoreTask has somewhere to move files.
        if (!dir.exists())
        {
            dir.mkdirs();
        }
        // The album is looked up by position only when the row is tapped, not when the chooser
        // opened.
        images.new RestoreTask(FragmentImages.albums.get(position)).execute();
    }
}
