/*
 * Holds favourite Mod entries in memory and writes each change back to TinyDB under one key.
 * getInstance must run first, because it creates the TinyDB that the static read and save methods
 * use. The list loads once, on the first instance call. Entries are matched by id, so adding an
 * existing id does nothing.
 */
package com.bririnia.gunsweaponsmod_mcpe_addon.utils;

import android.content.Context;

import com.bririnia.gunsweaponsmod_mcpe_addon.models.Mod;

import java.util.List;

/**
 * Keeps favourite Mod entries as one list under a single TinyDB key.
 */
public class FavoritesManager {
    private static final String KEY_FAVORITES = "favorites";
    private static final String STORAGE_NAME = "FavoritesLocalStorage";
    private static FavoritesManager instance;
    private static TinyDB mTinyDb;
    private List<Mod> favoriteMods;

    public static FavoritesManager getInstance(Context context) {

        if (instance == null) {

            instance = new FavoritesManager();
        }

        // This is rebuilt on every call, so storage uses the most recent Context passed in.
        mTinyDb = new TinyDB(context, STORAGE_NAME);

        return instance;
    }

    /**
     * Matches by id only; the rest of the Mod is not compared.
     */
    public boolean isFavorite(int id, Context context) {
        initData(context);
        boolean found = false;
        for (Mod mod : favoriteMods) {
            if (mod.getId() == id) {
                found = true;
            }
        }
        return found;
    }

    public boolean updateToFavourite(Mod mod, Context context) {
        initData(context);
        for (int i = 0; i < favoriteMods.size(); i++) {
            if (favoriteMods.get(i).getId() == mod.getId()) {
                // The entry is replaced in place and saved only on a match; an absent id returns
                // false with nothing saved.
                favoriteMods.set(i, mod);
                saveToStorage(favoriteMods);
                return true;
            }
        }
        return false;
    }

    public void addToFavorite(Mod mod, Context context) {
        initData(context);
        if (!isFavorite(mod.getId(), context)) {
            favoriteMods.add(mod);
            saveToStorage(favoriteMods);
        }
    }

    public void removeFavorite(Mod mod, Context context) {
        initData(context);
        for (Mod favorite : favoriteMods) {
            if (favorite.getId() == mod.getId()) {
                // Breaking at once stops the for-each from continuing over the changed list, so
                // only the first match is removed. The list is saved even when nothing matched.
                favoriteMods.remove(favorite);
                break;
            }
        }
        saveToStorage(favoriteMods);
    }

    private void initData(Context context) {
        if (favoriteMods == null) {
            favoriteMods = readFromStorage();
        }

    }

    public static List<Mod> readFromStorage() {
        return mTinyDb.getListObject(KEY_FAVORITES, Mod.class);
    }

    public static void saveToStorage(List<Mod> mods) {
        mTinyDb.putListObject(KEY_FAVORITES, mods);
    }

}
