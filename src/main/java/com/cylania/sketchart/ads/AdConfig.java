/*
 * Holds only public static fields, shared by every screen. Nothing here is ever cleared, so a
 * bitmap stays referenced until it is overwritten.
 */
package com.cylania.sketchart.ads;

import android.graphics.Bitmap;

/**
 * Ad ids the screens read (placeholders: no ad is served here) and the bitmaps the screens hand
 * on to each other: the picked photo and the previews made from it.
 */
public class AdConfig {

    public static String fbNativePlacementId = "fb_native_placement";
    public static String fbBannerPlacementId = "fb_banner_placement";
    public static String fbInterstitialPlacementId = "fb_interstitial_placement";
    public static String fbNativeAdPlacementId = "fb_native_ad_placement";
    public static String adMobBannerUnitId = "admob_banner_unit";
    public static String adMobTestDeviceId = "admob_test_device";
    public static String adMobTestDeviceId2 = "admob_test_device_2";

    /**
     * Set by MainActivity from each picked photo, before a feature opens.
     */
    public static Bitmap backgroundBitmap;
    public static Bitmap previewBitmap1;
    public static Bitmap previewBitmap3;
    /**
     * For the blend sketch MainActivity sets this to the very same bitmap object as
     * backgroundBitmap.
     */
    public static Bitmap previewBitmap4;
}
