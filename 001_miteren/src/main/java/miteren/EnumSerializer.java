package miteren;

import java.util.Locale;

/**
 * Reads an enum constant by its name, in any case, and writes its name.
 */
public final class EnumSerializer<T extends Enum<T>> implements ConfigHandler<T> {
	@Override
	public T parse(Class<T> type, String text) {
		return Enum.valueOf(type, text.toUpperCase(Locale.ENGLISH));
	}

	@Override
	public String format(T value) {
		return value.name();
	}
}
