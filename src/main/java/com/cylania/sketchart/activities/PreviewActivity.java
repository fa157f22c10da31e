/*
 * Resolves the file from the FileName extra under the Sketch/Gallery folder of external storage
 * and loads it by file Uri into the preview image, once, in onCreate.
 */
package com.cylania.sketchart.activities;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.cylania.sketchart.R;

import java.io.File;

/**
 * Shows one creation, named by the FileName extra, from the Sketch/Gallery folder, full width.
 */
public class PreviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        // The extra is a bare file name: a FileName of art_1.png resolves to the
        // Sketch/Gallery/art_1.png file of external storage.
        File file = new File(Environment.getExternalStorageDirectory().toString() + "/Sketch/Gallery",
                getIntent().getStringExtra("FileName"));
        ImageView previewImage = (ImageView) findViewById(R.id.imgPreview);
        // setImageURI decodes the file on the main thread.
        previewImage.setImageURI(Uri.fromFile(file));
    }
}
