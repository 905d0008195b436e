/*
 * Each platform carries its native library file extension and its platform name. Unknown has an
 * empty extension.
 */
package miteren.launch;

public enum OperatingSystem {
    Linux("so", "linux"), MacOs("dylib", "osx"), Windows("dll", "windows"), Unknown("", "unknown");
    OperatingSystem(String libExt, String natName) {
        extension = libExt;
        platformName = natName;
    }

    private static OperatingSystem[] ALL = OperatingSystem.values();

    public final String extension;
    public final String platformName;
}
