package miteren;

/**
 * Converts the configuration values of one field type from and to their text in the INI file.
 */
public interface ConfigHandler<T> {
	T parse(Class<T> type, String text);

	String format(T value);
}
