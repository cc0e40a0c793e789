package ru.dorsator.market;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String APPLICATION_ID = "ru.dorsator.market";
    public static final String BUILD_TYPE = "debug";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "0.1.0";

    // The system property swan.api.base.url points the app at another server, such as the stubs/ one.
    public static final String SWAN_API_BASE_URL = System.getProperty("swan.api.base.url", "https://store-api.example");
}
