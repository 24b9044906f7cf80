/*
 * Two small collection helpers: a mutable list built from varargs, and an empty check that accepts
 * null.
 */
package com.dravavio.tool.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    @SafeVarargs
    public static <E> ArrayList<E> newArrayList(E... array) {
        ArrayList<E> list = new ArrayList<>();
        // An array passed as null gives an empty list instead of an exception.
        if (array != null) {
            Collections.addAll(list, array);
        }
        return list;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
