/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: it serves blank ads.
 */
package com.google.android.gms.ads;

/**
 * No width here; the SDK's BANNER is 320 by 50 dp.
 */
public final class AdSize {
    public static final AdSize BANNER = new AdSize(50);
    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
