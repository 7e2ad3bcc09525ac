/*
 * Exercises the details screen end to end through AppHost. Each test opens a mod by searching the
 * front page, taps views by id, idles the main looper, and reads the outcome from views, toasts,
 * started intents, shown dialogs and files in the public Downloads folder. tapDownload always
 * answers the storage request with a denial, so the download flows checked here are the ones that
 * still work without those permissions. fragment finds dialogs too, since showDialog adds them to
 * the same fragment manager.
 */
package com.bririnia.gunsweaponsmod_mcpe_addon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bririnia.gunsweaponsmod_mcpe_addon.dialogs.DownloadCompleteDialog;
import com.bririnia.gunsweaponsmod_mcpe_addon.dialogs.DownloadingDialog;
import com.bririnia.gunsweaponsmod_mcpe_addon.dialogs.GameNotFoundDialog;
import com.bririnia.gunsweaponsmod_mcpe_addon.fragments.PermissionFragment;
import com.bririnia.gunsweaponsmod_mcpe_addon.utils.FavoritesManager;
import com.bririnia.gunsweaponsmod_mcpe_addon.utils.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

/**
 * Native graphics give decoded images real pixels, which centre reads to tell a loaded thumbnail
 * or favourite icon from its other state.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailsTest extends AppHost {
    /**
     * Set by open or startFrontPage; every helper below reads it, so a test must set it first.
     */
    private MainActivity activity;

    /** Opens the details of the mod that a search for the name finds first. */
    private void open(String name) {
        activity = startFrontPage();
        ((EditText) activity.findViewById(R.id.searchEd)).setText(name);
        // Typing filters the list asynchronously. Waiting until the first row is the name makes
        // sure the click opens that mod and not a row left over from before.
        waitFor(() -> rows(list(activity)).get(0).equals(name));
        click(list(activity), 0);
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Taps download and answers the storage permission request that it makes. */
    private void tapDownload() {
        tap(R.id.downloadBtn);
        // The button must request exactly MainActivity.PERMISSION_STORAGE before the denial is
        // sent back.
        assertArrayEquals(MainActivity.PERMISSION_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        denyRequestedPermissions(activity);
    }

    private static File download(int id, String fileName) {
        // A saved file is named by the mod id and its file name, e.g. mod 1 with guns.mcaddon
        // gives 1_guns.mcaddon, which is also the name the install intent's content URI ends with.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), id + "_" + fileName);
    }

    /** The centre pixel of what an image view shows. */
    private static int centre(int id, Activity activity) {
        // Throws ClassCastException if the view shows something other than a bitmap. For a 100 by
        // 60 bitmap the pixel read is the one at (50, 30).
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable();
        return drawable.getBitmap().getPixel(drawable.getBitmap().getWidth() / 2, drawable.getBitmap().getHeight() / 2);
    }

    private <T extends Fragment> T fragment(Class<T> type) {
        // Returns the first attached fragment of the type, or null when none is attached, which
        // tests use to assert that a dialog is gone.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private static void tapInDialog(DialogFragment dialog, int id) {
        // Looks the view up in the dialog's own window, because dialog views are not part of the
        // activity's view hierarchy.
        dialog.getDialog().findViewById(id).performClick();
        idle();
    }

    @Test
    public void detailsShowTheModAndReadMoreShowsDescriptionAndScreenshots() {
        open("Assault Rifle");
        assertEquals("Assault Rifle", ((TextView) activity.findViewById(R.id.modTitleTv)).getText().toString());
        // Its thumbnail is green; the placeholder is grey.
        waitFor(() -> Color.green(centre(R.id.detailIv, activity)) > Color.red(centre(R.id.detailIv, activity)) + 50);
        // Before Read more is tapped, neither the description nor the screenshots list is on
        // screen.
        assertFalse(shown(activity.findViewById(R.id.modDetailTv)) || shown(activity.findViewById(R.id.screenshotsLv)));

        tap(R.id.readMoreTv);
        TextView description = activity.findViewById(R.id.modDetailTv);
        assertTrue(shown(description) && shown(activity.findViewById(R.id.screenshotsLv)));
        // The comparison trims whitespace around the shown description.
        assertEquals("Assault Rifle for your world.\nCraft it, then try it on mobs.", description.getText().toString().trim());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.screenshotsLv)).getAdapter().getItemCount());
    }

    @Test
    public void favouriteToggleFlipsTheIconAndIsKeptAcrossRestarts() throws Exception {
        open("Crossbow");
        tap(R.id.favImageButton);
        // A red centre above 200 marks the icon as a favourite; below 200 marks it as not one.
        assertTrue(Color.red(centre(R.id.favImageButton, activity)) > 200);
        back(activity);
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(1);
        idle();
        assertEquals(List.of("Crossbow"), rows(activity.findViewById(R.id.modFavRecyclerList)));

        // Dropping the cached manager makes the next visit read favourites from storage, as after
        // a restart.
        setStatic(FavoritesManager.class, "instance", null);
        open("Crossbow");
        assertTrue(Color.red(centre(R.id.favImageButton, activity)) > 200);
        tap(R.id.favImageButton);
        assertTrue(Color.red(centre(R.id.favImageButton, activity)) < 200);
        back(activity);
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(1);
        idle();
        assertEquals(List.of(), rows(activity.findViewById(R.id.modFavRecyclerList)));
    }

    @Test
    public void downloadSavesTheFileThenShowsInstallAndTheRateDialog() throws IOException {
        open("Assault Rifle");
        tapDownload();
        // The completion dialog appearing marks the end of the download; the saved file must then
        // be exactly 205 bytes.
        waitFor(() -> fragment(DownloadCompleteDialog.class) != null);

        assertEquals(205, Files.size(download(1, "guns.mcaddon").toPath()));
        assertTrue(shown(activity.findViewById(R.id.insallBtn)));
        assertFalse(shown(activity.findViewById(R.id.downloadBtn)));
        // The first dialog ever shown is the progress dialog, and by now it must be dismissed.
        Dialog progress = ShadowDialog.getShownDialogs().get(0);
        assertTrue(progress.findViewById(R.id.progressBar) != null && !progress.isShowing());
    }

    @Test
    public void afterNopeADownloadShowsNoRateDialog() {
        // UserManager is set up before its static save is used. A "hide" rate status must keep the
        // completion dialog from appearing.
        UserManager.getInstance(RuntimeEnvironment.getApplication());
        UserManager.saveRateStatus("hide");
        open("Sniper Rifle");
        tapDownload();
        waitFor(() -> shown(activity.findViewById(R.id.insallBtn)));
        // The extra idle gives a late dialog its chance to appear before the test asserts that it
        // did not.
        idle();
        assertNull(fragment(DownloadCompleteDialog.class));
    }

    @Test
    public void failedOrEmptyDownloadsEndInTheirToastAndLeaveDownloadToRetry() {
        open("Unfinished Pack");
        // This mod's download fails: the toast shows, no file is kept, and download stays offered
        // for a retry.
        tapDownload();
        waitFor(() -> "something went wrong, try again later".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(fragment(DownloadCompleteDialog.class));
        assertFalse(download(25, "unfinished.mcaddon").exists());
        assertTrue(shown(activity.findViewById(R.id.downloadBtn)) && !shown(activity.findViewById(R.id.insallBtn)));

        // The server has no file for this mod and answers 404, with no body.
        back(activity);
        ((EditText) activity.findViewById(R.id.searchEd)).setText("Musket");
        waitFor(() -> rows(list(activity)).equals(List.of("Musket")));
        click(list(activity), 0);
        tapDownload();
        // A second toast with the same text marks the failed 404 download.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("something went wrong, try again later", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(activity.findViewById(R.id.downloadBtn)));

        // An answer that comes after the user has left the screen is dropped.
        tapDownload();
        // Going back right after tapping, and running the pending transaction, removes the screen
        // before the answer arrives. After half a second of real time the toast count must still
        // be 2.
        activity.getOnBackPressedDispatcher().onBackPressed();
        activity.getSupportFragmentManager().executePendingTransactions();
        settle(500);
        assertEquals(2, ShadowToast.shownToastCount());

        // With the server stopped, the request fails outright, which shows its own message,
        // different from the one for a bad answer.
        api.stop();
        click(list(activity), 0);
        tapDownload();
        waitFor(() -> "Download failed, try again later".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void rateDialogButtonsStoreTheStatusOrOpenTheStorePage() {
        activity = startFrontPage();
        // UserManager is set up first so the dialog's buttons can store the rate status.
        UserManager.getInstance(activity);
        DownloadCompleteDialog dialog = DownloadCompleteDialog.createDialog(null);
        activity.showDialog(dialog);
        idle();
        // Nope stores "hide" and dismisses, Later stores "show", and Sure opens this app's store
        // page and dismisses.
        tapInDialog(dialog, R.id.nopeTv);
        assertEquals("hide", UserManager.readRateStatus());
        assertNull(dialog.getDialog());

        dialog = DownloadCompleteDialog.createDialog(null);
        activity.showDialog(dialog);
        idle();
        tapInDialog(dialog, R.id.laterTv);
        assertEquals("show", UserManager.readRateStatus());

        dialog = DownloadCompleteDialog.createDialog(null);
        activity.showDialog(dialog);
        idle();
        tapInDialog(dialog, R.id.sureTv);
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertNull(dialog.getDialog());
    }

    @Test
    public void installHandsTheFileToTheGameOrOffersItsStorePage() throws IOException {
        // A file already at the download path makes the screen offer install instead of download.
        Files.write(download(1, "guns.mcaddon").toPath(), new byte[]{1});
        open("Assault Rifle");
        tap(R.id.insallBtn);
        // Without the game, install shows GameNotFoundDialog. Okay opens the game's store page,
        // and Close dismisses the dialog without starting anything.
        GameNotFoundDialog notFound = fragment(GameNotFoundDialog.class);
        tapInDialog(notFound, R.id.okayTv);
        assertEquals("market://details?id=com.mojang.minecraftpe", shadowOf(activity).getNextStartedActivity().getDataString());
        tap(R.id.insallBtn);
        tapInDialog(fragment(GameNotFoundDialog.class), R.id.closeTv);
        assertNull(fragment(GameNotFoundDialog.class));
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo game = new PackageInfo();
        game.packageName = "com.mojang.minecraftpe";
        // Registering the game's package makes MainActivity.isGameInstalled true, so install now
        // starts an ACTION_VIEW intent.
        shadowOf(activity.getPackageManager()).installPackage(game);
        tap(R.id.insallBtn);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The file is handed over through a content URI under the package's ".provider" authority,
        // with read permission granted to the app that receives it.
        assertEquals("content://" + activity.getPackageName() + ".provider/downloads/1_guns.mcaddon", intent.getDataString());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void continueOpensAllFilesAccessSettingsAndItsResultRestartsTheApp() {
        // With all-files access denied, the activity stops at PermissionFragment.
        denyAllFilesAccess();
        activity = startMain();
        assertTrue(fragment(PermissionFragment.class) != null);
        // Continue opens the system's all-files-access settings for this package.
        tap(R.id.continueBtn);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());

        // The result coming back from settings restarts MainActivity and finishes the current
        // instance.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        idle();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadingDialogShowsItsPercentage() {
        activity = startFrontPage();
        // The percentage given to createDialog sets both the label, here 42%, and the progress
        // bar's value.
        DownloadingDialog dialog = DownloadingDialog.createDialog(null, 42);
        activity.showDialog(dialog);
        idle();
        assertEquals("42%", ((TextView) dialog.getDialog().findViewById(R.id.progressTv)).getText().toString());
        assertEquals(42, ((ProgressBar) dialog.getDialog().findViewById(R.id.progressBar)).getProgress());
    }
}
