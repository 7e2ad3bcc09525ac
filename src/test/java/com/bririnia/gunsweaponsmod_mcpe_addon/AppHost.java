package com.bririnia.gunsweaponsmod_mcpe_addon;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.recyclerview.widget.RecyclerView;

import com.bririnia.gunsweaponsmod_mcpe_addon.models.Mod;
import com.bririnia.gunsweaponsmod_mcpe_addon.utils.FavoritesManager;
import com.google.gson.Gson;
import com.google.android.gms.ads.StandIn;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import modsapi.ModsApiServer;

/**
 * Does the host's part that Robolectric leaves undone, runs the mods API stand-in and starts the
 * app's activity as Android does.
 */
public abstract class AppHost {
    /**
     * Extra keys of the platform's permission request intent and of its result, read back by
     * onRequestPermissionsResult.
     */
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";
    protected ModsApiServer api;
    /**
     * Closed in tearDownHost, so each test starts with no activity left from the one before.
     */
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    @Before
    public void setUpHost() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // ProcessLifecycleOwner reports process ON_START and ON_STOP only after its initializer
        // provider has run. AppOpenManager relies on those events.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, app.getPackageName() + ".lifecycle-process");
        // External storage gets a real directory, and the public directories sit under it.
        ShadowEnvironment.addExternalDir("external");
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // A device always has its Downloads folder.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
        // A new process: no favourites kept in memory from an earlier one.
        setStatic(FavoritesManager.class, "instance", null);
        // Retrofit tells Android by the VM's name, which Robolectric's JVM does not give: without it,
        // its callbacks would not come on the main thread as they do on a device.
        String vmName = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        // Class.forName initializes the class, and Retrofit picks its platform at that point,
        // once. Loading it while the name reads Dalvik fixes that choice for the whole JVM.
        Class.forName("retrofit2.Platform");
        System.setProperty("java.vm.name", vmName);
        api = new ModsApiServer(0);
        // MainActivity.onCreate reads this in place of BuildConfig.BASE_URL.
        System.setProperty(MainActivity.API_URL_PROPERTY, api.url());
    }

    @After
    public void tearDownHost() {
        for (ActivityController<MainActivity> controller : started) {
            controller.close();
        }
        // Lets ProcessLifecycleOwner send its delayed ON_STOP, as after the app is left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Static, so it is reset here to keep one test's failing loads from reaching the next.
        StandIn.failLoads = false;
        api.stop();
    }

    /** Stores a favourite as the details screen does, with the stand-in's files. */
    protected void storeFavourite(int id, String name) {
        Context app = RuntimeEnvironment.getApplication();
        // Gson reads this single-quoted JSON leniently. %2$s is the name and %3$s is api.url(), so
        // storeFavourite(3, "Musket") gives the description "<p>Musket</p>". A name with a quote
        // in it breaks the JSON.
        Mod mod = new Gson().fromJson(String.format("{'id':%d,'modTitle':'%s','modUrl':'%3$s/files/guns.mcaddon',"
                + "'modImageUrl':'%3$s/files/red.png','modDescription':'<p>%2$s</p>','modScreenshotsUrls':[]}",
                id, name, api.url()), Mod.class);
        FavoritesManager.getInstance(app).addToFavorite(mod, app);
    }

    protected static void denyAllFilesAccess() {
        Context app = RuntimeEnvironment.getApplication();
        // MODE_IGNORED makes isExternalStorageManager false, so MainActivity opens on
        // PermissionFragment.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
    }

    protected MainActivity startMain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(controller);
        return controller.get();
    }

    /** Starts MainActivity and waits for the front page's first rows. */
    protected MainActivity startFrontPage() {
        MainActivity activity = startMain();
        waitFor(() -> rows(list(activity)).size() > 0);
        return activity;
    }

    protected static RecyclerView list(MainActivity activity) {
        return activity.findViewById(R.id.modRecyclerList);
    }

    /** The names that a list's rows show, each row bound by the list's own adapter. */
    protected static List<String> rows(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // A null list or a null adapter gives no names.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // Holders are made and bound directly with view type 0, so rows off screen are read
            // too.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            names.add(((TextView) holder.itemView.findViewById(R.id.modTv)).getText().toString());
        }
        return names;
    }

    protected static void click(RecyclerView list, int position) {
        // Scrolling and idling first lays out the row. Otherwise findViewHolderForAdapterPosition
        // can give null.
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /**
     * Answers the permission request that the activity started last as Android 15 answers it for
     * the storage permissions: denied.
     */
    protected static void denyRequestedPermissions(MainActivity activity) {
        // Takes the next started activity, which must be the permission request. An earlier
        // started activity that was never read would be taken instead.
        Intent request = shadowOf(activity).getNextStartedActivity();
        String[] permissions = request.getStringArrayExtra(PERMISSION_NAMES);
        // One denial per requested permission. The result arrays must match the names in length.
        int[] denied = new int[permissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra(PERMISSION_NAMES, permissions).putExtra(PERMISSION_RESULTS, denied));
    }

    protected static void back(MainActivity activity) {
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static boolean shown(View view) {
        return view != null && view.isShown();
    }

    /** Runs the main looper, where background work answers, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // Ten seconds of real time, not looper time.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // The looper clock moves 20 ms and the thread sleeps 10 ms, so server answers arriving
            // on other threads get through.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets background work that may still answer do so for a while of real time. */
    protected static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Longer than waitFor's ten seconds fails with "timed out".
        waitFor(() -> System.currentTimeMillis() > end);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        // Only fields declared by that class itself, and only static ones, since no instance is
        // passed.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
