/*
 * Stores petal standard values in a private SharedPreferences file, one JSON array per flower type
 * under the key "type_" plus the type. queryByFlowerType decodes that array with Gson. insert
 * reads the array, appends one item and writes the whole array back, and deleteByFlowerType
 * removes a type's key. isEnabled scans all keys for any non-empty array. One instance, built on
 * the application context, is shared by every caller.
 */
package com.elnoren.mobile.resource.flower.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnoren.mobile.resource.flower.PetalStandardValueItem;
import com.fanzhou.common.JsonHelper;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The cached petal standard values (the stages and ranges that turn counts into petals), kept by
 * flower type in the app's preferences. Flowers are switched on once standards are cached.
 */
public class FlowerSwitch {
    private static final String PREFS = "sf_flower_standards";
    private static final String KEY_PREFIX = "type_";
    /**
     * Created on first use; the synchronized getInstance makes sure only one is built.
     */
    private static FlowerSwitch instance;
    private final SharedPreferences prefs;

    private FlowerSwitch(Context context) {
        // Uses the application context so the long-lived singleton does not keep an Activity.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized FlowerSwitch getInstance(Context context) {
        if (instance == null) {
            instance = new FlowerSwitch(context);
        }
        return instance;
    }

    /** Whether any standard values are cached. */
    public boolean isEnabled() {
        for (String key : prefs.getAll().keySet()) {
            // Expects each key to be "type_" followed by an integer, such as "type_3"; one
            // non-empty list is enough.
            if (key.startsWith(KEY_PREFIX) && !queryByFlowerType(Integer.parseInt(key.substring(KEY_PREFIX.length()))).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public synchronized List<PetalStandardValueItem> queryByFlowerType(int flowerType) {
        String json = prefs.getString(KEY_PREFIX + flowerType, null);
        List<PetalStandardValueItem> list = null;
        if (json != null) {
            list = JsonHelper.getGson().fromJson(json, new TypeToken<List<PetalStandardValueItem>>() {
            }.getType());
        }
        // A missing key or a JSON null gives a new empty list, never null, which insert then
        // appends to.
        return list == null ? new ArrayList<PetalStandardValueItem>() : list;
    }

    public List<PetalStandardValueItem> getStandardValues(int flowerType) {
        return queryByFlowerType(flowerType);
    }

    /**
     * Read, append and write happen under the instance lock, so two inserts through this object do
     * not overwrite each other. Equal items are appended again, not replaced.
     */
    public synchronized void insert(PetalStandardValueItem item) {
        List<PetalStandardValueItem> list = queryByFlowerType(item.getFlowerType());
        list.add(item);
        // commit writes synchronously before returning.
        prefs.edit().putString(KEY_PREFIX + item.getFlowerType(), JsonHelper.getGson().toJson(list)).commit();
    }

    public void insertStandardValue(PetalStandardValueItem item) {
        insert(item);
    }

    public synchronized void deleteByFlowerType(String flowerType) {
        // Trimmed so that " 3 " removes "type_3", the key insert builds from an int.
        prefs.edit().remove(KEY_PREFIX + flowerType.trim()).commit();
    }

    public void deleteByType(String flowerType) {
        deleteByFlowerType(flowerType);
    }
}
