// Stand-in for Google Mobile Ads' AdRequest (not served by any registry here; the ad service is not
// rebuilt). It carries nothing: the stand-in InterstitialAd loads without it.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
