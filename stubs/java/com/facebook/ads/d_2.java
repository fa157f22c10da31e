// Stand-in for a Facebook Audience Network ad error (not rebuilt).
package com.facebook.ads;

public class d_2 {
}
