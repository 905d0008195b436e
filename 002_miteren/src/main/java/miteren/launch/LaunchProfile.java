package miteren.launch;

/**
 * Switches for profiling the launch, read from system properties; all off by default.
 */
public final class LaunchProfile {
    private static final boolean profile = System.getProperty("miteren.profile") != null;

    public static boolean enableProfile() {
        return profile;
    }
}
