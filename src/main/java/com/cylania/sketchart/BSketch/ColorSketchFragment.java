/*
 * Turns a shared background bitmap into a sketch image, shows it at an adjustable opacity, and
 * hands it on to BlendFragment. onCreateView stores the context, sizes a square drawing area,
 * wires the buttons to onClick and starts FilterTask. FilterTask shows a loading dialog and gives
 * the GPU view the bitmap and a sketch filter. When it finishes, it captures the rendered result
 * into AdConfig.previewBitmap3, shows it in mainImageView and on the original button, dismisses
 * the dialog, and replaces MainContainer with BlendFragment. The opacity buttons change only
 * mainImageView's alpha. The image button also moves to BlendFragment, first storing the currently
 * shown bitmap in AdConfig.previewBitmap1.
 */
package com.cylania.sketchart.BSketch;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylania.sketchart.R;
import com.cylania.sketchart.ads.AdConfig;
import com.facebook.appevents.g;
import com.facebook.j;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;

public class ColorSketchFragment extends Fragment implements View.OnClickListener {

    RelativeLayout drawingViewContainer;
    ImageView opacity4Button, opacity3Button, opacity2Button, opacity1Button, originalButton;
    /**
     * Screen size is read in setupViews, where only the width sizes the drawing area.
     */
    int displayWidth, displayHeight;

    GPUImageView gpuImageView;
    ImageView mainImageView;
    RelativeLayout adViewContainer;
    /**
     * Created by showLoadingDialog from onPreExecute and dismissed in onFilterApplied once the
     * capture succeeds.
     */
    ProgressDialog progressDialog;
    int currentIndex = 0;
    GPUImageSketchFilter filter;
    public static View leftPanelView = null;
    public static View rightPanelView = null;
    ImageView imageButton;

    /**
     * Set from getActivity() in onCreateView before setupViews runs, because showLoadingDialog
     * builds its dialog from it.
     */
    Context context;

    /**
     * Uses context, so it must be set first; a second call replaces the stored dialog without
     * dismissing the earlier one.
     */
    public void showLoadingDialog() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading ...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    private void setupViews(View view) {
        drawingViewContainer = (RelativeLayout) view.findViewById(R.id.drawing_view_container);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // On a 1080x1920 display the container becomes 1080x1080, so the drawing area is square
        // and its side equals the screen width.
        displayWidth = display.getWidth();
        displayHeight = display.getHeight();
        // Square drawing area as wide as the screen
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(displayWidth, displayWidth);
        drawingViewContainer.setLayoutParams(params);

        gpuImageView = (GPUImageView) view.findViewById(R.id.MainGPUImageView);
        mainImageView = (ImageView) view.findViewById(R.id.MainImageView);

        // The buttons and image views are looked up before the task starts because onFilterApplied
        // writes into mainImageView and originalButton.
        setupOpacityButtons(view);
        setupImageButton(view);

        // AsyncTask.execute calls onPreExecute on this thread before returning, so the dialog
        // appears and the GPU view gets its image and filter here, while onCreateView is still
        // running.
        new FilterTask().execute();

        adViewContainer = (RelativeLayout) view.findViewById(R.id.adViewContainer);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_color_sketch, container, false);

        // Any exception during setup is printed and swallowed, and the inflated view is still
        // returned, possibly with only part of its wiring done.
        try {
            context = getActivity();
            j.a(getActivity());
            g.a(getActivity());
            com.facebook.ads.g.a(AdConfig.adMobTestDeviceId2);
            setupViews(view);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return view;
    }

    public void setupOpacityButtons(View view) {
        opacity4Button = (ImageView) view.findViewById(R.id.imgOpacity4);
        opacity3Button = (ImageView) view.findViewById(R.id.imgOpacity3);
        opacity2Button = (ImageView) view.findViewById(R.id.imgOpacity2);
        opacity1Button = (ImageView) view.findViewById(R.id.imgOpacity1);
        originalButton = (ImageView) view.findViewById(R.id.imgOriginal);

        opacity1Button.setOnClickListener(this);
        opacity2Button.setOnClickListener(this);
        opacity3Button.setOnClickListener(this);
        opacity4Button.setOnClickListener(this);
        originalButton.setOnClickListener(this);
    }

    public void setupImageButton(View view) {
        imageButton = (ImageView) view.findViewById(R.id.imgButtonImage);
        TextView textView = (TextView) view.findViewById(R.id.txtHeaderName);
        imageButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // ImageView alpha runs from 0 (invisible) to 255 (opaque): opacity1 gives about 75%,
        // opacity2 about 50%, opacity3 about 25%, opacity4 about 10%, and original restores full
        // opacity.
        switch (v.getId()) {
            case R.id.imgOpacity1:
                mainImageView.setAlpha(192);
                break;
            case R.id.imgOpacity2:
                mainImageView.setAlpha(128);
                break;
            case R.id.imgOpacity3:
                mainImageView.setAlpha(65);
                break;
            case R.id.imgOpacity4:
                mainImageView.setAlpha(25);
                break;
            case R.id.imgOriginal:
                mainImageView.setAlpha(255);
                break;
            case R.id.imgButtonImage:
                try {
                    // If the drawable is null or not a BitmapDrawable, the cast or getBitmap
                    // throws, the catch prints it, and the fragment is not replaced.
                    AdConfig.previewBitmap1 = ((BitmapDrawable) mainImageView.getDrawable()).getBitmap();
                    FragmentManager fm = getFragmentManager();
                    BlendFragment blendFragment = new BlendFragment();
                    fm.beginTransaction()
                            .replace(R.id.MainContainer, blendFragment)
                            .commit();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }

    public class FilterTask extends AsyncTask {

        // Nothing runs in the background; the GPU view applies the filter itself
        protected String runFilter(Object... params) {
            return null;
        }

        @Override
        protected Object doInBackground(Object[] objs) {
            return runFilter(objs);
        }

        @Override
        protected void onPostExecute(Object result) {
            onFilterApplied((String) result);
        }

        // Captures the filtered image and opens the blend screen with it
        protected void onFilterApplied(String result) {
            super.onPostExecute(result);

            try {
                // capture() blocks until the GPU view has rendered the filtered frame. If it is
                // interrupted, the catch skips every later step, so the dialog stays up and no
                // navigation happens.
                AdConfig.previewBitmap3 = gpuImageView.capture();
                gpuImageView.setVisibility(View.GONE);
                mainImageView.setVisibility(View.VISIBLE);
                mainImageView.setImageBitmap(AdConfig.previewBitmap3);
                originalButton.setImageBitmap(AdConfig.previewBitmap3);

                // Dismisses the dialog shown in onPreExecute; progressDialog must still point to
                // that instance.
                progressDialog.dismiss();

                // Both shared fields now hold the same Bitmap object, the one the image button
                // would otherwise supply.
                AdConfig.previewBitmap1 = AdConfig.previewBitmap3;
                FragmentManager fm = getFragmentManager();
                BlendFragment blendFragment = new BlendFragment();
                fm.beginTransaction()
                        .replace(R.id.MainContainer, blendFragment)
                        .commit();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showLoadingDialog();

            // The input is whatever AdConfig.backgroundBitmap holds when the task starts, so it
            // must be set before this fragment's view is created.
            gpuImageView.setImage(AdConfig.backgroundBitmap);
            filter = new GPUImageSketchFilter();
            gpuImageView.setFilter(filter);
        }
    }
}
