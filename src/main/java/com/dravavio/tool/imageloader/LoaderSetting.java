package com.dravavio.tool.imageloader;

/**
 * Settings for ImageLoader.setLoaderSetting: where the disk cache lives and its size in bytes.
 */
public class LoaderSetting {
    private String cachePath;
    private long cacheSize = 250L * 1024 * 1024;

    public String getCachePath() {
        return cachePath;
    }

    public LoaderSetting setCachePath(String cachePath) {
        this.cachePath = cachePath;
        return this;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public LoaderSetting setCacheSize(long cacheSize) {
        this.cacheSize = cacheSize;
        return this;
    }
}
