/*
 * Runs the Blend card's job end to end under Robolectric. Each test starts the home screen through
 * JobSteps, answers the Blend card's photo pick with a written PNG, and follows the
 * BlendSketchActivity that the pick starts. It then checks the screen's GPUImageView after each
 * blend button, the save, a save that fails, recreation and the confirm dialog on back. The
 * AdConfig bitmaps are static and shared with the app, so each open clears them first; otherwise a
 * wait on them could pass on a value left by an earlier test.
 */
package com.cylania.sketchart;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.TextView;

import com.cylania.sketchart.CSketch.BlendSketchActivity;
import com.cylania.sketchart.CSketch.BlendSketchNextFragment;
import com.cylania.sketchart.activities.MainActivity;
import com.cylania.sketchart.ads.AdConfig;
import com.cylania.sketchart.dialogs.ConfirmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageLightenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The blend sketch job: the Blend card with a photo, the sketch blended with that photo, the
 * save; and the question back asks before leaving.
 */
@RunWith(RobolectricTestRunner.class)
public class BlendSketchJobTest {

    /**
     * Opens the blend screen on a fresh photo and returns once the screen's load has put the
     * preview into AdConfig.previewBitmap3.
     */
    private BlendSketchActivity openBlendScreen() throws Exception {
        // The wait below watches previewBitmap3, and the blend check reads backgroundBitmap.
        // Clearing all three makes any non-null value one that this open set.
        AdConfig.previewBitmap3 = null;
        AdConfig.previewBitmap4 = null;
        AdConfig.backgroundBitmap = null;
        MainActivity home = JobSteps.startHome();
        JobSteps.pickPhotoFor(home, R.id.img_blend, JobSteps.writePhoto("blend.png"));
        BlendSketchActivity screen = JobSteps.follow(BlendSketchActivity.class);
        JobSteps.waitFor(() -> AdConfig.previewBitmap3 != null); // its ImageLoadTask is done
        return screen;
    }

    /** The view's filter is a group: the sketch, then the blend with the photo as its second image. */
    private static void assertSketchBlendedWithPhoto(GPUImageView view, GPUImageSketchFilter sketch, Class<? extends GPUImageTwoInputFilter> blend) {
        // The cast throws if the view's filter is not a group, which fails the test as surely as a
        // wrong assert does.
        List<?> filters = ((GPUImageFilterGroup) view.getFilter()).getFilters();
        assertEquals(2, filters.size());
        assertSame(sketch, filters.get(0));
        // Comparing Class objects with assertSame requires the exact filter class. A subclass of
        // the expected blend filter would fail.
        assertSame(blend, filters.get(1).getClass());
        // The photo as the pick loaded it (Robolectric's MediaStore gives a blank bitmap for it)
        assertNotNull(AdConfig.backgroundBitmap);
        // Identity, not equality: the blend filter must hold the very bitmap object the pick
        // stored, not a decoded copy of it.
        assertSame(AdConfig.backgroundBitmap, ((GPUImageTwoInputFilter) filters.get(1)).getBitmap());
    }

    @Test
    public void blendsSketchWithPhotoAndSaves() throws Exception {
        BlendSketchActivity screen = openBlendScreen();
        // The blend screen lives in R.id.MainContainer. Its view is searched for the buttons and
        // the GPUImageView.
        Fragment next = screen.getSupportFragmentManager().findFragmentById(R.id.MainContainer);
        assertTrue(next instanceof BlendSketchNextFragment);
        GPUImageView view = next.getView().findViewById(R.id.MainGPUImageView);
        // The sketch filter is captured before any click. Each later check requires this same
        // instance at index 0, so a blend click must wrap the existing sketch rather than build a
        // new one.
        GPUImageSketchFilter sketch = (GPUImageSketchFilter) view.getFilter();

        next.getView().findViewById(R.id.FL_Multiply).performClick();
        assertSketchBlendedWithPhoto(view, sketch, GPUImageMultiplyBlendFilter.class);
        next.getView().findViewById(R.id.FL_Screen).performClick();
        assertSketchBlendedWithPhoto(view, sketch, GPUImageScreenBlendFilter.class);
        // Linear Dodge is expected to use the lighten blend filter, not a filter of its own.
        next.getView().findViewById(R.id.FL_Linear_Dodge).performClick();
        assertSketchBlendedWithPhoto(view, sketch, GPUImageLightenBlendFilter.class);

        next.getView().findViewById(R.id.imgButtonImage).performClick();
        // The save ends by finishing the screen. waitFor keeps running the main looper while the
        // save's background work runs.
        JobSteps.waitFor(screen::isFinishing);
        // Checks that SaveImageActivity was started with a JPEG in Sketch/Gallery, and drains the
        // save's AsyncTasks so they cannot spill into the next test.
        JobSteps.savedJpeg();
    }

    /** A save that cannot write its file says so and leaves the user on the blend screen. */
    @Test
    public void failedSaveStaysOnScreenAndSaysSo() throws Exception {
        BlendSketchActivity screen = openBlendScreen();
        // With a plain file where the Sketch/Gallery folder would be, the save has nowhere to
        // write its picture.
        JobSteps.blockGallery();

        screen.findViewById(R.id.imgButtonImage).performClick();
        // Taken right after the click, so it is the dialog the save showed, if any.
        // assertSaveFailed waits for it to close.
        Dialog saving = ShadowDialog.getLatestDialog();
        JobSteps.assertSaveFailed(screen, saving);
    }

    /** Recreated with its saved state (a rotation), the screen loads its one blend screen again. */
    @Test
    public void recreatedScreenLoadsOneBlendScreen() throws Exception {
        // Opens by hand rather than through openBlendScreen, because recreate needs the
        // ActivityController, and follow returns only the activity.
        AdConfig.previewBitmap3 = null;
        MainActivity home = JobSteps.startHome();
        JobSteps.pickPhotoFor(home, R.id.img_blend, JobSteps.writePhoto("blend.png"));
        ActivityController<BlendSketchActivity> controller = Robolectric.buildActivity(BlendSketchActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        JobSteps.waitFor(() -> AdConfig.previewBitmap3 != null);
        // The baseline dialog count before recreating; the check below allows exactly one more.
        int dialogs = ShadowDialog.getShownDialogs().size();

        // Saves the instance state, destroys the activity and creates a new one from that state,
        // as a rotation does.
        controller.recreate();
        JobSteps.idle();
        // One fragment means the restored blend screen was not joined by a second one added on top
        // of it in onCreate.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
        // Each blend screen whose view is made shows its loading dialog: only the restored one here
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        BlendSketchActivity screen = openBlendScreen();

        // Back does not leave at once. It shows a ConfirmDialog, checked by its texts and buttons
        // below.
        screen.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmDialog);
        assertTrue(dialog.isShowing());
        assertEquals("Start Service", ((TextView) dialog.findViewById(R.id.txtDialogTitle)).getText().toString());
        assertEquals("Application require permission to get news updates about this application",
                ((TextView) dialog.findViewById(R.id.txtDialogContent)).getText().toString());
        Button yes = dialog.findViewById(R.id.btnDialogPositive);
        Button no = dialog.findViewById(R.id.btnDialogNegative);
        assertEquals("Yes", yes.getText().toString());
        assertEquals("No", no.getText().toString());
        // No closes the dialog and leaves the user on the blend screen.
        no.performClick();
        JobSteps.idle();
        assertFalse(dialog.isShowing());
        assertFalse(screen.isFinishing());

        // A second back shows a new dialog, so the latest one is fetched again rather than the
        // dismissed one reused.
        screen.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnDialogPositive).performClick();
        JobSteps.idle();
        assertFalse(dialog.isShowing());
        assertTrue(screen.isFinishing());
        // Yes finishes the screen and starts MainActivity.
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
    }
}
