// Stand-in for the Facebook Audience Network ad listener (not rebuilt).
package com.facebook.ads;

public interface f {

    /** The ad loaded. */
    void a(b_2 ad);

    /** The ad failed to load. */
    void a(b_2 ad, d_2 error);

    void b(b_2 ad);

    void c(b_2 ad);
}
