/*
 * Draws its children into an offscreen layer, then draws the mask bitmap over that layer with
 * DST_IN, so each child pixel keeps only as much as the mask's alpha allows. setMask decodes the
 * drawable and asks for a redraw, and until it is called the children draw unmasked.
 */
package com.cylania.sketchart.MaskableFrameLayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose children show only where the mask drawable, stretched over the layout, is
 * opaque.
 */
public class MaskableFrameLayout extends FrameLayout {

    private Bitmap mask;
    private Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public MaskableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // DST_IN keeps what is already drawn, the children, and multiplies it by the alpha of what
        // is drawn now, the mask.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setMask(int drawableId) {
        mask = BitmapFactory.decodeResource(getResources(), drawableId);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The layer isolates the children: without it DST_IN would also cut away what the parent
        // drew behind this view.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.dispatchDraw(canvas);
        if (mask != null) {
            // A null source rect with this destination stretches the whole mask to the view's
            // size, whatever the bitmap's own size.
            canvas.drawBitmap(mask, null, new Rect(0, 0, getWidth(), getHeight()), maskPaint);
        }
        canvas.restoreToCount(layer);
    }
}
