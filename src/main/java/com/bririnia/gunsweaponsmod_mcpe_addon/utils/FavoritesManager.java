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
    private List<Mod> favoritesSkins;

    public static FavoritesManager getInstance(Context context) {

        if (instance == null) {

            instance = new FavoritesManager();
        }

        // Replaced on every call, so the static read and save methods use the storage from the
        // latest context.
        mTinyDb = new TinyDB(context, STORAGE_NAME);

        return instance;
    }

    /**
     * Matches by id only; the rest of the Mod is not compared.
     */
    public boolean isFavorite(int id, Context context) {
        initData(context);
        boolean reCheckFavorite = false;
        for (Mod skin : favoritesSkins) {
            if (skin.getId() == id) {
                reCheckFavorite = true;
            }
        }
        return reCheckFavorite;
    }

    /**
     * Replaces the stored entry with the same id. Returns false and adds nothing when the id is
     * absent.
     */
    public boolean updateToFavourite(Mod skinCardModel, Context context) {
        initData(context);
        for (int i = 0; i < favoritesSkins.size(); i++) {
            if (favoritesSkins.get(i).getId() == skinCardModel.getId()) {
                favoritesSkins.set(i, skinCardModel);
                saveToStorage(favoritesSkins);
                return true;
            }
        }
        return false;
    }

    public void addToFavorite(Mod skin, Context context) {
        initData(context);
        if (!isFavorite(skin.getId(), context)) {
            favoritesSkins.add(skin);
            saveToStorage(favoritesSkins);
        }
    }

    public void removeFavorite(Mod skin, Context context) {
        initData(context);
        // The break is required: removing inside the for-each and continuing would throw
        // ConcurrentModificationException.
        for (Mod ele : favoritesSkins) {
            if (ele.getId() == skin.getId()) {
                favoritesSkins.remove(ele);
                break;
            }
        }
        // Saves even when no entry matched.
        saveToStorage(favoritesSkins);
    }

    private void initData(Context context) {
        // Loaded once per instance; later storage changes are not re-read.
        if (favoritesSkins == null) {
            favoritesSkins = readFromStorage();
        }

    }

    /**
     * getInstance must have run first, or mTinyDb is null.
     */
    public static List<Mod> readFromStorage() {
        return mTinyDb.getListObject(KEY_FAVORITES, Mod.class);
    }

    public static void saveToStorage(List<Mod> skins) {
        mTinyDb.putListObject(KEY_FAVORITES, skins);
    }

}
