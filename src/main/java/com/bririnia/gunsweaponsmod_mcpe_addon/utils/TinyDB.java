/*
 * Reads and writes one private SharedPreferences file named by the caller. Ints and strings are
 * stored directly, while lists are turned into JSON strings by the shared Gson. Writes use apply,
 * so a read that follows sees the value at once while the disk write happens later.
 */
package com.bririnia.gunsweaponsmod_mcpe_addon.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * SharedPreferences under a given name; lists of objects are kept as JSON.
 */
public class TinyDB {
    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public TinyDB(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int getInt(String key) {
        // An absent key reads as 0.
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * An absent key gives a new empty list that can be added to.
     */
    public <T> List<T> getListObject(String key, Class<T> type) {
        // The "[]" default gives an empty ArrayList. The parameterized type makes Gson build T
        // objects rather than generic maps.
        return gson.fromJson(preferences.getString(key, "[]"),
                TypeToken.getParameterized(ArrayList.class, type).getType());
    }

    public void putListObject(String key, List<?> list) {
        preferences.edit().putString(key, gson.toJson(list)).apply();
    }
}
