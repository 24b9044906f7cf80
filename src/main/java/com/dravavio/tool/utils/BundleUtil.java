/*
 * Wraps a Bundle in a fluent builder. Each put writes into the one Bundle the builder holds and
 * returns the builder, and build hands back that same Bundle.
 */
package com.dravavio.tool.utils;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Builds a Bundle in one chain: BundleUtil.newBuilder().putString("k", v).build().
 */
public final class BundleUtil {
    private BundleUtil() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * Each builder has one Bundle, and build does not copy it. Later puts on the builder
         * therefore also change a Bundle already returned, and a repeated key overwrites its
         * earlier value.
         */
        private final Bundle bundle = new Bundle();

        public Builder putString(String key, String value) {
            bundle.putString(key, value);
            return this;
        }

        public Builder putInt(String key, int value) {
            bundle.putInt(key, value);
            return this;
        }

        public Builder putBoolean(String key, boolean value) {
            bundle.putBoolean(key, value);
            return this;
        }

        public Builder putSerializable(String key, Serializable value) {
            bundle.putSerializable(key, value);
            return this;
        }

        public Builder putParcelable(String key, Parcelable value) {
            bundle.putParcelable(key, value);
            return this;
        }

        public Bundle build() {
            return bundle;
        }
    }
}
