// Stand-in for Google Mobile Ads' listener; the stand-in loader never fails.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
