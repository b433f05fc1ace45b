/*
 * Shows the image vault's album folders, each an entry of folderPath under AppConfig.vaultDir, in
 * a grid, and lets the user create, open, rename, delete or restore them. onCreate builds the
 * view, makes sure the vault directory exists and starts LoadImagesTask, which lists the entries
 * off the UI thread and then puts an AlbumGridAdapter over the static albums list. Dialogs opened
 * from the floating button and from long-clicks change folders on disk, then edit albums in place
 * and call notifyDataSetChanged. DeleteTask and RestoreTask do the file work in the background and
 * remove their Album in onPostExecute. RestoreTargetListener sets AppConfig.externalDir before it
 * starts a RestoreTask.
 */
package app.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.photo.vault.hide.app.hide.video.R;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;

import gallery.adapters.Album;
import gallery.adapters.AlbumGridAdapter;
import gallery.adapters.ChooserAdapter;
import vault.storage.VaultStore;
import smart.calculator.gallerylock.AdBannerHelper;
import smart.calculator.gallerylock.AlbumViewerActivity;
import smart.calculator.gallerylock.AppConfig;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class FragmentImages extends Fragment implements OnClickListener, OnItemClickListener, OnItemLongClickListener {

    /**
     * Static and shared by every instance. LoadImagesTask swaps in a new list object, and its
     * onPostExecute hands that reference to AlbumGridAdapter. Every later change is an in-place
     * add, remove or field edit, followed by notifyDataSetChanged.
     */
    public static ArrayList<Album> albums = new ArrayList<>();
    /**
     * Set in onCreate, so it points at the most recently created fragment.
     */
    public static FragmentImages instance;
    public AlbumGridAdapter adapter;
    /**
     * Read from the isOldFirst preference in onCreate and passed to each AlbumGridAdapter built by
     * LoadImagesTask.
     */
    public boolean oldestFirst;
    ImageButton addFolderButton;
    Context appContext;
    SharedPreferences.Editor prefsEditor;
    Animation hideAnimation, showAnimation;
    GridView gridView;
    TextView loadingText;
    View rootView;
    /**
     * Directory with one entry per album. Create, rename, load and the restore path rewrite in
     * RestoreTask.moveFile all build their paths from it.
     */
    String folderPath;
    /**
     * The firstVisibleItem from the previous onScroll call, compared with the new one to decide
     * whether the fab hides or shows.
     */
    private int lastScrollPosition;
    VaultStore vaultStore;

    /**
     * Appends to the shared list without calling notifyDataSetChanged, so the grid only changes
     * after the next refresh.
     */
    public static void addAlbum(Album album) {
        albums.add(album);
    }

    /**
     * Prompts for a name and creates that album folder under folderPath. The dialog stays open
     * when the name is blank or the folder already exists, so the user can correct it.
     */
    private void showCreateFolderDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
        LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v1 = inflater.inflate(R.layout.custom_dialog, null);
        ((TextView) v1.findViewById(R.id.textView1)).setTypeface(AppConfig.tf);
        final EditText nameEdit = (EditText) v1.findViewById(R.id.editText1);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        nameEdit.setTypeface(AppConfig.tf);
        v1.findViewById(R.id.rlCreate).setOnClickListener(view -> {
            String name = nameEdit.getText().toString();
            if (name.trim().length() > 0) {
                String firstChar = Character.toString(name.charAt(0));
                // Only the first character changes case. For example, "my pics" becomes
                // folderPath/My pics.
                File folder = new File(folderPath + "/" + (firstChar.toUpperCase() + name.substring(1)));
                // The existence check uses the capitalized name, so an existing "Trip" also blocks
                // the input "trip".
                if (folder.exists()) {
                    AppConfig.showToast(appContext, "Error!! Folder already exists.");
                    return;
                }
                folder.mkdirs();
                dialog.dismiss();
                Album album = new Album(folder.getAbsolutePath(), folder.getName());
                // The new album goes straight into the list and the grid is refreshed, with no
                // rescan of the directory. The empty-state views are hidden because the list now
                // holds at least one album.
                albums.add(album);
                loadingText.setVisibility(View.GONE);
                addFolderButton.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            } else {
                AppConfig.showToast(appContext, "Please Enter Some Name");
            }
        });
        v1.findViewById(R.id.rlCancel).setOnClickListener(view -> dialog.dismiss());
        dialog.setContentView(v1);
        dialog.show();
    }

    /**
     * Shows the add-folder hint and button when albums is empty and hides both otherwise. Callers
     * run it after any change to the list size, as both task onPostExecute methods do after a
     * removal.
     */
    private void updateEmptyState() {
        if (albums.size() > 0) {
            loadingText.setVisibility(View.GONE);
            addFolderButton.setVisibility(View.GONE);
            return;
        }
        loadingText.setVisibility(View.VISIBLE);
        loadingText.setText(getResources().getString(R.string.add_folder_string));
        addFolderButton.setVisibility(View.VISIBLE);
        // The button's click listener is attached only here, in the empty case. onClick sends
        // btnAddFolder1 to the create dialog.
        addFolderButton.setOnClickListener(this);
    }

    /**
     * Returns the view already inflated in onCreate, which the fragment lifecycle runs before
     * onCreateView, so the same view is handed back each time.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        appContext = getActivity().getApplicationContext();
        vaultStore = new VaultStore(appContext);
        // A null vault directory, or one shorter than five characters, falls back to the app's
        // private files directory plus /lockerVault.
        if (AppConfig.vaultDir == null || AppConfig.vaultDir.length() < 5) {
            AppConfig.vaultDir = appContext.getFilesDir() + "/lockerVault";
        }
        folderPath = AppConfig.vaultDir + "/Images1769";
        File imageVaultDir = new File(folderPath);
        // LoadImagesTask loops over listFiles() of this directory, so the directory is created
        // here if absent.
        if (!imageVaultDir.exists()) {
            imageVaultDir.mkdirs();
        }
        // Inflated here rather than in onCreateView, so the grid, its listeners and the text views
        // exist before LoadImagesTask.onPostExecute uses them.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.layout, null);
        addFolderButton = (ImageButton) rootView.findViewById(R.id.btnAddFolder1);
        loadingText = (TextView) rootView.findViewById(R.id.tvLoading);
        gridView = (GridView) rootView.findViewById(R.id.gridView1);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
        final FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        hideAnimation = AnimationUtils.loadAnimation(appContext, R.anim.hide_to_bottom);
        // When the hide animation ends, the fab is set GONE so it stops taking touches.
        hideAnimation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fab.setVisibility(View.GONE);
            }
        });
        showAnimation = AnimationUtils.loadAnimation(appContext, R.anim.show_from_bottom);
        fab.setOnClickListener(new AddFolderClickListener());
        final Handler handler = new Handler();
        // Shows the fab with a pop-up animation half a second after creation.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fab.setVisibility(View.VISIBLE);
                fab.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fab_popup));
            }
        }, 500);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        oldestFirst = prefs.getBoolean("isOldFirst", false);
        prefsEditor = prefs.edit();
        // Started after gridView, loadingText, addFolderButton and oldestFirst are set, because
        // onPostExecute reads all of them.
        new LoadImagesTask().execute();
        gridView.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // A growing first visible row means scrolling down, which hides the fab; a
                // shrinking one shows it again; an equal one leaves it alone. For example, 3 then
                // 5 hides it and 5 then 2 shows it.
                if (firstVisibleItem > lastScrollPosition)
                    fab.startAnimation(hideAnimation);
                else if (firstVisibleItem < lastScrollPosition) {
                    fab.setVisibility(View.VISIBLE);
                    fab.startAnimation(showAnimation);
                }
                lastScrollPosition = firstVisibleItem;
            }
        });
    }

    @Override
    public void onResume() {
        // adapter stays null until the first load finishes, so nothing is refreshed before then.
        // After that, a resume redraws the grid and re-checks the empty state.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            updateEmptyState();
        }
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // Only the empty-state add button uses this listener. The fab has its own
        // AddFolderClickListener.
        switch (view.getId()) {
            case R.id.btnAddFolder1:
                showCreateFolderDialog();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The album opens only when the scale animation ends. Its directory path goes to
        // AlbumViewerActivity as the "path" extra.
        Animation anim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.scale_item);
        anim.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                String path = albums.get(position).path;
                Intent i = new Intent(appContext, AlbumViewerActivity.class);
                i.putExtra("path", path);
                startActivity(i);
            }
        });
        view.startAnimation(anim);
    }

    @SuppressLint("InlinedApi")
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        String[] menuItems = {"Delete", "Unhide and Restore", "Rename"};
        final Dialog chooser = new Dialog(getActivity(), R.style.CustomDialogTheme);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.dialog_restore_chooser, null);
        TextView tvTitle = (TextView) v.findViewById(R.id.textView1);
        tvTitle.setText("Select Action");
        tvTitle.setTypeface(AppConfig.tf);
        ListView lvMenu = (ListView) v.findViewById(R.id.lvDirs);
        ArrayAdapter<String> menuAdapter = new ArrayAdapter<String>(appContext, R.layout.list_item_layout, R.id.textView1, menuItems);
        lvMenu.setAdapter(menuAdapter);
        lvMenu.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parentAdapt, View view, int position1, long id) {
                chooser.dismiss();
                // position1 is the menu row; position, captured from the outer call, is the
                // album's index in albums.
                switch (position1) {
                    case 0:
                        final Dialog deleteDialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
                        LayoutInflater inflater = getActivity().getLayoutInflater();
                        View v = inflater.inflate(R.layout.delete_dialog, null);
                        deleteDialog.setContentView(v);
                        v.findViewById(R.id.rlDelete).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                deleteDialog.dismiss();
                                // OK is set as the negative button and Cancel as the positive one,
                                // so OK is the button that starts DeleteTask.
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog);
                                alertDialog.setMessage("Are you sure? This will delete all files inside \"" + albums.get(position).name + "\" Folder!");
                                alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // DeleteTask keeps this Album object and later removes it
                                        // by identity rather than by index.
                                        new DeleteTask(albums.get(position)).execute();
                                    }
                                });
                                alertDialog.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                alertDialog.show();
                            }
                        });
                        v.findViewById(R.id.rlCancel).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                deleteDialog.dismiss();
                            }
                        });
                        deleteDialog.show();
                        break;
                    case 1:
                        // Builds the restore targets. An optional "Original Path" comes first,
                        // then the internal Calculator folder, then an external sdcard folder when
                        // a second storage volume exists.
                        File folder = new File(albums.get(position).path);
                        HashSet<String> originalPaths = new HashSet<>();
                        String bestGuessPath = "";
                        // list() is null when the path cannot be listed as a directory; in that
                        // case no original path is offered.
                        String[] names = folder.list();
                        // Offer the original location only when every file came from the same one
                        if (names != null && names.length > 0) {
                            for (String fileName : names) {
                                originalPaths.add(vaultStore.originalPath(fileName));
                            }
                            // One distinct value means every file maps to the same original
                            // location. For example, two files from the same directory yield that
                            // directory, while files from two places yield none.
                            if (originalPaths.size() == 1)
                                bestGuessPath = originalPaths.iterator().next();
                        }
                        ArrayList<String> paths = new ArrayList<>();
                        ArrayList<String> dirs = new ArrayList<>();
                        paths.add("Calculator folder (internal memory)");
                        // Each label in paths matches the directory at the same index in dirs.
                        // RestoreTargetListener relies on this, because it reads dirs by the
                        // tapped row.
                        dirs.add(AppConfig.externalDir);
                        // The first returned directory is on primary storage and any further ones
                        // are on secondary volumes, so index 1 stands for a removable card.
                        File[] listDirs = ContextCompat.getExternalFilesDirs(getActivity().getApplicationContext(), "Calculator");
                        if (listDirs != null) {
                            if (listDirs.length > 1) {
                                // Removing the app-specific part turns
                                // <volume>/Android/data/<package>/files/Calculator into
                                // <volume>/Calculator. The entry is added only when the package
                                // name no longer appears, meaning the removal took effect.
                                String extPath = new File(listDirs[1], "").getAbsolutePath().replace("/Android/data/" + getActivity().getPackageName() + "/files", "");
                                if (!extPath.contains(getActivity().getPackageName())) {
                                    paths.add("Calculator folder (external sdcard)");
                                    dirs.add(extPath);
                                }
                            }
                        }
                        // The length check drops the empty default. Inserting at index 0 in both
                        // lists keeps labels and directories aligned.
                        if (bestGuessPath.length() > 5) {
                            paths.add(0, "Original Path");
                            dirs.add(0, bestGuessPath);
                        }
                        final Dialog chooser = new Dialog(getActivity(), R.style.CustomDialogTheme);
                        LayoutInflater inflater2 = getActivity().getLayoutInflater();
                        View v2 = inflater2.inflate(R.layout.dialog_restore_chooser, null);
                        ((TextView) v2.findViewById(R.id.textView1)).setTypeface(AppConfig.tf);
                        ListView lvDirs = (ListView) v2.findViewById(R.id.lvDirs);
                        ChooserAdapter adapt = new ChooserAdapter(paths, dirs, getActivity().getApplicationContext());
                        lvDirs.setAdapter(adapt);
                        // The listener gets the aligned dirs list and the album position, and
                        // starts RestoreTask once the user picks a row.
                        lvDirs.setOnItemClickListener(new RestoreTargetListener(FragmentImages.this, chooser, dirs, position));
                        chooser.setContentView(v2);
                        chooser.show();
                        break;
                    case 2:
                        final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
                        LayoutInflater inflater1 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View v1 = inflater1.inflate(R.layout.custom_dialog, null);
                        TextView tvTitle = (TextView) v1.findViewById(R.id.textView1);
                        tvTitle.setTypeface(AppConfig.tf);
                        tvTitle.setText("Rename");
                        v1.findViewById(R.id.rlRename).setVisibility(View.VISIBLE);
                        v1.findViewById(R.id.rlCreate).setVisibility(View.GONE);
                        RelativeLayout rlCancel = (RelativeLayout) v1.findViewById(R.id.rlCancel);
                        // The Album object is captured now and edited in place on success, so the
                        // grid shows the new name after notifyDataSetChanged.
                        final Album album = albums.get(position);
                        File file = new File(album.path);
                        final String FolderName = file.getName();
                        final EditText nameEdit = (EditText) v1.findViewById(R.id.editText1);
                        nameEdit.setText(FolderName);
                        nameEdit.setTypeface(AppConfig.tf);
                        nameEdit.setSelection(nameEdit.getText().length());
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        v1.findViewById(R.id.rlRename).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String name = nameEdit.getText().toString();
                                // Submitting the name unchanged shows a toast and keeps the dialog
                                // open.
                                if (FolderName.equals(name)) {
                                    Toast.makeText(getActivity().getApplicationContext(), "No changes found in folder name!", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                if (name.trim().length() > 0) {
                                    String firstChar = Character.toString(name.charAt(0));
                                    // Uses the same first-letter capitalization as creation. For
                                    // example, "holiday" targets folderPath/Holiday, and if that
                                    // folder is this album the existence check below fails.
                                    File renamedFolder = new File(folderPath + "/" + (firstChar.toUpperCase() + name.substring(1)));
                                    boolean success = false;
                                    // renameTo is tried only when the target is free. An existing
                                    // target and a failed rename both show the same already-exists
                                    // toast.
                                    if (!renamedFolder.exists()) {
                                        success = new File(album.path).renameTo(renamedFolder);
                                    }
                                    if (success) {
                                        String newPath = renamedFolder.getAbsolutePath();
                                        album.name = renamedFolder.getName();
                                        album.path = newPath;
                                        dialog.dismiss();
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        AppConfig.showToast(appContext, "Error!! Folder already exists.");
                                    }
                                } else
                                    AppConfig.showToast(appContext, "Please Enter Some Name");
                            }
                        });
                        rlCancel.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.setContentView(v1);
                        dialog.show();
                }
            }
        });
        chooser.setContentView(v);
        chooser.show();
        return true;
    }

    /**
     * Deletes an album's files in the background behind a non-cancelable progress dialog, dropping
     * each file's VaultStore entry. It then removes the Album from the list on the UI thread.
     */
    public final class DeleteTask extends AsyncTask<Void, Integer, Void> {
        ProgressDialog progressDialog;
        Album album;

        public DeleteTask(Album album) {
            this.album = album;
        }

        /**
         * Works depth-first. Each subdirectory is emptied before its own delete, because
         * File.delete removes only empty directories. Each plain file's VaultStore entry is
         * removed by file name.
         */
        private void deleteRecursive(File fileOrDirectory) {
            for (File child : fileOrDirectory.listFiles()) {
                if (child.isDirectory()) {
                    deleteRecursive(child);
                    child.delete();
                } else {
                    child.delete();
                    vaultStore.removeEntry(child.getName());
                }
            }

        }

        @Override
        protected Void doInBackground(Void... voids) {
            File fileOrDirectory = new File(album.path);
            // A directory album is emptied and then removed itself; any other path is deleted as
            // one file along with its entry.
            if (fileOrDirectory.isDirectory()) {
                deleteRecursive(fileOrDirectory);
                fileOrDirectory.delete();
            } else {
                fileOrDirectory.delete();
                vaultStore.removeEntry(fileOrDirectory.getName());
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // The Material alert dialog theme is used only from API level 23 up; older levels get
            // the default ProgressDialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                progressDialog = new ProgressDialog(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert);
            else
                progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle("Deleting");
            progressDialog.setMessage("Deleting file...");
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            // Dismissal errors are swallowed, so the list update below still runs.
            try {
                if (progressDialog != null)
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
            } catch (Exception e) {
            }
            // Removal uses the Album object, not the position, so it stays correct if the list
            // shifted while the dialog was open. It runs here, on the UI thread that the grid reads
            // albums from. The empty state is checked after the removal, so deleting the last album
            // shows the add-folder hint.
            albums.remove(this.album);
            updateEmptyState();
            adapter.notifyDataSetChanged();
            super.onPostExecute(result);
        }

    }

    /**
     * Moves an album's files from folderPath into AppConfig.externalDir in the background, keeping
     * their relative paths. It shows a file counter and a per-file percentage in a custom progress
     * dialog. onPostExecute removes the album when something was restored and resets
     * AppConfig.externalDir to the default app folder.
     */
    final class RestoreTask extends AsyncTask<Void, Integer, File> {
        Album album;
        TextView countText, progressText;
        int totalCount;
        /**
         * The highest percentage shown for the file being copied. Each copy resets it to -1, so
         * the bar can start again from 0.
         */
        int lastProgress = -1;
        ProgressBar progressBar;
        ProgressDialog progressDialog;
        /**
         * Incremented before each move, so the counter names the file in progress. For example, it
         * shows 2/5 while the second file moves.
         */
        int movedCount = 0;

        public RestoreTask(Album album) {
            this.album = album;
        }

        /**
         * Walks the album depth-first. Files are moved, and each subdirectory is deleted once its
         * contents have been moved out.
         */
        private void restoreDirectory(File fileOrDirectory) {
            for (File child : fileOrDirectory.listFiles()) {
                if (child.isDirectory()) {
                    restoreDirectory(child);
                    child.delete();
                } else {
                    moveFile(child);
                }
            }

        }

        private void moveFile(File child) {
            // Swaps the folderPath prefix for the target directory. For example,
            // folderPath/Trip/a.jpg becomes externalDir/Trip/a.jpg, so the album folder name is
            // kept at the destination.
            String newPath = child.getAbsolutePath().replace(folderPath, AppConfig.externalDir);
            movedCount++;

            // Any result containing the text "null" falls back to the root of primary external
            // storage, under the file's own name.
            if (newPath.contains("null")) {
                newPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + child.getName();
            }
            // Views can only be touched on the UI thread, so the counter update is posted there
            // from this background thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    countText.setText(movedCount + "/" + totalCount);
                }
            });
            boolean success = false;
            File newFile = new File(newPath);
            File newParent = newFile.getParentFile();
            // Missing parent directories are created so that the rename or the copy has a place to
            // land.
            if (!newParent.exists())
                newParent.mkdirs();
            // A plain rename is tried first. When it succeeds, only the vault entry is removed and
            // no copy runs.
            success = child.renameTo(newFile);
            if (success) vaultStore.removeEntry(child.getName());
            // Copy and delete when a plain rename is not possible, e.g. across storage volumes
            if (!success) {
                // The streams are closed on every path, an error during the copy included.
                try (InputStream in = new FileInputStream(child); OutputStream out = new FileOutputStream(newFile)) {
                    byte[] buf = new byte[1024];
                    int len, total = 0;
                    long thisCount = 0;
                    lastProgress = -1;
                    // The percentage is the bytes copied divided by in.available(), which is read
                    // before copying starts. For example, 512 bytes copied of 2048 publishes 25.
                    total = in.available();
                    while ((len = in.read(buf)) != -1) {
                        // Write the buffer content to the destination file
                        thisCount += len;
                        // The multiplication is done in long, so large files do not overflow
                        // before the division.
                        int pro = (int) ((thisCount * 100L) / total);
                        publishProgress(pro);
                        out.write(buf, 0, len);
                    }
                    // Flush the buffer stream
                    out.flush();
                    out.close();
                    // Close the streams
                    in.close();
                    // Delete the original file if necessary
                    if (!child.delete())
                        FileUtils.forceDelete(child);
                    vaultStore.removeEntry(child.getName());
                    // Only the copy path hands the restored file to AppConfig.openFile with an
                    // image MIME type; the rename path above does not.
                    AppConfig.openFile(appContext, newFile, "image/*");
                } catch (Exception e) {
                    try {
                        FileUtils.moveFile(child, newFile);
                        vaultStore.removeEntry(child.getName());
                        AppConfig.openFile(appContext, newFile, "image/*");
                    } catch (IOException e1) {
                        getActivity().runOnUiThread(new ErrorToastRunnable());
                    }
                }
            }
        }

        @Override
        protected File doInBackground(Void... voids) {
            // Returns null for an empty directory, so onPostExecute reports "nothing to restore"
            // and keeps the album. Otherwise it returns the album's File, which marks success.
            File fileOrDirectory = new File(album.path);
            if (fileOrDirectory.isDirectory()) {
                // Counts only direct entries, subdirectories included, not the files inside those
                // subdirectories.
                totalCount = fileOrDirectory.list().length;
                if (totalCount <= 0)
                    return null;
                // Shows 1/total before the first move begins.
                getActivity().runOnUiThread(new FirstCountRunnable());
                restoreDirectory(fileOrDirectory);
                fileOrDirectory.delete();
            } else {
                moveFile(fileOrDirectory);
                vaultStore.removeEntry(fileOrDirectory.getName());
            }
            return fileOrDirectory;
        }

        @Override
        protected void onPreExecute() {
            // ProgressDialog sets up its own content the first time it is shown, so show() comes
            // before setContentView for the custom layout to stay in place.
            progressDialog = new ProgressDialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View v1 = inflater.inflate(R.layout.progress_dialog, null);
            progressDialog.show();
            progressDialog.setContentView(v1);
            progressDialog.setCancelable(false);
            progressBar = (ProgressBar) v1.findViewById(R.id.progressBar1);
            TextView textView2 = (TextView) v1.findViewById(R.id.textView2);
            TextView tvTitle = (TextView) v1.findViewById(R.id.tvTitle);
            tvTitle.setText("Please wait..Unhiding image(s)");
            tvTitle.setTypeface(AppConfig.tf);
            textView2.setTypeface(AppConfig.tf);
            countText = (TextView) v1.findViewById(R.id.tvCount);
            progressText = (TextView) v1.findViewById(R.id.tvProgress);
            textView2.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.textslidedown));
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(File result) {
            try {
                // Resets the shared target to the app-named folder on primary storage, so the
                // directory picked for this restore does not carry over to the next one.
                AppConfig.externalDir = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name);
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                // A non-null result means the album's files were moved, so its entry is removed
                // and the empty state is re-checked.
                if (result != null) {
                    // Removal uses the Album object, matching DeleteTask, on the UI thread.
                    albums.remove(this.album);
                    updateEmptyState();
                    adapter.notifyDataSetChanged();
                    Toast.makeText(getActivity(), "Files are restored", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), "Empty Folder! nothing to restore", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            int progress = values[0];
            // Only increases are drawn, so repeated equal percentages from small reads cause no
            // redraw.
            if (progress > lastProgress) {
                progressBar.setProgress(progress);
                progressText.setText(progress + "%");
                lastProgress = progress;
            }
            super.onProgressUpdate(values);
        }

        final class ErrorToastRunnable implements Runnable {
            @Override
            public void run() {
                Toast.makeText(getActivity().getApplicationContext(), "Error ,File Unhide Failed..", Toast.LENGTH_LONG).show();
            }
        }

        final class FirstCountRunnable implements Runnable {
            @Override
            public void run() {
                countText.setText("1/" + totalCount);
            }
        }

    }

    /**
     * Turns every entry of folderPath into an album off the UI thread, then builds the adapter and
     * shows the grid on the UI thread.
     */
    final class LoadImagesTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            ArrayList<Album> albumList = new ArrayList<Album>();
            File folder = new File(folderPath);
            // Each entry, file or directory, becomes an Album holding its absolute path and name,
            // in listFiles order.
            for (final File albumDir : folder.listFiles()) {
                albumList.add(new Album(albumDir.getAbsolutePath(), albumDir.getName()));
            }
            // The static field is replaced by the finished list in a single assignment rather than
            // filled in place.
            albums = albumList;
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // A new adapter is built on each load, using the current oldestFirst order.
            adapter = new AlbumGridAdapter(appContext, albums, false, oldestFirst);
            gridView.setVisibility(View.VISIBLE);
            gridView.setAdapter(adapter);
            updateEmptyState();
            super.onPostExecute(result);
        }

    }

    /**
     * Calls AdBannerHelper.showInterstitial with the activity, then opens the create-folder
     * dialog.
     */
    final class AddFolderClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            AdBannerHelper.showInterstitial(getActivity());
            showCreateFolderDialog();
        }
    }

}
