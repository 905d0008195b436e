package miteren;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats a log record as one line, "[HH:mm:ss] [LEVEL] [source]: message", followed by the stack
 * trace of the throwable, if any.
 */
public final class LogFormatter {
	public static final LogFormatter instance = new LogFormatter();

	public static CharSequence format(long time, LogLevel level, Named source, CharSequence message, CharSequence details, Throwable error) {
		StringBuilder sb = new StringBuilder();
		sb.append('[').append(new SimpleDateFormat("HH:mm:ss").format(new Date(time))).append("] [").append(level).append("] [")
				.append(source.getName()).append("]: ").append(message);

		if (details != null) {
			sb.append(' ').append(details);
		}

		sb.append(System.lineSeparator());

		if (error != null) {
			StringWriter trace = new StringWriter();
			error.printStackTrace(new PrintWriter(trace));
			sb.append(trace);
		}

		return sb;
	}
}
