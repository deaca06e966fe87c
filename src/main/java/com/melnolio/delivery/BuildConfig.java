package com.melnolio.delivery;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.melnolio.delivery";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "googleProduction";
  public static final int VERSION_CODE = 85;
  public static final String VERSION_NAME = "1.17.1";
  public static final Integer YandexClientId = 580;
  // Field from product flavor: environment
  public static final String FLAVOR_environment = "production";
  // Field from product flavor: provider
  public static final String FLAVOR_provider = "google";
}
