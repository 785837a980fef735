package air.com.llingo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "air.com.llingo.ita_l65_trl";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "itaFree";
  public static final int VERSION_CODE = 5600092;
  public static final String VERSION_NAME = "5.6.92";
}
