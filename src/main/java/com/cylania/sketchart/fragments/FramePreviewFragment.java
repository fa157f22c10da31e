/*
 * Shows a three-column grid of sketch items under a banner ad slot. onCreateView makes several SDK
 * and interstitial calls, then loadAds, then bindViews, which finds the views and only then calls
 * setupRecyclerView, because the grid needs appRecycler to be set. loadAds requests a Facebook
 * banner for the adViewContainer layout. For a matching placement, the listener's two-argument
 * callback requests an AdMob banner that replaces the container's contents. All of this runs
 * inside broad try blocks, so a failure stops the remaining steps but the inflated view is still
 * returned.
 */
package com.cylania.sketchart.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylania.sketchart.R;
import com.cylania.sketchart.ads.AdConfig;
import com.cylania.sketchart.ads.InterstitialAds;
import com.cylania.sketchart.ads.SketchItemList;
import com.cylania.sketchart.adapters.PreviewAdapter;
import com.facebook.ads.b_2;
import com.facebook.ads.d_2;
import com.facebook.ads.f;
import com.facebook.ads.h;
import com.facebook.appevents.g;
import com.facebook.j;
import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.e_2;

/**
 * Fragment whose view fields are filled by bindViews and setupRecyclerView during onCreateView;
 * until then they are null.
 */
public class FramePreviewFragment extends Fragment {
    /**
     * Built in setupRecyclerView, but the adapter is handed the static SketchItemList.sketchItems
     * list, not anything read from this instance.
     */
    SketchItemList appData;
    GridLayoutManager layoutManager;
    RecyclerView appRecycler;
    /**
     * Set in bindViews; loadAds does its own lookup of the same adViewContainer id into a local
     * variable.
     */
    RelativeLayout adContainer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_frame_prewiew,
                container, false);
        // One try covers every step: if an earlier call throws, the later ones, including
        // bindViews, are skipped and the grid stays empty, but rootView is still returned.
        try {
            j.a(getActivity());
            g.a(getActivity());
            com.facebook.ads.g.a(AdConfig.adMobTestDeviceId2);
            InterstitialAds.show();
            loadAds(rootView);
            // bindViews runs after loadAds; the ad callbacks use loadAds' own local container
            // reference, so they do not depend on the fields set here.
            bindViews(rootView);
        }catch (Exception e){e.printStackTrace();}
        return rootView;
    }

    private void setupRecyclerView()
    {
        // Three columns per row.
        layoutManager=new GridLayoutManager(getActivity(),3);
        appRecycler.setLayoutManager(layoutManager);
        appData=new SketchItemList(getActivity());
        try {
            // Any exception while building or attaching the adapter is dropped, leaving the grid
            // with no adapter.
            PreviewAdapter adapter = new PreviewAdapter(getActivity(), SketchItemList.sketchItems);
            appRecycler.setAdapter(adapter);
        }
        catch (Exception e)
        {

        }

    }

    private void loadAds(View rootView)
    {

        try {
            final RelativeLayout adContainer = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);
            // The banner uses the fbNativePlacementId placement and size h.e; its listener is
            // attached before the request call at the end.
            final com.facebook.ads.i bannerAd = new com.facebook.ads.i(getActivity(), AdConfig.fbNativePlacementId, h.e);

            bannerAd.setAdListener(new f() {
                                       @Override
                                       public void a(b_2 ad) {
                                           // Single-argument callback: adds the Facebook banner
                                           // view itself to the container.
                                           adContainer.addView(bannerAd);
                                       }

                                       // Two-argument callback; the "" + concatenation turns the
                                       // placement constant into a String, so equals compares
                                       // text, and other placements get no fallback.
                                       @Override
                                       public void a(b_2 ad, d_2 adError) {
                                           // fall back to an AdMob banner when the Facebook banner fails
                                           if (ad.getPlacementId().equals("" + AdConfig.fbNativePlacementId)) {
                                               try {
                                                   final e_2 adMobView = new e_2(FramePreviewFragment.this.getActivity());
                                                   adMobView.setAdSize(com.google.android.gms.ads.d_2.g);
                                                   adMobView.setAdUnitId(AdConfig.adMobBannerUnitId);
                                                   // The request carries the test device id from
                                                   // AdConfig and is passed to adMobView.a before the
                                                   // listener is set.
                                                   c_2 adRequest = new c_2.a_2()
                                                           .b(AdConfig.adMobTestDeviceId).a();
                                                   adMobView.a(adRequest);
                                                   adMobView.setAdListener(new a_2() {
                                                       @Override
                                                       public void a() {
                                                           super.a();
                                                           try {
                                                               // Clearing first leaves only the AdMob view in the
                                                               // container, even if it already held other children.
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


                                       // The b and c callbacks do nothing.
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

    private void  bindViews(View rootView){
        adContainer=(RelativeLayout)rootView.findViewById(R.id.adViewContainer);
        appRecycler=(RecyclerView)rootView.findViewById(R.id.AppAddRecyclerView);
        TextView txt=(TextView)rootView.findViewById(R.id.txtHeaderName);

        // Called last, so appRecycler has already been found when the grid is set up.
        setupRecyclerView();
    }
}
