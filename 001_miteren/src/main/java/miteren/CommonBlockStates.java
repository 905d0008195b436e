/*
 * Caches the default states of two blocks when the class loads and, with assertions on, fails
 * initialization if either is null.
 */
package miteren;

import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;

public class CommonBlockStates {
   public static final IBlockState air = Blocks.field_150350_a.func_176223_P();
   public static final IBlockState stone;
   private static boolean $assertionsDisabled = !CommonBlockStates.class.desiredAssertionStatus();

   static {
      stone = Blocks.field_150348_b.func_176223_P();
      if (!$assertionsDisabled && air == null) {
         throw new AssertionError();
      } else if (!$assertionsDisabled && stone == null) {
         throw new AssertionError();
      }
   }
}
