/*
 * Robolectric tests of NeuralActivity's art styles against a local HTTP server. Each server test
 * starts its server on a free port. openArtStyles then writes that port into the app's
 * artconfig/config.inf, clears the static savedFile, picks a photo for the More card and waits
 * until the activity has read the config. Tests tap styles and poll with JobSteps.waitFor for the
 * background work. They read the activity's fields directly, and stopServer stops whatever server
 * a test started.
 */
package com.elvalia.neurallib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cylania.sketchart.JobSteps;
import com.cylania.sketchart.R;
import com.cylania.sketchart.activities.MainActivity;
import com.elvalia.artserver.ArtServer;
import com.helpers.FileDownloader;
import com.helpers.FileHasher;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The neural art job: the More card opens the art styles on the picked photo, a style's picture
 * comes from the art server (the stand-in in stubs/server), is laid over the photo and cached,
 * and Done saves the blend to the gallery.
 */
@RunWith(RobolectricTestRunner.class)
public class NeuralJobTest {

    /**
     * Kept in a field so stopServer stops it even after a failed assertion; null in the test that
     * starts none.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void styleFromServerIsLaidOverPhotoCachedAndSaved() throws Exception {
        server = ArtServer.start(0);
        NeuralActivity activity = openArtStyles("neural.png");
        assertEquals(activity.findViewById(R.id.relativeLayout), activity.filterView.getParent());
        assertEquals(53, ((RecyclerView) activity.findViewById(R.id.recycler_view_neural)).getAdapter().getItemCount());
        List<String> sent = new ArrayList<>();
        // The interceptor records the top-level media type of each request body, e.g. image for
        // image/jpeg, then passes the request on unchanged.
        activity.httpClient = activity.httpClient.newBuilder().addInterceptor(chain -> {
            sent.add(chain.request().body().contentType().type());
            return chain.proceed(chain.request());
        }).build();

        tapStyle(activity, 1); // style60: the stand-in inverts the photo
        // The request runs in the background, so the test polls until filterBitmap is set.
        JobSteps.waitFor(() -> activity.filterBitmap != null);
        // The result must be the photo inverted: a red level r comes back as 255 - r on red and
        // blue, within 12, e.g. 40 gives 215.
        assertGrey(255 - Color.red(JobSteps.DARK), activity.filterBitmap.getPixel(8, 32));
        assertGrey(255 - Color.red(JobSteps.LIGHT), activity.filterBitmap.getPixel(56, 32));
        // Caching to getImagePath("style60") is waited for on its own, as it need not be done when
        // the bitmap appears.
        JobSteps.waitFor(() -> new File(activity.getImagePath("style60")).exists());

        Bitmap first = activity.filterBitmap;
        tapStyle(activity, 3); // style53: sepia, from the photo the session already sent
        JobSteps.waitFor(() -> activity.filterBitmap != first);
        assertSepia(activity.filterBitmap.getPixel(8, 32));
        // Two request bodies in all, an image then text, so the photo is not sent again for the
        // second style.
        assertEquals(Arrays.asList("image", "text"), sent);

        View screen = activity.getWindow().getDecorView(); // a frame as the user sees it: Robolectric draws none
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        activity.findViewById(R.id.final_done).performClick();
        // Done saves in the background and then finishes; the saved JPEG at (8, 32) must still
        // show the sepia.
        JobSteps.waitFor(activity::isFinishing);
        assertSepia(BitmapFactory.decodeFile(JobSteps.savedJpeg().getPath()).getPixel(8, 32));
    }

    @Test
    public void doneWithoutStyleBusyServerAndOpacityDrag() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        NeuralActivity activity = openArtStyles("busy.png");

        activity.findViewById(R.id.final_done).performClick();
        assertEquals("Please Choose Effect", ShadowToast.getTextOfLatestToast());

        tapStyle(activity, 0);
        JobSteps.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // A 404 for a style must show as an AlertDialog whose message is read from
        // android.R.id.message.
        AlertDialog busy = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(busy.isShowing());
        assertEquals("Servers are too busy, please try again later.",
                ((TextView) busy.findViewById(android.R.id.message)).getText().toString());

        View filterView = activity.filterView;
        int width = filterView.getWidth();
        long now = SystemClock.uptimeMillis();
        // A drag from three quarters of the width back to half, at y 10, must move
        // filterView.alpha strictly between 0 and 255.
        filterView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, width * 3 / 4, 10, 0));
        filterView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, width / 2, 10, 0));
        float alpha = activity.filterView.alpha;
        assertTrue(alpha > 0 && alpha < 255);
        // The label shows alpha as a whole percent and a trailing space: alpha 127.5 gives 127.5 *
        // 100 / 255 = 50, so "50% ".
        assertEquals((int) (alpha * 100 / 255) + "% ", activity.menuLabel.getText().toString());
    }

    /**
     * A result smaller than the photo still covers all of the saved picture, and a save that can't
     * write its file says so and stays on the screen.
     */
    @Test
    public void smallerResultFillsSavedPictureAndFailedSaveStays() throws Exception {
        // The server's reply is this 16 by 16 red JPEG, smaller than the photo, so the saved
        // picture must be stretched over its full size.
        Bitmap result = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        result.eraseColor(Color.RED);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        result.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(200, jpeg.size());
            exchange.getResponseBody().write(jpeg.toByteArray());
            exchange.close();
        });
        server.start();
        NeuralActivity activity = openArtStyles("small.png");
        tapStyle(activity, 0);
        // savedFile was cleared in openArtStyles, so a value from an earlier test cannot end this
        // wait early.
        JobSteps.waitFor(() -> activity.filterBitmap != null && NeuralActivity.savedFile != null);
        View screen = activity.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));

        // With the gallery blocked, Done must fail and leave the screen; no dialog is passed to
        // check.
        File gallery = JobSteps.blockGallery();
        activity.findViewById(R.id.final_done).performClick();
        JobSteps.assertSaveFailed(activity, null);

        // Deleting the File blockGallery returned unblocks it, and Done must then save and finish.
        assertTrue(gallery.delete());
        activity.findViewById(R.id.final_done).performClick();
        JobSteps.waitFor(activity::isFinishing);
        int corner = BitmapFactory.decodeFile(JobSteps.savedJpeg().getPath()).getPixel(56, 56);
        // (56, 56) lies far outside a 16 by 16 area, so it is red (red over 200, green under 60)
        // only if the result was scaled over the whole picture.
        assertTrue(Color.red(corner) > 200 && Color.green(corner) < 60);
    }

    @Test
    public void featuredStylesFirstAndPhotoKey() throws Exception {
        NeuralActivity a = Robolectric.buildActivity(NeuralActivity.class).get();
        NeuralActivity.FilterStyle[] styles = {a.new FilterStyle(a, "p1", 0, "P1"),
                a.new FilterStyle(a, "f1", 0, "F1", true), a.new FilterStyle(a, "p2", 0, "P2"),
                a.new FilterStyle(a, "f2", 0, "F2", true), a.new FilterStyle(a, "p3", 0, "P3")};
        NeuralUtils.arrangeStyles(styles);
        // A second call must not change the order: featured f1 and f2 first in their given order,
        // then p1, p2, p3.
        NeuralUtils.arrangeStyles(styles);
        List<String> keys = new ArrayList<>();
        for (NeuralActivity.FilterStyle style : styles) {
            keys.add(style.getStyleKey());
        }
        assertEquals(Arrays.asList("f1", "f2", "p1", "p2", "p3"), keys);

        Uri photo = JobSteps.writePhoto("key.png");
        File uriAsFile = new File(photo.toString());
        // For this File built from the Uri string, the key must be the MD5 of its path text, as 32
        // hex digits with leading zeros kept.
        byte[] pathDigest = MessageDigest.getInstance("MD5").digest(uriAsFile.getPath().getBytes());
        assertEquals(String.format("%032x", new BigInteger(1, pathDigest)), FileHasher.hash(uriAsFile));
        File other = new File(photo.getPath() + ".copy");
        Files.write(other.toPath(), new byte[]{1});
        assertNotEquals(FileHasher.hash(new File(photo.getPath())), FileHasher.hash(other));
    }

    /** Points the app's config at the server, then opens the art styles from the More card. */
    private NeuralActivity openArtStyles(String photoName) throws Exception {
        NeuralActivity.savedFile = null;
        int port = server.getAddress().getPort();
        File dir = FileDownloader.getDirectory(RuntimeEnvironment.getApplication(), "", "/artconfig");
        // config.inf holds host, port and a last field 0; the wait below expects them as
        // serverPort and minDurationMs.
        Files.write(new File(dir, "config.inf").toPath(), ("127.0.0.1," + port + ",0").getBytes());
        MainActivity home = JobSteps.startHome();
        JobSteps.pickPhotoFor(home, R.id.img_MoreApp, JobSteps.writePhoto(photoName));
        NeuralActivity activity = JobSteps.follow(NeuralActivity.class);
        // The config is read in the background; waiting for both values keeps taps from running
        // before the activity uses this server.
        JobSteps.waitFor(() -> activity.serverPort == port && activity.minDurationMs == 0);
        return activity;
    }

    private static void tapStyle(NeuralActivity activity, int position) {
        RecyclerView row = activity.findViewById(R.id.recycler_view_neural);
        row.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void assertGrey(int level, int pixel) {
        assertEquals(level, Color.red(pixel), 12);
        assertEquals(level, Color.blue(pixel), 12);
    }

    /** The stand-in's sepia of the dark half: red well above blue. */
    private static void assertSepia(int pixel) {
        assertTrue(Color.red(pixel) - Color.blue(pixel) > 30);
    }
}
