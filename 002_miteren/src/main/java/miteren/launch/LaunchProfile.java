package miteren.launch;

/**
 * The switch for profiling the transformers, the system property miteren.profile; off by default.
 */
public final class LaunchProfile {
    private static final boolean profile = System.getProperty("miteren.profile") != null;

    public static boolean enableProfile() {
        return profile;
    }
}
