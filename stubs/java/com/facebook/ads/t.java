// Stand-in for the Facebook Audience Network native ad listener (not rebuilt).
package com.facebook.ads;

public interface t extends f {

    void d(b_2 ad);
}
