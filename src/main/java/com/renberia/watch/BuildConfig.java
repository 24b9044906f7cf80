package com.renberia.watch;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean IS_DEBUG = false;
  public static final String APPLICATION_ID = "com.renberia.childphone";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "vivophone";
  public static final int VERSION_CODE = 24511;
  public static final String VERSION_NAME = "2.4.511";
}
