// Stand-in for Google Mobile Ads' LoadAdError: the type the load callback names. The stand-in
// InterstitialAd never fails, so nothing creates one.
package com.google.android.gms.ads;

public class LoadAdError {
}
