package com.veltanix.smarthome;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.veltanix.smarthome";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "trust";
  public static final int VERSION_CODE = 342;
  public static final String VERSION_NAME = "3.19.3";
}
