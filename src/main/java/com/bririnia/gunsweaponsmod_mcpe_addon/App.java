/*
 * Sets up mobile ads when the application is created and keeps one interstitial ready for screens
 * to show. onCreate stores the application as a static context and instance before calling
 * initAds, because SDK initialization, the app-open manager and every load read those statics.
 * When SDK initialization completes, a load starts, and its callbacks either keep the loaded ad in
 * mInterstitialAd or retry with the next ad unit. showInterstitalAd shows the kept ad, and the ad
 * clears that field as soon as it is shown, so the same ad is never shown twice.
 */
package com.bririnia.gunsweaponsmod_mcpe_addon;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.bririnia.gunsweaponsmod_mcpe_addon.utils.AppOpenManager;

public class App extends Application {
    public static InterstitialAd mInterstitialAd;
    private static AppOpenManager appOpenManager;
    private static Context mContext;
    private static App mInstance;
    /**
     * Picks the ad unit for the next load: 1, 2 and 3 select the high, medium and low unit. A
     * successful load, or running out of units, sets it to 0.
     */
    private static int countInterstitial = 1;

    public static Context getContext() {
        return mContext;
    }

    public static App getInstance() {
        return mInstance;
    }

    /**
     * The first load waits for the initialization callback. The app-open manager is created right
     * away from the application instance, so getInstance must already be set.
     */
    public static void initAds() {
        MobileAds.initialize(getContext(),
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        createPersonlizedAd();
                    }
                }
        );

        appOpenManager = new AppOpenManager(getInstance());

    }

    public static void createPersonlizedAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        createInterstitialAd(adRequest);
    }

    private static void createInterstitialAd(AdRequest adRequest) {
        // Each failed load falls back from the high to the low ad unit
        String unitiId = "";
        // Worked example: a load at 1 fails, the count becomes 2 and the medium unit is tried. If
        // that fails, the count becomes 3 for the low unit. A third failure makes it 4, which ends
        // the retries.
        switch (countInterstitial) {
            case 1:
                unitiId = BuildConfig.INTERSTITIAL_ADD_UNITI_ID_HIGH;
                break;
            case 2:
                unitiId = BuildConfig.INTERSTITIAL_ADD_UNITI_ID_MED;
                break;
            case 3:
                unitiId = BuildConfig.INTERSTITIAL_ADD_UNITI_ID_LOW;
                break;

        }

        InterstitialAd.load(getContext(),
                unitiId,
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        Log.i("ad_count", "onAdLoaded");
                        countInterstitial = 0;

                        Log.i("Interstitial", "onAdLoaded: ");

                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d("ad_count", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.d("ad_count", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // After this the next showInterstitalAd only logs that the ad is
                                // not ready, until another load succeeds. None of these callbacks
                                // starts a new load after a show.
                                mInterstitialAd = null;
                                Log.d("ad_count", "The ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i("inter_ad", loadAdError.getMessage());
                        mInterstitialAd = null;
                        countInterstitial++;

                        // Each retry builds a fresh request instead of reusing the caller's.
                        if (countInterstitial <= 3) {
                            createInterstitialAd(new AdRequest.Builder().build());
                        } else {
                            countInterstitial = 0;
                        }

                        Log.i("Interstitial", "onAdFailedToLoad: " + countInterstitial);
                    }
                });
    }

    public static void showInterstitalAd(MainActivity activity) {
        // The field is null before the first load succeeds and again after an ad has been shown.
        // In both cases the call only logs.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(activity);
        } else {
            Log.d("ad_count", "The interstitial ad wasn't ready yet.");
        }


    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both statics are assigned before initAds because initAds reads both of them.
        mInstance = this;
        mContext = this;

        initAds();
    }
}
