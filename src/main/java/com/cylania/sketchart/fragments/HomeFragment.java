/*
 * Builds the home menu of six feature cards and two ad slots, and routes card taps. onCreateView
 * binds the views first. It then runs the SDK and interstitial calls, loadAds for the banner in
 * adViewContainer, and a native ad request whose callbacks come back to this fragment through t.
 * In a(b_2), when the ad's placement matches fbBannerPlacementId, a view built from nativeAd is
 * appended to mainContainer. Most card taps set MainActivity's static selectedFeature and
 * selectionFlag and call openSelectedFeature. The frame card swaps in FramePreviewFragment, and
 * the my-work card switches activity.
 */
package com.cylania.sketchart.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cylania.sketchart.R;
import com.cylania.sketchart.ads.AdConfig;
import com.cylania.sketchart.ads.InterstitialAds;
import com.cylania.sketchart.activities.MainActivity;
import com.cylania.sketchart.activities.MyCreationActivity;
import com.facebook.ads.b_2;
import com.facebook.ads.d_2;
import com.facebook.ads.f;
import com.facebook.ads.h;
import com.facebook.ads.r;
import com.facebook.ads.t;
import com.facebook.ads.u;
import com.facebook.appevents.g;
import com.facebook.j;
import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.e_2;

/**
 * Serves as the click listener for all six cards and as the t listener for nativeAd.
 */
public class HomeFragment extends Fragment implements View.OnClickListener,t{

    CardView sketchCard,blendCard,colorSketchCard,frameCard,myWorkCard,moreAppCard;
    /**
     * Created in each onCreateView and passed to k() in onDestroyView; it stays null if
     * onCreateView threw before creating it.
     */
    r nativeAd;
    RelativeLayout adContainer;
    LinearLayout mainContainer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home,
                container, false);
        // bindViews comes first inside the try, so the cards get their click listeners even if a
        // later ad call throws; any exception is dropped and rootView is still returned.
        try {
            bindViews(rootView);

            j.a(getActivity());
            g.a(getActivity());
            com.facebook.ads.g.a(AdConfig.adMobTestDeviceId2);
            InterstitialAds.show();
            loadAds(rootView);

            // Uses the fbBannerPlacementId constant, the same one a(b_2) checks before adding the
            // view.
            nativeAd = new r(getActivity(), AdConfig.fbBannerPlacementId);
            // Registers this fragment so that the a, b, c and d callbacks below receive this ad's
            // events.
            nativeAd.a(this);
            // Request an ad
            nativeAd.j();
        }
        catch (Exception e){}
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The native ad is made again with the view in onCreateView.
        if (nativeAd != null)
            nativeAd.k();
        super.onDestroyView();
    }

    private void loadAds(View rootView)
    {

        try {
            // A local lookup of adViewContainer, captured by the listener callbacks below instead
            // of the field set in bindViews.
            final RelativeLayout adContainer = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);
            final com.facebook.ads.i bannerAd = new com.facebook.ads.i(getActivity(), AdConfig.fbNativePlacementId, h.e);

            bannerAd.setAdListener(new f() {
                                       @Override
                                       public void a(b_2 ad) {
                                           // Single-argument callback: adds the Facebook banner
                                           // view itself to the container.
                                           adContainer.addView(bannerAd);
                                       }

                                       // Two-argument callback; the "" + concatenation makes the
                                       // placement constant a String, so equals compares text, and
                                       // other placements get no AdMob fallback.
                                       @Override
                                       public void a(b_2 ad, d_2 adError) {
                                           // fall back to an AdMob banner when the Facebook banner fails
                                           if (ad.getPlacementId().equals("" + AdConfig.fbNativePlacementId)) {
                                               try {
                                                   final e_2 adMobView = new e_2(HomeFragment.this.getActivity());
                                                   adMobView.setAdSize(com.google.android.gms.ads.d_2.g);
                                                   adMobView.setAdUnitId(AdConfig.adMobBannerUnitId);
                                                   // The request carries the test device id from
                                                   // AdConfig and is passed to adMobView.a before the
                                                   // listener is attached.
                                                   c_2 adRequest = new c_2.a_2()
                                                           .b(AdConfig.adMobTestDeviceId).a();
                                                   adMobView.a(adRequest);
                                                   adMobView.setAdListener(new a_2() {
                                                       @Override
                                                       public void a() {
                                                           super.a();
                                                           try {
                                                               // Clearing first means the AdMob view is the
                                                               // container's only child once it is added.
                                                               adContainer.removeAllViews();
                                                               adContainer.addView(adMobView);
                                                           } catch (Exception ex) {
                                                               ex.printStackTrace();
                                                           }
                                                       }
                                                   });

                                               } catch (Exception e) {

                                               }
                                           }
                                       }


                                       // The b and c callbacks of the banner listener do nothing.
                                       @Override
                                       public void b(b_2 ad) {

                                       }

                                       @Override
                                       public void c(b_2 ad) {

                                       }
                                   }

            );
            // Request an ad
            bannerAd.a();
        }
        catch (Exception e)
        {

        }

    }





    /**
     * Must run before any tap can arrive; every card routes to onClick, which switches on the view
     * id.
     */
    private void  bindViews(View rootView){
        blendCard=(CardView)rootView.findViewById(R.id.img_blend);
        colorSketchCard=(CardView)rootView.findViewById(R.id.img_ColorSketch);
        frameCard=(CardView)rootView.findViewById(R.id.img_frame);
        sketchCard=(CardView)rootView.findViewById(R.id.img_sketch);
        myWorkCard=(CardView)rootView.findViewById(R.id.img_myWork);
        moreAppCard=(CardView)rootView.findViewById(R.id.img_MoreApp);
        // mainContainer is where a(b_2) appends the native ad view, and R.id.MainContainer is also
        // the id the frame card's transaction replaces.
        mainContainer=(LinearLayout)rootView.findViewById(R.id.MainContainer);
        sketchCard.setOnClickListener(this);
        blendCard.setOnClickListener(this);
        colorSketchCard.setOnClickListener(this);
        frameCard.setOnClickListener(this);
        moreAppCard.setOnClickListener(this);
        myWorkCard.setOnClickListener(this);
        adContainer=(RelativeLayout)rootView.findViewById(R.id.adViewContainer);
    }

    @Override
    public void a(b_2 ad) {
        // The "" + concatenation turns the constant into a String so equals compares text;
        // callbacks for any other placement add nothing.
        if (ad.getPlacementId().equals(""+ AdConfig.fbBannerPlacementId)) {
            // u.a is given nativeAd and HEIGHT_300, and the View it returns goes at the end of
            // mainContainer's children.
            View adView = u.a(getActivity(), nativeAd, u.a_2.HEIGHT_300);
            Log.e("Native Ad", "Loaded");
            mainContainer.addView(adView);
        }
    }

    /**
     * The remaining t callbacks do nothing, so no view is added in those cases.
     */
    @Override
    public void a(b_2 ad, d_2 adError) {

    }

    @Override
    public void b(b_2 ad) {
    }

    @Override
    public void c(b_2 ad) {

    }

    @Override
    public void d(b_2 ad) {

    }

    @Override
    public void onClick(View v) {

        // Fetched once before the switch, though only the frame case uses it.
        android.support.v4.app.FragmentManager fragmentManager = getFragmentManager();
        // Example: tapping img_blend sets selectedFeature=3 and selectionFlag=1 before
        // openSelectedFeature runs; sketch, color sketch and more apps use 1, 4 and 5. There is no
        // default case, so any other id does nothing.
        switch (v.getId())
        {
            case R.id.img_blend:
                MainActivity.selectedFeature=3;
                MainActivity.selectionFlag=1;
                MainActivity.openSelectedFeature();
                break;
            case R.id.img_sketch:
                MainActivity.selectedFeature=1;
                MainActivity.selectionFlag=1;
                MainActivity.openSelectedFeature();
                break;
            case R.id.img_ColorSketch:
                MainActivity.selectedFeature=4;
                MainActivity.selectionFlag=1;
                MainActivity.openSelectedFeature();
                break;
            // The frame card does not go through MainActivity.openSelectedFeature. It hands a new
            // FramePreviewFragment and R.id.MainContainer to the fragment manager from getFragmentManager().
            case R.id.img_frame:
                FramePreviewFragment framePreview=new FramePreviewFragment();
                // addToBackStack(null) records the replace, so Back returns to the previous
                // content of MainContainer.
                fragmentManager.beginTransaction().replace(R.id.MainContainer,framePreview).addToBackStack((String) null).commit();

                break;
            case R.id.img_MoreApp:
                MainActivity.selectedFeature=5;
                MainActivity.selectionFlag=1;
                MainActivity.openSelectedFeature();
                break;
            case R.id.img_myWork:
                // The current activity is finished before MyCreationActivity starts.
                // overridePendingTransition is called after startActivity so the right_in and
                // left_out animations apply to this switch.
                getActivity().finish();
                startActivity(new Intent(getActivity(), MyCreationActivity.class));
                getActivity().overridePendingTransition(R.anim.right_in,
                        R.anim.left_out);
                break;

        }
    }
}
