/*
 * Checks the favourites store kept by FavoritesManager under Robolectric. Adding the same id twice
 * keeps one entry, and an update changes only a mod that is already stored. Removing a mod clears
 * both isFavorite and the stored list. The singleton is reset first, so the test starts from an
 * empty store.
 */
package com.bririnia.gunsweaponsmod_mcpe_addon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bririnia.gunsweaponsmod_mcpe_addon.models.Mod;
import com.bririnia.gunsweaponsmod_mcpe_addon.utils.FavoritesManager;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavouritesRulesTest {

    /**
     * Builds a Mod that has only id and modTitle set; Gson's default lenient reading accepts the
     * single-quoted JSON.
     */
    private static Mod mod(int id, String name) {
        return new Gson().fromJson("{'id':" + id + ",'modTitle':'" + name + "'}", Mod.class);
    }

    @Test
    public void favouritesKeepOneEntryAnIdAndUpdateOnlyWhatIsStored() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Nulls the cached instance so getInstance below builds a new manager rather than
        // returning one left by another test.
        AppHost.setStatic(FavoritesManager.class, "instance", null);
        FavoritesManager favourites = FavoritesManager.getInstance(app);
        assertTrue(FavoritesManager.readFromStorage().isEmpty());

        favourites.addToFavorite(mod(7, "Crossbow"), app);
        favourites.addToFavorite(mod(7, "Crossbow"), app);
        assertEquals(1, FavoritesManager.readFromStorage().size());

        // Id 8 was never added, so the update reports false; id 7 is stored, so its new title
        // replaces the old one.
        assertFalse(favourites.updateToFavourite(mod(8, "Katana"), app));
        assertTrue(favourites.updateToFavourite(mod(7, "Heavy Crossbow"), app));
        assertEquals("Heavy Crossbow", FavoritesManager.readFromStorage().get(0).getModTitle());

        favourites.removeFavorite(mod(7, "Heavy Crossbow"), app);
        assertFalse(favourites.isFavorite(7, app));
        assertTrue(FavoritesManager.readFromStorage().isEmpty());
    }
}
