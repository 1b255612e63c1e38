/*
 * Runs the app's launch chain under Robolectric with native graphics, so drawing fills real
 * pixels, and writes each screen it reaches to a PNG. start() builds every activity from the
 * intent that the one before it started. It advances the main looper's clock so timed hand-offs
 * fire, then passes each built screen to save(), which renders its window.
 */
package com.example.cutestickynoteswidgetmba;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.example.cutestickynoteswidgetmba.activity.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user does: ApplicationClass, the splash screen's countdown, then every
 * screen that it opens in turn, each saved as target/screens/N-Name.png. Run through the
 * README's start command; it stays out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        Activity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        save(activity, new File(dir, "1-" + activity.getClass().getSimpleName() + ".png"));
        // n numbers the files from 2 and stops at 9, so at most eight screens follow the first
        // even if every screen starts another.
        for (int n = 2; n < 10; n++) {
            // Ten seconds of looper time lets delayed hand-offs, such as the splash countdown, run
            // before the check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            // Each call removes the intent it returns; null means the screen started nothing,
            // which ends the chain.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) break;
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            save(activity, new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png"));
        }
    }

    private static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so the window must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file);
    }
}
