/*
 * Builds a HashMap from key-value pairs, putting them in argument order.
 */
package com.dravavio.tool.utils;

import android.util.Pair;

import java.util.HashMap;

public final class MapUtils {
    private MapUtils() {
    }

    @SafeVarargs
    public static <K, V> HashMap<K, V> newHashMap(Pair<K, V>... pairs) {
        HashMap<K, V> map = new HashMap<>();
        if (pairs != null) {
            for (Pair<K, V> pair : pairs) {
                // Null pairs are skipped, and for a repeated key the later pair's value wins.
                if (pair != null) {
                    map.put(pair.first, pair.second);
                }
            }
        }
        return map;
    }
}
