/*
 * Robolectric tests for the photo albums page and the album viewer. Albums are folders under
 * lockerVault/Images1769 in the app's files directory, made by mk before MainActivity starts. The
 * tests drive the create, rename, delete and restore dialogs through their views. They then check
 * the folders on disk, the static FragmentImages.albums list, the toasts and the origins kept in
 * VaultStore. reset clears static state between tests, since the AppConfig paths and the album
 * list outlive each activity.
 */
package app.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.photo.vault.hide.app.hide.video.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

import smart.calculator.gallerylock.AlbumViewerActivity;
import smart.calculator.gallerylock.AppConfig;
import smart.calculator.gallerylock.MainActivity;
import vault.storage.VaultStore;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = FragmentImagesTest.SdApp.class)
public class FragmentImagesTest {
    /** Robolectric gives one storage volume; this adds a second (sd card) when sd is set. */
    public static class SdApp extends Application {
        /**
         * Static, so a test can set it before the activity asks for storage volumes; reset sets it
         * back to null.
         */
        static File sd;

        @Override
        public File[] getExternalFilesDirs(String type) {
            File own = getExternalFilesDir(type);
            // The second entry follows the platform's Android/data/<package>/files/<type> layout
            // for app directories on a volume.
            return sd == null ? new File[]{own} : new File[]{own, new File(sd, "Android/data/" + getPackageName() + "/files/" + type)};
        }
    }

    MainActivity a;
    /**
     * The vault root that mk uses for relative names.
     */
    File files = RuntimeEnvironment.getApplication().getFilesDir(), vault = new File(files, "lockerVault/Images1769");
    String dcim = new File(Environment.getExternalStorageDirectory(), "DCIM").getPath();
    VaultStore store = new VaultStore(RuntimeEnvironment.getApplication());

    @Before
    public void reset() {
        // These static fields outlive an activity, so each test starts them from null and from an
        // empty album list.
        AppConfig.vaultDir = AppConfig.externalDir = null;
        FragmentImages.albums = new ArrayList<>();
        SdApp.sd = null;
        // AsyncTasks run on the calling thread, so album loading completes during start.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    File mk(String dir, String... names) throws IOException {
        // A null parent makes File use the path alone, so an absolute path such as dcim is created
        // outside the vault, while "Trip" becomes vault/Trip.
        File d = new File(dir.startsWith("/") ? null : vault, dir);
        d.mkdirs();
        for (String n : names)
            new File(d, n).createNewFile();
        return d;
    }

    void start() {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idles one second of main looper time, so posted and delayed work has finished before the
        // assertions.
        idle();
    }

    void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    GridView grid() {
        return a.findViewById(R.id.gridView1);
    }

    /**
     * Returns the index in the static album list, or -1 when no album has that name; the tests
     * treat it as the grid position as well.
     */
    int pos(String name) {
        for (int i = 0; i < FragmentImages.albums.size(); i++)
            if (FragmentImages.albums.get(i).name.equals(name))
                return i;
        return -1;
    }

    String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    ListAdapter action(String album, int item) {
        // A long press opens the album's action list, and item picks one of its rows (0 delete, 1
        // restore and 2 rename, as used below). The adapter of the next dialog's list, such as the
        // restore targets, is returned, or null when that dialog has no list.
        grid().getOnItemLongClickListener().onItemLongClick(grid(), null, pos(album), 0);
        clickRow(item);
        ListView lv = ShadowDialog.getLatestDialog().findViewById(R.id.lvDirs);
        return lv == null ? null : lv.getAdapter();
    }

    void clickRow(int row) {
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvDirs)).performItemClick(null, row, row);
        idle();
    }

    void type(String name, int button) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.editText1)).setText(name);
        // button is the latest dialog's confirm view: rlCreate for the create dialog or rlRename
        // for the rename dialog.
        d.findViewById(button).performClick();
    }

    @Test
    public void listsAlbumsOrHint() throws IOException {
        start();
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnAddFolder1).getVisibility());
        // With no albums, the add-folder button is visible and the loading text shows the
        // add-folder hint.
        assertEquals(a.getString(R.string.add_folder_string), ((TextView) a.findViewById(R.id.tvLoading)).getText());
        mk("A", "x.jpg", "y.jpg");
        mk("B");
        start();
        assertEquals(2, grid().getCount());
        assertEquals(View.GONE, a.findViewById(R.id.btnAddFolder1).getVisibility());
        View cell = grid().getChildAt(pos("A"));
        assertEquals("A", ((TextView) cell.findViewById(R.id.tvName)).getText());
        // The count shows the number of files in the folder, here two.
        assertEquals("2", ((TextView) cell.findViewById(R.id.tvCount)).getText());
    }

    @Test
    public void createAlbum() {
        start();
        a.findViewById(R.id.btnAddFolder1).performClick();
        // Lower-case input is expected to be saved with a capital first letter, as Trip, and shown
        // at position 0.
        type("trip", R.id.rlCreate);
        assertTrue(new File(vault, "Trip").isDirectory());
        assertEquals(0, pos("Trip"));
        assertEquals(View.GONE, a.findViewById(R.id.tvLoading).getVisibility());
        a.findViewById(R.id.fab).performClick();
        // The same name again through the floating button: "trip" clashes with Trip, so it is
        // refused as an existing folder.
        type("trip", R.id.rlCreate);
        assertEquals("Error!! Folder already exists.", toast());
        type(" ", R.id.rlCreate);
        assertEquals("Please Enter Some Name", toast());
        // Neither failed attempt added an album.
        assertEquals(1, grid().getCount());
    }

    @Test
    public void openAlbumAndHideImages() throws IOException {
        File trip = mk("Trip", "old.jpg");
        mk(dcim, "a.jpg", "old.jpg");
        start();
        grid().performItemClick(grid().getChildAt(0), 0, 0);
        idle();
        Intent open = shadowOf(a).getNextStartedActivity();
        // The album opens with its folder path passed as the path extra.
        assertEquals(trip.getPath(), open.getStringExtra("path"));
        AlbumViewerActivity v = Robolectric.buildActivity(AlbumViewerActivity.class, open).setup().get();
        assertEquals("Trip", v.getTitle());
        GridView images = v.findViewById(R.id.gvImages);
        // Only old.jpg is in Trip at first.
        assertEquals(1, images.getCount());

        // Menu item 1 starts a picker for a result; the result is fed back below.
        assertTrue(shadowOf(v).clickMenuItem(1));
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "b.jpg");
        row.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM");
        Uri media = v.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        Cursor c = v.getContentResolver().query(media, new String[]{"_data"}, null, null, null);
        c.moveToFirst();
        // Creates the file behind the MediaStore row's _data path, so there is a real file to
        // move.
        new File(c.getString(0)).createNewFile();
        // a.jpg as a file Uri, b.jpg through MediaStore, old.jpg is refused: the album has one
        ClipData picked = ClipData.newRawUri("", Uri.fromFile(new File(dcim, "a.jpg")));
        picked.addItem(new ClipData.Item(media));
        picked.addItem(new ClipData.Item(Uri.fromFile(new File(dcim, "old.jpg"))));
        Intent data = new Intent();
        data.setClipData(picked);
        shadowOf(v).receiveResult(shadowOf(v).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
        // old.jpg clashes with the name already in Trip, so 2 of 3 are hidden and the grid grows
        // from 1 image to 3.
        assertEquals("2 of 3 image(s) hidden", toast());
        assertEquals(3, images.getCount());
        assertTrue(new File(trip, "a.jpg").exists());
        // Hidden files are moved out of DCIM; only the refused old.jpg stays.
        assertArrayEquals(new String[]{"old.jpg"}, new File(dcim).list());
        assertEquals(dcim, store.originalPath("a.jpg"));

        images.performItemClick(null, 0, 0);
        Intent view = shadowOf(v).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Tapping an image opens it with ACTION_VIEW on a content Uri.
        assertEquals("content", view.getData().getScheme());
    }

    @Test
    public void renameAlbum() throws IOException {
        mk("Trip");
        mk("Other");
        start();
        action("Trip", 2);
        type("Trip", R.id.rlRename);
        // The rename dialog checks an unchanged name first, then a blank name, then a clash with
        // another album ("other" against Other), and only then renames.
        assertEquals("No changes found in folder name!", toast());
        type(" ", R.id.rlRename);
        assertEquals("Please Enter Some Name", toast());
        type("other", R.id.rlRename);
        assertEquals("Error!! Folder already exists.", toast());
        type("holiday", R.id.rlRename);
        assertTrue(new File(vault, "Holiday").isDirectory());
        assertFalse(new File(vault, "Trip").exists());
        assertTrue(pos("Holiday") >= 0);
    }

    @Test
    public void deleteAlbum() throws IOException {
        File trip = mk("Trip", "a.jpg");
        store.recordOrigin("a.jpg", dcim);
        start();
        action("Trip", 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.rlDelete).performClick();
        // The negative button is the one that confirms the deletion here.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(trip.exists());
        // Deleting an album also clears the recorded origins of its files.
        assertEquals("", store.originalPath("a.jpg"));
        assertEquals(-1, pos("Trip"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvLoading).getVisibility());
    }

    @Test
    public void restoreToOriginalOnlyWhenOneOrigin() throws IOException {
        File trip = mk("Trip", "a.jpg", "b.jpg");
        mk("Mix", "c.jpg", "d.jpg");
        store.recordOrigin("a.jpg", dcim);
        store.recordOrigin("b.jpg", dcim);
        store.recordOrigin("c.jpg", dcim);
        start();
        // Mix has files with differing or missing origins, so only one target is offered. Trip's
        // files all came from dcim, so dcim is offered first and two targets are listed.
        assertEquals(1, action("Mix", 1).getCount());
        ListAdapter targets = action("Trip", 1);
        assertEquals(2, targets.getCount());
        assertEquals(dcim, targets.getItem(0));
        clickRow(0);
        // Restoring to the origin puts the files in a subfolder named after the album, removes the
        // album and clears the origins.
        assertTrue(new File(dcim, "Trip/a.jpg").exists() && new File(dcim, "Trip/b.jpg").exists());
        assertFalse(trip.exists());
        assertEquals("", store.originalPath("a.jpg"));
        assertEquals(-1, pos("Trip"));
        assertEquals("Files are restored", toast());
    }

    @Test
    public void restoreToCalculatorFolders() throws IOException {
        SdApp.sd = RuntimeEnvironment.getTempDirectory().create("sd").toFile();
        mk("Trip", "a.jpg");
        mk("Cal", "b.jpg");
        mk("Empty");
        start();
        // Without any origin, the targets are one Calculator folder per storage volume. The fake
        // sd card makes two, with row 1 being the sd card.
        assertEquals(2, action("Trip", 1).getCount());
        clickRow(1);
        assertTrue(new File(SdApp.sd, "Calculator/Trip/a.jpg").exists());
        action("Cal", 1);
        clickRow(0);
        // Row 0 is the primary external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Calculator/Cal/b.jpg").exists());
        action("Empty", 1);
        clickRow(0);
        // An empty album has nothing to restore, so it stays in the list.
        assertEquals("Empty Folder! nothing to restore", toast());
        assertEquals(0, pos("Empty"));
    }
}
