package app.live;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixdetix.video.live";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int JAVA_MAJOR_VERSION = 8;
  public static final String JAVA_VERSION_NAME = "1.7";
}
