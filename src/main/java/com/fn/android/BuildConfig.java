package com.fn.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fn.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "wandoujia_M0007";
  public static final int VERSION_CODE = 6;
  public static final String VERSION_NAME = "2.0.0";

  public static final String DOMIN = "http://mobile.portal.example";

  public static final String CHANNEL = "M0007";

}
