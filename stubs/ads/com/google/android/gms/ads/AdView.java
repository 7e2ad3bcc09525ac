/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: it serves blank ads.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

/**
 * A loaded banner is a plain light grey strip of its ad size's height.
 */
public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener = new AdListener() {
    };

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * An ad unit id never set reaches onAdFailedToLoad here; the SDK throws.
     */
    public void loadAd(AdRequest adRequest) {
        StandIn.load(adUnitId, new StandIn.Answer() {
            @Override
            public void loaded() {
                setMinimumHeight((int) (adSize.getHeight() * getResources().getDisplayMetrics().density));
                setBackgroundColor(Color.LTGRAY);
                adListener.onAdLoaded();
            }

            @Override
            public void failed(LoadAdError error) {
                adListener.onAdFailedToLoad(error);
            }
        });
    }
}
