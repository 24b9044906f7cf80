package com.dravavio.registry;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dravavio.tool.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A key-value registry of strings. Values put at run time are kept in SharedPreferences and win
 * over the defaults read from an asset file by putAssetsFile. watch runs a task whenever a key
 * holds, or comes to hold, a given value.
 */
public class RegistryManager {
    private static final String TAG = "RegistryManager";
    private static volatile RegistryManager sInstance;

    private final Map<String, String> defaults = new ConcurrentHashMap<>();
    private final List<Watch> watches = new CopyOnWriteArrayList<>();
    private SharedPreferences preferences;

    private RegistryManager() {
    }

    public static RegistryManager getInstance() {
        if (sInstance == null) {
            synchronized (RegistryManager.class) {
                if (sInstance == null) {
                    sInstance = new RegistryManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Reads default values from an asset: one "key=value" a line, split at the first '=';
     * blank lines and lines starting with '#' are skipped.
     */
    public void putAssetsFile(String assetName) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(Utils.getApp().getAssets().open(assetName), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                int split = line.indexOf('=');
                if (line.startsWith("#") || split <= 0) {
                    continue;
                }
                String key = line.substring(0, split).trim();
                String old = get(key);
                defaults.put(key, line.substring(split + 1).trim());
                notifyWatches(key, old, get(key));
            }
        } catch (IOException e) {
            Log.e(TAG, "Can't read registry asset " + assetName, e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stores String.valueOf(value); a null value removes the stored one.
     */
    public void put(String key, Object value) {
        String old;
        String now;
        synchronized (this) {
            old = get(key);
            SharedPreferences.Editor editor = preferences().edit();
            if (value == null) {
                editor.remove(key);
            } else {
                editor.putString(key, String.valueOf(value));
            }
            editor.apply();
            now = get(key);
        }
        notifyWatches(key, old, now);
    }

    /**
     * The stored value, else the asset default, else null.
     */
    public String get(String key) {
        String value = preferences().getString(key, null);
        return value != null ? value : defaults.get(key);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = get(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    /**
     * Runs runnable now if key holds value, and again each time a put or an asset makes it change
     * to value. It runs on the thread that made the change.
     */
    public void watch(String key, String value, Runnable runnable) {
        watches.add(new Watch(key, value, runnable));
        if (value.equals(get(key))) {
            runnable.run();
        }
    }

    private void notifyWatches(String key, String old, String now) {
        if (now == null || now.equals(old)) {
            return;
        }
        for (Watch watch : watches) {
            if (watch.key.equals(key) && watch.value.equals(now)) {
                watch.runnable.run();
            }
        }
    }

    private synchronized SharedPreferences preferences() {
        if (preferences == null) {
            preferences = Utils.getApp().getSharedPreferences("registry", Context.MODE_PRIVATE);
        }
        return preferences;
    }

    private static class Watch {
        final String key;
        final String value;
        final Runnable runnable;

        Watch(String key, String value, Runnable runnable) {
            this.key = key;
            this.value = value;
            this.runnable = runnable;
        }
    }
}
