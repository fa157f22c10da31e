/*
 * Starts the colour sketch flow by putting ColorSketchFragment into MainContainer and publishing
 * itself in a static field, which lets the fragments reach and close the activity.
 */
package com.cylania.sketchart.BSketch;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.cylania.sketchart.R;

/**
 * Hosts the colour sketch flow in MainContainer: ColorSketchFragment, then BlendFragment.
 */
public class BlendSketchActivity extends AppCompatActivity {

    /**
     * Set in onCreate; BlendFragment finishes it after a save. Cleared in onDestroy.
     */
    public static AppCompatActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blend_sketch_main);
        instance = this;
        // Only on a first creation: after a restore the fragment manager brings back the fragment
        // that was showing, and replacing it would restart the flow.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.MainContainer, new ColorSketchFragment()).commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check stops this activity from clearing a newer instance that was created before
        // this one was destroyed.
        if (instance == this) instance = null;
    }
}
