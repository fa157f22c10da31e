/*
 * Covers the My Work card. Each test first empties Sketch/Gallery, then either writes two small
 * PNGs of known colour or leaves it empty, taps img_myWork on the home screen and follows
 * MyCreationActivity. With pictures, it checks that the grid lists both and that tapping one opens
 * PreviewActivity showing that picture. With none, it checks the no-data view and that tapping it
 * returns home.
 */
package com.cylania.sketchart;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.cylania.sketchart.activities.MainActivity;
import com.cylania.sketchart.activities.MyCreationActivity;
import com.cylania.sketchart.activities.PreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The My Work card: the grid of what Sketch/Gallery holds, a tap on one to preview it, and the
 * no-data layout when it holds nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCreationJobTest {

    /**
     * The Sketch/Gallery folder, set before each test and used by write.
     */
    private File gallery;

    @Before
    public void emptyGallery() {
        gallery = new File(Environment.getExternalStorageDirectory(), "Sketch/Gallery");
        gallery.mkdirs();
        // Clears every file so the grid counts only what this test wrote, not pictures from
        // earlier saves.
        for (File file : gallery.listFiles()) {
            file.delete();
        }
    }

    @Test
    public void myWorkShowsSavedImagesAndPreviewsTheTappedOne() throws Exception {
        write("red.png", Color.RED);
        write("blue.png", Color.BLUE);

        MyCreationActivity myWork = openMyWork();
        RecyclerView grid = myWork.findViewById(R.id.recycler_view);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Two children means both items were laid out, so child 0 can be tapped.
        assertEquals(2, grid.getChildCount());
        assertEquals(View.GONE, myWork.findViewById(R.id.LL_NoDataFound).getVisibility());

        // The grid's order is not assumed. The expected colour is chosen below from the file name
        // that the preview received.
        grid.getChildAt(0).findViewById(R.id.ThemePreviewImage).performClick();
        PreviewActivity preview = JobSteps.follow(PreviewActivity.class);
        String name = preview.getIntent().getStringExtra("FileName");
        Bitmap shown = ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.imgPreview)).getDrawable()).getBitmap();
        // Pixel (4,4) lies inside the 8x8 picture, so it shows the file's single colour.
        assertEquals(name.equals("red.png") ? Color.RED : Color.BLUE, shown.getPixel(4, 4));
    }

    @Test
    public void emptyGalleryShowsNoDataWhichLeadsHome() {
        MyCreationActivity myWork = openMyWork();
        View noData = myWork.findViewById(R.id.LL_NoDataFound);
        // isShown requires the view and all its ancestors to be visible, not just the view's own
        // visibility.
        assertTrue(noData.isShown());

        noData.performClick();
        // The no-data view finishes My Work and starts MainActivity.
        assertTrue(myWork.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    private static MyCreationActivity openMyWork() {
        MainActivity home = JobSteps.startHome();
        home.findViewById(R.id.img_myWork).performClick();
        return JobSteps.follow(MyCreationActivity.class);
    }

    private void write(String name, int colour) throws Exception {
        // An 8x8 picture of one colour, so any pixel of it identifies the file.
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        FileOutputStream out = new FileOutputStream(new File(gallery, name));
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
