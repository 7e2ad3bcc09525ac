/*
 * Stores small user values in TinyDB: an ad show count, a last position and a rate status.
 * getInstance must run before any static method, because it sets the shared TinyDB. That TinyDB is
 * rebuilt with the given Context on each call.
 */
package com.bririnia.gunsweaponsmod_mcpe_addon.utils;

import android.content.Context;

public class UserManager {
    private static final String AD_SHOW_COUNT = "ad_show";
    private static final String KEY_RATE_STATUS = "rate_status";
    private static final String LAST_POS = "last_pos";
    private static final String STORAGE_NAME = "UserLocalStorage";
    private static UserManager instance;
    private static TinyDB mTinyDb;

    public static UserManager getInstance(Context context) {

        if (instance == null) {
            instance = new UserManager();
        }

        mTinyDb = new TinyDB(context, STORAGE_NAME);

        return instance;
    }

    public static void saveAdShowCount(int count) {
        mTinyDb.putInt(AD_SHOW_COUNT, count);
    }

    public static int readAdShowCount() {
        return mTinyDb.getInt(AD_SHOW_COUNT);
    }

    public static void saveRateStatus(String status) {
        mTinyDb.putString(KEY_RATE_STATUS, status);
    }

    public static int readLastPos() {
        return mTinyDb.getInt(LAST_POS);
    }

    public static void saveLastPos(int pos) {
        mTinyDb.putInt(LAST_POS, pos);
    }


    public static String readRateStatus() {
        // "show" is passed as the fallback for a status that was never saved.
        return mTinyDb.getString(KEY_RATE_STATUS, "show");
    }

}
