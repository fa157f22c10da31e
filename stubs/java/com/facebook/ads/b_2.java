// Stand-in for a Facebook Audience Network ad (not rebuilt): what a listener is told about.
package com.facebook.ads;

public interface b_2 {

    String getPlacementId();
}
