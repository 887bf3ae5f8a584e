package com.jaltalin.kdsg;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.u776.kdsg.android.guopan";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "7.32";
  public static final int VERSION_CODE = 732;
}
