/*
 * Holds at most one loaded ad and the activity last started or resumed. The process-wide ON_START
 * hands the ad to that activity only when both are present, and clears the field before showing so
 * the same ad is never shown twice. The constructor registers both listeners and starts the first
 * load. After that, a load starts only when a shown ad is dismissed, and a failed load is only
 * logged.
 */
package com.bririnia.gunsweaponsmod_mcpe_addon.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.bririnia.gunsweaponsmod_mcpe_addon.App;
import com.bririnia.gunsweaponsmod_mcpe_addon.BuildConfig;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Shows an app-open ad over the current activity each time the app comes to the foreground
 * (ON_START through AppOpenManager_LifecycleAdapter), and loads the next one once it is dismissed.
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * AdsTest reads this class's logs by this tag.
     */
    private static final String TAG = "AppOpenManager";
    /**
     * Null before the first load completes, and again from the moment an ad is shown until the
     * next one loads.
     */
    private AppOpenAd appOpenAd;
    /**
     * Cleared only when that same activity is destroyed, so destroying an older activity does not
     * drop the current one.
     */
    private Activity currentActivity;

    public AppOpenManager(App application) {
        application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        fetchAd();
    }

    private void fetchAd() {
        // Loads with the application context, since there may be no activity yet when the
        // constructor runs.
        AppOpenAd.load(App.getContext(), BuildConfig.OPEN_ADD_UNITI_ID, new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        Log.i(TAG, "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i(TAG, "onAdFailedToLoad: " + loadAdError.getMessage());
                    }
                });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // If either is missing, this trip to the foreground passes without an ad, and nothing is
        // retried before the next ON_START.
        if (appOpenAd == null || currentActivity == null) {
            return;
        }
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                Log.d(TAG, "The ad was shown.");
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // The next ad is requested only here; AdsTest expects a second onAdLoaded once the
                // first ad is dismissed.
                fetchAd();
            }
        });
        // The field is emptied before show, so an ON_START that arrives while this ad is on screen
        // finds null and returns.
        AppOpenAd shown = appOpenAd;
        appOpenAd = null;
        shown.show(currentActivity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    /**
     * These remaining callbacks are required by the interface and need no work here.
     */
    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }
}
