/*
 * Holds shared steps for the job tests, all run on Robolectric's main looper. A typical test
 * writes a photo, starts MainActivity, taps a card and answers its ACTION_PICK with that photo,
 * then follows the screen the pick started. It waits with waitFor, which idles the looper and
 * sleeps so that background threads can finish. savedJpeg and assertSaveFailed check a save's
 * outcome through the application's queue of started intents, which each read pops. The steps must
 * run in that order, because each one reads what the previous step left in that queue.
 */
package com.cylania.sketchart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import com.cylania.sketchart.activities.MainActivity;
import com.cylania.sketchart.activities.SaveImageActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the job tests share: a photo to pick, the home screen, a card's photo pick, following
 * the screen a screen starts, waiting for background work, and the saved picture.
 */
public final class JobSteps {

    /**
     * The photo's two shades: a light half next to a dark half gives the picture one sharp
     * vertical edge, at x = 32.
     */
    public static final int DARK = Color.rgb(30, 30, 30);
    public static final int LIGHT = Color.rgb(230, 230, 230);

    private JobSteps() {
    }

    /** A 64x64 photo, dark on its left half and light on its right, written as a PNG. */
    public static Uri writePhoto(String name) throws Exception {
        Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(DARK);
        Paint light = new Paint();
        light.setColor(LIGHT);
        // Covers x 32 to 63 of the 64-pixel width, the right half, over the dark fill.
        canvas.drawRect(32, 0, 64, 64, light);
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the colours read back exactly. The quality argument has no effect
        // for PNG.
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // A file Uri. The app opens it through the ContentResolver, which PhotoDecode uses to
        // decode the real pixels.
        return Uri.fromFile(file);
    }

    public static MainActivity startHome() {
        // setup takes the activity through create, start and resume and makes it visible; idle
        // then runs whatever it posted.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return home;
    }

    /** Taps the home card, then answers the photo pick it asks for with the photo. */
    public static void pickPhotoFor(MainActivity home, int cardId, Uri photo) {
        home.findViewById(cardId).performClick();
        ShadowActivity shadow = shadowOf(home);
        // Pops the card's request. It throws a NullPointerException if the tap started no activity
        // for result.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers as a successful pick, with the photo's Uri as the result data.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        idle();
    }

    /** Creates the screen that was started last, after checking it is of the given class. */
    public static <T extends Activity> T follow(Class<T> type) {
        // Pops from the application-wide queue, so this is the oldest start not yet read, not one
        // made by a particular activity.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Built with the started intent, so the new screen sees the same extras and data.
        T activity = Robolectric.buildActivity(type, next).setup().get();
        idle();
        return activity;
    }

    /** Runs the main looper until the condition holds, while background threads do their part. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // A 20-second deadline. Past it, the assert below fails the test instead of leaving it
        // hanging.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            idle();
            // Sleeping between rounds gives background threads time to post results that the next
            // idle can run.
            Thread.sleep(10);
        }
    }

    /**
     * The file handed to SaveImageActivity, the screen started last: a JPEG in Sketch/Gallery. The
     * save's AsyncTasks run to their end first, so none of their work runs into the next test.
     */
    public static File savedJpeg() throws Exception {
        // AsyncTask.SERIAL_EXECUTOR runs tasks one at a time in order. So the marker is done only
        // once every task queued before it has finished its background part.
        FutureTask<Void> marker = new FutureTask<Void>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(marker);
        // waitFor, rather than a plain get, runs the main looper meanwhile, so tasks waiting on
        // main-thread work can still finish.
        waitFor(marker::isDone);
        // Runs the onPostExecute work and screen changes that the finished tasks posted.
        idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SaveImageActivity.class.getName(), next.getComponent().getClassName());
        // The saved picture's path comes from the FinalURI extra.
        File file = new File(next.getStringExtra("FinalURI"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Sketch/Gallery"), file.getParentFile());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the header: outMimeType is filled in without decoding pixels, which is enough
        // to tell a JPEG.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        return file;
    }

    /** Puts a plain file where Sketch/Gallery goes, so that a save can't write its picture. */
    public static File blockGallery() throws Exception {
        File gallery = new File(Environment.getExternalStorageDirectory(), "Sketch/Gallery");
        // Makes the parent Sketch folder, so that Gallery itself can be created as a plain file.
        gallery.getParentFile().mkdirs();
        // createNewFile is false if anything is already there, for example a Gallery folder left
        // from an earlier test. The step then fails instead of passing without blocking anything.
        assertTrue(gallery.createNewFile());
        return gallery;
    }

    /**
     * A save that could not write its picture says so, closes its loading dialog (if it has one)
     * and stays on its screen, which has started none since the photo pick.
     */
    public static void assertSaveFailed(Activity screen, Dialog saving) throws Exception {
        waitFor(() -> "Image could not be saved".equals(ShadowToast.getTextOfLatestToast()));
        // A null dialog passes, for a save that shows no loading dialog.
        waitFor(() -> saving == null || !saving.isShowing());
        assertFalse(screen.isFinishing());
        Intent started;
        // Drains the queue. Any started intent other than the photo pick, such as
        // SaveImageActivity or a return home, fails the test.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertEquals(Intent.ACTION_PICK, started.getAction());
        }
    }

    public static void idle() {
        // Runs what is queued on the main looper now; work that background threads post later
        // needs another idle.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
