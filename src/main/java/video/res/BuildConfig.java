package video.res;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "video.res";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2025051401;
  public static final String VERSION_NAME = "202505140140";
  public static final boolean IS_NEW_ARCHITECTURE_ENABLED = true;
  public static final boolean IS_HERMES_ENABLED = true;
}
