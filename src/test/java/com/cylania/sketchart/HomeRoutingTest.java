/*
 * Checks that the sketch card opens nothing when its photo pick is cancelled. The test taps the
 * card, answers the pick with RESULT_CANCELED and no data, and checks that no other screen was
 * started, AdConfig.backgroundBitmap stayed null, and home is not finishing.
 */
package com.cylania.sketchart;

import android.app.Activity;
import android.content.Intent;

import com.cylania.sketchart.activities.MainActivity;
import com.cylania.sketchart.ads.AdConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each card opens its screen in its job's test; here, a cancelled photo pick opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRoutingTest {

    @Test
    public void cancelledPickStaysOnHomeScreen() {
        MainActivity home = JobSteps.startHome();
        ShadowActivity shadow = shadowOf(home);
        // Cleared after the home screen is up, so a non-null value could only come from handling
        // the pick result.
        AdConfig.backgroundBitmap = null;

        home.findViewById(R.id.img_sketch).performClick();
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        // A cancelled pick returns no data Intent, hence null.
        shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
        JobSteps.idle();

        // The last screen started is the pick itself.
        assertEquals(Intent.ACTION_PICK, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        assertNull(AdConfig.backgroundBitmap);
        assertFalse(home.isFinishing());
    }
}
