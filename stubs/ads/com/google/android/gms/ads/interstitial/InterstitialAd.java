/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: it serves blank ads.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.StandIn;

public class InterstitialAd {
    private final String adUnitId;
    private FullScreenContentCallback callback;

    private InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback loadCallback) {
        StandIn.load(adUnitId, new StandIn.Answer() {
            @Override
            public void loaded() {
                loadCallback.onAdLoaded(new InterstitialAd(adUnitId));
            }

            @Override
            public void failed(LoadAdError error) {
                loadCallback.onAdFailedToLoad(error);
            }
        });
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * Ignores the activity and reports shown, then dismissed at once, unlike the real SDK, which
     * displays a full-screen ad.
     */
    public void show(Activity activity) {
        StandIn.show(callback);
    }
}
