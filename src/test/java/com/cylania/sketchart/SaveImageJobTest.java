/*
 * Robolectric tests of SaveImageActivity, the screen a finished save leads to.
 * openWithSavedPicture writes a 16 by 16 green JPEG into Sketch/Gallery on external storage and
 * keeps its File in saved. It also puts the same bitmap in AdConfig.previewBitmap1 and opens the
 * screen with the file path in the FinalURI extra. Each test then clicks views and reads what the
 * screen started through started(). That helper pops one recorded intent per call, so assertions
 * must follow the clicks in the same order.
 */
package com.cylania.sketchart;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.cylania.sketchart.activities.MyCreationActivity;
import com.cylania.sketchart.activities.SaveImageActivity;
import com.cylania.sketchart.ads.AdConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The save-and-share screen every save ends in: the saved picture, its WhatsApp share, a share to
 * an app that is not installed, the way to My Work, and a screen opened without a saved file.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveImageJobTest {

    /**
     * Set by openWithSavedPicture and compared, as Uri.fromFile(saved), with each share's
     * EXTRA_STREAM.
     */
    private File saved;

    @Test
    public void showsSavedPictureSharesItAndLeadsToMyWork() throws Exception {
        // A fake com.whatsapp in the shadow PackageManager makes WhatsApp count as installed, so
        // its share targets that package; the Facebook test installs nothing.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
        SaveImageActivity screen = openWithSavedPicture();
        ImageView shown = screen.findViewById(R.id.profile_image);
        assertEquals(Color.GREEN, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(8, 8));

        screen.findViewById(R.id.imgWhatsup).performClick();
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share in EXTRA_INTENT; package, stream and text are checked on
        // that inner intent.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals(Uri.fromFile(saved), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + screen.getPackageName()));

        // Tapping the shown picture must start MyCreationActivity and finish this screen.
        shown.performClick();
        assertEquals(MyCreationActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void shareToAppNotInstalledToastsAndSharesThroughAnyApp() throws Exception {
        SaveImageActivity screen = openWithSavedPicture();
        screen.findViewById(R.id.imgfacebook).performClick();
        assertEquals("FaceBook have not been installed.", ShadowToast.getTextOfLatestToast());
        // After the toast a share still starts, with no package set, so any app can take the file.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertNull(share.getPackage());
        assertEquals(Uri.fromFile(saved), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void withoutSavedFileScreenOpensAndSharesNothing() {
        // No intent and so no FinalURI: setup must still finish without closing the screen.
        SaveImageActivity screen = Robolectric.buildActivity(SaveImageActivity.class).setup().get();
        assertFalse(screen.isFinishing());
        for (int button : new int[]{R.id.imgWhatsup, R.id.imgfacebook, R.id.imgInsta, R.id.imgSnapchat,
                R.id.imgMoreApp}) {
            screen.findViewById(button).performClick();
        }
        // getNextStartedActivity gives null when nothing was started, so no button may have
        // started anything.
        assertNull(started());
    }

    /** The screen a save opens: a green picture saved in Sketch/Gallery. */
    private SaveImageActivity openWithSavedPicture() throws Exception {
        Bitmap picture = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        File gallery = new File(Environment.getExternalStorageDirectory(), "Sketch/Gallery");
        // FileOutputStream fails when the folder is missing, so the folder is made first.
        gallery.mkdirs();
        saved = new File(gallery, "photox_1234567.jpg");
        FileOutputStream out = new FileOutputStream(saved);
        picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // Closed before the screen is built, so the JPEG is complete by then.
        out.close();
        AdConfig.previewBitmap1 = picture;
        // FinalURI carries a plain file path, not a Uri string; setup() takes the screen through
        // create to resume.
        return Robolectric.buildActivity(SaveImageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SaveImageActivity.class)
                        .putExtra("FinalURI", saved.getPath())).setup().get();
    }

    private static Intent started() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        return app.getNextStartedActivity();
    }
}
