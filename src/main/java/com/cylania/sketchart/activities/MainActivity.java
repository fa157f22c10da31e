/*
 * Shows HomeFragment and runs one shared photo pick for every feature. A caller sets
 * selectedFeature and then calls the static openSelectedFeature, which launches the picker from
 * the last created MainActivity. onActivityResult decodes the photo into AdConfig.backgroundBitmap
 * and starts the screen for the stored feature. The static fields are the only link between the
 * caller and the result, so they must be set before the picker opens.
 */
package com.cylania.sketchart.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;

import com.cylania.sketchart.PhotoFrame.PhotoFrameActivity;
import com.cylania.sketchart.R;
import com.cylania.sketchart.SketchArt.activities.SketchArtMainActivity;
import com.cylania.sketchart.CSketch.BlendSketchActivity;
import com.cylania.sketchart.ads.AdConfig;
import com.cylania.sketchart.fragments.HomeFragment;
import com.elvalia.neurallib.NeuralActivity;

import java.io.IOException;

/**
 * Shows the home cards in MainContainer. A card picks its feature and asks for a photo through
 * openSelectedFeature; the picked photo opens that feature.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * 1 sketch, 2 photo frame, 3 blend sketch, 4 colour sketch, 5 neural art.
     */
    public static int selectedFeature = 0;
    /**
     * Set to 1 by the frame grid before it opens the picker; nothing in this class reads it.
     */
    public static int selectionFlag = 0;
    /**
     * Request code checked in onActivityResult, so results for other requests are ignored.
     */
    static final int PICK_IMAGE = 1;

    /**
     * Set in onCreate, so the photo is asked for on the most recently created home screen.
     */
    static MainActivity instance;

    /**
     * Needs a MainActivity to have been created first, since it starts the pick from instance.
     */
    public static void openSelectedFeature() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickIntent.setType("image/*");
        instance.startActivityForResult(pickIntent, PICK_IMAGE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blend_sketch_main);
        instance = this;
        // Only on a first creation, so a restored HomeFragment is not replaced.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.MainContainer, new HomeFragment()).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick opens nothing.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The same Uri is passed on to the features that take one, alongside the decoded bitmap.
        Uri uri = data.getData();
        try {
            // Decodes the photo on the main thread; every feature reads it back from this static
            // field.
            AdConfig.backgroundBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
        } catch (IOException e) {
            e.printStackTrace();
            // A photo that can't be read opens no feature, though the picker has already closed.
            return;
        }
        // An unknown value, such as the initial 0, opens nothing even though the bitmap is already
        // stored.
        switch (selectedFeature) {
            case 1:
                startActivity(new Intent(this, SketchArtMainActivity.class));
                break;
            case 2:
                PhotoFrameActivity.start(this, uri);
                break;
            case 3:
                // The blend sketch blends the sketch with the photo itself.
                AdConfig.previewBitmap4 = AdConfig.backgroundBitmap;
                BlendSketchActivity.start(this, uri);
                break;
            case 4:
                // Feature 4 uses the BSketch activity, a different class with the same simple name
                // as the one imported for feature 3, hence the full name.
                startActivity(new Intent(this, com.cylania.sketchart.BSketch.BlendSketchActivity.class));
                break;
            case 5:
                Intent neuralIntent = new Intent(this, NeuralActivity.class);
                // The neural screen receives the photo only as the Uri's string form, under the
                // key selectedImagePath.
                neuralIntent.putExtra("selectedImagePath", uri.toString());
                startActivity(neuralIntent);
                break;
        }
    }
}
