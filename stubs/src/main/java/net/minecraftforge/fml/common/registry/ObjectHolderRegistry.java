// Stand-in for the host game's Forge, written from this project's calls.
package net.minecraftforge.fml.common.registry;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

public class ObjectHolderRegistry {
    /** Whether each holder field, by registry name, is set as a final field. */
    public final Map<String, Boolean> finalHolders = new LinkedHashMap<>();

    public void scanClassForFields(Class<?> clazz, String domain, boolean classMarked) {
        Field[] fields = clazz.getFields();
        String prefix = domain + ":";
        for (Field f : fields) {
            int mods = f.getModifiers();
            GameRegistry.ObjectHolder holder = f.getAnnotation(GameRegistry.ObjectHolder.class);
            if (!Modifier.isStatic(mods) || holder == null && !classMarked) continue;
            String name = holder != null ? holder.value() : prefix + f.getName().toLowerCase();
            boolean isFinal = Modifier.isFinal(mods);
            finalHolders.put(name, isFinal);
        }
    }
}
