package net.dramevel;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "net.dramevel.aike";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "yingyonghui";
  public static final int VERSION_CODE = 61;
  public static final String VERSION_NAME = "v1.0.0";
  public static final byte API_ENV = 1;
  public static final boolean LOG_DEBUG = false;
}
