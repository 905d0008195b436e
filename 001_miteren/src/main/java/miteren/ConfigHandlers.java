package miteren;

import java.util.HashMap;
import java.util.Map;

/**
 * The configuration handlers by field type; an instance is the handler of the primitive types.
 * A field whose type has no handler is a section of its own.
 */
public final class ConfigHandlers implements ConfigHandler {
	public static final Map<Class<?>, ConfigHandler<?>> handlers = new HashMap<>();

	static {
		ConfigHandlers primitives = new ConfigHandlers();

		for (Class<?> type : new Class<?>[] {boolean.class, int.class, long.class, float.class, double.class}) {
			handlers.put(type, primitives);
		}
	}

	@Override
	public Object parse(Class type, String text) {
		if (type == boolean.class) {
			return Boolean.valueOf(text);
		} else if (type == int.class) {
			return Integer.valueOf(text);
		} else if (type == long.class) {
			return Long.valueOf(text);
		} else if (type == float.class) {
			return Float.valueOf(text);
		}

		return Double.valueOf(text);
	}

	@Override
	public String format(Object value) {
		return String.valueOf(value);
	}
}
