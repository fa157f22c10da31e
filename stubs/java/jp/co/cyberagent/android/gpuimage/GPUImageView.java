// Stand-in for GPUImage's view (an OpenGL renderer, not rebuilt): it shows the image it is given,
// scaled to fit; filters are kept, not drawn, so its capture is that image.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GPUImageView extends ImageView {

    private Bitmap image;
    private GPUImageFilter filter;

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
        setImageBitmap(bitmap);
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    public void requestRender() {
        invalidate();
    }

    /** Captures the rendered image: the image shown, as filters are not drawn. */
    public Bitmap capture() throws InterruptedException {
        // The very bitmap given to setImage, or null before it; GPUImage's capture renders a new
        // bitmap.
        return image;
    }
}
