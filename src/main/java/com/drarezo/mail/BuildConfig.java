package com.drarezo.mail;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.drarezo.mail";
  public static final String BUILD_TYPE = "release";
  public static final boolean IS_TEST = false;
}
