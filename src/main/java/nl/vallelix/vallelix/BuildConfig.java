package nl.vallelix.vallelix;

/**
 * Build constants, written by hand where a Gradle build would generate them.
 */
public final class BuildConfig {
    public static final String APPLICATION_ID = "nl.vallelix.partspoint";
    public static final int DATABASE_VERSION = 1;

    private BuildConfig() {
    }
}
