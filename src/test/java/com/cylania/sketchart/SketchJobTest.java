/*
 * Robolectric tests of SketchArtMainActivity, which openSketch reaches before each test through
 * the home screen's Sketch card with a written photo. Tests tap panel buttons and wait out the
 * panel animations with settle(). They tap list items through tapItem's walk of the view tree and
 * read the GPUImageView's filter group through overlay() and vignette(). The panel mode outlives a
 * test, so tests that open a panel return to the main menu before ending.
 */
package com.cylania.sketchart;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cylania.sketchart.SketchArt.activities.SketchArtMainActivity;
import com.cylania.sketchart.activities.MainActivity;
import com.cylania.sketchart.dialogs.ConfirmDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sketch job: the Sketch card, a picked photo, ResultFragment's black-and-white sketch, its
 * blend, vignette, back and save.
 */
@RunWith(RobolectricTestRunner.class)
public class SketchJobTest {

    private SketchArtMainActivity sketch;

    @Before
    public void openSketch() throws Exception {
        MainActivity home = JobSteps.startHome();
        // The photo saved as sketch.png is picked for the Sketch card; follow then gives back the
        // SketchArtMainActivity that choice opened.
        JobSteps.pickPhotoFor(home, R.id.img_sketch, JobSteps.writePhoto("sketch.png"));
        sketch = JobSteps.follow(SketchArtMainActivity.class);
    }

    @Test
    public void sketchBlendVignetteBackAndSave() throws Exception {
        GPUImageView view = sketch.findViewById(R.id.MainGPUImageView);
        // capture() renders the filtered picture: the sketch must come out pure black at (10, 10)
        // and pure white at (50, 10).
        Bitmap shown = view.capture();
        assertEquals(Color.BLACK, shown.getPixel(10, 10));
        assertEquals(Color.WHITE, shown.getPixel(50, 10));

        sketch.findViewById(R.id.LL_Blend).performClick();
        settle();
        tapItem(R.id.blend_List, 3);
        assertTrue(overlay(view).sameAs(drawable(R.drawable.img3)));

        // Back from an open panel closes it and shows the main menu instead of leaving the screen.
        sketch.onBackPressed();
        settle();
        assertEquals(View.GONE, sketch.findViewById(R.id.toolbar_area).getVisibility());
        assertEquals(View.VISIBLE, sketch.findViewById(R.id.LL_MainMenu).getVisibility());

        sketch.findViewById(R.id.LL_Vignette).performClick();
        settle();
        ((SeekBar) sketch.findViewById(R.id.seekbar)).setProgress(40);
        // Progress 40 must give a vignette start of 0.4, within 0.001.
        assertEquals(0.4f, vignette(view).getVignetteStart(), 0.001f);
        // In the vignette panel this button confirms and returns to the main menu, where back then
        // asks to reset.
        sketch.findViewById(R.id.imgButtonImage).performClick();
        settle();

        // Back on the main menu after changes opens a ConfirmDialog titled Reset All Changes; its
        // negative button must close it and keep the sketch, which the save below needs.
        sketch.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmDialog && dialog.isShowing());
        assertEquals("Reset All Changes",
                ((TextView) dialog.findViewById(R.id.txtDialogTitle)).getText().toString());
        dialog.findViewById(R.id.btnDialogNegative).performClick();
        assertFalse(dialog.isShowing());

        // On the main menu the same button saves; idle lets the save run, then the screen must be
        // finishing and a JPEG saved.
        sketch.findViewById(R.id.imgButtonImage).performClick();
        JobSteps.idle();
        assertTrue(sketch.isFinishing());
        JobSteps.savedJpeg();
    }

    /**
     * A tap applies its item unless that image is the one applied: natural item N after blend
     * item N applies, and so does blend item N again after it.
     */
    @Test
    public void naturalTapAfterSamePositionInBlendAppliesNaturalImage() {
        GPUImageView view = sketch.findViewById(R.id.MainGPUImageView);
        sketch.findViewById(R.id.LL_Blend).performClick();
        settle();
        tapItem(R.id.blend_List, 3);
        sketch.onBackPressed();
        settle();

        sketch.findViewById(R.id.LL_Natural).performClick();
        settle();
        // Same position, other list: natural item 3 must still apply n3 over the blend's img3.
        tapItem(R.id.natural_list, 3);
        assertTrue(overlay(view).sameAs(drawable(R.drawable.n3)));
        sketch.onBackPressed();
        settle();

        sketch.findViewById(R.id.LL_Blend).performClick();
        settle();
        tapItem(R.id.blend_List, 3);
        assertTrue(overlay(view).sameAs(drawable(R.drawable.img3)));
        sketch.onBackPressed(); // the panel mode is shared: leave the main menu for the next test
        settle();
    }

    /** The blend panel's opacity slider shares the vignette's listener but leaves the vignette alone. */
    @Test
    public void opacitySliderLeavesVignetteAlone() {
        GPUImageView view = sketch.findViewById(R.id.MainGPUImageView);
        sketch.findViewById(R.id.LL_Vignette).performClick();
        settle();
        ((SeekBar) sketch.findViewById(R.id.seekbar)).setProgress(40);
        sketch.findViewById(R.id.imgButtonImage).performClick();
        settle();

        sketch.findViewById(R.id.LL_Blend).performClick();
        settle();
        ((SeekBar) sketch.findViewById(R.id.seekBarMargin)).setProgress(200);
        // Progress 200 on the opacity slider went through the vignette's listener, yet the
        // vignette start must still be 0.4.
        assertEquals(0.4f, vignette(view).getVignetteStart(), 0.001f);
        sketch.onBackPressed(); // the panel mode is shared: leave the main menu for the next test
        settle();
    }

    /** A save that cannot write its file says so and leaves the user on the sketch. */
    @Test
    public void failedSaveStaysOnSketchAndSaysSo() throws Exception {
        // Blocked before the save click, so the write fails; assertSaveFailed also gets the latest
        // dialog to check.
        JobSteps.blockGallery();

        sketch.findViewById(R.id.imgButtonImage).performClick();
        JobSteps.assertSaveFailed(sketch, ShadowDialog.getLatestDialog());
    }

    /**
     * The list's first child is a scroller and its first child the row of items; position counts
     * in that row, so 3 is the fourth item, and a change in the list's layout breaks this walk.
     */
    private void tapItem(int listId, int position) {
        ViewGroup scroller = (ViewGroup) ((ViewGroup) sketch.findViewById(listId)).getChildAt(0);
        ((ViewGroup) scroller.getChildAt(0)).getChildAt(position).performClick();
    }

    /**
     * The view's filter must be a GPUImageFilterGroup; the first screen-blend filter in it gives
     * the overlay bitmap, and finding none fails the test.
     */
    private static Bitmap overlay(GPUImageView view) {
        for (GPUImageFilter filter : ((GPUImageFilterGroup) view.getFilter()).getFilters()) {
            if (filter instanceof GPUImageScreenBlendFilter) {
                return ((GPUImageScreenBlendFilter) filter).getBitmap();
            }
        }
        throw new AssertionError("no screen blend filter");
    }

    private static GPUImageVignetteFilter vignette(GPUImageView view) {
        for (GPUImageFilter filter : ((GPUImageFilterGroup) view.getFilter()).getFilters()) {
            if (filter instanceof GPUImageVignetteFilter) {
                return (GPUImageVignetteFilter) filter;
            }
        }
        throw new AssertionError("no vignette filter");
    }

    /**
     * Decoded anew on each call, so the tests compare with sameAs, which checks size, config and
     * pixels, not identity.
     */
    private Bitmap drawable(int id) {
        return BitmapFactory.decodeResource(sketch.getResources(), id);
    }

    /** Lets the 200 ms panel animations run to their end. */
    private static void settle() {
        // idleFor moves the paused main looper's clock 500 ms on and runs all that falls due, so
        // end callbacks have run when it returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
