// Stand-in for the host game's Forge, written from this project's calls.
package net.minecraftforge.fml.common.registry;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class FinalFieldHelper {
    private static Field modifiersField;

    public static Field makeWritable(Field f) throws ReflectiveOperationException {
        f.setAccessible(true);
        if (modifiersField == null) {
            modifiersField = Field.class.getDeclaredField("modifiers");
            modifiersField.setAccessible(true);
        }
        modifiersField.setInt(f, f.getModifiers() & ~Modifier.FINAL);
        return f;
    }

    public static void setField(Field field, Object instance, Object thing) throws ReflectiveOperationException {
        makeWritable(field).set(instance, thing);
    }
}
