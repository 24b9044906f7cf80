// Stand-in for the Umeng share SDK (com.umeng.socialize), which no Maven registry serves.
package com.umeng.socialize;

/**
 * Holds the platform keys and file-provider authorities that ShareHelper sets up. No platform is
 * contacted with them: this stand-in shares to nothing.
 */
public class PlatformConfig {
    private static String weixinKey;
    private static String weixinSecret;
    private static String weixinFileProvider;
    private static String qqZoneKey;
    private static String qqZoneSecret;
    private static String qqFileProvider;

    public static void setWeixin(String key, String secret) {
        weixinKey = key;
        weixinSecret = secret;
    }

    public static void setWXFileProvider(String authority) {
        weixinFileProvider = authority;
    }

    public static void setQQZone(String key, String secret) {
        qqZoneKey = key;
        qqZoneSecret = secret;
    }

    public static void setQQFileProvider(String authority) {
        qqFileProvider = authority;
    }
}
