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

/**
 * Handles a tap on a restore target by setting it as AppConfig.externalDir and starting
 * RestoreTask for the album at the captured position.
 */
final class RestoreTargetListener implements OnItemClickListener {
    final FragmentImages images;
    final Dialog dialog;
    final ArrayList paths;
    final int position;

    RestoreTargetListener(FragmentImages images, Dialog dialog, ArrayList paths, int position) {
        this.images = images;
        this.dialog = dialog;
        this.paths = paths;
        this.position = position;
    }

    @Override
    public final void onItemClick(AdapterView<?> parentAdapt, View view1, int position1, long id1)
    {
        dialog.dismiss();
        // Reads the directory list, so the tapped row is the directory itself, not its label.
        AppConfig.externalDir = (String) paths.get(position1);
        // A null entry falls back to the app-named folder at the storage root.
        if (AppConfig.externalDir == null) {
            AppConfig.externalDir = Environment.getExternalStorageDirectory() + "/" + images.getResources().getString(R.string.app_name);
        }
        // The target is created before RestoreTask runs, which builds paths beneath it.
        File dir = new File(AppConfig.externalDir);
        if (!dir.exists())
        {
            dir.mkdirs();
        }
        images.new RestoreTask(FragmentImages.albums.get(position)).execute();
    }
}
