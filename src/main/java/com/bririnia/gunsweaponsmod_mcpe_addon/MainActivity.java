/*
 * Sets up a banner ad and a Retrofit service for the mods API when created. It then either stops
 * at the all-files-access screen or requests page 1 of the mods and shows the front page built
 * from the answer. Fragments reach it as IMainManager and move between screens by swapping the
 * fragment in R.id.container, with or without a back stack entry. The static fields are assigned
 * in onCreate, so they hold the views and service of the most recently created instance and are
 * null before the first one.
 */
package com.bririnia.gunsweaponsmod_mcpe_addon;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.bririnia.gunsweaponsmod_mcpe_addon.fragments.FrontPageFragment;
import com.bririnia.gunsweaponsmod_mcpe_addon.fragments.PermissionFragment;
import com.bririnia.gunsweaponsmod_mcpe_addon.models.ModDetails;
import com.bririnia.gunsweaponsmod_mcpe_addon.utils.IMainManager;
import com.bririnia.gunsweaponsmod_mcpe_addon.utils.MyApiEndpointInterface;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Hosts the screens and the banner under them; it is the IMainManager the fragments navigate with.
 */
public class MainActivity extends AppCompatActivity implements IMainManager {

    /**
     * The details screen's download button requests exactly this array, as DetailsTest checks.
     */
    public static final String[] PERMISSION_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * System property that points the app at another mods API than BuildConfig.BASE_URL.
     */
    public static final String API_URL_PROPERTY = "mods.api.url";
    /**
     * Used both to test whether the game is installed and to open the game's store page.
     */
    private static final String GAME_PACKAGE = "com.mojang.minecraftpe";

    public static FrameLayout frameLayout;
    public static ShimmerFrameLayout mShimmerBannerContainer;
    /**
     * Replaced on every onCreate; code elsewhere reads it through the class, so it is null until
     * an activity has been created.
     */
    public static MyApiEndpointInterface service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        frameLayout = findViewById(R.id.bannerFrame);
        mShimmerBannerContainer = findViewById(R.id.shimmer_banner_container);
        // A set system property wins over BuildConfig.BASE_URL, which is how the tests point the
        // client at a local server. Retrofit's builder throws if a base URL with a path does not
        // end in '/'.
        service = new Retrofit.Builder()
                .baseUrl(System.getProperty(API_URL_PROPERTY, BuildConfig.BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(MyApiEndpointInterface.class);
        // Loaded before the permission check, so the banner also shows on the permission screen.
        loadBanner();

        // From Android 11 (API 30), without all-files access this onCreate shows only the
        // permission screen and never requests mods.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            setScreen(new PermissionFragment());
            return;
        }
        service.getMods(1).enqueue(new Callback<ModDetails>() {
            @Override
            public void onResponse(Call<ModDetails> call, Response<ModDetails> response) {
                // An HTTP error or an empty answer gives a null body, so nothing is shown and no
                // toast appears. Only a network or conversion failure reaches onFailure.
                if (response.body() != null) {
                    setScreen(FrontPageFragment.createInstance(response.body()));
                }
            }

            @Override
            public void onFailure(Call<ModDetails> call, Throwable t) {
                Toast.makeText(MainActivity.this, "something went wrong, try again later", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The shimmer placeholder is stopped and hidden only from onAdLoaded.
     */
    private void loadBanner() {
        AdView adView = new AdView(this);
        adView.setAdUnitId(BuildConfig.ADAPTIVE_BANNER_UNITI_ID);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mShimmerBannerContainer.stopShimmerAnimation();
                mShimmerBannerContainer.setVisibility(View.GONE);
            }
        });
        frameLayout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that is
     * turned into false.
     */
    public static boolean isGameInstalled(PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(GAME_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void goToStore(Context context) {
        openStorePage(context, context.getPackageName());
    }

    public static void openGameStore(Context context) {
        openStorePage(context, GAME_PACKAGE);
    }

    private static void openStorePage(Context context, String packageName) {
        try {
            // The market scheme is tried first; when no installed activity handles it, the same
            // page is opened through the web URL.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    @Override
    public void addScreen(Fragment fragment) {
        // Adds a back stack entry, so Back or closeScreen returns to the fragment it replaced.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void showDialog(DialogFragment dialogFragment) {
        dialogFragment.show(getSupportFragmentManager(), null);
    }

    @Override
    public void setScreen(Fragment fragment) {
        // There is no back stack entry, so Back cannot bring back the replaced fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }

    @Override
    public void closeScreen() {
        // Runs asynchronously and does nothing when the back stack is empty, e.g. when only
        // setScreen has been used.
        getSupportFragmentManager().popBackStack();
    }
}
