// Stand-in for GPUImage's two-input filter (not rebuilt): it keeps the second image.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageTwoInputFilter extends GPUImageFilter {

    private Bitmap bitmap;

    /** Sets the second image. */
    public void setBitmap(Bitmap bitmap) {
        // Stored only, never loaded as texture.
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
