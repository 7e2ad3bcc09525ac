/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: it serves blank ads.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Answers every ad load on the main looper after the call has returned: an empty ad unit id is
 * refused, as the real service refuses it; any other id loads a blank ad.
 */
public final class StandIn {
    /**
     * Makes every load fail as the real service does when it has no ad. Only a test's own call sets it.
     */
    public static boolean failLoads;

    private StandIn() {
    }

    public interface Answer {
        void loaded();

        void failed(LoadAdError error);
    }

    public static void load(String adUnitId, Answer answer) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                answer.failed(new LoadAdError("Invalid request: the ad unit id is empty"));
            } else if (failLoads) {
                answer.failed(new LoadAdError("No fill"));
            } else {
                answer.loaded();
            }
        });
    }

    /**
     * A full-screen ad is shown and dismissed at once.
     */
    public static void show(FullScreenContentCallback callback) {
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdDismissedFullScreenContent();
        }
    }
}
