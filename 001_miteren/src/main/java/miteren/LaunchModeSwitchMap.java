/*
 * Fills a table, sized to the count of ClassOrigin constants, with case numbers 1 through 6 for
 * LIBRARY, FORGE, MISSING, MISC, FC and MC, each stored at that constant's ordinal. The numbering
 * follows this order, not the ordinals.
 */
package miteren;

/**
 * Maps ClassOrigin ordinals to switch case numbers starting at 1; the value 0 means no case
 * matches.
 */
final class LaunchModeSwitchMap
{
    public static final int[] $SwitchMap$miteren$launch$ClassOrigin = new int[miteren.launch.ClassOrigin.values().length];

    static
    {
        // Each assignment has its own try, so a constant absent from the loaded enum throws
        // NoSuchFieldError only for its own slot, which stays 0, and the rest are still filled.
        try
        {
            $SwitchMap$miteren$launch$ClassOrigin[miteren.launch.ClassOrigin.LIBRARY.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$miteren$launch$ClassOrigin[miteren.launch.ClassOrigin.FORGE.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$miteren$launch$ClassOrigin[miteren.launch.ClassOrigin.MISSING.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$miteren$launch$ClassOrigin[miteren.launch.ClassOrigin.MISC.ordinal()] = 4;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$miteren$launch$ClassOrigin[miteren.launch.ClassOrigin.FC.ordinal()] = 5;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$miteren$launch$ClassOrigin[miteren.launch.ClassOrigin.MC.ordinal()] = 6;
        }
        catch (NoSuchFieldError e) {}
    }
}
