// Stand-in for the host game's Forge, written from this project's calls.
package net.minecraftforge.common.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class EnumHelper {
    private static boolean isSetup = false;
    private static Field modifiersField;

    static {
        setup();
    }

    private static void setup() {
        if (isSetup) return;
        try {
            modifiersField = Field.class.getDeclaredField("modifiers");
            modifiersField.setAccessible(true);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        isSetup = true;
    }

    public static void testEnum(Class<? extends Enum<?>> enumType, Class<?>[] paramTypes) {
        Class<?>[] types = new Class<?>[paramTypes.length + 2];
        types[0] = String.class;
        types[1] = int.class;
        System.arraycopy(paramTypes, 0, types, 2, paramTypes.length);
        try {
            enumType.getDeclaredConstructor(types);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("no enum constructor taking the given parameters in " + enumType.getName(), e);
        }
    }

    public static void setFailsafeFieldValue(Field field, Object target, Object value) throws Exception {
        field.setAccessible(true);
        modifiersField.setInt(field, field.getModifiers() & ~Modifier.FINAL);
        field.set(target, value);
    }
}
