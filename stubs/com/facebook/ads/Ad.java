// Stand-in for Audience Network com.facebook.ads.Ad: the common face of every ad.
package com.facebook.ads;

public interface Ad {
}
