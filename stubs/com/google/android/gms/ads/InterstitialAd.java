/* Stand-in de Google Mobile Ads (non servi ici) : un interstitiel qui ne sert aucune publicité. */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void show() {
    }
}
