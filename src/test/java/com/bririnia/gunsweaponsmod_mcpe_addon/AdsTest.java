/*
 * Drives the app through AppHost and checks ads by what they log. Each test reads ShadowLog
 * messages by tag and prefix, makes ad loads fail through StandIn.failLoads, and resets static
 * counters in App and DetailsFragment with setStatic so each case starts from a known count.
 */
package com.bririnia.gunsweaponsmod_mcpe_addon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bririnia.gunsweaponsmod_mcpe_addon.fragments.DetailsFragment;
import com.bririnia.gunsweaponsmod_mcpe_addon.utils.UserManager;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.StandIn;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AdsTest extends AppHost {

    /**
     * Keeps every message logged under the tag that starts with the prefix, in the order it was
     * logged.
     */
    private static List<String> logs(String tag, String start) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg)
                .filter(msg -> msg.startsWith(start)).collect(Collectors.toList());
    }

    /**
     * One visit to the first mod's details and back again, which counts towards the interstitial.
     */
    private static void openDetailsAndBack(MainActivity activity) {
        click(list(activity), 0);
        back(activity);
    }

    @Test
    public void interstitialFallsBackFromHighToMedToLowAndThenStops() throws Exception {
        // Starting from count 1 with every load failing, the test expects exactly these three
        // failure logs in this order, then no further attempt and no interstitial.
        setStatic(App.class, "countInterstitial", 1);
        StandIn.failLoads = true;
        idle();
        assertEquals(List.of("onAdFailedToLoad: 2", "onAdFailedToLoad: 3", "onAdFailedToLoad: 0"),
                logs("Interstitial", "onAdFailedToLoad"));
        assertNull(App.mInterstitialAd);

        // Starts a fresh load from count 1. runOneTask lets just one main-looper task run while
        // loads still fail, so the attempt that succeeds once loads are re-enabled is expected to
        // use the medium unit.
        setStatic(App.class, "countInterstitial", 1);
        App.createPersonlizedAd();
        shadowOf(Looper.getMainLooper()).runOneTask();
        StandIn.failLoads = false;
        idle();
        assertEquals(BuildConfig.INTERSTITIAL_ADD_UNITI_ID_MED, App.mInterstitialAd.getAdUnitId());
    }

    @Test
    public void aLoadedInterstitialShowsOnceAndOtherwiseOnlyLogs() {
        // A shown ad is consumed: the first call shows it and clears App.mInterstitialAd, and the
        // second finds none and only logs that it was not ready.
        MainActivity activity = startFrontPage();
        assertTrue(App.mInterstitialAd != null);
        App.showInterstitalAd(activity);
        assertNull(App.mInterstitialAd);
        App.showInterstitalAd(activity);
        assertEquals(1, logs("ad_count", "The ad was shown.").size());
        assertEquals(1, logs("ad_count", "The interstitial ad wasn't ready yet.").size());
    }

    @Test
    public void interstitialShowsOnEveryThirdDetailsVisitAndOnDownload() {
        MainActivity activity = startFrontPage();
        openDetailsAndBack(activity);
        openDetailsAndBack(activity);
        // Two visits leave the count at 2 without an ad; the third visit shows one and resets the
        // count to 0.
        assertEquals(2, UserManager.readAdShowCount());
        assertTrue(logs("ad_count", "The ad was shown.").isEmpty());

        click(list(activity), 0);
        assertEquals(1, logs("ad_count", "The ad was shown.").size());
        assertEquals(0, UserManager.readAdShowCount());

        // The download button shows an interstitial too. Even with the storage permissions denied,
        // the download is expected to end with the install button shown.
        activity.findViewById(R.id.downloadBtn).performClick();
        assertEquals(2, logs("ad_count", "The ad was shown.").size());
        denyRequestedPermissions(activity);
        waitFor(() -> shown(activity.findViewById(R.id.insallBtn)));
    }

    @Test
    public void detailsShowANativeAdWithItsFallback() throws Exception {
        MainActivity activity = startFrontPage();
        click(list(activity), 0);
        FrameLayout container = activity.findViewById(R.id.nativeAdContainer);
        NativeAdView ad = (NativeAdView) container.getChildAt(0);
        // The native ad is bound into the container, and its shimmer placeholder is stopped and no
        // longer visible.
        assertEquals("Stand-in ad", ((TextView) ad.findViewById(R.id.primary)).getText().toString());
        ShimmerFrameLayout shimmer = activity.findViewById(R.id.shimmer_view_container);
        assertFalse(shimmer.isAnimationStarted() || shimmer.getVisibility() == View.VISIBLE);

        back(activity);
        // With loads failing from count 1, the native ad goes through the same three failures and
        // the container stays empty. The log is cleared first so the earlier visit's messages do
        // not count.
        setStatic(DetailsFragment.class, "countNative", 1);
        StandIn.failLoads = true;
        ShadowLog.clear();
        click(list(activity), 0);
        assertEquals(List.of("onAdFailedToLoad: 2", "onAdFailedToLoad: 3", "onAdFailedToLoad: 0"),
                logs("NativeAd", "onAdFailedToLoad"));
        assertEquals(0, ((FrameLayout) activity.findViewById(R.id.nativeAdContainer)).getChildCount());
    }

    @Test
    public void appOpenAdShowsWhenTheAppComesToTheForegroundAndTheNextOneLoads() {
        // The app-open ad loads while idling. Starting MainActivity brings the process to the
        // foreground, which shows it, and the next idle must see the following ad loaded.
        idle();
        assertEquals(1, logs("AppOpenManager", "onAdLoaded").size());
        startMain();
        assertEquals(1, logs("AppOpenManager", "The ad was shown.").size());
        idle();
        assertEquals(2, logs("AppOpenManager", "onAdLoaded").size());
    }

    @Test
    public void bannerLoadsIntoItsFrameAndItsShimmerStops() {
        // With the server stopped, the front page's request fails, and that must not keep the
        // banner from loading and hiding its shimmer.
        api.stop();
        startMain();
        assertTrue(MainActivity.frameLayout.getChildAt(0) instanceof AdView);
        assertFalse(MainActivity.mShimmerBannerContainer.isAnimationStarted());
        assertEquals(View.GONE, MainActivity.mShimmerBannerContainer.getVisibility());
    }
}
