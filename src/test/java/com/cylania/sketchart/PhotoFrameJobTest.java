/*
 * Covers the Photo Frame card. The first test goes through the home screen: it taps the frame grid
 * fragment, which stores the chosen frame id in PrefStore and asks for a photo. It then follows
 * PhotoFrameActivity, switches frames from the thumbnails, and checks the saved JPEG's pixels. The
 * other tests open PhotoFrameActivity directly, with AdConfig.backgroundBitmap and the pip id
 * preset as a pick would leave them. They use backgroundDone to finish the AsyncTasks' background
 * work without running the main looper, which separates the save's file writing from its screen
 * change.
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
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.cylania.sketchart.MaskableFrameLayout.MaskableFrameLayout;
import com.cylania.sketchart.PhotoFrame.PhotoFrameActivity;
import com.cylania.sketchart.activities.MainActivity;
import com.cylania.sketchart.adapters.PreviewAdapter;
import com.cylania.sketchart.ads.AdConfig;
import com.cylania.sketchart.ads.PrefStore;
import com.cylania.sketchart.fragments.FramePreviewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The photo frame job: the frame grid, a frame tapped, a photo picked, the framed photo, another
 * frame from the thumbnails, and the save, whose JPEG shows the frame's ring; the save's screen
 * change on the main thread; and the screen recreated (rotated).
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoFrameJobTest {

    @Test
    public void frameCardFramesPickedPhotoAndSavesIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Cleared so a screen left by an earlier test is not mistaken for the one opened here.
        PhotoFrameActivity.instance = null;
        MainActivity home = JobSteps.startHome();
        home.findViewById(R.id.img_frame).performClick();
        // Runs the transaction that puts the frame grid fragment into MainContainer.
        JobSteps.idle();
        FramePreviewFragment grid = (FramePreviewFragment)
                home.getSupportFragmentManager().findFragmentById(R.id.MainContainer);
        RecyclerView frames = grid.getView().findViewById(R.id.AppAddRecyclerView);
        assertTrue(frames.getAdapter() instanceof PreviewAdapter);
        assertEquals(3, frames.getAdapter().getItemCount());

        // Tapping thumbnail 1 stores pip id "1" and asks for a photo, both checked next.
        tap(frames, 1);
        assertEquals("1", new PrefStore(context).getPipId());
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(JobSteps.writePhoto("frame.png")));
        PhotoFrameActivity screen = JobSteps.follow(PhotoFrameActivity.class);
        ImageView frame = screen.findViewById(R.id.imgFrame);
        // The frame image loads in the background, so the test waits until it is set.
        JobSteps.waitFor(() -> frame.getDrawable() != null);
        View maskFrame = screen.findViewById(R.id.imgMaskableFrameLayout);
        // Inside frame 2's square mask, outside frame 1's round one: the photo shows there only
        // while mask 2 is on.
        assertShowsFrame(frame, R.drawable.frame2);
        // At 15% across and down, a point inside frame 2's mask and outside frame 1's, the masked
        // photo is nearly opaque.
        assertTrue(Color.alpha(pixelAt(maskFrame, 0.15f, 0.15f)) > 200);

        tap(screen.findViewById(R.id.AppAddRecyclerView), 0);
        assertShowsFrame(frame, R.drawable.frame1);
        // After switching to frame 1, the same point is fully transparent.
        assertEquals(0, Color.alpha(pixelAt(maskFrame, 0.15f, 0.15f)));
        assertEquals("0", new PrefStore(context).getPipId());

        screen.findViewById(R.id.imgButtonImage).performClick();
        Dialog saving = ShadowDialog.getLatestDialog();
        // The save both finishes the screen and closes its loading dialog before the JPEG is read.
        JobSteps.waitFor(() -> screen.isFinishing() && !saving.isShowing());
        Bitmap jpeg = BitmapFactory.decodeFile(JobSteps.savedJpeg().getPath());
        // Frame 1 is a red ring: at the middle row it runs from 2.5% to 10% of the width.
        int ring = jpeg.getPixel(jpeg.getWidth() * 6 / 100, jpeg.getHeight() / 2);
        // The hex colour is the failure message, so a wrong pixel can be seen at once.
        assertTrue(Integer.toHexString(ring), Color.red(ring) > 200 && Color.green(ring) < 60
                && Color.blue(ring) < 60);
    }

    @Test
    public void saveWritesInBackgroundAndChangesScreenOnMainThread() throws Exception {
        PhotoFrameActivity screen = openFrameScreen().get();
        screen.findViewById(R.id.imgButtonImage).performClick();
        // Only the background part has run; the main looper has not, so nothing the task posted
        // has happened yet.
        backgroundDone();
        // The picture is written, but the next screen waits for the main thread.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertFalse(screen.isFinishing());
        JobSteps.savedJpeg();
        // savedJpeg idles the main looper, which runs the posted screen change.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void recreatedFrameScreenHoldsOneFrameAndNoLoadingDialog() throws Exception {
        ActivityController<PhotoFrameActivity> controller = openFrameScreen();
        // Recreates the screen from its saved state, as a rotation does.
        controller.recreate();
        backgroundDone();
        JobSteps.idle();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
        // Every dialog shown so far, including any from the first instance, must be closed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse("a loading dialog stays up", dialog.isShowing());
        }
    }

    @Test
    public void maskableFrameLayoutShowsItsChildOnlyInsideTheMask() {
        Context context = RuntimeEnvironment.getApplication();
        MaskableFrameLayout layout = new MaskableFrameLayout(context, null);
        View child = new View(context);
        child.setBackgroundColor(Color.MAGENTA);
        layout.addView(child);
        // The mask is set before measuring and laying out, so the first draw is already masked.
        layout.setMask(R.drawable.frame_mask1);
        // An exact 200x200 size, so the fractions used in pixelAt land on known pixels.
        int size = View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY);
        layout.measure(size, size);
        layout.layout(0, 0, 200, 200);

        assertEquals(Color.MAGENTA, pixelAt(layout, 0.5f, 0.5f));
        // 2% of 200 is pixel (4,4), near the corner and outside mask 1, so nothing of the child
        // shows there.
        assertEquals(0, Color.alpha(pixelAt(layout, 0.02f, 0.02f)));
    }

    /** The frame screen as a picked photo opens it, its loading done. */
    private static ActivityController<PhotoFrameActivity> openFrameScreen() throws Exception {
        // Decodes the written photo directly into the static that a pick would fill, skipping the
        // home screen.
        AdConfig.backgroundBitmap = BitmapFactory.decodeFile(JobSteps.writePhoto("frame.png").getPath());
        new PrefStore(RuntimeEnvironment.getApplication()).setPipId("1");
        // Built without an intent; the screen works from the preset static and pip id.
        ActivityController<PhotoFrameActivity> controller = Robolectric.buildActivity(PhotoFrameActivity.class).setup();
        backgroundDone();
        JobSteps.idle();
        return controller;
    }

    /** Waits for the background part of the AsyncTasks started so far, without running the main looper. */
    private static void backgroundDone() throws Exception {
        FutureTask<Void> marker = new FutureTask<Void>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(marker);
        // Unlike JobSteps.savedJpeg, this never idles the main looper. get throws TimeoutException
        // after 20 seconds.
        marker.get(20, TimeUnit.SECONDS);
    }

    private static void tap(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for an item not laid out, so the list must
        // already have been through layout.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.AddIcon).performClick();
        JobSteps.idle();
    }

    private static void assertShowsFrame(ImageView frame, int drawable) {
        Bitmap shown = ((BitmapDrawable) frame.getDrawable()).getBitmap();
        assertTrue(shown.sameAs(BitmapFactory.decodeResource(frame.getResources(), drawable)));
    }

    private static int pixelAt(View view, float x, float y) {
        // Draws the view into a bitmap of its own size, then reads the pixel at the given fraction
        // of width and height. For a 200-wide view, 0.15 gives x = 30.
        Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(picture));
        return picture.getPixel((int) (view.getWidth() * x), (int) (view.getHeight() * y));
    }
}
