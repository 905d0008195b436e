package miteren;

/**
 * Maps LaunchMode ordinals to switch case numbers starting at 1; the value 0 means no case
 * matches.
 */
final class LaunchModeSwitchMap
{
    public static final int[] $SwitchMap$miteren$launch$LaunchMode = new int[miteren.launch.LaunchMode.values().length];

    static
    {
        // Each entry is guarded separately, so a constant missing at runtime only drops its own
        // case and leaves the rest of the table intact.
        try
        {
            $SwitchMap$miteren$launch$LaunchMode[miteren.launch.LaunchMode.FOURTH.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$miteren$launch$LaunchMode[miteren.launch.LaunchMode.THIRD.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$miteren$launch$LaunchMode[miteren.launch.LaunchMode.FIFTH.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$miteren$launch$LaunchMode[miteren.launch.LaunchMode.SIXTH.ordinal()] = 4;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$miteren$launch$LaunchMode[miteren.launch.LaunchMode.FIRST.ordinal()] = 5;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$miteren$launch$LaunchMode[miteren.launch.LaunchMode.SECOND.ordinal()] = 6;
        }
        catch (NoSuchFieldError e) {}
    }
}
