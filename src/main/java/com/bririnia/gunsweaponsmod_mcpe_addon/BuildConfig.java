package com.bririnia.gunsweaponsmod_mcpe_addon;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.bririnia.gunsweaponsmod_mcpe_addon";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 8;
    public static final String VERSION_NAME = "1.1.4";
    public static final String APP_KEY = "apikey YOUR_API_KEY";
    public static final String ADMOB_APP_ID = "ca-app-pub-0000000000000000~0000000000";
    public static final String ADAPTIVE_BANNER_UNITI_ID = "ca-app-pub-0000000000000000/0000000001";
    public static final String INTERSTITIAL_ADD_UNITI_ID_LOW = "ca-app-pub-0000000000000000/0000000002";
    public static final String INTERSTITIAL_ADD_UNITI_ID_MED = "ca-app-pub-0000000000000000/0000000003";
    public static final String INTERSTITIAL_ADD_UNITI_ID_HIGH = "ca-app-pub-0000000000000000/0000000004";

    public static final String NAIVE_ADD_UNITI_ID_LOW = "ca-app-pub-0000000000000000/0000000005";
    public static final String NAIVE_ADD_UNITI_ID_MED = "ca-app-pub-0000000000000000/0000000006";
    public static final String NAIVE_ADD_UNITI_ID_HIGH = "ca-app-pub-0000000000000000/0000000007";

    public static final String OPEN_ADD_UNITI_ID = "ca-app-pub-0000000000000000/0000000008";
    public static final int AD_SHOW_COUNT = 2;
    public static final String BASE_URL = "https://api.example";
}
