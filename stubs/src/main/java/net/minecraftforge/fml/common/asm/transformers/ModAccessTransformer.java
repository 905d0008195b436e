// Stand-in for the host game's Forge, written from this project's calls.
package net.minecraftforge.fml.common.asm.transformers;

import java.util.HashMap;
import java.util.Map;

public class ModAccessTransformer {
    /** Access rules the mods' jars carry, by jar; filled in the copy of this class the game's loader holds. */
    public static Map<String, String> embedded = new HashMap<>();

    @SuppressWarnings("unchecked")
    public ModAccessTransformer() throws ReflectiveOperationException {
        super();
        ClassLoader game = Thread.currentThread().getContextClassLoader();
        embedded = (Map<String, String>) Class.forName(ModAccessTransformer.class.getName(), true, game).getField("embedded").get(null);
    }
}
