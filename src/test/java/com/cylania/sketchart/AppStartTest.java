/*
 * Runs the app's real launcher activity under Robolectric, advances the paused main looper by 500
 * ms, and checks that the launcher is finishing and that the MainActivity it started shows all six
 * home cards.
 */
package com.cylania.sketchart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.cylania.sketchart.activities.MainActivity;
import com.helpers.FileDownloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start, as the launcher does it: the manifest's launcher activity, its 500 ms, then the
 * home screen it opens, saved as a picture in target/start-screen.png. It first writes the
 * setting that points the art styles at the art server on this machine: -DartServer=host,port,seconds
 * (default 127.0.0.1,8080,0).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensHomeScreenWithSixCards() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Written before the launcher starts, so anything reading it during startup sees it;
        // getDirectory creates the artconfig folder in the app's files.
        FileWriter config = new FileWriter(new File(FileDownloader.getDirectory(context, "", "/artconfig"), "config.inf"));
        // The property text is written unchanged, with no line ending.
        config.write(System.getProperty("artServer", "127.0.0.1,8080,0"));
        config.close();

        // Taking the launcher from the package manager tests the manifest's entry instead of a
        // class named in the test.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, post-create, resume and visible.
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        // Idling the paused main looper runs every task posted with a delay of up to 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(splash.isFinishing());

        MainActivity home = JobSteps.follow(MainActivity.class);
        for (int card : new int[]{R.id.img_sketch, R.id.img_frame, R.id.img_blend, R.id.img_ColorSketch,
                R.id.img_myWork, R.id.img_MoreApp}) {
            assertTrue(home.findViewById(card).isShown());
        }

        View screen = home.getWindow().getDecorView();
        // The decor view has to be laid out already, because its size sets the picture's size.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The target folder has to exist; FileOutputStream does not create it.
        FileOutputStream out = new FileOutputStream(new File("target", "start-screen.png"));
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
