package ru.ellanex;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ru.ellanex";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "production";
  public static final int VERSION_CODE = 58;
  public static final String VERSION_NAME = "4.07";
  public static final String APP_ADMIN_URL = "https://service.example/%s/admin";
  public static final String APP_BASE_URL = "https://service.example";
  public static final String WS_BASE_API_URL = "wss://service.example/socket.io/?__sails_io_sdk_version=0.13.6&__sails_io_sdk_platform=browser&__sails_io_sdk_language=javascript&EIO=3&transport=websocket";
  public static final String APP_IMAGE_AVATAR = "https://service.example/img/u/%s/%s";
  public static final String APP_IMAGE_VCARD = "https://service.example/img/users/%s/%s";
  public static final String APP_VENDING_URL = "https://vending.example";
  public static final boolean isSplashScreenEnabled = true;
}
