package miteren;

public enum LogLevel {

	/**
	 * Ordered from most to least severe.
	 */
	ERROR,WARN,INFO,DEBUG,TRACE;
	
	@SuppressWarnings("unused")
	private static LogLevel[] levels = LogLevel.values();

}
