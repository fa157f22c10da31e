/*
 * Runs the Colour Sketch card's job end to end. After the photo pick, BlendSketchActivity first
 * shows ColorSketchFragment, which captures the sketch into AdConfig.previewBitmap3 and hands over
 * to BlendFragment. The tests check that order with fragment lifecycle callbacks registered before
 * the screen is created. On the blend screen, an overlay is chosen from the RecyclerView, blended
 * with Multiply, faded with the SeekBar, switched to the lighten blends and saved, and a blocked
 * save must fail in place. BlendFragment's static fields are reset before each open because they
 * outlive a single screen.
 */
package com.cylania.sketchart;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;

import com.cylania.sketchart.BSketch.BlendFragment;
import com.cylania.sketchart.BSketch.BlendSketchActivity;
import com.cylania.sketchart.BSketch.ColorSketchFragment;
import com.cylania.sketchart.activities.MainActivity;
import com.cylania.sketchart.adapters.SketchArtAdapter;
import com.cylania.sketchart.ads.AdConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageLightenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMultiplyBlendFilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The colour sketch job: the Colour Sketch card with a photo, the sketch screen handing over to
 * the blend screen, an overlay blended and faded, and the save.
 */
@RunWith(RobolectricTestRunner.class)
public class ColorSketchJobTest {

    /** Opens the colour sketch job on a photo and waits for its blend screen. */
    private static BlendSketchActivity openBlendScreen(List<Class<?>> shown) throws Exception {
        // BlendFragment's statics are set or cleared before the screen exists. Then its mode is
        // "ColorBlend", and any sourceBitmap seen later was set during this run.
        AdConfig.previewBitmap3 = null;
        BlendFragment.currentBlend = "ColorBlend";
        BlendFragment.sourceBitmap = null;
        MainActivity home = JobSteps.startHome();
        JobSteps.pickPhotoFor(home, R.id.img_ColorSketch, JobSteps.writePhoto("colour.png"));
        // Must run before follow creates the activity: the fragment callbacks are attached only in
        // onActivityCreated.
        recordFragmentsShown(shown);
        BlendSketchActivity host = JobSteps.follow(BlendSketchActivity.class);
        FragmentManager fragments = host.getSupportFragmentManager();
        // The screen starts on ColorSketchFragment, so this waits until BlendFragment has replaced
        // it in the container.
        JobSteps.waitFor(() -> fragments.findFragmentById(R.id.MainContainer) instanceof BlendFragment);
        return host;
    }

    @Test
    public void sketchesBlendsOverlayFadesItAndSaves() throws Exception {
        List<Class<?>> shown = new ArrayList<>();
        BlendSketchActivity host = openBlendScreen(shown);
        FragmentManager fragments = host.getSupportFragmentManager();
        // Exactly these two fragment views, in this order. An extra or repeated fragment would
        // fail here.
        assertEquals(Arrays.asList(ColorSketchFragment.class, BlendFragment.class), shown);
        View blend = fragments.findFragmentById(R.id.MainContainer).getView();
        GPUImageView view = blend.findViewById(R.id.MainGPUImageView);
        assertNotNull(AdConfig.previewBitmap3); // the sketch ColorSketchFragment captured, shown here
        // The blend screen shows the captured sketch bitmap itself, not a copy.
        assertSame(AdConfig.previewBitmap3, ((BitmapDrawable) view.getDrawable()).getBitmap());

        RecyclerView overlays = blend.findViewById(R.id.recyclerView);
        assertTrue(overlays.getAdapter() instanceof SketchArtAdapter);
        // The view holder at position 1 exists only because the list was laid out during setup.
        // Tapping its AddIcon picks that overlay.
        overlays.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.AddIcon).performClick();
        blend.findViewById(R.id.FL_Multiply).performClick();
        // The overlay at position 1 is expected to be img2: its decoded pixel at (10,10) must
        // match the bitmap the Multiply filter holds.
        Bitmap overlay = BitmapFactory.decodeResource(host.getResources(), R.drawable.img2);
        GPUImageMultiplyBlendFilter multiply = (GPUImageMultiplyBlendFilter) view.getFilter();
        assertEquals(overlay.getPixel(10, 10), multiply.getBitmap().getPixel(10, 10));
        // Before any fade, the overlay is fully opaque.
        assertEquals(255, Color.alpha(multiply.getBitmap().getPixel(10, 10)));

        SeekBar opacity = blend.findViewById(R.id.seekbar);
        opacity.setProgress(100);
        // setProgress alone does not call onStopTrackingTouch, so the test calls the listener by
        // hand; the fade starts there.
        shadowOf(opacity).getOnSeekBarChangeListener().onStopTrackingTouch(opacity);
        // The fade finishes off the main thread, so the test waits until the filter's bitmap is no
        // longer opaque.
        JobSteps.waitFor(() -> Color.alpha(((GPUImageMultiplyBlendFilter) view.getFilter()).getBitmap().getPixel(10, 10)) != 255);
        // Progress 100 is expected to give an alpha of 100 out of 255. The delta of 1 allows for
        // rounding in the fade.
        assertEquals(100, Color.alpha(((GPUImageMultiplyBlendFilter) view.getFilter()).getBitmap().getPixel(10, 10)), 1);

        // Lighten Color and Linear Dodge both blend the overlay with the lighten filter
        blend.findViewById(R.id.FL_Lighten_Color).performClick();
        assertSame(BlendFragment.sourceBitmap, ((GPUImageLightenBlendFilter) view.getFilter()).getBitmap());
        // Multiply is set between the two lighten checks. Linear Dodge must then install its own
        // lighten filter rather than leave the previous one in place.
        blend.findViewById(R.id.FL_Multiply).performClick();
        blend.findViewById(R.id.FL_Linear_Dodge).performClick();
        assertSame(BlendFragment.sourceBitmap, ((GPUImageLightenBlendFilter) view.getFilter()).getBitmap());

        blend.findViewById(R.id.imgButtonImage).performClick();
        JobSteps.waitFor(host::isFinishing);
        JobSteps.savedJpeg();
    }

    /** A save that cannot write its file says so and leaves the user on the blend screen. */
    @Test
    public void failedSaveStaysOnScreenAndSaysSo() throws Exception {
        // A fresh list: the fragment order is not checked here.
        BlendSketchActivity host = openBlendScreen(new ArrayList<>());
        JobSteps.blockGallery();

        host.findViewById(R.id.imgButtonImage).performClick();
        Dialog saving = ShadowDialog.getLatestDialog();
        JobSteps.assertSaveFailed(host, saving);
    }

    /** Records the class of each fragment whose view is made in a screen created from now on. */
    private static void recordFragmentsShown(List<Class<?>> shown) {
        // The callbacks stay registered on the application for the rest of the test, so every
        // screen created later is recorded.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
                ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                        new FragmentManager.FragmentLifecycleCallbacks() {
                            @Override
                            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle s) {
                                shown.add(f.getClass());
                            }
                        }, false);
            }
            // The interface needs every method, so the ones not used are empty.
            public void onActivityStarted(Activity activity) { }
            public void onActivityResumed(Activity activity) { }
            public void onActivityPaused(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            public void onActivityDestroyed(Activity activity) { }
        });
    }
}
