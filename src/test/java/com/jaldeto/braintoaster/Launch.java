/*
 * Starts whatever activity the manifest names as the launcher, the same way Android does, then
 * prints every visible text on its screen and saves the screen as target/screen.png. It does the
 * same for a dialog only if one is still showing. The fixed qualifiers give the window a set size
 * and density, so the saved images have the same size on every run. printTexts walks the view tree
 * depth-first and skips hidden subtrees, so the printed order follows the layout's child order.
 */
package com.jaldeto.braintoaster;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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

/**
 * Starts the app as Android does, from the manifest's launcher activity, under Robolectric, then
 * prints the texts of its screen and of any open dialog and saves both as PNGs under target/.
 * Not part of the test suite: run it with the command in README.md.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    @Test
    public void start() throws Exception {
        // Asks the package manager for the launch intent, so the entry point comes from the
        // manifest and is not written into this class.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.jaldeto.braintoaster");
        // Loads the class by its name from the intent, and asSubclass fails early if it is not an
        // Activity.
        Class<? extends Activity> activityClass =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start and resume, so the layout has been measured before the screen
        // is drawn.
        Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().get();
        System.out.println("== " + activityClass.getSimpleName());
        show(activity.getWindow().getDecorView(), "target/screen.png");
        // Checks isShowing so that a dialog created and then dismissed during startup is not
        // saved.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            show(dialog.getWindow().getDecorView(), "target/dialog.png");
        }
    }

    private static void show(View root, String png) throws Exception {
        printTexts(root);
        // The bitmap takes the size the layout pass gave the view.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(screenshot: " + png + ")");
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews too, so their labels print as well; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; ((ViewGroup) view).getChildCount() > i; i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
