/*
 * Shows a sketch-filtered version of AdConfig.backgroundBitmap in a GPUImageView, lets the user
 * combine that sketch with AdConfig.previewBitmap4 through one of several blend modes, and saves
 * the rendered result to external storage and the media store. onCreateView sets up the ad views,
 * then initViews binds the blend tiles and the save button, builds the filters and starts
 * ImageLoadTask. ImageLoadTask captures the sketched frame into AdConfig.previewBitmap3 and makes
 * it the view's image. A tile click goes to applyBlend, and the save button runs SaveImageTask,
 * which calls createAndSaveImage and then saveBitmapToGallery. State is shared through the static
 * AdConfig bitmaps, the static blend filters and two separate progress dialogs.
 */
package com.cylania.sketchart.CSketch;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cylania.sketchart.R;
import com.cylania.sketchart.activities.SaveImageActivity;
import com.cylania.sketchart.ads.AdConfig;
import com.cylania.sketchart.ads.InterstitialAds;
import com.facebook.ads.d_2;
import com.facebook.ads.f;
import com.facebook.appevents.g;
import com.google.android.gms.ads.e_2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageLightenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSubtractBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDifferenceBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExclusionBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

/**
 * A single click listener serves every blend tile and the save button, and onClick tells them
 * apart by view id.
 */
public class BlendSketchNextFragment extends Fragment implements View.OnClickListener{
    /**
     * Only screenWidth is used for layout, and it sets both sides of the drawing container.
     */
    int screenWidth, screenHeight;
    /**
     * Set at the start of view creation; showLoadingDialog relies on it.
     */
    Context context;
    GPUImageView gpuImageView;
    ImageView saveButton;
    int retryCount = 0;
    ProgressDialog loadingDialog;
    RelativeLayout adContainer;

    /**
     * Reassigned to AdConfig.previewBitmap4 on every applyBlend call, and handed to the chosen
     * blend filter as its second input image.
     */
    public static Bitmap blendBitmap = null;

    /**
     * Used only by the save path: showProgressDialog creates it in SaveImageTask's pre step, and
     * both saveBitmapToGallery and the task's post step dismiss it, so it must exist before
     * createAndSaveImage runs.
     */
    ProgressDialog progressDialog;
    FrameLayout multiplyLayout,colorBurnLayout,lightenLayout,screenLayout,colorDodgeLayout,linearDodgeLayout;
    FrameLayout lightenColorLayout,overlayLayout,softLightLayout,exclusionLayout,subtractLayout;
    FrameLayout colorLayout,differenceLayout;
    RelativeLayout drawingContainer;
    /**
     * Rebuilt from scratch on each applyBlend call, so choosing a new mode replaces the previous
     * group rather than stacking onto it.
     */
    GPUImageFilterGroup filterGroup;
    /**
     * Created in initFilters; it is the only filter during the initial load and the first stage of
     * every blend group.
     */
    GPUImageSketchFilter baseFilter;
    /**
     * These blend filters are static, so all instances of this fragment share them; initFilters
     * replaces them each time it runs, and each one keeps the last bitmap applyBlend gave it.
     */
    static GPUImageLightenBlendFilter lightenFilter;
    static GPUImageOverlayBlendFilter overlayFilter;
    static GPUImageSoftLightBlendFilter softLightFilter;
    static GPUImageExclusionBlendFilter exclusionFilter;
    static GPUImageSubtractBlendFilter subtractFilter;
    static GPUImageColorBlendFilter colorFilter;
    static GPUImageDifferenceBlendFilter differenceFilter;
    static GPUImageMultiplyBlendFilter multiplyFilter;
    static GPUImageColorBurnBlendFilter colorBurnFilter;
    static GPUImageScreenBlendFilter screenFilter;
    static GPUImageColorDodgeBlendFilter colorDodgeFilter;

    /**
     * Both ends are inclusive: range = max - min + 1, nextInt returns 0..range-1, and min is
     * added. For (1000000, 5000000) the range is 4000001, giving 1000000..5000000. It needs max >=
     * min, otherwise the bound is not positive and nextInt throws IllegalArgumentException.
     */
    private int randomInRange(int min, int max) {
        Random random = new Random();
        int range = max - min + 1;
        int randomNumber = random.nextInt(range) + min;

        return randomNumber;
    }

    public static void prepareClick() {

    }


    /**
     * The dialog cannot be cancelled or dismissed by touch, so it stays until ImageLoadTask's post
     * step dismisses it; each call replaces the field, so only the latest dialog can be reached
     * through it.
     */
    public void showLoadingDialog() {
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setMessage("Loading ...");
        loadingDialog.setIndeterminate(false);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    /**
     * Builds the banner area inside adViewContainer. Every exception here is swallowed, so a
     * failure leaves the container as it was and the rest of the screen still loads.
     */
    private void setupAds(View rootView) {

        try {

            // FACEBOOK ADS
            final RelativeLayout container = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);
            final com.facebook.ads.i fbBanner = new com.facebook.ads.i(getActivity(), AdConfig.fbNativePlacementId, com.facebook.ads.h.e);
            fbBanner.setAdListener(new f() {
                @Override
                public void a(com.facebook.ads.b_2 ad) {
                    container.addView(fbBanner);
                }

                @Override
                public void a(com.facebook.ads.b_2 ad, d_2 adError) {

                    // The configured id is turned into a String with "" + so that the equals check
                    // compares text whatever type the config field has; only a matching placement
                    // builds the replacement view.
                    if (ad.getPlacementId().equals("" + AdConfig.fbNativePlacementId)) {
                        try {
                            final e_2 adMobView = new e_2(getActivity());
                            adMobView.setAdSize(com.google.android.gms.ads.d_2.g);
                            adMobView.setAdUnitId(AdConfig.adMobBannerUnitId);
                            // The request is built with AdConfig.adMobTestDeviceId.
                            com.google.android.gms.ads.c_2 adRequest = new com.google.android.gms.ads.c_2.a_2().b(AdConfig.adMobTestDeviceId).a();
                            adMobView.a(adRequest);
                            adMobView.setAdListener(new com.google.android.gms.ads.a_2() {
                                @Override
                                public void a() {
                                    super.a();
                                    try {
                                        // The container is cleared first so the replacement view
                                        // is the container's only child and does not sit beside
                                        // the banner.
                                        container.removeAllViews();
                                        container.addView(adMobView);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception ex) {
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

            fbBanner.a();


        } catch (Exception e) {
        }

    }

    /**
     * Any exception is printed and the inflated view is still returned, so a throw before
     * initViews leaves the tiles and the save button without listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.blend_sketch_fragment_next, container,
                false);
        try {

            context = getActivity();
            com.facebook.j.a(getActivity());
            g.a(getActivity());

            com.facebook.ads.g.a(AdConfig.adMobTestDeviceId2);
            InterstitialAds.show();


            //Setup Ads
            setupAds(rootView);

            // Initialize Views
            initViews(rootView);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * The call order matters: setupSaveButton runs initFilters, which creates baseFilter, and
     * ImageLoadTask's pre step hands baseFilter to the view, so the task must start after the save
     * button is set up.
     */
    private void initViews(View rootView) {

        adContainer = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);

        drawingContainer = (RelativeLayout) rootView.findViewById(R.id.drawing_view_container);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        // The container is made square from the screen width, so a 1080 px wide display gives a
        // 1080 x 1080 drawing area.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.screenWidth, this.screenWidth);
        drawingContainer.setLayoutParams(params);
        gpuImageView = (GPUImageView) rootView.findViewById(R.id.MainGPUImageView);

        //Bind Buttons
        bindBlendButtons(rootView);

        //Setup Save Button
        setupSaveButton(rootView);

        //New Image Load Task
        new ImageLoadTask().execute();


    }

    /**
     * The background step does no work and returns null. All of the loading happens on the UI
     * thread in the pre and post steps, with the loading dialog covering the screen in between.
     */
    public class ImageLoadTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
            // AdConfig.backgroundBitmap must be filled in before this fragment's view is created,
            // because it is the source that the sketch filter renders.
            gpuImageView.setImage(AdConfig.backgroundBitmap);

            gpuImageView.setFilter(baseFilter);


        }

        @Override
        protected Object doInBackground(Object[] params) {
            return runInBackground(params);
        }

        @Override
        protected void onPostExecute(Object o) {
            // The task's result is always null, so the cast passes null through.
            showResult((String) o);
        }

        protected void showResult(String o) {
            super.onPostExecute(o);

            try {

                // The capture holds the frame as rendered with baseFilter. Storing it in
                // previewBitmap3 and setting it back as the image makes the sketch output the base
                // picture that later blend groups draw on.
                AdConfig.previewBitmap3 = gpuImageView.capture();
                gpuImageView.setImage(AdConfig.previewBitmap3);
                // The dismiss call is inside the try block, so if capture throws
                // InterruptedException the dialog stays on screen.
                loadingDialog.dismiss();


            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        protected String runInBackground(Object... params) {

            return null;
        }
    }

    /**
     * Runs on SaveImageTask's background thread through createAndSaveImage. It writes the
     * compressed bitmap under external storage, opens SaveImageActivity, finishes
     * BlendSketchActivity.instance and registers the file with the media store.
     */
    public String saveBitmapToGallery(Bitmap bitmap, String fileName, Bitmap.CompressFormat format) {

        try {
            String root = Environment.getExternalStorageDirectory().toString();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The bitmap is compressed into memory at quality 100, the highest setting, before any
            // file is touched.
            bitmap.compress(format, 100, bytes);


            File myDir = new File(root + "/Sketch/Gallery/");


            if (!myDir.exists()) {
                // The result of mkdirs is not checked; if the folder cannot be made, the
                // FileOutputStream below throws and the failure branch runs.
                myDir.mkdirs();
            }

            File myFile = new File(myDir, fileName);
            try {
                // A failure here is only logged. The stream below creates or truncates the file
                // anyway, so a repeated random name overwrites the earlier image.
                myFile.createNewFile();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            try (FileOutputStream fos = new FileOutputStream(myFile)) {
                fos.write(bytes.toByteArray());
                Log.e("Success", "Final Image Saved - " + fileName);
            } catch (IOException e) {
                e.printStackTrace();
                // Nothing was saved: the user stays here and can save again. SaveImageTask's
                // post step dismisses the dialog.
                getActivity().runOnUiThread(new Runnable() {
                    // The toast is posted to the UI thread because this method runs on the task's
                    // background thread.
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "Image could not be saved", Toast.LENGTH_SHORT).show();
                    }
                });
                return "";
            }
            // The dialog is dismissed here so it is gone before the next activity opens; the
            // task's post step calls dismiss again afterwards.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // The saved bitmap reaches the next screen through AdConfig.previewBitmap1.
            AdConfig.previewBitmap1 = bitmap;

            Intent myIntent = new Intent(getActivity(), SaveImageActivity.class);

            // The FinalURI extra carries the plain file path, built the same way as myDir plus the
            // file name.
            myIntent.putExtra("FinalURI", root + "/Sketch/Gallery/" + fileName);
            startActivity(myIntent);
            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);

            // Register the saved file with the media store

            ContentValues values = new ContentValues();

            values.put(MediaStore.Images.Media.TITLE, fileName);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.DESCRIPTION, fileName);
            // A single timestamp feeds three columns: DATE_ADDED and DATE_MODIFIED are in seconds,
            // and DATE_TAKEN is in milliseconds. For example, now = 5000 stores 5, 5000 and 5.
            long now = System.currentTimeMillis();
            values.put(MediaStore.Images.ImageColumns.DATE_ADDED, now / 1000);
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, now);
            values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, now / 1000);
            // The MIME type is written as image/jpeg; the only caller passes JPEG.
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
            File parent = myFile.getParentFile();
            String path = parent.toString().toLowerCase();
            String name = parent.getName().toLowerCase();
            // The bucket id is the hash of the lower-cased parent path, and the bucket name is the
            // lower-cased folder name, so files in .../Sketch/Gallery fall into the bucket named
            // "gallery".
            values.put(MediaStore.Images.ImageColumns.BUCKET_ID, path.hashCode());
            values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.SIZE, myFile.length());
            // The raw "_data" column holds the absolute path, which ties the media store row to
            // the file just written.
            values.put("_data", myFile.getAbsolutePath());

            // This finishes the activity held in the static BlendSketchActivity.instance before
            // the insert, and getActivity() is still used on the following line.
            BlendSketchActivity.instance.finish();

            getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            // Returns the saved path on success. Returns "" after a failed write or a
            // NullPointerException.
            return myFile.getPath().toString();

        } catch (NullPointerException e) {
            // Any NullPointerException in the body, such as from a null bitmap or a null
            // progressDialog, is logged here, and the method falls through to return "".
            Log.e("error", "SAve to disk");
        }
        return "";
    }


    /****************************************
     * Saving The Edited Image to Disk Memory
     ****************************************/
    public void createAndSaveImage() {
        // A blank bitmap the size of the container is kept as a fallback; if capture is
        // interrupted, this blank image is what gets saved.
        Bitmap drawingViewScreenShot = Bitmap.createBitmap(
                drawingContainer.getWidth(),
                drawingContainer.getHeight(), Bitmap.Config.ARGB_8888);
        Bitmap bitmap = drawingViewScreenShot;
        try {
            // capture returns the frame as currently rendered, with baseFilter alone or with the
            // group from the last applyBlend call.
            bitmap = gpuImageView.capture();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The file name gets a 7-digit number from randomInRange, for example photox_2345678.jpg.
        saveBitmapToGallery(bitmap, "photox_" + randomInRange(1000000, 5000000) + ".jpg",
                Bitmap.CompressFormat.JPEG);
        Log.i("TAG", "Image Created");
    }

    /**
     * The pre step shows progressDialog on the UI thread. The background step runs
     * createAndSaveImage and catches every exception, so the post step still runs and dismisses
     * the dialog; the result is always null.
     */
    private class SaveImageTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return saveInBackground(params);
        }

        @Override
        protected void onPostExecute(Object o) {
            dismissProgress((String) o);
        }

        protected void dismissProgress(String o) {
            super.onPostExecute(o);

            // This dismiss also runs after saveBitmapToGallery has already dismissed the dialog on
            // success.
            progressDialog.dismiss();

        }

        protected String saveInBackground(Object... params) {

            try {

                createAndSaveImage();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Unlike showLoadingDialog, this builds its dialog from getActivity() rather than the context
     * field, and it stores the dialog in progressDialog instead of loadingDialog.
     */
    public void showProgressDialog() {

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading ...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Each call creates fresh instances and replaces the static filters. It must run before
     * ImageLoadTask or applyBlend uses them, which setupSaveButton ensures.
     */
    public void initFilters() {
        baseFilter = new GPUImageSketchFilter();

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
     * Binds 13 tiles. Subtract, exclusion and difference are set to GONE but still get the
     * listener; a GONE view receives no clicks, so their onClick cases are reached only if their
     * visibility changes.
     */
    public void bindBlendButtons(View rootView) {
        multiplyLayout = (FrameLayout) rootView.findViewById(R.id.FL_Multiply);
        colorBurnLayout = (FrameLayout) rootView.findViewById(R.id.FL_Color_Burn);
        lightenLayout = (FrameLayout) rootView.findViewById(R.id.FL_Lighten);
        screenLayout = (FrameLayout) rootView.findViewById(R.id.FL_Screen);
        colorDodgeLayout = (FrameLayout) rootView.findViewById(R.id.FL_Color_Dodge);
        linearDodgeLayout = (FrameLayout) rootView.findViewById(R.id.FL_Linear_Dodge);
        lightenColorLayout = (FrameLayout) rootView.findViewById(R.id.FL_Lighten_Color);
        overlayLayout = (FrameLayout) rootView.findViewById(R.id.FL_Overlay);
        softLightLayout = (FrameLayout) rootView.findViewById(R.id.FL_Soft_light);
        exclusionLayout = (FrameLayout) rootView.findViewById(R.id.FL_Exclusion);
        subtractLayout = (FrameLayout) rootView.findViewById(R.id.FL_Subtract);
        colorLayout = (FrameLayout) rootView.findViewById(R.id.FL_Color);
        differenceLayout = (FrameLayout) rootView.findViewById(R.id.FL_Difference);


        // Hide some blend options
        subtractLayout.setVisibility(View.GONE);
        exclusionLayout.setVisibility(View.GONE);
        differenceLayout.setVisibility(View.GONE);


        //Set Click Listeners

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


    }

    /**
     * Builds a two-stage group: baseFilter first, then the chosen blend filter with blendBitmap as
     * its second input, and installs it with setFilter in place of the previous filter. The same
     * baseFilter instance is reused in every group. A name that matches no case leaves the view's
     * filter unchanged, although blendBitmap and filterGroup are still reset.
     */
    public void applyBlend(String blendName) {

        blendBitmap = AdConfig.previewBitmap4;
        filterGroup = new GPUImageFilterGroup();

        switch (blendName) {
            // "LinearBornBlend" falls through to the lighten case, so the linear dodge tile
            // renders the same as the two lighten tiles.
            case "LinearBornBlend":
            case "LightenBlend":


                lightenFilter.setBitmap(blendBitmap);
                filterGroup.addFilter(baseFilter);
                filterGroup.addFilter(lightenFilter);

                gpuImageView.setFilter(filterGroup);
                break;

            case "OverlayBlend":


                overlayFilter.setBitmap(blendBitmap);
                filterGroup.addFilter(baseFilter);
                filterGroup.addFilter(overlayFilter);

                gpuImageView.setFilter(filterGroup);


                break;

            case "SoftLightBlend":

                softLightFilter.setBitmap(blendBitmap);
                filterGroup.addFilter(baseFilter);
                filterGroup.addFilter(softLightFilter);

                gpuImageView.setFilter(filterGroup);

                break;

            case "ExclusionBlend":

                exclusionFilter.setBitmap(blendBitmap);
                filterGroup.addFilter(baseFilter);
                filterGroup.addFilter(exclusionFilter);

                gpuImageView.setFilter(filterGroup);

                break;

            case "SubtractBlend":

                subtractFilter.setBitmap(blendBitmap);
                filterGroup.addFilter(baseFilter);
                filterGroup.addFilter(subtractFilter);

                gpuImageView.setFilter(filterGroup);

                break;


            case "ColorBlend":

                colorFilter.setBitmap(blendBitmap);
                filterGroup.addFilter(baseFilter);
                filterGroup.addFilter(colorFilter);

                gpuImageView.setFilter(filterGroup);

                break;

            case "DifferenceBlend":

                differenceFilter.setBitmap(blendBitmap);
                filterGroup.addFilter(baseFilter);
                filterGroup.addFilter(differenceFilter);

                gpuImageView.setFilter(filterGroup);

                break;

            case "MultiplyBlend":

                multiplyFilter.setBitmap(blendBitmap);
                filterGroup.addFilter(baseFilter);
                filterGroup.addFilter(multiplyFilter);

                gpuImageView.setFilter(filterGroup);

                break;

            case "ColorBurnBlend":

                colorBurnFilter.setBitmap(blendBitmap);
                filterGroup.addFilter(baseFilter);
                filterGroup.addFilter(colorBurnFilter);

                gpuImageView.setFilter(filterGroup);

                break;

            case "ScreenBlend":

                screenFilter.setBitmap(blendBitmap);
                filterGroup.addFilter(baseFilter);
                filterGroup.addFilter(screenFilter);

                gpuImageView.setFilter(filterGroup);

                break;

            case "ColorDodgeBlend":

                colorDodgeFilter.setBitmap(blendBitmap);
                filterGroup.addFilter(baseFilter);
                filterGroup.addFilter(colorDodgeFilter);

                gpuImageView.setFilter(filterGroup);

                break;

        }
    }


    /**
     * Besides showing and wiring the save icon, this runs initFilters, which is why initViews
     * calls it before starting ImageLoadTask.
     */
    public void setupSaveButton(View rootView) {
        saveButton = (ImageView) rootView.findViewById(R.id.imgButtonImage);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(this);
        saveButton.setImageResource(R.drawable.ic_save);
        TextView headerName = (TextView) rootView.findViewById(R.id.txtHeaderName);
        TextView baseText = (TextView) rootView.findViewById(R.id.txtbase);


        //Init Filters
        initFilters();
    }

    /**
     * Dispatches on the clicked view's id. Three ids (FL_Lighten, FL_Lighten_Color and
     * FL_Linear_Dodge) all end in the lighten filter.
     */
    @Override
    public void onClick(View v) {
        prepareClick();

        switch (v.getId()) {

            case R.id.imgButtonImage:

                try {
                    // Each click starts a new task, and the non-cancelable dialog shown in its pre
                    // step covers the screen while the save runs.
                    new SaveImageTask().execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case R.id.FL_Multiply:
                applyBlend("MultiplyBlend");

                break;

            case R.id.FL_Color_Burn:
                applyBlend("ColorBurnBlend");
                break;

            case R.id.FL_Lighten:
                applyBlend("LightenBlend");
                break;

            case R.id.FL_Screen:
                applyBlend("ScreenBlend");
                break;

            case R.id.FL_Color_Dodge:
                applyBlend("ColorDodgeBlend");
                break;

            case R.id.FL_Linear_Dodge:
                applyBlend("LinearBornBlend");
                break;

            case R.id.FL_Lighten_Color:
                applyBlend("LightenBlend");
                break;

            case R.id.FL_Overlay:
                applyBlend("OverlayBlend");
                break;

            case R.id.FL_Soft_light:
                applyBlend("SoftLightBlend");
                break;

            case R.id.FL_Exclusion:
                applyBlend("ExclusionBlend");
                break;

            case R.id.FL_Subtract:
                applyBlend("SubtractBlend");
                break;

            case R.id.FL_Color:
                applyBlend("ColorBlend");
                break;


            case R.id.FL_Difference:
                applyBlend("DifferenceBlend");
                break;


        }
    }

}
