/*
 * Opens the sketch editor, ResultFragment, on a first creation and sends every back press to
 * ResultFragment.handleBackPress. Two static fields share state with the fragments: the activity
 * itself and the chosen blend bitmap.
 */
package com.cylania.sketchart.SketchArt.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.cylania.sketchart.R;
import com.cylania.sketchart.SketchArt.ResultFragment;

/**
 * Hosts the sketch editor, ResultFragment, in MainContainer; back goes to the editor.
 */
public class SketchArtMainActivity extends AppCompatActivity {

    /**
     * Set in onCreate; ResultFragment finishes it on save and reset.
     */
    public static AppCompatActivity instance;

    /**
     * The blend overlay last picked, which the overlay opacity fades.
     */
    public static Bitmap blendBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blend_sketch_main);
        instance = this;
        // Only on a first creation, so a restored ResultFragment is not replaced.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.MainContainer, new ResultFragment()).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so a back press never finishes the activity by
        // itself.
        ResultFragment.handleBackPress();
    }
}
