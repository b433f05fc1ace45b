/*
 * Starts whatever activity the manifest marks as launcher, found by asking the package manager for
 * a MAIN/LAUNCHER intent limited to the app's own package. It then runs queued main-looper work
 * and draws the window, plus any dialog still showing, onto one bitmap while printing their
 * visible texts. The dialog is drawn on top of the screen on the same canvas, so the PNG shows
 * both layered.
 */
package smart.calculator.gallerylock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Android opens the app through the manifest's launcher activity, and here Robolectric
 * is that host. Prints the texts the screen shows and writes target/start.png. Asserts nothing;
 * kept out of the default test run (mvn -B test -Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // Offline, so the ad network's cross-promotion request is not sent from here.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) throws if the package declares no launcher activity; if several match, the first
        // is used.
        String launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0).activityInfo.name;
        System.out.println("Launcher activity: " + launcher);
        // The cast holds only if the launcher class is an Activity; the launch intent is passed so
        // the activity sees how it was started.
        Activity activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(launcher), main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // draw() lays each root out at the bitmap's full size, so the picture is 1080x1920 pixels
        // whatever the configured screen; at xhdpi, 2 px per dp, that is 540x960 dp of layout.
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        System.out.println("== Screen");
        draw(screen, canvas);
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== Dialog");
            draw(dialog.getWindow().getDecorView(), canvas);
        }
        // The path is relative to the working directory, and opening the stream fails if target
        // does not exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start.png");
    }

    private static void draw(View root, Canvas canvas) {
        // EXACTLY specs force the root to the canvas size, replacing the size the window had.
        root.measure(View.MeasureSpec.makeMeasureSpec(canvas.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(canvas.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, canvas.getWidth(), canvas.getHeight());
        root.draw(canvas);
        printTexts(root);
    }

    private static void printTexts(View view) {
        // An invisible or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are not printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
