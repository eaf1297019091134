package com.talretec.libdatastore;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.talretec.libdatastore";
  public static final String BUILD_TYPE = "release";
}
