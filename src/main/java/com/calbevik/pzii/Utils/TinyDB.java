package com.calbevik.pzii.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps lists of string maps (the "cart") as JSON in the default shared preferences.
 */
public class TinyDB {
    private SharedPreferences preferences;

    public TinyDB(Context appContext) {
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    /**
     * Returns the stored list, or null when nothing is stored under the key.
     */
    public ArrayList<LinkedTreeMap<String, String>> getListHashmap(String key) {
        String json = preferences.getString(key, null);
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, new TypeToken<ArrayList<LinkedTreeMap<String, String>>>() {}.getType());
    }

    /**
     * Replaces the list stored under the key.
     */
    public void putListHashmap(String key, List<? extends Map<String, String>> list) {
        checkForNullKey(key);
        preferences.edit().putString(key, new Gson().toJson(list)).apply();
    }

    public void checkForNullKey(String key) {
        if (key == null) {
            throw new NullPointerException();
        }
    }

    public void checkForNullValue(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }
}
