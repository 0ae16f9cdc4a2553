package hu.teldetro.app;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");

  public static final String APPLICATION_ID = "hu.teldetro.app";

  public static final String BUILD_TYPE = "debug";

  public static final int VERSION_CODE = 1;

  public static final String VERSION_NAME = "0.1.0";

  // A setting (system property api.base.url), so that runs and tests point the backend at this machine.
  public static final String API_BASE_URL = System.getProperty("api.base.url", "https://app-backend.example");

  public static final String APP_VERSION_NAME = "0.1.0";

  public static final String WEB_BASE_URL = "https://app-backend.example";
}
