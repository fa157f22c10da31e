/*
 * Turns a background bitmap into a black-and-white image and shows it in a square GPU-rendered
 * preview. The user can layer a screen-blended overlay image and a vignette over it before saving.
 * Tapping a menu item swaps the bottom menu for a tool panel and records that panel in the static
 * currentMode. The next button and the static handleBackPress read currentMode to close the open
 * panel or, in mode 0, to save or offer to discard. Each overlay pick rebuilds the contrast, blend
 * and vignette chain through initFilters; the vignette seekbar drives the vignette adjuster live,
 * and the margin seekbar fades the blend bitmap in a background task. Saving captures the rendered
 * view, writes a JPEG to external storage, opens the save screen and registers the file in the
 * media store.
 */
package com.cylania.sketchart.SketchArt;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cylania.sketchart.R;
import com.cylania.sketchart.SketchArt.adapters.BlendListAdapter;
import com.cylania.sketchart.SketchArt.adapters.NaturalListAdapter;
import com.cylania.sketchart.SketchArt.adapters.TextureListAdapter;
import com.cylania.sketchart.SketchArt.activities.SketchArtMainActivity;
import com.cylania.sketchart.dialogs.ConfirmDialog;
import com.cylania.sketchart.filters.FilterAdjuster;
import com.cylania.sketchart.ads.AdConfig;
import com.cylania.sketchart.ads.InterstitialAds;
import com.cylania.sketchart.activities.MainActivity;
import com.cylania.sketchart.activities.SaveImageActivity;
import com.facebook.ads.d_2;
import com.facebook.ads.f;
import com.facebook.ads.h;
import com.facebook.appevents.g;
import com.facebook.j;
import com.google.android.gms.ads.e_2;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

/**
 * One instance is the click listener for every menu item and button and the change listener for
 * both seekbars, so each callback tells its sources apart by view id, by seekbar identity or by
 * the selected tool.
 */
public class ResultFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    // Menu Elements
    private static Animation slideAnimation;
    /**
     * Vignette seekbar; onClick sets its maximum to 75, so intensity set from it ranges from 0 to
     * 75.
     */
    SeekBar seekBar;
    /**
     * The menu areas are static so the static handleBackPress and animateSwap can reach them; they
     * hold whichever views bindViews found last.
     */
    static LinearLayout mainMenu;
    static LinearLayout seekbarArea, toolbarArea, textureArea, naturalArea;
    LinearLayout blendMenu, vignetteMenu, textureMenu, naturalMenu;
    HListView blendList, textureList, naturalList;
    /**
     * Set in onCreateView; the static animations and the back-press dialog load resources and
     * start activities through it, so onCreateView must have run first.
     */
    private static Context appContext;

    // Filter Adjusters
    private FilterAdjuster vignetteAdjuster, contrastAdjuster;

    // Filter Elements
    GPUImageFilterGroup filterGroup;
    /**
     * First stage of the group, built with contrast 1.0, which leaves the image as it is.
     */
    GPUImageContrastFilter baseFilter;
    /**
     * Second stage; its second input is the overlay bitmap picked in the lists, combined by screen
     * blending.
     */
    GPUImageTwoInputFilter imageFilter;
    GPUImageVignetteFilter vignetteFilter;

    // Drawing Views Elements
    GPUImageView gpuImageView;
    /**
     * Which panel is open: 0 none, 1 vignette seekbar, 2 blend toolbar with the margin panel, 3
     * natural list, 4 texture list. It is static because handleBackPress is static.
     */
    static int currentMode = 0;
    static int defaultMode = 2;

    // Other Elements
    RelativeLayout drawingViewContainer;
    ImageView clearButton, resetButton;
    static ImageView imageButton;
    /**
     * Width of the default display in pixels, used for both sides of the square preview container.
     */
    int screenWidth;
    /**
     * Only "Vignette" is ever assigned, by the vignette menu; the clear button and
     * onProgressChanged act only on that value, and the other menus leave it unchanged.
     */
    String selectedTool = "";
    /**
     * Each showLoading call creates a new dialog here; saveBitmap, the reset handler and
     * FilterTask dismiss whichever one was created last.
     */
    ProgressDialog progressDialog;

    // Margin Elements
    public static LinearLayout paddingLayout;
    ImageView clearMarginButton;
    /**
     * When the user releases it, its progress (0 to 255) is passed to applyOpacity as an alpha.
     */
    SeekBar marginSeekBar;
    TextView marginProgressText;

    // Overlay image resources
    int[] mainImages = {
            R.drawable.ic_full_transperent, R.drawable.img1, R.drawable.img2, R.drawable.img3, R.drawable.img4,
            R.drawable.img5, R.drawable.img6, R.drawable.img7, R.drawable.img8, R.drawable.img9,
            R.drawable.img10, R.drawable.img11, R.drawable.img12, R.drawable.img13, R.drawable.img14,
            R.drawable.img15
    };
    /**
     * Overlays for the texture list; list position i maps to entry i, and entry 0 is the
     * transparent image.
     */
    int[] smallImages = {
            R.drawable.ic_full_transperent, R.drawable.sm1, R.drawable.sm2, R.drawable.sm3, R.drawable.sm4,
            R.drawable.sm5, R.drawable.sm6, R.drawable.sm7, R.drawable.sm8, R.drawable.sm9,
            R.drawable.sm10, R.drawable.sm11, R.drawable.sm12, R.drawable.sm13, R.drawable.sm14,
            R.drawable.sm15, R.drawable.sm16, R.drawable.sm17, R.drawable.sm18, R.drawable.sm19,
            R.drawable.sm20, R.drawable.sm21, R.drawable.sm22, R.drawable.sm23
    };
    /**
     * Overlays for the natural list, indexed by list position in the same way.
     */
    int[] naturalImages = {
            R.drawable.ic_full_transperent, R.drawable.n1, R.drawable.n2, R.drawable.n3, R.drawable.n4,
            R.drawable.n5, R.drawable.n6, R.drawable.n7, R.drawable.n8, R.drawable.n9,
            R.drawable.n10, R.drawable.n11, R.drawable.n12, R.drawable.n13, R.drawable.n14,
            R.drawable.n15, R.drawable.n16, R.drawable.n17, R.drawable.n18, R.drawable.n19,
            R.drawable.n20
    };
    float innerRadius = 50.0f;
    float outerRadius = 50.0f;
    /**
     * Vignette strength passed to vignetteAdjuster.adjust; reset restores 5 and the clear button
     * sets 0.
     */
    float intensity = 5.0f;
    /**
     * Resource of the overlay now in the blend filter. All three lists share it, so tapping the
     * item already applied does nothing in any list. This initializer reads mainImages, so it must
     * stay below that array or the forward reference will not compile.
     */
    int selectedImageId = mainImages[0];

    /**
     * Apply opacity to bitmap based on user selected image alpha.
     * @param bmp Supplied bitmap
     * @param alpha integer value in range 0-255
     * @return Bitmap
     */
    private Bitmap applyOpacity(Bitmap bmp, int alpha) {
        // An immutable bitmap is first copied into a mutable ARGB_8888 one; a mutable input is
        // changed in place, so the caller's bitmap is faded too.
        if(!bmp.isMutable()) {
            bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
        }
        Canvas canvas = new Canvas(bmp);
        // Keeps the low 8 bits and moves them into the alpha byte, leaving the colour channels
        // zero. Example: alpha 128 gives 0x80000000, and alpha 300 is masked down to 44.
        alpha = (alpha & 0xFF) << 24;
        // DST_IN keeps the existing pixels and scales their alpha by the source alpha. With alpha
        // 128, an opaque pixel ends near alpha 128 and keeps its colour.
        canvas.drawColor(alpha, PorterDuff.Mode.DST_IN);
        return bmp;
    }

    /**
     * Animates the swap between two views.
     * @param _outView View to hide
     * @param _inView View to show
     */
    private static void animateSwap(final View _outView, final View _inView) {
        // Loads a fresh animation into the shared static field; fadeOut later replaces that field
        // with the entry animation.
        slideAnimation = AnimationUtils.loadAnimation(appContext, R.anim.holder_bottom_back_fast);
        _outView.startAnimation(slideAnimation);
        slideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation _anim) {
            }

            @Override
            public void onAnimationEnd(Animation _anim) {
                // The listener is cleared first so this end callback cannot run again for the same
                // animation.
                slideAnimation.setAnimationListener(null);
                _outView.clearAnimation();
                // The outgoing view leaves the layout only after its exit animation ends; then the
                // incoming view plays its entry animation and is shown.
                _outView.setVisibility(View.GONE);
                fadeOut(_inView);
                _inView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation _anim) {
            }
        });
    }

    /**
     * Initialise Filters. Applies required Filters on Drawing View.
     */
    private void initFilters() {
        // Every call builds new filter objects, so values set on the previous vignette or contrast
        // filter are not carried over. The menu handlers in onClick re-apply intensity through
        // vignetteAdjuster.
        baseFilter = new GPUImageContrastFilter(1.0f);
        contrastAdjuster = new FilterAdjuster(baseFilter);
        imageFilter = new GPUImageScreenBlendFilter();
        // Decodes the selected overlay at full opacity; this replaces any bitmap faded earlier by
        // the margin seekbar.
        Bitmap imgBmp = BitmapFactory.decodeResource(getResources(), selectedImageId);
        imageFilter.setBitmap(imgBmp);

        PointF center = new PointF();
        center.x = 0.5f;
        center.y = 0.5f;
        // The vignette is centred in the image, black, with start 0.0 and end 1.0.
        vignetteFilter = new GPUImageVignetteFilter(center, new float[]{0.0f, 0.0f, 0.0f}, 0.0f, 1.0f);
        vignetteAdjuster = new FilterAdjuster(vignetteFilter);

        // Add custom filters to filter group.
        filterGroup = new GPUImageFilterGroup();
        // The order matters: the grey image is contrast-adjusted, then screen-blended with the
        // overlay, then darkened toward the edges by the vignette.
        filterGroup.addFilter(baseFilter);
        filterGroup.addFilter(imageFilter);
        filterGroup.addFilter(vignetteFilter);
        // Setting the group on the view makes the preview render with the new chain.
        gpuImageView.setFilter(filterGroup);
    }

    /**
     * Initialise Lists. Creates Adapter for All Lists.
     */
    private void setupLists() {

        // Creates Blend List
        final BlendListAdapter blendAdapter = new BlendListAdapter(getActivity());
        final NaturalListAdapter naturalAdapter = new NaturalListAdapter(getActivity());
        final TextureListAdapter textureAdapter = new TextureListAdapter(getActivity());
        // Each adapter tracks its own selected position; the listeners below update it only when
        // the picked image changes.
        blendList.setAdapter(blendAdapter);
        blendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the item whose image is already applied does nothing, which avoids a
                // repeated decode and filter rebuild. The three lists share selectedImageId.
                if (selectedImageId != mainImages[position]) {
                    blendAdapter.setSelectedPosition(position);
                    selectedImageId = mainImages[position];
                    // Only blend picks store the decoded bitmap on the main activity; FilterTask
                    // fades that stored bitmap when the margin seekbar is released.
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), mainImages[position]);
                    SketchArtMainActivity.blendBitmap = bitmap;
                    initFilters();
                }
            }
        });

        // Creates Natural List
        naturalList.setAdapter(naturalAdapter);
        naturalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same rule as the blend list, indexing naturalImages; unlike the blend list, it
                // leaves SketchArtMainActivity.blendBitmap unchanged.
                if (selectedImageId != naturalImages[position]){
                    naturalAdapter.setSelectedPosition(position);
                    selectedImageId = naturalImages[position];
                    initFilters();
                }
            }
        });

        // Creates Texture List
        textureList.setAdapter(textureAdapter);
        textureList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same rule again, indexing smallImages.
                if (selectedImageId != smallImages[position]){
                    textureAdapter.setSelectedPosition(position);
                    selectedImageId = smallImages[position];
                    initFilters();
                }
            }
        });
    }

    /**
     * Creates a random number between given Min and Max range.
     * @param min Minimum number.
     * @param max Maximum number.
     * @return Integer between Min and Max
     */
    private int randomInRange(int min, int max) {
        // Both ends are inclusive, because nextInt(max - min + 1) gives 0 to max - min. For
        // 1000000 and 5000000 that is nextInt(4000001), so results run from 1000000 to 5000000. If
        // max is below min the bound is not positive and nextInt throws IllegalArgumentException.
        Random r = new Random();
        return r.nextInt((max - min) + 1) + min;
    }

    /**
     * Closes the open tool panel, or asks to discard all changes when none is open.
     */
    public static void handleBackPress(){
        // The margin panel belongs only to mode 2, but it is hidden first in every case, including
        // when the dialog opens.
        paddingLayout.setVisibility(View.GONE);
        // Values outside 0 to 4 match no case, so only the margin panel is hidden.
        switch (currentMode){
            // All options closed
            case 0:

                // Creates Dialog Box
                final ConfirmDialog confirmDialog = new ConfirmDialog(appContext);
                confirmDialog.setCanceledOnTouchOutside(false);
                confirmDialog.setDialogType(4);
                confirmDialog.showCancelButton(true);
                confirmDialog.setTitleText("Reset All Changes");
                confirmDialog.setContentText("Reset All Changes");

                // Dialog box Yes Button
                confirmDialog.setPositiveButton("Yes", new ConfirmDialog.PositiveClickListener() {
                    @Override
                    public void onPositiveClick(ConfirmDialog dialog) {
                        dialog.dismiss();
                        // Yes finishes the current SketchArtMainActivity instance and starts
                        // MainActivity, so edits are dropped rather than reset in place.
                        SketchArtMainActivity.instance.finish();
                        appContext.startActivity(new Intent(appContext, MainActivity.class));
                        SketchArtMainActivity.instance.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                });

                // Dialog Box No Button
                confirmDialog.setNegativeButton("No", new ConfirmDialog.NegativeClickListener() {
                    @Override
                    public void onNegativeClick(ConfirmDialog dialog) {
                        dialog.dismiss();
                    }
                });
                confirmDialog.show();
                break;
            // Cases 1 to 4 close the open panel, return to mode 0 and restore the next icon that
            // opening the panel had replaced with the tick.
            case 1: // Vignette
                imageButton.setImageResource(R.drawable.ic_next);
                currentMode = 0;
                animateSwap(seekbarArea, mainMenu);
                break;
            case 2:
                imageButton.setImageResource(R.drawable.ic_next);
                currentMode = 0;
                animateSwap(toolbarArea, mainMenu);
                break;
            case 3:
                imageButton.setImageResource(R.drawable.ic_next);
                currentMode = 0;
                animateSwap(naturalArea, mainMenu);
                break;
            case 4:
                imageButton.setImageResource(R.drawable.ic_next);
                currentMode = 0;
                animateSwap(textureArea, mainMenu);
                break;
        }
    }

    /**
     * Loads a banner ad into the ads container, falling back to AdMob when it fails.
     * @param _v View holding the ads container.
     */
    private void setupAds(View _v) {
        try {
            // The outer catch swallows any exception while the ad is built, so a failed ad setup
            // never stops the fragment from showing.
            final RelativeLayout adContainer = (RelativeLayout)_v.findViewById(R.id.adViewContainer);
            final com.facebook.ads.i adView = new com.facebook.ads.i(getActivity(), AdConfig.fbNativePlacementId, h.e);
            adView.setAdListener(new f(){

                @Override
                public void a(com.facebook.ads.b_2 ad) {
                    // On success, the view is added to the container.
                    adContainer.addView(adView);
                }

                @Override
                public void a(com.facebook.ads.b_2 ad, d_2 error) {
                    // The fallback runs only when the failing placement id equals the configured
                    // one; the + "" turns that id into a string for the equals check.
                    if(ad.getPlacementId().equals(AdConfig.fbNativePlacementId+"")){
                        try {
                            final e_2 adMobView = new e_2(getActivity());
                            adMobView.setAdSize(com.google.android.gms.ads.d_2.g);
                            adMobView.setAdUnitId(AdConfig.adMobBannerUnitId);
                            com.google.android.gms.ads.c_2 adRequest = new com.google.android.gms.ads.c_2.a_2().b(AdConfig.adMobTestDeviceId).a();
                            adMobView.a(adRequest);

                            adMobView.setAdListener(new com.google.android.gms.ads.a_2() {
                                @Override
                                public void a() {
                                    super.a();
                                    try {
                                        // The container is emptied before the fallback view is
                                        // added, so it holds one ad view at a time.
                                        adContainer.removeAllViews();
                                        adContainer.addView(adMobView);
                                    } catch (Exception ex){
                                        ex.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception ex){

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
            adView.a();
        }catch (Exception ex){
        }
    }

    /**
     * Binds layout elements to respective objects.
     * @param _v View of the fragment
     */
    private void bindViews(View _v) {
        // Everything found here must be bound before initFilters and setupLists run at the end,
        // since they use gpuImageView and the three lists.
        mainMenu = (LinearLayout) _v.findViewById(R.id.LL_MainMenu);

        // Menu Buttons
        blendMenu = (LinearLayout) _v.findViewById(R.id.LL_Blend);
        vignetteMenu = (LinearLayout) _v.findViewById(R.id.LL_Vignette);
        textureMenu = (LinearLayout) _v.findViewById(R.id.LL_Texture);
        naturalMenu = (LinearLayout) _v.findViewById(R.id.LL_Natural);

        // Linear Layouts Areas
        toolbarArea = (LinearLayout) _v.findViewById(R.id.toolbar_area);
        textureArea = (LinearLayout) _v.findViewById(R.id.texture_area);
        naturalArea = (LinearLayout) _v.findViewById(R.id.natural_area);
        seekbarArea = (LinearLayout) _v.findViewById(R.id.LL_Seekbar);

        // Lists
        blendList = (HListView) _v.findViewById(R.id.blend_List);
        textureList = (HListView) _v.findViewById(R.id.texture_list);
        naturalList = (HListView) _v.findViewById(R.id.natural_list);

        // Image Views
        gpuImageView = (GPUImageView) _v.findViewById(R.id.MainGPUImageView);
        TextView textView = (TextView)_v.findViewById(R.id.txtHeaderName);
        drawingViewContainer = (RelativeLayout) _v.findViewById(R.id.drawing_view_container);
        drawingViewContainer.setDrawingCacheEnabled(true);
        drawingViewContainer.buildDrawingCache();

        // Buttons
        clearButton = (ImageView) _v.findViewById(R.id.ic_clear);
        imageButton = (ImageView) _v.findViewById(R.id.imgButtonImage);
        resetButton = (ImageView) _v.findViewById(R.id.imgReset);

        // Menu Item Click Listeners
        blendMenu.setOnClickListener(this);
        vignetteMenu.setOnClickListener(this);
        textureMenu.setOnClickListener(this);
        naturalMenu.setOnClickListener(this);

        // Button Click Listeners
        clearButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        imageButton.setOnClickListener(this);

        // SeekBar
        seekBar = (SeekBar) _v.findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(this);

        // Margin Layout
        paddingLayout = (LinearLayout)_v.findViewById(R.id.fragment_padding);
        clearMarginButton = (ImageView)_v.findViewById(R.id.ic_clear_margin);
        marginSeekBar = (SeekBar)_v.findViewById(R.id.seekBarMargin);
        marginProgressText = (TextView)_v.findViewById(R.id.txtMarginProgressValue);
        marginSeekBar.setOnSeekBarChangeListener(this);
        // A maximum of 255 matches the alpha range applyOpacity takes, so the overlay starts fully
        // opaque and the label reads 100%.
        marginSeekBar.setMax(255);
        marginSeekBar.setProgress(255);
        marginProgressText.setText("100%");

        // Called only once gpuImageView and the lists are bound.
        initFilters();
        setupLists();
    }

    /**
     * Plays the entry animation on the view.
     * @param _v View to animate
     */
    private static void fadeOut(final View _v) {
        // Plays holder_bottom_fast on the view and clears it when it ends; animateSwap calls this
        // for the view being shown.
        slideAnimation = AnimationUtils.loadAnimation(appContext, R.anim.holder_bottom_fast);
        _v.startAnimation(slideAnimation);
        slideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation _anim) {
            }

            @Override
            public void onAnimationEnd(Animation _anim) {
                // Clearing the listener and the animation lets the view animate again later
                // without this listener firing.
                slideAnimation.setAnimationListener(null);
                _v.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation _anim) {
            }
        });
    }

    /**
     * Converts given image in binary image.
     * @param bmpOriginal Original Bitmap
     * @return Binary Bitmap
     */
    public Bitmap toBinaryImage(Bitmap bmpOriginal) {
        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();
        // New bitmap of the same size and config; the input is only read.
        Bitmap bmpBinary = Bitmap.createBitmap(width, height, bmpOriginal.getConfig());

        // Reads and writes one pixel per call, width × height times, on the caller's thread;
        // onCreateView runs it on the main thread.
        for(int i = 0; i < width; ++i) {
            for(int j = 0; j < height; ++j) {
                int pixel = bmpOriginal.getPixel(i, j);
                int red = Color.red(pixel);
                int green = Color.green(pixel);
                int blue = Color.blue(pixel);
                int alpha = Color.alpha(pixel);
                // Weighted sum of the channels, truncated to int. Example: red 200, green 100,
                // blue 50 gives 58.7 + 59.78 + 5.7 = 124.18, so grey is 124.
                int grey = (int)((float) green * 0.5870 + (float) red * 0.2989 + (float) blue * 0.1140);
                int black;
                // Grey above 100 becomes white and 100 or below becomes black. The pixel above
                // (124) turns white, while pure red (grey 76) turns black.
                if (grey > 100) {
                    black = 255;
                } else {
                    black = 0;
                }

                // Alpha is copied unchanged, so transparent areas stay transparent.
                bmpBinary.setPixel(i, j, Color.argb(alpha, black, black, black));
            }
        }

        return bmpBinary;
    }

    /**
     * Binds layout elements to respective object and does initialisation.
     * @param _inflater Fragment inflater
     * @param _container Parent elements container
     * @param _ins Instance state
     * @return Fragment view.
     */
    @Override
    public View onCreateView(LayoutInflater _inflater, ViewGroup _container, Bundle _ins) {
        View _v = _inflater.inflate(R.layout.result_fragment, _container, false);
        // All steps below share one catch, so an exception skips the rest but the inflated view is
        // still returned.
        try {

            // Initialise Facebook SDK
            j.a(getActivity());
            g.a(getActivity());

            // Passes the configured id to the Audience Network SDK
            com.facebook.ads.g.a(AdConfig.fbInterstitialPlacementId);

            // Bind Views
            bindViews(_v);

            // Gets screen wIdth
            screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();

            // Creates new layout params
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);

            // Applies layout params on drawingViewContainer.
            drawingViewContainer.setLayoutParams(layoutParams);

            // Converts image to binary and sets on the drawing area.
            AdConfig.previewBitmap3 = toBinaryImage(AdConfig.backgroundBitmap);
            // The binary image is also kept in AdConfig.previewBitmap3 for code outside this
            // fragment. AdConfig.backgroundBitmap must be set first; if it is null, toBinaryImage
            // throws and the catch below handles it.
            gpuImageView.setImage(AdConfig.previewBitmap3);
            // Assigned each time a view is created, so the static handlers use the latest host
            // activity.
            appContext = getActivity();

            // Set ads placeholder view.
            RelativeLayout adContainer = (RelativeLayout)_v.findViewById(R.id.adViewContainer);
            setupAds(_v);

            // Set floating ads
            InterstitialAds.show();

        } catch (Exception _ex) {
            _ex.printStackTrace();
        }

        return _v;
    }

    /**
     * Save bitmap on disk
     * @param bitmap Bitmap to save
     * @param fileName Name of the file in the gallery folder
     * @param compressFormat Format used to compress the bitmap
     * @return Path of the saved file, or an empty string on failure
     */
    public String saveBitmap(Bitmap bitmap, String fileName, Bitmap.CompressFormat compressFormat) {
        try {
            String root = Environment.getExternalStorageDirectory().toString();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The whole image is compressed into memory at quality 100 before any file is touched.
            bitmap.compress(compressFormat, 100, bytes);
            File myDir = new File(root + "/Sketch/Gallery/");
            if (!myDir.exists())
                myDir.mkdirs();
            File file = new File(myDir, fileName);

            // A failure to create the file is only logged; the stream below creates or truncates
            // the file and reports any real write failure.
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // try-with-resources closes the stream whether or not the write succeeds.
            try (FileOutputStream fo = new FileOutputStream(file)) {
                fo.write(bytes.toByteArray());
                Log.e("Success", "Final Image Saved - " + fileName);
            } catch (IOException e) {
                e.printStackTrace();
                // Nothing was saved: the user stays here and can save again.
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Image could not be saved", Toast.LENGTH_SHORT).show();
                return "";
            }

            //Dismiss the loading progress
            if (progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            // The saved bitmap is kept in AdConfig.previewBitmap1 for the next screen.
            AdConfig.previewBitmap1 = bitmap;

            // Closes the current activity and opens the save screen
            SketchArtMainActivity.instance.finish();
            Intent nextScreen = new Intent(getActivity(), SaveImageActivity.class);
            // The "FinalURI" extra holds the same path the file was just written to.
            nextScreen.putExtra("FinalURI",root+"/Sketch/Gallery/"+fileName);
            startActivity(nextScreen);
            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);


            ContentValues image = new ContentValues();

            image.put(MediaStore.Images.Media.TITLE, fileName);
            image.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            image.put(MediaStore.Images.Media.DESCRIPTION, fileName);
            long now = System.currentTimeMillis();
            // DATE_ADDED and DATE_MODIFIED are in seconds and DATE_TAKEN in milliseconds, hence
            // the division: 1234567 ms becomes 1234 s.
            image.put(MediaStore.Images.Media.DATE_ADDED, now / 1000);
            image.put(MediaStore.Images.Media.DATE_TAKEN, now);
            image.put(MediaStore.Images.Media.DATE_MODIFIED, now / 1000);
            image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            image.put(MediaStore.Images.Media.ORIENTATION, 0);

            File parent = file.getParentFile();
            String path = parent.toString().toLowerCase();
            String name = parent.getName().toLowerCase();

            // The bucket id is the hash of the lowercased folder path and the bucket name is the
            // lowercased folder name, here "gallery", so all saves share one album.
            image.put(MediaStore.Images.ImageColumns.BUCKET_ID, path.hashCode());
            image.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, name);
            image.put(MediaStore.Images.Media.SIZE, file.length());
            image.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());

            // A media store that refuses these values (SDK 29 and later) throws
            // IllegalArgumentException from the insert; the file is saved by then.
            ContentResolver cr = getActivity().getContentResolver();
            cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);


            // "" comes back only from a failed write above or the handler below.
            return file.getPath().toString();
        } catch (NullPointerException | IllegalArgumentException e) {
            // Only NullPointerException and IllegalArgumentException are caught here; other
            // runtime exceptions reach the caller.
            Log.e("error", "SAve to disk");
        }
        return "";
    }

    /**
     * Shows Loading Progress Dialog
     */
    public void showLoading() {
        // Each call replaces the field, so later dismiss calls reach only the newest dialog.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading ...");
        progressDialog.setIndeterminate(false);
        // Back and outside taps cannot close it; only a dismiss call in code does.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Saves the current Bitmap on the disk.
     */
    public void saveCurrentImage(){
        // If capture is interrupted, this blank bitmap sized to the container is what gets saved;
        // otherwise capture replaces it with the rendered frame.
        Bitmap bitmap = Bitmap.createBitmap(
                drawingViewContainer.getWidth(),
                drawingViewContainer.getHeight(),
                Bitmap.Config.ARGB_8888
        );
        try {
            bitmap = gpuImageView.capture();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The name is "photox_" plus a random 7-digit number from 1000000 to 5000000, for example
        // photox_2718281.jpg.
        saveBitmap(bitmap, "photox_"+randomInRange(1000000, 5000000)+".jpg", Bitmap.CompressFormat.JPEG);
        Log.i("TAG", "Image Created");
    }

    /**
     * Handle Click events for the menu items.
     * @param _v Clicked view
     */
    @Override
    public void onClick(View _v) {
        // Every click hides the margin panel; only the blend case shows it again.
        paddingLayout.setVisibility(View.GONE);
        switch (_v.getId()) {
            case R.id.imgReset:
                // Creates Dialog Box
                final ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
                confirmDialog.setCanceledOnTouchOutside(false);
                confirmDialog.setDialogType(4);
                confirmDialog.showCancelButton(true);
                confirmDialog.setTitleText("Reset All Changes");
                confirmDialog.setContentText("Reset All Changes");

                confirmDialog.setPositiveButton("Yes", new ConfirmDialog.PositiveClickListener() {
                    @Override
                    public void onPositiveClick(ConfirmDialog dialog) {
                        dialog.dismiss();
                        // The loading dialog covers the filter rebuild and is dismissed once
                        // initFilters returns.
                        showLoading();

                        // Sets Default/Reset values
                        intensity = 5.0f;
                        selectedImageId = mainImages[0];
                        initFilters();
                        progressDialog.dismiss();
                    }
                });

                confirmDialog.setNegativeButton("No", new ConfirmDialog.NegativeClickListener() {
                    @Override
                    public void onNegativeClick(ConfirmDialog dialog) {
                        dialog.dismiss();
                    }
                });
                confirmDialog.show();
                break;

            // Handles Next Button Click
            case R.id.imgButtonImage:
                switch (currentMode){
                    case 0:
                        // In mode 0 the next button saves; the loading dialog opens first, and
                        // saveBitmap dismisses it.
                        showLoading();
                        saveCurrentImage();
                        break;
                    case 1: // Vignette
                        currentMode = 0;
                        animateSwap(seekbarArea, mainMenu);
                        imageButton.setImageResource(R.drawable.ic_next);
                        break;
                    case 2:
                        currentMode = 0;
                        animateSwap(toolbarArea, mainMenu);
                        imageButton.setImageResource(R.drawable.ic_next);
                        break;
                    case 3:
                        currentMode = 0;
                        animateSwap(naturalArea, mainMenu);
                        imageButton.setImageResource(R.drawable.ic_next);
                        break;
                    case 4:
                        currentMode = 0;
                        animateSwap(textureArea, mainMenu);
                        imageButton.setImageResource(R.drawable.ic_next);
                        break;
                }
                break;

            // Clears the value of the selected tool
            case R.id.ic_clear:
                // Only the vignette tool has a clear action, and it only sets intensity to 0.
                switch (selectedTool) {
                    case "Vignette":
                        intensity = 0.0f;
                        break;
                }
                break;

            // Vignette Menu
            case R.id.LL_Vignette:
                imageButton.setImageResource(R.drawable.ic_true);
                selectedTool = "Vignette";
                currentMode = 1;
                // The seekbar shows the current intensity, and the 75 maximum bounds what the user
                // can set.
                seekBar.setProgress((int) intensity);
                seekBar.setMax(75);
                animateSwap(mainMenu, seekbarArea);
                break;

            // Toolbar Menu
            case R.id.LL_Blend:
                // The blend toolbar is the only panel that shows the margin panel.
                paddingLayout.setVisibility(View.VISIBLE);
                imageButton.setImageResource(R.drawable.ic_true);
                // Re-applies intensity to the vignette filter, which initFilters may have
                // recreated since it was last adjusted.
                if(vignetteAdjuster != null) {
                    vignetteAdjuster.adjust((int)intensity);
                }
                currentMode = 2;
                animateSwap(mainMenu, toolbarArea);
                break;

            // Texture Menu
            case R.id.LL_Texture:
                imageButton.setImageResource(R.drawable.ic_true);
                if(vignetteAdjuster != null) {
                    vignetteAdjuster.adjust((int)intensity);
                }
                currentMode = 4;
                animateSwap(mainMenu, textureArea);
                break;

            // Natural Menu
            case R.id.LL_Natural:
                imageButton.setImageResource(R.drawable.ic_true);
                if(vignetteAdjuster != null) {
                    vignetteAdjuster.adjust((int)intensity);
                }
                currentMode = 3;
                animateSwap(mainMenu, naturalArea);
                break;
        }
    }

    /**
     * Applies the seekbar progress to the selected tool.
     * @param seekBar Touched seekbar
     * @param progress Current progress
     * @param fromUser From user
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for both seekbars, and also for changes made in code, such as setProgress in
        // onClick, since fromUser is not checked.
        switch (selectedTool) {
            case "Vignette": // Vignette
                // The margin seekbar shares this listener; only the vignette seekbar sets it.
                if (seekBar != this.seekBar) break;
                // Example: progress 40 sets intensity to 40.0 and adjusts the vignette with 40.
                this.intensity = progress;
                if(this.vignetteAdjuster != null) {
                    this.vignetteAdjuster.adjust((int) this.intensity);
                }
                // Redraws the preview with the adjusted filter.
                gpuImageView.requestRender();
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The margin fade runs only when the finger lifts, not on every progress step, because
        // each run draws over the whole blend bitmap.
        if(seekBar.getId() == R.id.seekBarMargin) {
            try {
                // Progress from 0 to 255 becomes the alpha, so 128 roughly halves the overlay's
                // opacity.
                FilterTask task = new FilterTask(marginSeekBar.getProgress());
                task.execute();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Background Filter Task
     */
    private class FilterTask extends AsyncTask {

        /**
         * Alpha from 0 to 255, read from the margin seekbar when the task was created.
         */
        int progress = 0;

        public FilterTask(final int progress) {
            this.progress = progress;
        }

        /**
         * Runs on the background thread through doInBackground and always returns null. Any
         * exception is printed, and the filter keeps its previous bitmap.
         */
        protected String applyFilter(Object... params) {


            try {
                // The blend bitmap stored by the blend list is faded and becomes the second input
                // of the screen blend filter.
                Bitmap fadedBlend = applyOpacity(SketchArtMainActivity.blendBitmap, progress);
                imageFilter.setBitmap(fadedBlend);
            }catch (Exception ex){
                ex.printStackTrace();
            }
            return null;
        }

        protected void finishFilter(String result) {
            // Calls AsyncTask's own onPostExecute, then closes the dialog opened in onPreExecute.
            super.onPostExecute(result);
            progressDialog.dismiss();
            // Setting the same group again makes the view render with the new overlay bitmap.
            gpuImageView.setFilter(filterGroup);
        }

        @Override
        protected Object doInBackground(Object[] _params) {
            return applyFilter(_params);
        }

        @Override
        protected void onPostExecute(Object _result) {
            finishFilter((String) _result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the background work, so the dialog is up while
            // applyOpacity runs.
            showLoading();
        }
    }
}
