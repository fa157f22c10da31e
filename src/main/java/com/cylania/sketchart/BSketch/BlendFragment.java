/*
 * Shows a square GPU-rendered preview of AdConfig.previewBitmap1 and blends the static
 * sourceBitmap over it with one of several GPUImage blend filters. Clicking a mode tile stores the
 * mode name in currentBlend and installs the matching filter through applyBlendFilter. Releasing
 * the opacity seek bar runs OpacityTask, which fades the overlay to the chosen alpha and
 * reinstalls it into the filter named by currentBlend. The save button runs SaveTask, whose
 * background step captures the rendered view, writes it as a JPEG under external storage, opens
 * SaveImageActivity with its path and adds it to the media store. The filters, the GPU view, the
 * context and the loading dialog are static fields, and onCreateView must fill them before any
 * tile or seek bar event uses them.
 */
package com.cylania.sketchart.BSketch;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cylania.sketchart.R;
import com.cylania.sketchart.activities.SaveImageActivity;
import com.cylania.sketchart.ads.AdConfig;
import com.cylania.sketchart.ads.InterstitialAds;
import com.cylania.sketchart.adapters.SketchArtAdapter;
import com.cylania.sketchart.models.ValueHolder;
import com.facebook.ads.d_2;
import com.facebook.ads.f;
import com.facebook.appevents.g;
import com.google.android.gms.ads.e_2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageLightenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSubtractBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDifferenceBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExclusionBlendFilter;

public class BlendFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Overlay image given to every blend filter. It is public and is not assigned in this class,
     * so it holds whatever other code stores there. If it is mutable, OpacityTask's applyAlpha
     * fades it in place, so later tile clicks reuse the faded pixels.
     */
    public static Bitmap sourceBitmap = null;
    public static View firstView = null;
    public static View secondView = null;
    /**
     * Name of the active mode. OpacityTask switches on it, so it must equal one of the case labels
     * there, or an opacity change leaves the filter as it is. It starts as "ColorBlend", so moving
     * the slider before any tile click uses the color filter.
     */
    public static String currentBlend = "ColorBlend";
    /**
     * Holds one ValueHolder per id in blendImageIds, in the same order, and is handed to
     * SketchArtAdapter.
     */
    public static ArrayList<ValueHolder> blendItems;
    /**
     * Static so that the static applyBlendFilter can reach it. It is set in initDrawingView.
     */
    static GPUImageView gpuImageView;
    /**
     * Replaced by each showLoadingDialog call and dismissed in OpacityTask's post step.
     */
    static ProgressDialog loadingDialog;
    /**
     * Starts at 1. onClick passes it to checkClickCount before incrementing it, so the first click
     * sees 1.
     */
    static int clickCount = 1;
    /**
     * Hosting activity, stored in onCreateView. showLoadingDialog builds its dialog on it.
     */
    static Context context;
    /**
     * One instance per mode, created in initFilters. Each keeps the last overlay bitmap it was
     * given.
     */
    static GPUImageLightenBlendFilter lightenFilter;
    static GPUImageColorDodgeBlendFilter colorDodgeFilter;
    static GPUImageSubtractBlendFilter subtractFilter;
    static GPUImageOverlayBlendFilter overlayFilter;
    static GPUImageMultiplyBlendFilter multiplyFilter;
    static GPUImageDifferenceBlendFilter differenceFilter;
    static GPUImageExclusionBlendFilter exclusionFilter;
    static GPUImageSoftLightBlendFilter softLightFilter;
    static GPUImageColorBlendFilter colorFilter;
    static GPUImageColorBurnBlendFilter colorBurnFilter;
    static GPUImageScreenBlendFilter screenFilter;
    /**
     * Sized to a screenWidth by screenWidth square in initDrawingView. saveCurrentImage reads its
     * size.
     */
    RelativeLayout drawingContainer;
    FrameLayout multiplyLayout, colorBurnLayout, differenceLayout, overlayLayout, lightenColorLayout, colorDodgeLayout,
            linearDodgeLayout, softLightLayout, screenLayout, exclusionLayout, subtractLayout, colorLayout,
            lightenLayout;

    /**
     * Read from the default display. Only the width is used, as the side of the square.
     */
    int screenWidth, screenHeight;
    RecyclerView recyclerView;
    /**
     * Its range is set to 0-255 in initButtons, so its progress goes straight to applyAlpha as the
     * alpha byte.
     */
    SeekBar opacitySeekBar;
    ImageView saveButton, mainImageView;
    ProgressDialog savingDialog;
    /**
     * Fifteen drawables. Their order sets the order of blendItems and of the list.
     */
    int[] blendImageIds = {R.drawable.img1,
            R.drawable.img2,
            R.drawable.img3,
            R.drawable.img4,
            R.drawable.img5,
            R.drawable.img6,
            R.drawable.img7,
            R.drawable.img8,
            R.drawable.img9,
            R.drawable.img10,
            R.drawable.img11,
            R.drawable.img12,
            R.drawable.img13,
            R.drawable.img14,
            R.drawable.img15};
    int selectedIndex = 0;

    // Keeps the bitmap's pixels, replacing their alpha by the given 0-255 value
    private Bitmap applyAlpha(Bitmap bitmap, int alpha) {
        // A Canvas can only draw into a mutable bitmap, so an immutable input is copied as
        // ARGB_8888. A mutable input is changed and returned as the same object, so the caller's
        // bitmap is altered.
        if (!bitmap.isMutable()) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        Canvas canvas = new Canvas(bitmap);
        // Sets only the alpha byte and leaves RGB at zero. For example, 128 gives 0x80000000. The
        // mask keeps the low byte, so 300 would become 44.
        int color = (alpha & 0xFF) << 24;
        // DST_IN keeps each pixel's color and multiplies its alpha by alpha/255. Alpha 128 leaves
        // an opaque pixel at about half opacity and a half-transparent one at about a quarter, so
        // repeated calls on the same mutable bitmap compound.
        canvas.drawColor(color, PorterDuff.Mode.DST_IN);
        return bitmap;
    }

    public static void checkClickCount() {
        if (clickCount % 7 == 0) {

        }
    }

    /**
     * Returns a value in [min, max], inclusive at both ends. nextInt(max - min + 1) yields 0 to
     * max - min, and min is then added. For example, (1000000, 5000000) calls nextInt(4000001), so
     * the result is 1000000 to 5000000. If max < min, the bound is not positive and nextInt
     * throws.
     */
    private int randomInRange(int min, int max) {
        Random r = new Random();
        return r.nextInt(max - min + 1) + min;
    }

    /**
     * Gives sourceBitmap to the filter for the named mode and installs that filter on
     * gpuImageView. A name with no case hits default and leaves the current filter in place.
     * initFilters and initDrawingView must have run first, since the filters and the view are read
     * from static fields.
     */
    public static void applyBlendFilter(String blendName) {
        switch (blendName) {
            case "ColorBlend":
                colorFilter.setBitmap(sourceBitmap);
                gpuImageView.setFilter(colorFilter);
                break;
            case "ColorBurnBlend":
                colorBurnFilter.setBitmap(sourceBitmap);
                gpuImageView.setFilter(colorBurnFilter);
                break;
            case "LinearBornBlend":
            case "LightenBlend":
                lightenFilter.setBitmap(sourceBitmap);
                gpuImageView.setFilter(lightenFilter);
                break;
            case "ColorDodgeBlend":
                colorDodgeFilter.setBitmap(sourceBitmap);
                gpuImageView.setFilter(colorDodgeFilter);
                break;
            case "DifferenceBlend":
                differenceFilter.setBitmap(sourceBitmap);
                gpuImageView.setFilter(differenceFilter);
                break;
            case "SoftLightBlend":
                softLightFilter.setBitmap(sourceBitmap);
                gpuImageView.setFilter(softLightFilter);
                break;
            case "ExclusionBlend":
                exclusionFilter.setBitmap(sourceBitmap);
                gpuImageView.setFilter(exclusionFilter);
                break;
            case "SubtractBlend":
                subtractFilter.setBitmap(sourceBitmap);
                gpuImageView.setFilter(subtractFilter);
                break;
            case "OverlayBlend":
                overlayFilter.setBitmap(sourceBitmap);
                gpuImageView.setFilter(overlayFilter);
                break;
            case "MultiplyBlend":
                multiplyFilter.setBitmap(sourceBitmap);
                gpuImageView.setFilter(multiplyFilter);
                break;
            case "ScreenBlend":
                screenFilter.setBitmap(sourceBitmap);
                gpuImageView.setFilter(screenFilter);
                break;
            default:
                break;
        }
    }

    /**
     * Runs from OpacityTask.onPreExecute on the UI thread. The dialog can be closed neither by
     * back nor by an outside touch, so it stays up until OpacityTask's post step dismisses it.
     */
    public static void showLoadingDialog() {
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setMessage("Loading ...");
        loadingDialog.setIndeterminate(false);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    /**
     * Builds an ad view from AdConfig.fbNativePlacementId and adds it to adViewContainer when its
     * listener's one-argument a callback fires. When the two-argument a callback fires for an ad
     * whose placement id text equals that id, a second ad view is built with
     * AdConfig.adMobBannerUnitId. When that view's listener a() fires, the second view replaces
     * the container's contents. Exceptions thrown while either view is built are caught and
     * ignored.
     */
    private void setupBannerAd(View view) {
        try {
            final RelativeLayout adContainer = (RelativeLayout) view.findViewById(R.id.adViewContainer);
            final com.facebook.ads.i banner = new com.facebook.ads.i(getActivity(), AdConfig.fbNativePlacementId, com.facebook.ads.h.e);
            banner.setAdListener(new f() {
                @Override
                public void a(com.facebook.ads.b_2 ad) {
                    adContainer.addView(banner);
                }

                @Override
                public void a(com.facebook.ads.b_2 ad, d_2 adError) {
                    // Concatenation turns the configured id into a String, so equals compares text
                    // whatever the field's type.
                    if (ad.getPlacementId().equals("" + AdConfig.fbNativePlacementId)) {
                        try {
                            final e_2 adMobView = new e_2(BlendFragment.this.getActivity());
                            adMobView.setAdSize(com.google.android.gms.ads.d_2.g);
                            adMobView.setAdUnitId(AdConfig.adMobBannerUnitId);
                            adMobView.a(new com.google.android.gms.ads.c_2.a_2().b(AdConfig.adMobTestDeviceId).a());
                            adMobView.setAdListener(new com.google.android.gms.ads.a_2() {
                                @Override
                                public void a() {
                                    super.a();
                                    try {
                                        adContainer.removeAllViews();
                                        adContainer.addView(adMobView);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void b(com.facebook.ads.b_2 ad) {
                }

                @Override
                public void c(com.facebook.ads.b_2 ad) {

                }
            });
            banner.a();
        } catch (Exception e) {

        }
    }

    /**
     * Makes the drawing container a square as wide as the display, for example 1080x1080 on a
     * 1080x1920 screen. It then finds the views and wires the tiles, the seek bar and the save
     * button. initSaveButton creates the filters before any tile can be clicked. Last, it loads
     * AdConfig.previewBitmap1 as the base image under the blend.
     */
    private void initDrawingView(View view) {
        drawingContainer = (RelativeLayout) view.findViewById(R.id.drawing_view_container);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        drawingContainer.setLayoutParams(params);
        gpuImageView = (GPUImageView) view.findViewById(R.id.MainGPUImageView);
        mainImageView = (ImageView) view.findViewById(R.id.MainImageView);
        initButtons(view);
        initSaveButton(view);
        gpuImageView.setImage(AdConfig.previewBitmap1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blend_final, container, false);
        try {
            context = getActivity();
            com.facebook.j.a(getActivity().getApplicationContext());
            g.a(getActivity());
            com.facebook.ads.g.a(AdConfig.adMobTestDeviceId2);
            InterstitialAds.show();
            initDrawingView(view);
            setupBannerAd(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Compresses the bitmap into memory, writes it to Sketch/Gallery under external storage and,
     * on success, dismisses the saving dialog, opens SaveImageActivity and inserts a MediaStore
     * row. Returns the file path on success. Returns "" if the write fails or if a
     * NullPointerException occurs anywhere in the block. It runs on SaveTask's background thread
     * through saveCurrentImage.
     */
    public String saveImage(Bitmap finalBitmap, String imageName, Bitmap.CompressFormat format) {

        String file_path = Environment.getExternalStorageDirectory().toString();

        try {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            // Quality 100 is the top of the 0-100 scale. The whole encoded image is held in memory
            // before any file is opened.
            finalBitmap.compress(format, 100, outStream);
            File dir = new File(file_path + "/Sketch/Gallery/");

            // The result of mkdirs is not checked. If the directory is still missing, the
            // FileOutputStream below throws and the failure branch runs.
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File file = new File(dir, imageName);
            try {
                // createNewFile returns false if the file already exists, and the FileOutputStream
                // then overwrites it. Its IOException is only logged, because opening the stream
                // below reports a real failure.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(outStream.toByteArray());
                Log.e("Success", "Final Image Saved - " + imageName);
            } catch (IOException e) {
                e.printStackTrace();
                // Nothing was saved: the user stays here and can save again. SaveTask's post
                // step dismisses the dialog.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "Image could not be saved", Toast.LENGTH_SHORT).show();
                    }
                });
                return "";
            }
            // savingDialog is set by SaveTask.onPreExecute. If it is null, the
            // NullPointerException is caught below and "" is returned.
            if (savingDialog.isShowing()) {
                savingDialog.dismiss();
            }
            // initDrawingView loads this field as the preview, so the next view this fragment
            // creates starts from the saved image.
            AdConfig.previewBitmap1 = finalBitmap;
            Intent imageEditIntent = new Intent(getActivity(), SaveImageActivity.class);
            // The receiver must read the key "FinalURI". Its value is a plain file path, built the
            // same way as file.
            imageEditIntent.putExtra("FinalURI", file_path + "/Sketch/Gallery/" + imageName);
            startActivity(imageEditIntent);
            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
            String title = imageName;

            String name = imageName;
            String displayName = imageName;
            String mimeType = "image/jpeg";

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, title);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
            values.put(MediaStore.Images.Media.DESCRIPTION, name);
            long now = System.currentTimeMillis();
            // DATE_ADDED and DATE_MODIFIED are stored in seconds and DATE_TAKEN in milliseconds,
            // hence the division. A now of 5,000,123 ms stores 5000 in the first two.
            values.put(MediaStore.Images.Media.DATE_ADDED, now / 1000);
            values.put(MediaStore.Images.Media.DATE_TAKEN, now);
            values.put(MediaStore.Images.Media.DATE_MODIFIED, now / 1000);
            values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
            values.put(MediaStore.Images.Media.ORIENTATION, 0);
            File parent = file.getParentFile();
            String p = parent.toString().toLowerCase();
            String n = parent.getName().toLowerCase();
            // The bucket id is the hash of the lowercased parent path. The bucket name is the
            // lowercased last segment, so "/Sketch/Gallery/" gives "gallery".
            values.put(MediaStore.Images.Media.BUCKET_ID, p.hashCode());
            values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, n);
            // This is read after fos is closed, so it counts the bytes just written.
            values.put(MediaStore.Images.Media.SIZE, file.length());
            // "_data" is the MediaStore column that holds the absolute file path.
            values.put("_data", file.getAbsolutePath());
            // The other activity is finished before the media insert. The insert uses this
            // fragment's own getActivity() result.
            BlendSketchActivity.instance.finish();
            getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            return file.getPath().toString();
        } catch (NullPointerException e) {
            Log.e("error", "SAve to disk");
        }
        return "";
    }

    /**
     * The blank bitmap of the container's size is kept only if capture is interrupted. Otherwise
     * capture's result replaces it. capture declares InterruptedException because it waits for the
     * render, and SaveTask calls this method off the UI thread. File names look like
     * photox_2345678.jpg, and two saves that draw the same number write to the same file.
     */
    public void saveCurrentImage() {
        Bitmap finalBitmap = Bitmap.createBitmap(drawingContainer.getWidth(), drawingContainer.getHeight(), Bitmap.Config.ARGB_8888);

        try {
            finalBitmap = gpuImageView.capture();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        saveImage(finalBitmap, "photox_" + randomInRange(1000000, 5000000) + ".jpg", Bitmap.CompressFormat.JPEG);
        Log.i("TAG", "Image Created");
    }

    /**
     * Stored in a field so that both saveImage and SaveTask.finishSave can dismiss it. Like the
     * loading dialog, it cannot be cancelled by the user.
     */
    public void showSavingDialog() {
        savingDialog = new ProgressDialog(getActivity());
        savingDialog.setMessage("Loading ...");
        savingDialog.setIndeterminate(false);
        savingDialog.setCancelable(false);
        savingDialog.setCanceledOnTouchOutside(false);
        savingDialog.show();
    }

    /**
     * Eleven filters serve thirteen tiles, because three tiles resolve to lightenFilter. Each
     * starts without an overlay, and applyBlendFilter or OpacityTask supplies one before
     * installing it. A second call replaces every static filter.
     */
    public void initFilters() {

        lightenFilter = new GPUImageLightenBlendFilter();
        overlayFilter = new GPUImageOverlayBlendFilter();
        softLightFilter = new GPUImageSoftLightBlendFilter();
        exclusionFilter = new GPUImageExclusionBlendFilter();
        subtractFilter = new GPUImageSubtractBlendFilter();
        colorFilter = new GPUImageColorBlendFilter();
        differenceFilter = new GPUImageDifferenceBlendFilter();
        multiplyFilter = new GPUImageMultiplyBlendFilter();
        colorBurnFilter = new GPUImageColorBurnBlendFilter();
        screenFilter = new GPUImageScreenBlendFilter();
        colorDodgeFilter = new GPUImageColorDodgeBlendFilter();
    }

    /**
     * Finds the thirteen mode tiles and routes their clicks to onClick. It builds blendItems from
     * blendImageIds for a horizontal SketchArtAdapter list. It then caps the seek bar at 255 so
     * its 0-255 progress matches the alpha byte applyAlpha expects.
     */
    public void initButtons(View view) {

        multiplyLayout = (FrameLayout) view.findViewById(R.id.FL_Multiply);
        colorBurnLayout = (FrameLayout) view.findViewById(R.id.FL_Color_Burn);
        lightenLayout = (FrameLayout) view.findViewById(R.id.FL_Lighten);
        screenLayout = (FrameLayout) view.findViewById(R.id.FL_Screen);
        colorDodgeLayout = (FrameLayout) view.findViewById(R.id.FL_Color_Dodge);
        linearDodgeLayout = (FrameLayout) view.findViewById(R.id.FL_Linear_Dodge);
        lightenColorLayout = (FrameLayout) view.findViewById(R.id.FL_Lighten_Color);
        overlayLayout = (FrameLayout) view.findViewById(R.id.FL_Overlay);
        softLightLayout = (FrameLayout) view.findViewById(R.id.FL_Soft_light);
        exclusionLayout = (FrameLayout) view.findViewById(R.id.FL_Exclusion);
        subtractLayout = (FrameLayout) view.findViewById(R.id.FL_Subtract);
        colorLayout = (FrameLayout) view.findViewById(R.id.FL_Color);
        differenceLayout = (FrameLayout) view.findViewById(R.id.FL_Difference);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        blendItems = new ArrayList<ValueHolder>();
        for (int i = 0; i < blendImageIds.length; i++) {
            blendItems.add(new ValueHolder(blendImageIds[i]));
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        SketchArtAdapter adapter = new SketchArtAdapter(blendItems, getActivity());
        recyclerView.setAdapter(adapter);
        multiplyLayout.setOnClickListener(this);
        colorBurnLayout.setOnClickListener(this);
        lightenLayout.setOnClickListener(this);
        screenLayout.setOnClickListener(this);
        colorDodgeLayout.setOnClickListener(this);
        linearDodgeLayout.setOnClickListener(this);
        lightenColorLayout.setOnClickListener(this);
        overlayLayout.setOnClickListener(this);
        softLightLayout.setOnClickListener(this);
        exclusionLayout.setOnClickListener(this);
        subtractLayout.setOnClickListener(this);
        colorLayout.setOnClickListener(this);
        differenceLayout.setOnClickListener(this);

        opacitySeekBar = (SeekBar) view.findViewById(R.id.seekbar);
        opacitySeekBar.setMax(255);
        opacitySeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Shows the save icon on the header button, routes its clicks to onClick's imgButtonImage
     * case, and creates the filters.
     */
    public void initSaveButton(View view) {
        saveButton = (ImageView) view.findViewById(R.id.imgButtonImage);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setImageResource(R.drawable.ic_save);
        saveButton.setOnClickListener(this);
        TextView headerText = (TextView) view.findViewById(R.id.txtHeaderName);
        TextView blendText = (TextView) view.findViewById(R.id.txtBlend);
        TextView baseText = (TextView) view.findViewById(R.id.txtbase);
        initFilters();
    }

    @Override
    public void onClick(View v) {
        checkClickCount();
        clickCount++;
        switch (v.getId()) {
            case R.id.FL_Multiply: {
                currentBlend = "MultiplyBlend";
                applyBlendFilter("MultiplyBlend");
                break;
            }
            case R.id.FL_Color_Burn: {
                currentBlend = "ColorBurnBlend";
                applyBlendFilter("ColorBurnBlend");
                break;
            }
            case R.id.FL_Lighten: {
                currentBlend = "LightenBlend";
                applyBlendFilter("LightenBlend");
                break;
            }
            case R.id.FL_Screen: {
                currentBlend = "ScreenBlend";
                applyBlendFilter("ScreenBlend");
                break;
            }
            case R.id.FL_Color_Dodge: {
                currentBlend = "ColorDodgeBlend";
                applyBlendFilter("ColorDodgeBlend");
                break;
            }

            case R.id.FL_Linear_Dodge: {
                // The string must match the case labels in applyBlendFilter and OpacityTask
                // exactly; both apply the lighten filter for it.
                currentBlend = "LinearBornBlend";
                applyBlendFilter("LinearBornBlend");
                break;
            }
            case R.id.FL_Lighten_Color: {
                currentBlend = "LightenBlend";
                applyBlendFilter("LightenBlend");
                break;
            }
            case R.id.FL_Overlay: {
                currentBlend = "OverlayBlend";
                applyBlendFilter("OverlayBlend");
                break;
            }
            case R.id.FL_Soft_light: {
                currentBlend = "SoftLightBlend";
                applyBlendFilter("SoftLightBlend");
                break;
            }
            case R.id.FL_Exclusion: {
                currentBlend = "ExclusionBlend";
                applyBlendFilter("ExclusionBlend");
                break;
            }
            case R.id.FL_Subtract: {
                currentBlend = "SubtractBlend";
                applyBlendFilter("SubtractBlend");
                break;
            }
            case R.id.FL_Color: {
                currentBlend = "ColorBlend";
                applyBlendFilter("ColorBlend");
                break;
            }
            case R.id.FL_Difference: {
                currentBlend = "DifferenceBlend";
                applyBlendFilter("DifferenceBlend");
                break;
            }
            case R.id.imgButtonImage: {
                // An AsyncTask instance can run only once, so each click creates a new one.
                new SaveTask().execute();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        new OpacityTask(seekBar.getProgress()).execute();
    }

    /**
     * Shows the saving dialog on the UI thread, runs saveCurrentImage in the background, and
     * dismisses the dialog afterwards. The raw AsyncTask overrides only delegate to the typed
     * helpers below.
     */
    private class SaveTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showSavingDialog();
        }

        /**
         * Exceptions are logged and the result is always null, so the post step cannot tell a
         * successful save from a failed one.
         */
        protected String runInBackground(Object... params) {
            try {
                saveCurrentImage();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread after the background step and dismisses the saving dialog whatever
         * the outcome.
         */
        protected void finishSave(String file) {
            super.onPostExecute(file);
            savingDialog.dismiss();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return runInBackground(params);
        }

        @Override
        protected void onPostExecute(Object file) {
            finishSave((String) file);
        }
    }

    /**
     * Keeps the seek bar progress taken at construction. The background step fades sourceBitmap
     * into resultBitmap, and the post step installs it into the filter named by currentBlend. If
     * applyAlpha throws, for example on a null sourceBitmap, resultBitmap stays null and that null
     * is passed to setBitmap.
     */
    private class OpacityTask extends AsyncTask {
        Bitmap resultBitmap;
        int progress;

        public OpacityTask(int progress) {
            this.progress = progress;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        protected String runInBackground(Object... params) {
            try {
                resultBitmap = applyAlpha(sourceBitmap, progress);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void applyBlendResult(String file) {
            super.onPostExecute(file);

            // currentBlend is read here, after the background step, so a tile clicked in the
            // meantime decides which filter gets the faded bitmap. The cases mirror
            // applyBlendFilter.
            switch (currentBlend) {
                case "ColorBlend":
                    colorFilter.setBitmap(resultBitmap);
                    gpuImageView.setFilter(colorFilter);
                    break;
                case "ColorBurnBlend":
                    colorBurnFilter.setBitmap(resultBitmap);
                    gpuImageView.setFilter(colorBurnFilter);
                    break;
                case "LightenBlend":
                    lightenFilter.setBitmap(resultBitmap);
                    gpuImageView.setFilter(lightenFilter);
                    break;
                case "ColorDodgeBlend":
                    colorDodgeFilter.setBitmap(resultBitmap);
                    gpuImageView.setFilter(colorDodgeFilter);
                    break;
                case "DifferenceBlend":
                    differenceFilter.setBitmap(resultBitmap);
                    gpuImageView.setFilter(differenceFilter);
                    break;
                case "SoftLightBlend":
                    softLightFilter.setBitmap(resultBitmap);
                    gpuImageView.setFilter(softLightFilter);
                    break;
                case "ExclusionBlend":
                    exclusionFilter.setBitmap(resultBitmap);
                    gpuImageView.setFilter(exclusionFilter);
                    break;
                case "SubtractBlend":
                    subtractFilter.setBitmap(resultBitmap);
                    gpuImageView.setFilter(subtractFilter);
                    break;
                case "OverlayBlend":
                    overlayFilter.setBitmap(resultBitmap);
                    gpuImageView.setFilter(overlayFilter);
                    break;
                case "MultiplyBlend":
                    multiplyFilter.setBitmap(resultBitmap);
                    gpuImageView.setFilter(multiplyFilter);
                    break;
                case "ScreenBlend":
                    screenFilter.setBitmap(resultBitmap);
                    gpuImageView.setFilter(screenFilter);
                    break;
                // Linear Dodge's name: like applyBlendFilter, it uses the lighten filter.
                case "LinearBornBlend":
                    lightenFilter.setBitmap(resultBitmap);
                    gpuImageView.setFilter(lightenFilter);
                    break;
                default:
                    break;
            }
            // Reached on every branch, including default, so the loading dialog closes even when
            // no filter changes.
            loadingDialog.dismiss();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return runInBackground(params);
        }

        @Override
        protected void onPostExecute(Object file) {
            applyBlendResult((String) file);
        }
    }
}
