/*
 * Shows one Mod passed in through the fragment arguments: its image, title, HTML description, a
 * screenshot list, a favorite toggle and a native ad. The mod file is saved in the public
 * Downloads folder as the mod id, an underscore and the last URL segment, and opened with an
 * ACTION_VIEW intent through a FileProvider. createInstance stores the Mod, and onCreateView reads
 * it back and fills the views. The download button leads to onRequestPermissionsResult, then
 * downloadMod, whose Retrofit callback hands the body to an AsyncTask that copies it to disk.
 * checkFileExist runs after each step to show either the download or the install button. The
 * isDownloaded flag is shared between the background copy and onPostExecute, and the static
 * countNative is shared by every instance to choose the ad unit.
 */
package com.bririnia.gunsweaponsmod_mcpe_addon.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.bririnia.gunsweaponsmod_mcpe_addon.App;
import com.bririnia.gunsweaponsmod_mcpe_addon.BuildConfig;
import com.bririnia.gunsweaponsmod_mcpe_addon.MainActivity;
import com.bririnia.gunsweaponsmod_mcpe_addon.R;
import com.bririnia.gunsweaponsmod_mcpe_addon.adapters.ScreenshotListAdapter;
import com.bririnia.gunsweaponsmod_mcpe_addon.dialogs.DownloadCompleteDialog;
import com.bririnia.gunsweaponsmod_mcpe_addon.dialogs.GameNotFoundDialog;
import com.bririnia.gunsweaponsmod_mcpe_addon.models.Mod;
import com.bririnia.gunsweaponsmod_mcpe_addon.utils.FavoritesManager;
import com.bririnia.gunsweaponsmod_mcpe_addon.utils.UserManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailsFragment extends BaseFragment {

    private static final String TAG = "DetailsFragment";
    private static final String CLICKED_MOD = "clicked_mod";
    private static final int STORAGE_REQUEST = 500;
    /**
     * Static, so it carries across every DetailsFragment instance: values 1 to 3 select the high,
     * medium and low native ad units in createNativeAds, and any other value takes the default
     * branch of the switch.
     */
    private static int countNative = 1;

    /**
     * Replaced in onCreateView by the mod's own screenshot list, and that list is the one handed
     * to the adapter.
     */
    List<String> imagesUrl = new ArrayList<>();

    Mod clickedMod;

    Dialog downloadingDialog;
    TextView modTitleTv, modDetailTv, primary, readMoreTv;
    ImageButton favImageButton;

    /**
     * Written on the AsyncTask worker thread in doInBackground and read on the main thread in
     * onPostExecute, so it carries the result of one download from the copy loop to the dialog or
     * toast.
     */
    boolean isDownloaded = false;

    RecyclerView screenshotsLv;

    ImageView detailIv;

    ConstraintLayout downloadBtn, insallBtn, detailsContainer, favOffLayout;

    ScreenshotListAdapter adapter;

    private UserManager userManager;

    private ShimmerFrameLayout mShimmerViewContainer;

    /**
     * The Mod travels as a Serializable under CLICKED_MOD, so it must stay serializable;
     * onCreateView reads it back from the same key.
     */
    public static DetailsFragment createInstance(Mod clickedMod) {
        Bundle args = new Bundle();
        args.putSerializable(CLICKED_MOD, clickedMod);
        DetailsFragment detailsFragment = new DetailsFragment();
        detailsFragment.setArguments(args);
        return detailsFragment;
    }

    /**
     * Snapshot of the persisted interstitial counter, read once per view creation.
     */
    private int adInterViewCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_details, root, false);
        initViews(view);
        // The activity's banner area and its shimmer are hidden while the details screen is shown.
        MainActivity.frameLayout.setVisibility(View.GONE);
        MainActivity.mShimmerBannerContainer.setVisibility(View.GONE);
        userManager = UserManager.getInstance(getContext());

        adInterViewCount = UserManager.readAdShowCount();

        Log.d(TAG, "ad count: " + adInterViewCount);
        // With AD_SHOW_COUNT 3 the stored counter goes 0 to 1, 1 to 2 and 2 to 3 on the first
        // three openings; on the fourth it is 3, so the interstitial shows and the counter resets
        // to 0, giving one ad every fourth opening.
        if (adInterViewCount < BuildConfig.AD_SHOW_COUNT) {
            Log.d(TAG, "inside if");
            UserManager.saveAdShowCount(UserManager.readAdShowCount() + 1);
        } else {
            Log.d(TAG, "inside else");
            App.createPersonlizedAd();
            App.showInterstitalAd(((MainActivity) getActivity()));
            UserManager.saveAdShowCount(0);
        }

        // Everything that needs clickedMod is filled inside this guard; without arguments the
        // views keep their layout defaults.
        if (getArguments() != null) {
            clickedMod = (Mod) getArguments().getSerializable(CLICKED_MOD);
            imagesUrl = clickedMod.getModScreenshotsUrls();
            showFavoriteState(clickedMod, getContext());
            Glide.with(getContext()).load(clickedMod.getModImageUrl()).placeholder(R.drawable.placeholder).into(detailIv);
            modTitleTv.setText(clickedMod.getModTitle());
            // The two-argument fromHtml with FROM_HTML_MODE_COMPACT exists only from API 24 (N);
            // older devices fall back to the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                modDetailTv.setText(Html.fromHtml(clickedMod.getModDescription(),
                        Html.FROM_HTML_MODE_COMPACT));
            } else {
                modDetailTv.setText(Html.fromHtml(clickedMod.getModDescription()));
            }
            // Sets the first state of the download and install buttons from whether the file is
            // already on disk.
            checkFileExist();
            Log.d(TAG, "onCreateView: " + getFileName());
        }
        favImageButton.setOnClickListener(view1 -> updateFavoriteState(clickedMod, getContext()));
        createNativeAds(view);
        // Reveals the description and screenshots and hides the read-more text itself; nothing
        // hides them again.
        readMoreTv.setOnClickListener(view12 -> {
            readMoreTv.setVisibility(View.GONE);
            modDetailTv.setVisibility(View.VISIBLE);
            screenshotsLv.setVisibility(View.VISIBLE);
        });
        // The item click listener only logs the position.
        adapter = new ScreenshotListAdapter(getContext(), imagesUrl,
                position -> Log.d(TAG, "onCreateView: clicked item " + position));
        screenshotsLv.setLayoutManager(new LinearLayoutManager(getActivity()));
        screenshotsLv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        downloadBtn.setOnClickListener(v -> {
            App.createPersonlizedAd();
            App.showInterstitalAd(((MainActivity) getActivity()));
            // STORAGE_REQUEST is passed with MainActivity.PERMISSION_STORAGE. The download starts
            // once the request is answered, in onRequestPermissionsResult.
            requestPermissions(MainActivity.PERMISSION_STORAGE, STORAGE_REQUEST);
        });
        // The existence check also refreshes the button visibility; when the file is missing the
        // click does nothing more.
        insallBtn.setOnClickListener(v -> {
            boolean isExists = checkFileExist();
            boolean isInstalled = MainActivity.isGameInstalled(getActivity().getPackageManager());
            Log.d(TAG, "is installed: " + isInstalled);
            if (isExists) {
                if (isInstalled) {
                    String fileName = getFileName();
                    // Same path rule as downloadMod and checkFileExist: mod id 12 with a URL
                    // ending in x/y/guns.mcaddon gives Downloads/12_guns.mcaddon. All three places
                    // must build the same name or the install button never finds the download.
                    File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), clickedMod.getId() + "_" + fileName);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // The authority must match the FileProvider declared for this package, or
                    // getUriForFile throws.
                    final String auth = getActivity().getPackageName() + ".provider";
                    // The read grant lets the app that handles the content URI open the file.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(FileProvider.getUriForFile(getContext(), auth, file));
                    startActivity(intent);
                } else {
                    GameNotFoundDialog dialog = GameNotFoundDialog.createDialog(null);
                    mainManager.showDialog(dialog);
                }
            }
        });
        return view;
    }

    /**
     * Only STORAGE_REQUEST is handled here; other request codes go to the superclass alone.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == STORAGE_REQUEST) {
            downloadMod(clickedMod.getModUrl());
        }
    }

    /**
     * Enqueues the Retrofit call, whose callbacks arrive on the main thread; the response body is
     * then copied to disk by an AsyncTask so the read loop stays off the main thread.
     */
    private void downloadMod(String url) {
        Call<ResponseBody> call = MainActivity.service.downloadFile(url);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The user left the details screen before the answer came: nothing is left to show
                // it on.
                if (!isAdded()) {
                    return;
                }

                // Taken on the main thread and captured by the task; its stream is only read in
                // doInBackground.
                ResponseBody body = response.body();
                String fileName = getFileName();
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), clickedMod.getId() + "_" + fileName);

                // onPreExecute, onProgressUpdate and onPostExecute run on the main thread,
                // doInBackground on a worker, so the dialog is shown before the copy begins and
                // dismissed after it ends.
                new AsyncTask<String, Integer, String>() {

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        downloadingDialog = new Dialog(getContext());
                        // Not cancelable, so the dialog stays until onPostExecute dismisses it.
                        downloadingDialog.setCancelable(false);
                        downloadingDialog.setContentView(R.layout.download_progress_dialog);
                        downloadingDialog.show();
                    }

                    @Override
                    protected void onProgressUpdate(Integer... values) {
                        super.onProgressUpdate(values);
                        if (downloadingDialog != null) {
                            TextView progressTv = downloadingDialog.findViewById(R.id.progressTv);
                            ProgressBar progressBar = downloadingDialog.findViewById(R.id.progressBar);
                            Log.d(TAG, "onProgressUpdate: " + values[0]);
                            progressTv.setText(values[0] + "%");
                            progressBar.setProgress(values[0]);
                        }
                    }

                    @Override
                    protected String doInBackground(String... strings) {
                        InputStream inputStream = null;
                        OutputStream outputStream = null;

                        try {
                            // Starts true for this attempt; every failure path below sets it back
                            // to false.
                            isDownloaded = true;
                            // An error status comes with no body: the download failed.
                            if (body == null) {
                                isDownloaded = false;
                                return null;
                            }
                            byte[] fileReader = new byte[4096];
                            // contentLength can be -1 when the server gives no length; that case
                            // is not marked failed, only the progress updates are skipped.
                            long fileSize = body.contentLength();
                            long fileSizeDownloaded = 0;
                            Log.d(TAG, "doInBackground: " + fileSize + "\ndownloaded size: " + fileSizeDownloaded);
                            inputStream = body.byteStream();
                            outputStream = new FileOutputStream(file);

                            // An empty body is marked as failed; onPostExecute deletes the empty
                            // file.
                            if (0 == fileSize) {
                                isDownloaded = false;
                            }

                            while (true) {
                                int read = inputStream.read(fileReader);
                                if (read == -1) {
                                    break;
                                }
                                fileSizeDownloaded += read;
                                // Guards both a zero length and the unknown length of -1 from the
                                // division.
                                if (fileSize > 0) {
                                    // Multiplying in long before dividing keeps the percent exact:
                                    // 8192 of 20480 bytes gives 819200 / 20480 = 40.
                                    publishProgress((int) ((fileSizeDownloaded * 100) / fileSize));
                                }
                                outputStream.write(fileReader, 0, read);

                            }


                        } catch (IOException e) {
                            isDownloaded = false;
                            Log.d("test_file", "doInBackground: " + e.getMessage());
                            e.printStackTrace();
                        } finally {
                            try {
                                if (inputStream != null) {
                                    inputStream.close();
                                }

                                if (outputStream != null) {
                                    outputStream.flush();
                                    outputStream.close();
                                }
                            } catch (IOException e) {
                                isDownloaded = false;
                                Log.d("test_file", "ignored: " + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        // A failed or empty download leaves no file, so the download button stays
                        // for a retry.
                        if (!isDownloaded) {
                            file.delete();
                        }
                        // Refreshes the buttons: a kept file swaps the download button for the
                        // install button.
                        checkFileExist();
                        downloadingDialog.dismiss();

                        UserManager.getInstance(getContext());
                        String showHideStatus = UserManager.readRateStatus();

                        if (isDownloaded) {
                            Log.d(TAG, "onPostExecute: is downloaded");
                            // The completion dialog appears only when the stored rate status
                            // equals show, ignoring case; otherwise a success shows nothing beyond
                            // the button change.
                            if (showHideStatus.equalsIgnoreCase("show")) {
                                DownloadCompleteDialog dialog = DownloadCompleteDialog.createDialog(() -> {

                                });
                                mainManager.showDialog(dialog);
                            }

                        } else {
                            Toast.makeText(getContext(), "something went wrong, try again later", Toast.LENGTH_SHORT).show();
                        }
                    }
                }.execute();

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Same guard as onResponse: no toast once the fragment is detached.
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(getContext(), "Download failed, try again later", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Must run before anything that touches these fields; onCreateView calls it first.
     */
    public void initViews(View view) {
        screenshotsLv = view.findViewById(R.id.screenshotsLv);
        readMoreTv = view.findViewById(R.id.readMoreTv);
        detailIv = view.findViewById(R.id.detailIv);
        modTitleTv = view.findViewById(R.id.modTitleTv);
        modDetailTv = view.findViewById(R.id.modDetailTv);
        favOffLayout = view.findViewById(R.id.favOffLayout);
        downloadBtn = view.findViewById(R.id.downloadBtn);
        insallBtn = view.findViewById(R.id.insallBtn);
        detailsContainer = view.findViewById(R.id.detailsContainer);
        favImageButton = view.findViewById(R.id.favImageButton);

        // Placeholder shown in the ad slot until a native ad arrives.
        mShimmerViewContainer = view.findViewById(R.id.shimmer_view_container);
    }

    /**
     * Builds a loader for the unit chosen by countNative; on a load failure the listener moves
     * countNative on and calls this method again for the next unit.
     */
    private void createNativeAds(View view) {
        String adId = "";
        switch (countNative) {
            case 1:
                adId = BuildConfig.NAIVE_ADD_UNITI_ID_HIGH;
                break;
            case 2:
                adId = BuildConfig.NAIVE_ADD_UNITI_ID_MED;
                break;
            case 3:
                adId = BuildConfig.NAIVE_ADD_UNITI_ID_LOW;
                break;
            default:
                adId = "";
                break;
        }
        AdLoader adLoader = new AdLoader.Builder(getContext(), adId).forNativeAd(nativeAd -> {

            // With no activity the ad is destroyed and the isAdded check below returns before it
            // is shown.
            if (getActivity() == null) {
                nativeAd.destroy();
            } else {
                if (getActivity().isDestroyed() || getActivity().isFinishing() || getActivity().isChangingConfigurations()) {
                    nativeAd.destroy();
                    return;
                }
            }

            // The placeholder is stopped and hidden as soon as any ad arrives, before the isAdded
            // check.
            mShimmerViewContainer.stopShimmerAnimation();
            mShimmerViewContainer.setVisibility(View.GONE);

            FrameLayout frameLayout = view.findViewById(R.id.nativeAdContainer);

            if (!isAdded()) {
                return;
            }
            // Inflated without a parent and then placed as the only child of the ad container,
            // replacing any earlier ad.
            NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.native_ad_layout, null);
            populateNativeAdView(nativeAd, adView);
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
        }).withAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // A successful load resets the shared counter.
                countNative = 0;
                Log.i("NativeAd", "onAdLoaded: ");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // fall back to the next ad unit, up to the third one
                countNative++;
                // Starting at 1: a failure makes it 2 and retries the medium unit, another makes
                // it 3 for the low unit, and a third makes it 4, which stops the retries and
                // resets it to 0.
                if (countNative <= 3) {
                    createNativeAds(view);
                } else {
                    countNative = 0;
                }
                Log.i("NativeAd", "onAdFailedToLoad: " + countNative);
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();
        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);
    }

    /**
     * Registers each asset view with the NativeAdView, fills the text and icon, and calls
     * setNativeAd last so the ad is bound to the filled view.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {

        adView.setHeadlineView(adView.findViewById(R.id.primary));
        adView.setBodyView(adView.findViewById(R.id.body));
        adView.setCallToActionView(adView.findViewById(R.id.cta));
        adView.setIconView(adView.findViewById(R.id.icon));
        adView.setMediaView(adView.findViewById(R.id.mediView));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // A missing body or call to action is made INVISIBLE, keeping its space in the layout,
        // while a missing icon below is made GONE.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);
    }

    /**
     * Sets the favorite icon from the stored favorite state of this mod id.
     */
    private void showFavoriteState(Mod mod, Context context) {

        FavoritesManager mFavoritesManager = FavoritesManager.getInstance(getContext());
        Log.d(TAG, "updateFavoriteState: " + mFavoritesManager.isFavorite(mod.getId(), context));

        if (mFavoritesManager.isFavorite(mod.getId(), context)) {
            favImageButton.setImageResource(R.drawable.ic_fav_on);
        } else {
            favImageButton.setImageResource(R.drawable.ic_fav_off);
        }
    }

    /**
     * Toggles the stored favorite state and switches the icon to match, setting the icon before
     * writing the change.
     */
    private void updateFavoriteState(Mod mod, Context context) {
        FavoritesManager mFavoritesManager = FavoritesManager.getInstance(getContext());
        if (!mFavoritesManager.isFavorite(mod.getId(), context)) {
            Log.d(TAG, "updateFavoriteState: not fav");
            favImageButton.setImageResource(R.drawable.ic_fav_on);
            mFavoritesManager.addToFavorite(mod, context);
        } else {
            Log.d(TAG, "updateFavoriteState: fav");
            favImageButton.setImageResource(R.drawable.ic_fav_off);
            mFavoritesManager.removeFavorite(mod, context);
        }
    }

    /**
     * isFile is false for a missing path or a directory; exactly one of the two buttons is left
     * visible, and the returned flag is also used by the install click.
     */
    private boolean checkFileExist() {
        String fileName = getFileName();
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), clickedMod.getId() + "_" + fileName);
        boolean isExists = file.isFile();
        Log.d(TAG, "checkFileExist: " + isExists);
        if (isExists) {
            downloadBtn.setVisibility(View.GONE);
            insallBtn.setVisibility(View.VISIBLE);
        } else {
            downloadBtn.setVisibility(View.VISIBLE);
            insallBtn.setVisibility(View.GONE);
        }

        return isExists;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The shimmer animation runs only while the fragment is resumed.
        mShimmerViewContainer.startShimmerAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        mShimmerViewContainer.stopShimmerAnimation();
    }

    private String getFileExt() {
        String url = clickedMod.getModUrl();
        return url.substring(url.lastIndexOf("."));
    }

    /**
     * Takes the text after the last slash: x/y/guns.mcaddon gives guns.mcaddon, and a URL with no
     * slash gives the whole URL since -1 + 1 is 0.
     */
    private String getFileName() {
        String url = clickedMod.getModUrl();
        return url.substring(url.lastIndexOf("/") + 1);
    }
}
