package miteren;

/**
 * This is a plain mutable holder. Every field starts as false or null until a caller sets it.
 */
public class RenderFlags {
   public boolean enabled;
   public IntHashSet caps;
   public boolean cull;
   public boolean blend;
   public boolean texCoord;
   public boolean lighting;
   public boolean texture1D;
   public boolean texture2D;
   public boolean texture3D;
   public boolean textureCubeMap;
   /**
    * Lets the entity pass skip a visible section without a chunk without failing its check.
    */
   public static boolean ignoreMissingChunks;
}
