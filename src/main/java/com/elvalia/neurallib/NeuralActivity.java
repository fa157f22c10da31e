/*
 * Loads a photo named in the launching intent, lets the user pick one of many art styles from a
 * horizontal list, and posts a request per pick to a remote HTTP server that answers with the
 * styled image. Results are cached on disk under the photo's hash and the style key, so picking a
 * style again decodes the file instead of calling the server. FilterView draws the photo with the
 * returned image blended over it at an opacity the user sets by dragging sideways, and mirrors
 * that drawing into a full-size editable copy that SaveImageTask writes out. Server host, port and
 * minimum wait start from decoded constants in onCreate and are overwritten by ConfigListener once
 * a config file is read. Two progress animations and a timeout share the `progress` field and the
 * handlers while a request runs, and ad views are loaded into containers around the picture.
 */
package com.elvalia.neurallib;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.OkHttpClient;

import com.cylania.sketchart.R;
import com.cylania.sketchart.dialogs.ConfirmDialog;
import com.cylania.sketchart.ads.AdConfig;
import com.cylania.sketchart.ads.InterstitialAds;
import com.cylania.sketchart.activities.MainActivity;
import com.cylania.sketchart.activities.SaveImageActivity;
import com.facebook.ads.r;
import com.facebook.ads.t;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.google.android.gms.ads.e_2;
import com.helpers.FileDownloader;
import com.helpers.FileHasher;
import com.elvalia.common.SaveConfig;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Inner classes reach back into this activity's fields directly, so most state here is shared
 * between the UI thread, the AsyncTasks and the handler runnables.
 */
public class NeuralActivity extends android.support.v4.app.FragmentActivity {

    public static final String TAG = NeuralActivity.class.getSimpleName();
    /**
     * Static, so it outlives this activity instance; it is set by every SaveImageTask that has a
     * bitmap, including the cache writes, which is what unlocks the done button.
     */
    public static File savedFile = null;
    /**
     * Lets anonymous listeners pass the activity where `this` would mean the listener.
     */
    NeuralActivity self = this;
    Handler handler = new Handler();
    OkHttpClient httpClient;
    FilterView filterView;
    Bitmap originalBitmap;
    /**
     * Index of the most recent style tap, or -1 before any; ArtTask compares it with its own index
     * so replies for earlier taps are not shown.
     */
    int selectedIndex = -1;
    TextView menuLabel;
    Bitmap filterBitmap;
    /**
     * minDurationMs is the shortest time from tap to shown result; config can replace it with its
     * third field times 1000.
     */
    int touchStartX, minDurationMs = 8000, adButtonColor, buttonColor, fanButtonColor;
    /**
     * Filled in by FilterView.onSizeChanged; viewWidth divides drag distances when opacity
     * changes.
     */
    float viewWidth, viewHeight, touchDeltaX;
    /**
     * startTime is reset on each style tap and endTime is taken when a 200 reply is decoded; their
     * difference sets the padding sleep in requestArt.
     */
    long startTime, endTime;
    String imageName;
    boolean busy = false;
    /**
     * tickHandler drives the slow ProgressTicker and progressHandler the fast ProgressUpdater;
     * both are created in onCreate and both replace progressRunnable.
     */
    private Handler tickHandler, progressHandler;
    private Runnable progressRunnable;
    private ProgressBar progressBar;
    Paint colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint bitmapPaint = new Paint();
    /**
     * Receives palettes generated from each new result bitmap and tints colorPaint.
     */
    android.support.v7.graphics.Palette.PaletteAsyncListener paletteListener = new ColorListener(this);
    /**
     * progress runs from 0 up past 100 and is written by both progress runnables; serverPort may
     * be replaced by the config file.
     */
    int serverPort = 8080, progress = 0;
    LinearLayout nativeAdContainer;
    r nativeAd;
    ImageView closeButton;
    TextView appNameView;
    Bitmap watermarkBitmap;
    /**
     * statusText moves through these four strings as ProgressTicker passes 1, 50, 70 and 77.
     */
    String analyzingText = "Analyzing photo style.",
            outlineText = "Drawing outline..",
            colorText = "Applying color...",
            paintText = "Painting artwork",
            statusText = analyzingText;
    /**
     * ProgressTicker stops scheduling itself once progress passes this value, so the bar stalls at
     * 97 until a result arrives.
     */
    final int maxProgress = 96;
    /**
     * Reused on every draw to avoid allocating rectangles in onDraw.
     */
    Rect watermarkRect = new Rect(), bitmapWatermarkRect = new Rect();
    int[] location = new int[2];
    /**
     * sessionId and appPackage are the first and last path segments of every request URL.
     */
    String sessionId = "", appPackage = "com.example.art_filter";
    /**
     * Posted by startTimeout and removed by cancelTimeout; when it fires it hides the progress
     * overlay.
     */
    Runnable timeoutRunnable = new HideProgressRunnable(this);
    /**
     * True until the first tap; that tap's request uploads the photo, later taps send a short text
     * body instead.
     */
    boolean firstRun = true;
    Context context = this;
    String serverHost = "";
    String selectedImagePath;
    android.support.v7.app.AlertDialog dialog;
    /**
     * retryAttempts counts consecutive replies whose body did not decode; it is reset by 200, 500
     * and 409 outcomes.
     */
    int retryAttempts = 0, pendingCount = 0;
    /**
     * Both branches of the setup in onCreate set this to false, so the watermark drawing in onDraw
     * is skipped after setup.
     */
    boolean showWatermark = true;
    /**
     * 39.5 seconds, shorter than the 60 second HTTP timeouts, so the overlay is hidden before a
     * stalled call gives up.
     */
    final int timeoutMs = 39500;
    /**
     * The adapter gets this same array and the positions it reports are used as indices into it;
     * styleKey is both a URL segment and part of the cache file name.
     */
    FilterStyle[] filterStyles = {new FilterStyle(this, "style61", R.drawable.s61, "Festival", true),
            new FilterStyle(this, "style60", R.drawable.s60, "Highlight", true),
            new FilterStyle(this, "style59", R.drawable.s59, "Shamrock", true),
            new FilterStyle(this, "style53", R.drawable.s53, "Rainbow"),
            new FilterStyle(this, "style57", R.drawable.s57, "Surprise"),
            new FilterStyle(this, "style51", R.drawable.s51, "Forest"),
            new FilterStyle(this, "style25", R.drawable.s25, "Distance"),
            new FilterStyle(this, "style11", R.drawable.s11, "Kinetic"),
            new FilterStyle(this, "style16", R.drawable.s16, "Despair"),
            new FilterStyle(this, "style5", R.drawable.s5, "Linear"),
            new FilterStyle(this, "style35", R.drawable.s35, "Landscape"),
            new FilterStyle(this, "style58", R.drawable.s58, "Lacrima"),
            new FilterStyle(this, "style47", R.drawable.s47, "Singularity"),
            new FilterStyle(this, "style37", R.drawable.s37, "Aviator"),
            new FilterStyle(this, "style54", R.drawable.s54, "Childhood"),
            new FilterStyle(this, "style55", R.drawable.s55, "Dreams"),
            new FilterStyle(this, "style19", R.drawable.s19, "Projection"),
            new FilterStyle(this, "style45", R.drawable.s45, "Innocence"),
            new FilterStyle(this, "style18", R.drawable.s18, "Retrospect"),
            new FilterStyle(this, "style12", R.drawable.s12, "Dialogue"),
            new FilterStyle(this, "style6", R.drawable.s6, "Vision"),
            new FilterStyle(this, "style41", R.drawable.s41, "Zone"),
            new FilterStyle(this, "style8", R.drawable.s8, "Cosmic"),
            new FilterStyle(this, "style1", R.drawable.s1, "Poetry"),
            new FilterStyle(this, "style26", R.drawable.s26, "Ellipse"),
            new FilterStyle(this, "style2", R.drawable.s2, "Elegance"),
            new FilterStyle(this, "style44", R.drawable.s44, "Manifesto"),
            new FilterStyle(this, "style17", R.drawable.s17, "Experience"),
            new FilterStyle(this, "style52", R.drawable.s52, "Shadow"),
            new FilterStyle(this, "style46", R.drawable.s46, "Sentiment"),
            new FilterStyle(this, "style15", R.drawable.s15, "Sketch"),
            new FilterStyle(this, "style29", R.drawable.s29, "Substance"),
            new FilterStyle(this, "style43", R.drawable.s43, "Desire"),
            new FilterStyle(this, "style30", R.drawable.s30, "Transform"),
            new FilterStyle(this, "style34", R.drawable.s34, "Formation"),
            new FilterStyle(this, "style48", R.drawable.s48, "Absence"),
            new FilterStyle(this, "style38", R.drawable.s38, "Superhero"),
            new FilterStyle(this, "style56", R.drawable.s56, "Galaxy"),
            new FilterStyle(this, "style13", R.drawable.s13, "Limitation"),
            new FilterStyle(this, "style4", R.drawable.s4, "Intensity"),
            new FilterStyle(this, "style9", R.drawable.s9, "Joke"),
            new FilterStyle(this, "style14", R.drawable.s14, "Deformation"),
            new FilterStyle(this, "style31", R.drawable.s31, "Unique"),
            new FilterStyle(this, "style50", R.drawable.s50, "Fountain"),
            new FilterStyle(this, "style10", R.drawable.s10, "Mosaic"),
            new FilterStyle(this, "style32", R.drawable.s32, "Passenger"),
            new FilterStyle(this, "style42", R.drawable.s42, "Boundry"),
            new FilterStyle(this, "style28", R.drawable.s28, "Present"),
            new FilterStyle(this, "style36", R.drawable.s36, "Departure"),
            new FilterStyle(this, "style49", R.drawable.s49, "Flash"),
            new FilterStyle(this, "style24", R.drawable.s24, "Dimension"),
            new FilterStyle(this, "style7", R.drawable.s7, "Abstract"),
            new FilterStyle(this, "style21", R.drawable.s21, "Venus")};

    /**
     * Builds a banner in the ad container; all exceptions, including those in the fallback path,
     * are swallowed so ad problems never stop the screen from opening.
     */
    private void loadBannerAd() {
        try {
            // Final so the anonymous listeners below can add views to it.
            final RelativeLayout bannerContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
            final com.facebook.ads.i fbBanner = new com.facebook.ads.i(this, AdConfig.fbNativePlacementId, com.facebook.ads.h.e);
            fbBanner.setAdListener(new com.facebook.ads.f() {
                @Override
                public void a(com.facebook.ads.b_2 ad) {
                    // Adds fbBanner to the container as soon as this callback runs.
                    bannerContainer.addView(fbBanner);
                }

                // Builds the fallback view only when the reporting ad carries the expected
                // placement id, so callbacks for other placements are ignored.
                @Override
                public void a(com.facebook.ads.b_2 ad, com.facebook.ads.d_2 adError) {
                    // Fall back to an AdMob banner when the Facebook banner fails
                    if (ad.getPlacementId().equals(AdConfig.fbNativePlacementId + "")) {
                        try {
                            final e_2 adMobView = new e_2(self);
                            adMobView.setAdSize(com.google.android.gms.ads.d_2.g);
                            adMobView.setAdUnitId(AdConfig.adMobBannerUnitId);
                            // The request is built with AdConfig.adMobTestDeviceId before the view
                            // is asked to load it.
                            com.google.android.gms.ads.c_2 adRequest = new com.google.android.gms.ads.c_2.a_2()
                                    .b(AdConfig.adMobTestDeviceId)
                                    .a();

                            adMobView.a(adRequest);
                            // The listener clears the container before adding the fallback view,
                            // so at most this one view is left in it.
                            adMobView.setAdListener(new com.google.android.gms.ads.a_2() {
                                @Override
                                public void a() {
                                    super.a();
                                    try {
                                        bannerContainer.removeAllViews();
                                        bannerContainer.addView(adMobView);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception ignored) { }
                    }
                }

                @Override
                public void b(com.facebook.ads.b_2 ad) {

                }

                @Override
                public void c(com.facebook.ads.b_2 ad) {
                }
            });
            fbBanner.a();

        } catch (Exception ignored) {
        }
    }

    /**
     * Restarts the slow bar from 0 with a 10 ms first delay; showProgress calls it each time the
     * overlay appears.
     */
    private void startProgressTicker() {
        progress = 0;
        progressRunnable = new ProgressTicker(this);
        tickHandler.postDelayed(progressRunnable, 10);
    }

    /**
     * Does not reset progress, so the bar races from wherever the slow ticker left it; called only
     * when a 200 result is applied.
     */
    private void startProgressUpdater() {
        progressRunnable = new ProgressUpdater(this);
        progressHandler.postDelayed(progressRunnable, 1);
    }

    /**
     * Builds a 20-character id from 36 lowercase letters and digits using SecureRandom; one id is
     * made per activity instance in onCreate.
     */
    private String generateSessionId() {
        final String possibleLetters = "abcdefghijklmnopqrstuvwxyz0123456789";
        final char[] chars = possibleLetters.toCharArray();
        StringBuilder session = new StringBuilder();
        Random random = new SecureRandom();

        // Each character is an independent draw, so repeats within the id are allowed.
        for (int i = 0; i < 20; i++) {
            char c = chars[random.nextInt(chars.length)];
            session.append(c);
        }

        return session.toString();
    }

    /**
     * For imageName "abc" and key "style61" this gives the neural storage directory followed by
     * "abc_style61.jpg"; requestArt, handleResult and onPreExecute all use it to find the same
     * cache file.
     */
    public String getImagePath(String styleKey) {
        return NeuralUtils.getStorageDirectory(context, "/neural/") + imageName + "_" + styleKey + ".jpg";
    }

    /**
     * Does nothing if the overlay view is absent from the layout.
     */
    void setProgressVisible(boolean visible) {

        View container = findViewById(R.id.progress_view_container);

        if (container != null) {

            // Showing here only starts the fast finisher; the overlay is already visible from
            // showProgress and the finisher hides it once progress passes 100.
            if (visible) {
                startProgressUpdater();
            } else {
                // Hiding right away also cancels the pending timeout so it cannot fire later
                // during another request.
                cancelTimeout();
                try {
                    // A null nativeAd throws NullPointerException here, which the catch absorbs.
                    nativeAd.k();
                } catch (Exception e) {
                    e.printStackTrace();

                }
                container.setVisibility(View.INVISIBLE);
            }
        }
    }

    // Load and Save Image in SD Card
    void saveImage(int mode) {

        // Saves nothing unless a result has been applied; it writes filterView.editBitmap, the
        // full-size copy with the current opacity blended in, not the raw server image.
        if (!isFilterMissing()) {
            try {
                // Errors from starting the task are ignored, so a failed start gives the user no
                // message.
                new SaveImageTask(this, filterView.editBitmap, buildSavePath(), mode).execute(new Object[mode]);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Called from every ArtTask.onPreExecute, so each request replaces nativeAd and its listener
     * with new ones.
     */
    public void loadNativeAd() {
        nativeAd = new r(this, AdConfig.fbNativeAdPlacementId);
        nativeAd.a(new t() {
            @Override
            public void a(com.facebook.ads.b_2 ad) {
                // Only the callback for the expected placement id fills the container, clearing
                // whatever it held before.
                if (ad.getPlacementId().equals("" + AdConfig.fbNativeAdPlacementId)) {
                    View adView = com.facebook.ads.u.a(NeuralActivity.this, nativeAd,
                            com.facebook.ads.u.a_2.HEIGHT_300);
                    Log.e("Native Ad", "Loaded");
                    nativeAdContainer.removeAllViews();
                    nativeAdContainer.addView(adView);
                }
            }

            @Override
            public void a(com.facebook.ads.b_2 ad, com.facebook.ads.d_2 adError) {
            }

            @Override
            public void b(com.facebook.ads.b_2 ad) {
            }

            @Override
            public void c(com.facebook.ads.b_2 ad) {
            }

            @Override
            public void d(com.facebook.ads.b_2 ad) {
            }
        });
        // Started only after the listener is attached, so no callback can be missed.
        nativeAd.j();
    }

    /**
     * Returns true and shows a centered toast while no server result has been applied;
     * filterBitmap is set only in ArtTask.handleResult.
     */
    boolean isFilterMissing() {

        if (filterBitmap == null) {

            Toast toast = Toast.makeText(context, "Please select a filter first!", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            return true;
        } else {
            return false;
        }
    }

    // Create File Path
    String buildSavePath() {

        // A time of 12345 ms with prefix P gives "<external storage>/Sketch/Gallery/P12345.jpg";
        // the millisecond stamp keeps repeated saves from overwriting each other.
        return Environment.getExternalStorageDirectory().toString() + "/Sketch/Gallery/" + SaveConfig.filePrefix
                + String.valueOf(System.currentTimeMillis())
                + ".jpg";
    }

    // Hides the progress view if the server has not answered in time
    public void startTimeout() {
        // Each call posts one more delayed run; cancelTimeout's removeCallbacks clears every
        // pending post of the runnable.
        if (handler != null && timeoutRunnable != null) {
            handler.postDelayed(timeoutRunnable, timeoutMs);
        }
    }

    public void cancelTimeout() {
        if (handler != null && timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
    }

    /**
     * Makes the overlay visible and restarts the slow ticker; onPreExecute calls it only when no
     * cached file exists.
     */
    void showProgress() {

        View container = findViewById(R.id.progress_view_container);
        if (container != null) {
            container.setVisibility(View.VISIBLE);
            startProgressTicker();
        }
    }

    public void myClickHandler(View view) {
        switch (view.getId()) {
        }
    }

    /**
     * While the progress overlay is visible, back presses are ignored because super is never
     * called.
     */
    @Override
    public void onBackPressed() {

        View container = findViewById(R.id.progress_view_container);

        // Back always goes through the confirm dialog; Yes closes this screen and opens
        // MainActivity with a slide animation.
        if (container == null || container.getVisibility() != View.VISIBLE) {
            ConfirmDialog confirmdialog;
            confirmdialog = new ConfirmDialog(this);
            confirmdialog.setCanceledOnTouchOutside(false); // cannot cancel by touching outside of the dialog screen
            confirmdialog.setDialogType(4);
            confirmdialog.showCancelButton(true);
            confirmdialog.setTitleText("Are you sure?");
            confirmdialog.setContentText("Do you want to exit?");
            confirmdialog.setPositiveButton("Yes", new ConfirmDialog.PositiveClickListener() {
                @Override
                public void onPositiveClick(ConfirmDialog dialog) {
                    dialog.dismiss();
                    finish();
                    startActivity(new Intent(NeuralActivity.this, MainActivity.class));
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
            });
            confirmdialog.setNegativeButton("No", new ConfirmDialog.NegativeClickListener() {
                @Override
                public void onNegativeClick(ConfirmDialog dialog) {
                    dialog.dismiss();
                }
            });
            confirmdialog.show();

        }
    }

    /**
     * Order matters: the photo must load before FilterView is built, since its constructor copies
     * originalBitmap, and the early return on failure leaves every later field unset.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_neural);
        com.facebook.j.a(this);
        com.facebook.appevents.g.a(this);
        com.facebook.ads.g.a(AdConfig.adMobTestDeviceId2);
        new InterstitialAds(this);
        InterstitialAds.show();

        loadBannerAd();

        // Replaces the VM policy with an empty one, so no VM-level StrictMode checks stay active.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // The first decoded value is handed to FileDownloader as its source argument; the second
        // becomes the default server host until ConfigListener replaces it.
        ConfigDecoder configDecoder = new ConfigDecoder(this);
        String Salt = configDecoder.decode("Mi5DMVUdFxo0IRI0C0oAOi4vUygAHFYTOXwENwxZEGY5NVknBlUWHyM1", "ZZ5Dt00bSBwTs3eO");
        serverHost = configDecoder.decode("VCMZDzM8DQ1HZwJ0TQ5vV3oBYUM8KX0ODUY+GndXUjYDbFQ8DDM1PhgfRmRUKhQ=", "5QmIZPyh5J7Ey7ZaB");
        // ConfigListener overwrites serverHost, serverPort and minDurationMs from the file, so
        // requests made after it runs use those values.
        FileDownloader.download(context, Salt, "/artconfig", new ConfigListener(this));

        final Bundle extras = getIntent().getExtras();
        // getExtras() returns null if the intent has no extras, and this line would then throw.
        String selectedImagePath = extras.getString("selectedImagePath");
        extras.getInt("MAX_SIZE");
        try {
            // The same string is parsed as a content Uri here and used as a plain file path for
            // hashing below.
            originalBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(selectedImagePath));
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.selectedImagePath = selectedImagePath;

        // On a null bitmap the activity toasts and finishes before any view or handler is set up.
        if (originalBitmap == null) {

            Toast toast = Toast.makeText(context, getString(R.string.save_image_lib_loading_error_message), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            finish();
            return;
        }
        // The view copies originalBitmap into its own mutable bitmap, so originalBitmap must not
        // be null at this point.
        filterView = new FilterView(this, this);
        filterView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        final FrameLayout filterContainer = (FrameLayout) findViewById(R.id.relativeLayout);
        // Index 0 places the drawing under the layout's other children; the opacity label is then
        // brought in front of it.
        filterContainer.addView(filterView, 0);
        menuLabel = (TextView) findViewById(R.id.menu_label);
        menuLabel.bringToFront();

        // Made once, so every request from this screen shares one session id.
        sessionId = generateSessionId();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view_neural);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        NeuralUtils.arrangeStyles(filterStyles);
        NeuralUtils.arrangeStyles(filterStyles);
        // Taps on list items reach FilterClickListener with the item's position.
        NeuralStyleAdapter neuralStyleAdapter = new NeuralStyleAdapter(filterStyles, new FilterClickListener(this), 0, getResources().getColor(R.color.colorAccent));
        recyclerView.setAdapter(neuralStyleAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        File imageFile = new File(selectedImagePath);
        // Cache names come from the photo's contents hash, so the same photo reuses cached styles
        // across visits.
        imageName = FileHasher.hash(imageFile);

        // Both branches perform the same setup, so behaviour does not depend on the SDK level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Cookies persist in shared preferences, so cookies from the server survive restarts;
            // all three timeouts are 60 seconds.
            httpClient = new OkHttpClient.Builder()
                    .cookieJar(new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(getApplicationContext())))
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
            tickHandler = new Handler();
            progressHandler = new Handler();

            progressBar = (ProgressBar) findViewById(R.id.progressBar2);
            nativeAdContainer = (LinearLayout) findViewById(R.id.LL_MainAddArea);
            closeButton = (ImageView) findViewById(R.id.imgClose);
            appNameView = (TextView) findViewById(R.id.AppName);

            adButtonColor = getResources().getColor(R.color.admob_neural_native_ad_button_color);
            fanButtonColor = getResources().getColor(R.color.fan_button_green);
            buttonColor = adButtonColor;

            watermarkBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.neural_watermark);
            bitmapPaint.setFilterBitmap(true);
            // Turns watermark drawing off after the watermark bitmap and paint are prepared.
            showWatermark = false;

        } else {
            httpClient = new OkHttpClient.Builder()
                    .cookieJar(new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(getApplicationContext())))
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
            tickHandler = new Handler();
            progressHandler = new Handler();

            progressBar = (ProgressBar) findViewById(R.id.progressBar2);
            nativeAdContainer = (LinearLayout) findViewById(R.id.LL_MainAddArea);
            closeButton = (ImageView) findViewById(R.id.imgClose);
            appNameView = (TextView) findViewById(R.id.AppName);

            adButtonColor = getResources().getColor(R.color.admob_neural_native_ad_button_color);
            fanButtonColor = getResources().getColor(R.color.fan_button_green);
            buttonColor = adButtonColor;


            watermarkBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.neural_watermark);
            bitmapPaint.setFilterBitmap(true);
            showWatermark = false;

        }

        ((ImageView) findViewById(R.id.neural_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((ImageView) findViewById(R.id.final_done)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because savedFile is static and is also set by the cache writes, any earlier
                // result, even from a past visit, enables saving.
                if (savedFile != null) {

                    saveImage(5);

                } else {
                    Toast.makeText(context, "Please Choose Effect", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Dismisses the dialog held in the dialog field when it is set.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * One entry in the style list; only the five-argument constructor can set featured, the rest
     * default to false.
     */
    public class FilterStyle {
        private boolean featured = false;
        final NeuralActivity activity;
        private String styleKey;
        private int drawableRes;
        private String label;

        FilterStyle(NeuralActivity activity, String styleKey, int drawableRes, String label) {
            this.activity = activity;
            this.styleKey = styleKey;
            this.drawableRes = drawableRes;
            this.label = label;
        }

        FilterStyle(NeuralActivity activity, String styleKey, int drawableRes, String label, boolean featured) {
            this.activity = activity;
            this.styleKey = styleKey;
            this.drawableRes = drawableRes;
            this.label = label;
            this.featured = featured;
        }

        public String getStyleKey() {
            return styleKey;
        }

        public int getDrawableRes() {
            return drawableRes;
        }

        public boolean isFeatured() {
            return featured;
        }

        public String getLabel() {
            return this.label;
        }

    }

    /**
     * Writes a bitmap as JPEG on a background thread; mode 4 marks a cache write from ArtTask and
     * mode 5 a user save that then opens SaveImageActivity.
     */
    class SaveImageTask extends AsyncTask<Object, Object, Object> {
        private Toast toast;
        String tag = "SaveImageTask";
        final NeuralActivity activity;
        Bitmap bitmap;
        String path;
        int mode;

        SaveImageTask(NeuralActivity activity, Bitmap bitmap, String path, int mode) {
            this.activity = activity;
            this.bitmap = bitmap;
            this.path = path;
            this.mode = mode;
        }

        /**
         * Returns false on any write or compress failure and null otherwise, including when there
         * was no bitmap to write.
         */
        @Override
        protected Object doInBackground(Object[] params) {

            if (bitmap != null) {

                // savedFile is set before writing, so it stays non-null even if the write then
                // fails.
                savedFile = new File(path);
                savedFile.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(savedFile)) {

                    // Mode 4 only caches the server result; other saves upscale 720px results
                    if (mode != 4 && bitmap.getWidth() == 720) {
                        // A 720x1280 image is also scaled to 960x960, since both target sides are
                        // fixed at 960.
                        bitmap = Bitmap.createScaledBitmap(bitmap, 960, 960, true);
                    }

                    // JPEG quality 90; a false return makes onPostExecute show the failure toast.
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                        return false;
                    }
                    out.flush();
                } catch (Exception e) {
                    return false;
                }
            }

            // null means success or nothing to write; onPostExecute only treats Boolean.FALSE as
            // failure.
            return null;
        }

        /**
         * Runs on the UI thread, so toasts and starting the next activity are safe from here.
         */
        @Override
        protected void onPostExecute(Object result) {

            Log.e("save Mode ", " : " + mode);
            // A null bitmap also reaches the success path, because doInBackground returns null
            // when it skips the write.
            if (Boolean.FALSE.equals(result)) {
                Toast.makeText(activity.context, "Image could not be saved", Toast.LENGTH_SHORT).show();
                return;
            }
            // Only user saves are handed to the media scanner; cache files under the neural
            // directory are not.
            if (mode != 4) {
                // Let the media scanner pick up the saved file
                new MediaScanner(activity, activity.getApplicationContext(), new File(path), null);
            }

            // Mode 5 is the done button: toast, pass the bitmap and path on, and leave this
            // screen.
            if (mode == 5) {
                toast = Toast.makeText(activity.context, "Image saved in gallery!", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                toast.show();
                // Handed over through a static field, since the bitmap itself is not put in the
                // intent.
                AdConfig.previewBitmap1 = bitmap;

                // finish is called first, so this screen is not on the back stack when
                // SaveImageActivity opens.
                finish();
                Intent shareIntent = new Intent(NeuralActivity.this, SaveImageActivity.class);
                shareIntent.putExtra("FinalURI", path);
                startActivity(shareIntent);
            }
        }
    }

    /**
     * One request for one style: onPreExecute shows progress unless cached, requestArt gets a
     * status in the background, and handleResult applies it on the UI thread.
     */
    class ArtTask extends AsyncTask<Void, Void, Integer> {
        Bitmap resultBitmap;
        int responseCode;
        final NeuralActivity activity;
        int filterIndex;
        boolean uploadImage;

        ArtTask(NeuralActivity activity, int filterIndex, boolean uploadImage) {
            this.activity = activity;
            this.filterIndex = filterIndex;
            this.uploadImage = uploadImage;
        }


        /**
         * Runs off the UI thread, so all network and file reads here stay off it.
         */
        @Override
        protected Integer doInBackground(Void... params) {
            return requestArt(params);
        }

        /**
         * Applies a status code from requestArt; only the tap that is still selected changes the
         * screen or the progress overlay.
         */
        protected void handleResult(Integer resultCode) {
            // Any non-200 status hides the overlay at once, and a 406 retry shows it again in its
            // own onPreExecute.
            if (selectedIndex == filterIndex) {
                setProgressVisible(resultCode == 200);
            }

            if (resultCode == 200 && selectedIndex == filterIndex) {
                retryAttempts = 0;
                // The old bitmap is kept until the new one is installed, and then recycled so its
                // memory is freed right away.
                Bitmap oldBitmap = filterBitmap;
                filterBitmap = resultBitmap;

                if (filterBitmap != null && !filterBitmap.isRecycled()) {
                    // Palette generation is asynchronous and ends in ColorListener, which retints
                    // the watermark backing paint.
                    android.support.v7.graphics.Palette.from(filterBitmap).generate(paletteListener);
                }

                filterView.invalidate();

                // A cached and a fresh result are different objects, so the previous image is
                // recycled on every change of style.
                if (oldBitmap != null && oldBitmap != filterBitmap) {
                    oldBitmap.recycle();
                }

                Toast toast = Toast.makeText(context, "Touch Image To Adjust Opacity of Filter Art..", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                toast.show();
            } else if (resultCode == 406) {
                // 406 means the reply body did not decode; the retry uploads the photo again, and
                // after five counted failures requestArt returns 409 instead.
                retryAttempts++;
                // The retry runs its own onPreExecute, so it loads a new native ad and restarts
                // the progress and timeout.
                new ArtTask(activity, filterIndex, true).execute();
            } else if (resultCode == 500) {
                retryAttempts = 0;
                // RetryClickListener has an empty onClick, so the button only closes the dialog.
                new android.support.v7.app.AlertDialog.Builder(context).setMessage("Servers are too busy, please try again later.")
                        .setPositiveButton("Try Again", new RetryClickListener(this)).show();
            } else if (resultCode == 409) {
                retryAttempts = 0;

                Toast toast = Toast.makeText(context, "Servers are too busy, please try again after a few minutes.", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                toast.show();
            }

            String imagePath = getImagePath(filterStyles[filterIndex].getStyleKey());
            // Runs for every outcome, including stale taps and failures, so a successful reply is
            // cached even if the user has moved on; with a null bitmap nothing is written.
            new SaveImageTask(activity, resultBitmap, imagePath, 4).execute(AsyncTask.SERIAL_EXECUTOR);
        }


        // Returns an HTTP-like status: 200 success, 406 retry, 409 busy, 500 rejected
        protected Integer requestArt(Void... params) {
            // Returns 200 for a cache hit or a decoded 200 reply, the server's own code for other
            // decoded replies, 406 or 409 for undecodable bodies, 500 for 403 or 404, and 409 on
            // network errors.
            Integer result;
            Integer cached = null;

            String imageSavePath = getImagePath(filterStyles[filterIndex].getStyleKey());
            File imageFile = new File(imageSavePath);
            // A cache file that fails to decode falls through to the network request.
            if (imageFile.exists()) {
                resultBitmap = BitmapFactory.decodeFile(imageSavePath);
                Log.e(TAG, "file is cached " + filterIndex);
                if (resultBitmap != null) {
                    cached = 1;
                }
            }

            // cached is only a non-null marker; its value is not used.
            if (cached != null) {
                result = 200;
            } else {
                okhttp3.Response serverResponse = null;
                okhttp3.RequestBody postBody;

                try {
                    // Only the first tap, or a 406 retry, sends the photo, as full-quality JPEG;
                    // other requests send the text "nopic".
                    if (uploadImage) {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        originalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        byte[] data = stream.toByteArray();
                        postBody = okhttp3.RequestBody.create(okhttp3.MediaType.parse("image/jpg"), data);
                    } else {
                        postBody = okhttp3.RequestBody.create(okhttp3.MediaType.parse("text/plain"), "nopic");
                    }


                    okhttp3.Request postRequest = new okhttp3.Request.Builder()
                            .url(new okhttp3.HttpUrl.Builder().scheme("http").host(serverHost).port(serverPort).addPathSegment(sessionId).addPathSegment(filterStyles[filterIndex].getStyleKey()).addPathSegment(appPackage).build())
                            .post(postBody)
                            .build();


                    okhttp3.Response serverExceptionResponse = httpClient.newCall(postRequest).execute();
                    int serverCode = serverExceptionResponse.code();

                    // 403 and 404 bodies are never decoded and map to 500, which shows the busy
                    // dialog.
                    if (serverCode != 404 && serverCode != 403) {
                        InputStream inputStream = null;

                        serverResponse = serverExceptionResponse;
                        inputStream = serverResponse.body().byteStream();
                        resultBitmap = BitmapFactory.decodeStream(inputStream);

                        // A decodable body is accepted whatever its status, and only 200 triggers
                        // the padding sleep.
                        if (resultBitmap != null) {
                            responseCode = serverResponse.code();
                            if (responseCode == 200) {
                                endTime = System.currentTimeMillis();
                                long duration = endTime - startTime;
                                Log.e(TAG, "duration " + duration);
                                // If the reply took 3000 ms and minDurationMs is 8000, the thread
                                // sleeps 5000 ms, so results show no sooner than the minimum after
                                // the tap.
                                if (duration >= 0 && duration < minDurationMs) {
                                    try {
                                        Log.e(TAG, "sleeping like a baby!");
                                        Thread.sleep(minDurationMs - duration);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            result = responseCode;
                        } else {
                            // retryAttempts is read here on the worker thread but changed in
                            // handleResult on the UI thread.
                            if (retryAttempts < 5) {
                                result = 406;
                            } else {
                                result = 409;
                            }
                        }
                    } else {
                        // Both codes are reported to handleResult as 500.
                        result = 500;
                    }
                    serverExceptionResponse.close();

                } catch (IOException e) {
                    // The timeout, connect and read failures of the 60 second client all end here
                    // as 409, the short busy toast.
                    result = 409;
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer resultCode) {
            handleResult(resultCode);

        }

        /**
         * Runs on the UI thread inside execute(), before the background work starts.
         */
        @Override
        protected void onPreExecute() {
            loadNativeAd();
            String imageSavePath = getImagePath(filterStyles[filterIndex].getStyleKey());
            File imageFile = new File(imageSavePath);

            // A cached style skips the overlay and timeout, so it appears without the progress
            // screen.
            if (!imageFile.exists()) {
                activity.showProgress();
                activity.startTimeout();
            }
        }

        /**
         * Holds the task for the busy dialog's Try Again button.
         */
        class RetryClickListener implements DialogInterface.OnClickListener {
            final ArtTask task;

            RetryClickListener(ArtTask task) {
                this.task = task;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }
    }

    /**
     * Draws the photo and the selected result together on screen, and repeats the same drawing
     * into editBitmap, a mutable full-size copy of the photo that saveImage writes out.
     */
    public class FilterView extends View {

        public FilterView(NeuralActivity activity, Context context) {
            super(context);
            this.activity = activity;
            // editCanvas stays null if the copy fails or is recycled, and onDraw writes through it
            // without a check.
            editBitmap = activity.originalBitmap.copy(activity.originalBitmap.getConfig(), true);

            if (editBitmap != null && !editBitmap.isRecycled())
                editCanvas = new Canvas(editBitmap);
        }

        Rect destRect = new Rect();
        Rect filterSrcRect = new Rect();
        Rect editRect = new Rect();
        Paint filterPaint = new Paint();
        float alpha = 255;
        Rect watermarkSrc = new Rect();
        Rect originalSrc = new Rect();
        final NeuralActivity activity;
        Bitmap editBitmap;
        Canvas editCanvas;

        /**
         * Each frame redraws editBitmap from the photo before blending, so the copy always matches
         * the current opacity rather than piling up layers.
         */
        @Override
        public void onDraw(Canvas canvas) {

            filterPaint.setAlpha((int) alpha);
            // Source images are stretched to fill the whole view, with no aspect ratio kept.
            destRect.right = (int) viewWidth;
            destRect.bottom = (int) viewHeight;

            if (activity.originalBitmap != null && !activity.originalBitmap.isRecycled()) {
                originalSrc.right = activity.originalBitmap.getWidth();
                originalSrc.bottom = activity.originalBitmap.getHeight();
                canvas.drawBitmap(activity.originalBitmap, originalSrc, destRect, null);
                // editBitmap is the photo's size, so the photo is drawn at the origin with no
                // scaling.
                editCanvas.drawBitmap(activity.originalBitmap, 0, 0, null);
            }

            if (activity.filterBitmap != null && !activity.filterBitmap.isRecycled()) {
                filterSrcRect.right = activity.filterBitmap.getWidth();
                filterSrcRect.bottom = activity.filterBitmap.getHeight();
                canvas.drawBitmap(activity.filterBitmap, filterSrcRect, destRect, filterPaint);
                // The result is stretched to the photo's full size; a 720x720 result over a
                // 3000x4000 photo is drawn at 3000x4000.
                editRect.set(0, 0, editBitmap.getWidth(), editBitmap.getHeight());
                editCanvas.drawBitmap(activity.filterBitmap, filterSrcRect, editRect, filterPaint);
            }

            // Both the screen and the saved copy get the watermark, placed relative to each one's
            // own size.
            if (showWatermark) {
                watermarkSrc.set(0, 0, watermarkBitmap.getWidth(), watermarkBitmap.getHeight());
                // Both box sides come from the width: a 1000x1000 view gives the box (800, 900,
                // 1000, 1000), one fifth wide and one tenth tall.
                watermarkRect.set(destRect.right - destRect.width() / 5, destRect.bottom - destRect.width() / 10, destRect.right, destRect.bottom);
                canvas.drawRect(watermarkRect, colorPaint);
                canvas.drawBitmap(watermarkBitmap, watermarkSrc, watermarkRect, bitmapPaint);

                bitmapWatermarkRect.set(editRect.right - editRect.width() / 5, editRect.bottom - editRect.width() / 10, editRect.right, editRect.bottom);
                editCanvas.drawRect(bitmapWatermarkRect, colorPaint);
                editCanvas.drawBitmap(watermarkBitmap, watermarkSrc, bitmapWatermarkRect, bitmapPaint);
            }

        }

        /**
         * Passes the width spec as both specs, so the height is measured from the width constraint
         * as well and the view comes out square.
         */
        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }

        /**
         * Stores the laid-out size for onDraw and for opacity changes during drags.
         */
        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            viewWidth = w;
            viewHeight = h;
        }

        // Horizontal drags change the opacity of the filter layer
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only the masked action is used, so secondary pointer down and up events match no
            // case.
            int action = event.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    // Records the start x and shows the current opacity; alpha 191.25 reads as
                    // 75%.
                    touchStartX = (int) event.getX();

                    // The label only appears once a style has been tapped.
                    if (selectedIndex != -1) {

                        menuLabel.setVisibility(View.VISIBLE);
                        menuLabel.setText((int) ((alpha * 100) / 255) + "%");
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                    // With two or more pointers the last delta is kept, so each move event applies
                    // the previous step again.
                    if (event.getPointerCount() < 2) {
                        int touchX = (int) event.getX(0);
                        touchDeltaX = touchX - touchStartX;
                        touchStartX = touchX;
                    }

                    // A drag across the full view width changes alpha by 350; on a 1080 px view,
                    // moving 108 px left lowers it by 35, and it is clamped to 0..255.
                    if (touchDeltaX < 0) {
                        alpha += touchDeltaX * 350 / viewWidth;
                        alpha = alpha >= 0 ? alpha : 0;

                    } else if (alpha < 255) {
                        alpha += touchDeltaX * 350 / viewWidth;
                        alpha = alpha > 255 ? 255 : alpha;
                    }

                    if (selectedIndex != -1) {
                        menuLabel.setText((int) ((alpha * 100) / 255) + "% ");
                    }

                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:

                    menuLabel.setVisibility(View.INVISIBLE);
                    break;


            }

            // Returning true claims every gesture, so later move and up events keep arriving here.
            return true;
        }
    }

    /**
     * Connects to the media scanner as soon as it is built, scans one file when connected, and
     * disconnects when the scan is done.
     */
    final class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
        private String mimeType;
        final NeuralActivity activity;
        private String filePath;
        private MediaScannerConnection connection;

        public MediaScanner(NeuralActivity activity, Context context, File f, String type) {
            this.activity = activity;
            filePath = f.getAbsolutePath();
            // The file is scanned only after the connection callback, since connect() does not
            // block.
            connection = new MediaScannerConnection(context, this);
            connection.connect();
        }

        /**
         * mimeType is never assigned, so the scan receives null for it.
         */
        @Override
        public void onMediaScannerConnected() {
            connection.scanFile(filePath, mimeType);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            connection.disconnect();
        }
    }

    // Base64-decodes the input and XORs it with the key bytes
    class ConfigDecoder {
        /**
         * Holds the activity but none of its methods use it.
         */
        final NeuralActivity neural;

        private ConfigDecoder(NeuralActivity neural) {
            this.neural = neural;
        }

        private byte[] decodeBase64(String base) {
            return Base64.decode(base, 0);
        }

        /**
         * The key repeats cyclically: with a 16-byte key, the 17th byte is XORed with the first
         * key byte; the output has the same length as the input.
         */
        private byte[] xor(byte[] encoded, byte[] keyBytes) {
            byte[] decoded = new byte[encoded.length];

            for (int i = 0; i < encoded.length; i++) {
                decoded[i] = (byte) ((byte) (encoded[i]) ^ keyBytes[i % keyBytes.length]);
            }

            return decoded;
        }

        /**
         * Key and result use the platform's default charset for bytes and text.
         */
        public String decode(String input, String encKey) {
            byte[] decoded = decodeBase64(input);
            byte[] plainText = xor(decoded, encKey.getBytes());
            return new String(plainText);
        }
    }

    /**
     * Finishes the bar fast once a result is applied: plus 4 every 3 ms until progress passes 100,
     * then the overlay is hidden.
     */
    class ProgressUpdater implements Runnable {
        final NeuralActivity activity;

        ProgressUpdater(NeuralActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // From 90 the values go 94, 98, 102; at 102 the overlay hides, and the next run finds
            // progress above 100 and stops.
            if (progress <= 100) {
                progress += 4;
                activity.runOnUiThread(new UiProgressUpdater(this));
                progressHandler.postDelayed(this, 3);
                // Hiding here also cancels the timeout, so it cannot fire during a later request.
                if (progress > 100) {
                    activity.findViewById(R.id.progress_view_container).setVisibility(View.INVISIBLE);

                    try {
                        nativeAd.k();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    activity.cancelTimeout();
                }
            }
        }

        class UiProgressUpdater implements Runnable {
            final ProgressUpdater updater;

            UiProgressUpdater(ProgressUpdater updater) {
                this.updater = updater;
            }

            @Override
            public void run() {
                updater.activity.progressBar.setProgress(progress);
                updater.activity.progressBar.setProgress(progress);
            }
        }
    }

    /**
     * Slow, fake progress while waiting: one step per run, with longer gaps as it climbs, stalling
     * at 97.
     */
    class ProgressTicker implements Runnable {
        final NeuralActivity activity;

        ProgressTicker(NeuralActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Values 1 to 50 wait 60 ms, 51 to 70 wait 120, 71 to 78 wait 250, 79 to 85 wait 360
            // and 86 to 96 wait 800, about 18.8 s in all; at 97 it posts once more and then stops.
            int delay = 60;
            // Because ProgressUpdater also adds to progress, the ticker stops on its own once the
            // fast finisher pushes progress past 96.
            if (progress <= maxProgress) {
                progress += 1;

                if (progress > 50) {
                    if (progress <= 70) {
                        delay = 120;
                    } else if (progress <= 78) {
                        delay = 250;
                    } else if (progress <= 85) {
                        delay = 360;
                    } else if (progress <= 96) {
                        delay = 800;
                    }
                }

                activity.runOnUiThread(new TickUiUpdater(this));
                tickHandler.postDelayed(this, delay);
            }
        }

        class TickUiUpdater implements Runnable {
            final ProgressTicker ticker;

            TickUiUpdater(ProgressTicker ticker) {
                this.ticker = ticker;
            }

            @Override
            public void run() {
                ticker.activity.progressBar.setProgress(progress);
                ticker.activity.progressBar.setProgress(progress);

                // Status thresholds match exact values, which the ticker reaches one by one; the
                // fast finisher's steps of 4 pass most of them without a match.
                if (progress == 1) {
                    statusText = analyzingText;
                }

                if (progress == 50) {
                    statusText = outlineText;
                }

                if (progress == 70) {
                    statusText = colorText;
                }

                if (progress == 77) {
                    statusText = paintText;
                }

            }
        }
    }

    /**
     * Turns a list tap into a request; the two branches are the same, and firstRun is passed as
     * the upload flag before being cleared.
     */
    class FilterClickListener implements NeuralStyleAdapter.OnItemClickListener {
        final NeuralActivity activity;

        FilterClickListener(NeuralActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(int position) {
            // Without a network no task starts and selectedIndex is left as it was.
            if (NeuralUtils.isNetworkAvailable(activity.context)) {
                // selectedIndex is set after execute() returns, but onPostExecute runs later on
                // the UI thread, so the new index is in place before any reply is checked.
                if (activity.firstRun) {
                    activity.startTime = System.currentTimeMillis();
                    new ArtTask(activity, position, activity.firstRun).execute();
                    activity.firstRun = false;
                    activity.selectedIndex = position;
                    activity.filterView.alpha = 255;
                } else {
                    activity.startTime = System.currentTimeMillis();
                    new ArtTask(activity, position, activity.firstRun).execute();
                    activity.firstRun = false;
                    activity.selectedIndex = position;
                    activity.filterView.alpha = 255;
                }
            } else {
                Toast toast = Toast.makeText(activity.context, "You need to connected to internet to use this app!", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                toast.show();
            }
        }
    }

    /**
     * Reads server settings from a downloaded file, or from a local copy if the download fails.
     */
    class ConfigListener implements FileDownloader.DownloadListener {
        final NeuralActivity activity;

        ConfigListener(NeuralActivity activity) {
            this.activity = activity;
        }

        /**
         * Uses only the first line, as "host,port[,seconds]"; "example.org,9000,5" sets that host,
         * port 9000 and minDurationMs 5000.
         */
        private void loadConfig(String path) {
            String line = "";
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path)))) {
                line = reader.readLine();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // An empty line, a missing file or a line without a comma leaves all three settings
            // unchanged.
            if (line != null && !line.isEmpty()) {
                if (line.contains(",")) {
                    try {
                        // Fields are assigned one at a time, so a bad port keeps the new host but
                        // the old port and duration.
                        serverHost = line.split(",")[0];
                        serverPort = Integer.parseInt(line.split(",")[1]);

                        // Without a third field the minimum duration goes back to 8000 ms even if
                        // an earlier file set another value.
                        if (line.split(",").length > 2) {
                            minDurationMs = Integer.parseInt(line.split(",")[2]) * 1000;
                        } else {
                            minDurationMs = 8000;
                        }
                    } catch (Exception ignored) {

                    }
                }
            }
        }

        /**
         * Looks only for a file named config.inf in the local artconfig directory.
         */
        @Override
        public void onDownloadFailed() {
            File localConfigDir = FileDownloader.getDirectory(context, "", "/artconfig");
            File[] configFiles = localConfigDir.listFiles();
            for (File file : configFiles) {
                if (file.getName().equals("config.inf")) {
                    loadConfig(file.getAbsolutePath());
                }
            }
        }

        @Override
        public void onDownloadComplete(String storagePath) {
            loadConfig(storagePath);
        }
    }

    /**
     * Runs timeoutMs after a request starts and hides the overlay even if the request is still
     * running; a later reply for the selected style is still applied.
     */
    class HideProgressRunnable implements Runnable {
        final NeuralActivity activity;

        HideProgressRunnable(NeuralActivity activity) {
            this.activity = activity;
        }

        /**
         * Runs on the main thread through handler, which setProgressVisible needs for its view
         * changes.
         */
        @Override
        public void run() {
            activity.setProgressVisible(false);
        }
    }

    /**
     * Tints the watermark backing box from the current result's colours.
     */
    class ColorListener implements android.support.v7.graphics.Palette.PaletteAsyncListener {
        final NeuralActivity activity;

        ColorListener(NeuralActivity activity) {
            this.activity = activity;
        }


        @Override
        public void onGenerated(android.support.v7.graphics.Palette palette) {

            if (palette != null) {
                // Falls back to the given default when no dominant colour is found, and the light
                // vibrant colour falls back to the dominant one.
                int dominant = palette.getDominantColor(14483456);
                int lightVibrant = palette.getLightVibrantColor(dominant);
                colorPaint.setColor(lightVibrant);
                // Alpha 234 of 255 keeps the box nearly opaque; the redraw below shows the new
                // tint.
                colorPaint.setAlpha(234);
                if (filterView != null) {
                    filterView.invalidate();
                }
            }
        }
    }
}
