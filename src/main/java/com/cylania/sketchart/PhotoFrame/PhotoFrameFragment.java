/*
 * Shows a photo with a sketch effect inside a chosen frame and saves the framed result as a JPEG.
 * Setup runs a GPUImage sketch filter over AdConfig.backgroundBitmap and captures the output into
 * AdConfig.previewBitmap3. applyFrame then lays out the plain background, the filtered image, and
 * the mask and frame of the SketchItemList entry whose index PrefStore holds. Tapping a thumbnail
 * stores its position and reapplies the frame. The save button snapshots the composed layout into
 * AdConfig.previewBitmap1, which SaveImageTask writes to external storage before it opens
 * SaveImageActivity. The static views, context and loading dialog let the static applyFrame and
 * showLoading run from the adapter and the tasks, so onCreateView must set them up first.
 */
package com.cylania.sketchart.PhotoFrame;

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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cylania.sketchart.MaskableFrameLayout.MaskableFrameLayout;
import com.cylania.sketchart.R;
import com.cylania.sketchart.activities.SaveImageActivity;
import com.cylania.sketchart.ads.AdConfig;
import com.cylania.sketchart.ads.InterstitialAds;
import com.cylania.sketchart.ads.PrefStore;
import com.cylania.sketchart.ads.SketchItemList;
import com.cylania.sketchart.models.FrameItem;
import com.facebook.ads.b_2;
import com.facebook.ads.d_2;
import com.facebook.ads.f;
import com.facebook.ads.h;
import com.facebook.appevents.g;
import com.facebook.j;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.e_2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;

public class PhotoFrameFragment extends Fragment
        implements View.OnClickListener {

    RecyclerView previewRecycler;
    SketchItemList frameRepository;
    ImageView buttonImage;

    /**
     * Static so that the static applyFrame can reach them; they stay null until setupViews assigns
     * them.
     */
    static ImageView mainImage;
    static ImageView frameImage;
    static ImageView croppedImage;
    public static View spacerView = null;
    public static View spacerViewSecond = null;
    PrefStore maskGenerator;
    static MaskableFrameLayout maskFrame;
    ProgressDialog savingDialog;
    RelativeLayout mainMask;
    GPUImageView gpuImageView;
    int screenWidth;
    int screenHeight;
    RelativeLayout drawingViewContainer;
    GPUImageSketchFilter gpuFilter;

    /**
     * Set at the start of onCreateView; showLoading builds its dialog from it, so it must be set
     * before LoadFilterTask runs.
     */
    static Context appContext;
    /**
     * Created by showLoading and dismissed by applyFrame; each showLoading call replaces the
     * reference with a new dialog.
     */
    static ProgressDialog loadingDialog;
    static RelativeLayout adContainer;

    int selectedIndex = 0;

    private void initPreviewList() {

        LinearLayoutManager previewLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false);
        previewRecycler.setLayoutManager(previewLayoutManager);

        frameRepository = new SketchItemList(getActivity());

        try {
            // The adapter reads the static SketchItemList.sketchItems, the same list applyFrame
            // indexes, so thumbnail position n selects frame entry n.
            PhotoThumbnailAdapter previewAdapter = new PhotoThumbnailAdapter(
                    getActivity(), SketchItemList.sketchItems);

            previewRecycler.setAdapter(previewAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int randomInt(int from, int to) {
        Random r = new Random();
        // The bound passed to nextInt is exclusive, so adding one makes both ends inclusive:
        // randomInt(1000000, 5000000) uses bound 4000001 and yields 1000000 through 5000000.
        return r.nextInt(to - from + 1) + from;
    }

    public static void showLoading() {
        // Built from appContext rather than getActivity because this method is static.
        loadingDialog = new ProgressDialog(appContext);
        loadingDialog.setMessage("Loading ...");
        loadingDialog.setIndeterminate(false);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }


    /**
     * Expects a numeric string index into SketchItemList.sketchItems, as stored through
     * PrefStore.setPipId; for "2" it shows entry 2's mask and frame over the current background
     * and filtered bitmaps. It dismisses the dialog that showLoading opened, so callers must show
     * that dialog first.
     */
    public static void applyFrame(String frameIndex) {

        try {
            int i_frameIndex = Integer.parseInt(frameIndex);

            mainImage.setImageBitmap(AdConfig.backgroundBitmap);
            maskFrame.setMask(SketchItemList.sketchItems.get(i_frameIndex).getMask());
            mainImage.setVisibility(View.VISIBLE);
            croppedImage.setImageBitmap(AdConfig.previewBitmap3);
            frameImage.setImageResource(SketchItemList.sketchItems.get(i_frameIndex).getFrame());
            loadingDialog.dismiss();

        } catch (Exception e) {
            // Any failure, such as a non-numeric string or an index past the end of the list, is
            // printed and the remaining steps are skipped.
            e.printStackTrace();
        }

    }

    public static void resetState() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.photo_frame_fragment_main, container, false);

        try {

            // Assigned first because setupViews starts LoadFilterTask, whose onPreExecute calls
            // showLoading with this context.
            appContext = getActivity();


            j.a(getActivity());
            g.a(getActivity());
            com.facebook.ads.g.a(AdConfig.adMobTestDeviceId2);

            InterstitialAds.show();
            loadAds(v);
            setupViews(v);

        } catch (Exception e) {
            // A setup failure is only logged; the inflated view is still returned, possibly
            // without its listeners or ads.
            e.printStackTrace();
        }

        return v;
    }


    /**
     * doInBackground does no work. The filter is set on the main thread in onPreExecute, and its
     * output is captured in onPostExecute, which runs on a later main-thread turn.
     */
    public class LoadFilterTask extends AsyncTask<Object, String, String> {

        @Override
        protected void onPostExecute(String table) {
            super.onPostExecute(table);
            try {
                // The captured rendering is stored where applyFrame reads it for croppedImage, so
                // this step must come before that call.
                AdConfig.previewBitmap3 = gpuImageView.capture();
                gpuImageView.setVisibility(View.GONE);

                try {
                    // Uses the frame index PrefStore currently holds rather than a fixed one.
                    applyFrame(maskGenerator.getPipId());
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

        @Override
        protected String doInBackground(Object... params) {
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog opened here stays up until applyFrame, called from onPostExecute,
            // dismisses it.
            showLoading();
            gpuImageView.setImage(AdConfig.backgroundBitmap);
            gpuFilter = new GPUImageSketchFilter();
            gpuImageView.setFilter(gpuFilter);


        }
    }


    /**
     * Writes to <external storage>/Sketch/Gallery/<image_name> and adds the file to MediaStore.
     * Returns the file path, or "" if the write fails or a NullPointerException is thrown.
     */
    public String saveImage(Bitmap finalBitmap, String image_name, Bitmap.CompressFormat format) {

        try {

            String root = Environment.getExternalStorageDirectory().toString();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Quality 100 is the highest setting and only affects lossy formats such as the JPEG
            // that captureAndSave passes. The whole encoded image is held in memory before the
            // file is opened.
            finalBitmap.compress(format, 100, byteArrayOutputStream);

            File myDir = new File(root + "/Sketch/Gallery/");
            if (!myDir.exists()) {
                myDir.mkdirs();
            }

            String fname = image_name;
            File file = new File(myDir, fname);
            try {
                // If the file already exists, nothing is created and the stream below overwrites
                // it.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                fileOutputStream.write(byteArrayOutputStream.toByteArray());
                Log.e("Success", "Final Image Saved - " + image_name);
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            }

            if (savingDialog.isShowing())
                savingDialog.dismiss();

            // Points the shared preview at the bitmap that was just saved.
            AdConfig.previewBitmap1 = finalBitmap;


            // Register the saved file in the media store so the gallery shows it
            ContentValues values = new ContentValues();

            values.put(MediaStore.Images.Media.TITLE, image_name);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, image_name);
            values.put(MediaStore.Images.Media.DESCRIPTION, image_name);
            long now = System.currentTimeMillis();
            // DATE_ADDED and DATE_MODIFIED take seconds while DATE_TAKEN takes milliseconds: at
            // now = 5000 ms the first two get 5 and DATE_TAKEN gets 5000.
            values.put(MediaStore.Images.Media.DATE_ADDED, now / 1000);
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, now);
            values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, now / 1000);
            // Fixed to JPEG, matching the format captureAndSave passes.
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);

            File parent = file.getParentFile();
            String path = parent.toString().toLowerCase();
            String name = parent.getName().toLowerCase();
            // The bucket is keyed by the hash of the lowercased folder path and named by the
            // lowercased folder name, here "gallery", so every image saved by this method shares
            // one bucket.
            values.put(MediaStore.Images.ImageColumns.BUCKET_ID, path.hashCode());
            values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, name);
            values.put("_size", file.length());
            values.put("_data", file.getAbsolutePath());

            try {
                getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } catch (IllegalArgumentException e) {
                // A media store that refuses these values (SDK 29 and later) throws here; the
                // file is saved by then, so the save goes on to its result screen.
                e.printStackTrace();
            }

            return file.getPath().toString();

        } catch (NullPointerException e) {
            Log.e("error", "SAve to disk");
        }

        return "";
    }


    /**
     * Saving runs in the background between the dialog being shown and dismissed. Any exception
     * from the capture is only logged. The next screen is opened on the main thread once the file
     * is written; a failed save leaves the user on this screen to try again.
     */
    private class SaveImageTask extends AsyncTask<Object, String, String> {

        @Override
        protected void onPostExecute(String table) {
            super.onPostExecute(table);
            // The dialog is dismissed before the result check, so it closes on failure as well.
            savingDialog.dismiss();
            // null comes from an exception in captureAndSave, and an empty string comes from the
            // failure paths inside saveImage.
            if (table == null || table.isEmpty()) {
                Toast.makeText(getActivity(), "Image could not be saved", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(getActivity(), SaveImageActivity.class);
            // The "FinalURI" extra carries the file path that saveImage returned.
            intent.putExtra("FinalURI", table);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
            // Finishes the host through the static reference so that going back from
            // SaveImageActivity does not return to this editor.
            PhotoFrameActivity.instance.finish();
        }

        @Override
        protected String doInBackground(Object... params) {
            try {
                return captureAndSave();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so savingDialog exists by the time
            // saveImage checks it.
            showSavingDialog();
        }
    }

    /**
     * Runs on SaveImageTask's background thread and reads the snapshot that onClick stored in
     * AdConfig.previewBitmap1; it returns the path from saveImage or an empty string.
     */
    public String captureAndSave() {

        // This blank bitmap, the size of the mask, is kept only if copying the snapshot that
        // onClick took on the main thread throws.
        Bitmap croppedBitmap = Bitmap.createBitmap(mainMask.getWidth(),
                mainMask.getHeight(), Bitmap.Config.ARGB_8888);

        try {
            croppedBitmap = Bitmap.createBitmap(AdConfig.previewBitmap1);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // A random seven-digit suffix from 1000000 to 5000000 names the file, e.g.
        // photox_2481730.jpg; if a number repeats, the earlier file with that name is overwritten.
        String path = saveImage(croppedBitmap, "photox_" + randomInt(1000000, 5000000) + ".jpg",
                Bitmap.CompressFormat.JPEG);
        Log.i("TAG", "Image Created");
        return path;

    }

    public void showSavingDialog() {
        // A new dialog is created on each call; saveImage and SaveImageTask.onPostExecute dismiss
        // whichever one this field holds at the time.
        savingDialog = new ProgressDialog(getActivity());
        savingDialog.setMessage("Loading ...");
        savingDialog.setIndeterminate(false);
        savingDialog.setCancelable(false);
        savingDialog.setCanceledOnTouchOutside(false);
        savingDialog.show();

    }


    private void loadAds(View v) {
        // Any exception in ad setup is swallowed by the surrounding catch blocks, so ads never
        // stop the editor from loading.
        try {
            final RelativeLayout container = v.findViewById(R.id.adViewContainer);

            final com.facebook.ads.i fbAdView = new com.facebook.ads.i(getActivity(),
                    AdConfig.fbNativePlacementId, h.e);
            fbAdView.setAdListener(new f() {
                @Override
                public void a(b_2 ad) {
                    // This first callback puts fbAdView into the container; nothing is added
                    // before it fires.
                    container.addView(fbAdView);
                }

                @Override
                public void a(b_2 ad, d_2 adError) {
                    // Falls back to an AdMob banner when the Facebook banner fails
                    if (ad.getPlacementId().equals("" + AdConfig.fbNativePlacementId)) {
                        try {
                            final e_2 googleAdView = new e_2(getActivity());
                            googleAdView.setAdSize(com.google.android.gms.ads.d_2.g);
                            googleAdView.setAdUnitId(AdConfig.adMobBannerUnitId);
                            c_2.a_2 bannerRequestBuilder = new c_2.a_2();
                            googleAdView.a(bannerRequestBuilder.b(AdConfig.adMobTestDeviceId).a());
                            googleAdView.setAdListener(new com.google.android.gms.ads.a_2() {
                                @Override
                                public void a() {
                                    super.a();
                                    try {
                                        // Clearing first keeps only one ad view in the container
                                        // whenever this callback fires.
                                        container.removeAllViews();
                                        container.addView(googleAdView);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception ignored) {
                        }
                    }
                }

                @Override
                public void b(b_2 ad) {
                }

                @Override
                public void c(b_2 ad) {

                }
            });
            fbAdView.a();
        } catch (Exception ignored) {

        }

    }

    private void setupViews(View v) {

        drawingViewContainer = (RelativeLayout) v.findViewById(R.id.drawing_view_container);
        mainMask = (RelativeLayout) v.findViewById(R.id.RL_MainMask);
        // getDrawingCache in onClick depends on this being enabled.
        mainMask.setDrawingCacheEnabled(true);
        mainMask.buildDrawingCache();

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();  // deprecated
        screenHeight = display.getHeight();

        // The drawing area is a square as wide as the screen: on a 1080-pixel-wide display it is
        // 1080 by 1080. screenHeight is not used here.
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        drawingViewContainer.setLayoutParams(rlParams);

        // These static views must be assigned before LoadFilterTask starts, because its
        // onPostExecute calls applyFrame on them.
        gpuImageView = (GPUImageView) v.findViewById(R.id.MainGPUImageView);
        mainImage = (ImageView) v.findViewById(R.id.MainImageView);
        maskFrame = (MaskableFrameLayout) v.findViewById(R.id.imgMaskableFrameLayout);
        croppedImage = (ImageView) v.findViewById(R.id.imgCroppdImage);
        frameImage = (ImageView) v.findViewById(R.id.imgFrame);
        previewRecycler = (RecyclerView) v.findViewById(R.id.AppAddRecyclerView);

        initViews(v);
        // Created before the task starts, since the task's onPostExecute reads the stored frame
        // index from it.
        maskGenerator = new PrefStore(getActivity());
        new LoadFilterTask().execute();
        adContainer = (RelativeLayout) v.findViewById(R.id.adViewContainer);
        initPreviewList();
    }


    public class PhotoThumbnailAdapter extends RecyclerView.Adapter {

        private Context context;
        ArrayList<FrameItem> items;

        PrefStore bitmapHelper;

        /**
         * Keeps a reference to the list passed in, so item positions match
         * SketchItemList.sketchItems as applyFrame reads it.
         */
        public PhotoThumbnailAdapter(Context context, ArrayList<FrameItem> items) {
            this.context = context;
            this.items = items;
            bitmapHelper = new PrefStore(context);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateItem(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because inflateItem creates every holder for this adapter.
            bindItem((ThumbnailHolder) holder, position);
        }


        public void bindItem(final ThumbnailHolder holder, final int position) {

            try {
                FrameItem item = items.get(position);
                holder.thumbnail.setImageResource(item.getThumbnail());
                holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {

                            resetState();
                            // The position is stored as a string so that LoadFilterTask and later
                            // taps read the same choice through getPipId.
                            bitmapHelper.setPipId("" + position);
                            // showLoading comes before applyFrame, which dismisses that dialog
                            // when it finishes.
                            showLoading();
                            applyFrame(bitmapHelper.getPipId());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        public ThumbnailHolder inflateItem(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.preview_buttom_list_item1, parent, false);

            return new ThumbnailHolder(view);
        }


        public class ThumbnailHolder extends RecyclerView.ViewHolder {

            ImageView thumbnail;

            public ThumbnailHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.AddIcon);
            }
        }
    }


    public void initViews(View v) {

        buttonImage = (ImageView) v.findViewById(R.id.imgButtonImage);
        TextView headerName = (TextView) v.findViewById(R.id.txtHeaderName);

        buttonImage.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {

        resetState();
        switch (view.getId()) {

            // Only the image button is routed here; other ids fall through with no action.
            case R.id.imgButtonImage:

                try {
                    // The snapshot is taken here, on the main thread; SaveImageTask saves it in
                    // the background.
                    AdConfig.previewBitmap1 = Bitmap.createBitmap(mainMask.getDrawingCache());
                    // Runs only if the snapshot succeeded; an exception, such as one from a null
                    // drawing cache, is logged and nothing is saved.
                    new SaveImageTask().execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }

    }

}
