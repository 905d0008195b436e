/*
 * Holds six fixed tile ids and a shared remapper that starts as an IdentityRemapper and is
 * reassigned by GameLauncher.
 */
package miteren;

public class BlockConstants
{
    public static final int[] TILE_IDS;
    public static NameRemapper remapper;
    
    static {
        BlockConstants.class.desiredAssertionStatus();
        TILE_IDS = new int[] { 172, 173, 174, 175, 176, 177 };
        BlockConstants.remapper = new IdentityRemapper();
    }
}
