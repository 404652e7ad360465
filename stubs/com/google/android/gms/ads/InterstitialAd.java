/*
 * Stand-in for Google Mobile Ads' interstitial: no ad service exists here, so a request is counted
 * and never answered, isLoaded stays false and nothing is shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdListener adListener;
    private int requestCount;

    public InterstitialAd(Context context) {
    }

    /**
     * Ignored, whereas Google's throws if the id is set a second time.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public int getRequestCount() {
        return requestCount;
    }

    public void loadAd(AdRequest adRequest) {
        requestCount++;
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
