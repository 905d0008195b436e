/*
 * Destination for log records, checked per level before each entry is logged.
 */
package miteren;

public interface LogSink {
	boolean isLoggable(LogLevel level);

	void log(long time, LogLevel level, Named source, CharSequence message, CharSequence details, Throwable throwable);
}
