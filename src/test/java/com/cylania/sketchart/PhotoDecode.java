/*
 * Replaces MediaStore.Images.Media.getBitmap for Robolectric: it opens the Uri through the given
 * ContentResolver and decodes the stream. The app therefore works on the pixels of the photo the
 * test wrote.
 */
package com.cylania.sketchart;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * Android's own MediaStore getBitmap, which Robolectric's ShadowMediaStore swaps for a blank
 * 100x100 one: the picked photo is decoded. Set for every test in robolectric.properties.
 */
@Implements(MediaStore.Images.Media.class)
public class PhotoDecode {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        InputStream in = resolver.openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        // decodeStream gives null for data it cannot decode, and that null is returned as it is.
        in.close();
        return bitmap;
    }
}
